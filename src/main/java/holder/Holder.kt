/*
 * Holds a view type and a selected flag, with a delegate set later.
 */
package holder

import delegate.DefaultDelegate

class Holder(val type: Int, val selected: Boolean) {
    var delegate: DefaultDelegate? = null
}
