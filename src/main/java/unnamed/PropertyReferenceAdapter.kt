/*
 * An open, module-internal subclass of PropertyReferenceAdapterBase with an empty body.
 */
package unnamed

internal open class PropertyReferenceAdapter : PropertyReferenceAdapterBase()
