package unnamed

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A row of the friend and notice lists: 1 content, 2 ad, 5 add-friend footer, 6 empty placeholder.
 */
class FriendListItem(item: Any?, type: Int) : MultiItemEntity {
    override val itemType: Int = type

    val data: Any? = item
}
