/*
 * Supplies a single BaseNode, imported here under the FooterNode alias, on request.
 */
package unnamed

import com.chad.library.adapter.base.entity.node.BaseNode as FooterNode

interface FooterNodeProvider {
    fun getFooterNode(): FooterNode
}
