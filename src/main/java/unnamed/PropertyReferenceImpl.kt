/*
 * A one-receiver property reference with no bound receiver. Its get reads the value by calling the
 * getter with the receiver it is given.
 */
package unnamed

import kotlin.jvm.internal.CallableReference
import kotlin.jvm.internal.PropertyReference1

public open class PropertyReferenceImpl(owner: Class<*>, name: String, signature: String, flags: Int) : PropertyReference1(CallableReference.NO_RECEIVER, owner, name, signature, flags) {
    override fun get(receiver: Any?): Any? {
        return getter.call(receiver)
    }
}
