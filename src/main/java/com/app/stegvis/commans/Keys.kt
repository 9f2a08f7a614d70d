/*
 * Singleton object holding one compile-time string constant.
 */
package com.app.stegvis.commans

object Keys {
    /**
     * Being const, the value is inlined wherever it is referenced.
     */
    const val POSITION = "position"
}
