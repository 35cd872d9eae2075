package unnamed

/**
 * Implemented by types that can hand out a FooterNode on request.
 */
interface FooterNodeProvider {
    fun getFooterNode(): FooterNode
}
