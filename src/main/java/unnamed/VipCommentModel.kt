/*
 * Holds one VIP-page comment: avatar drawable, nickname and text.
 */
package unnamed

import androidx.annotation.DrawableRes

class VipCommentModel(@DrawableRes val avatar: Int, val nickname: String, val content: String)
