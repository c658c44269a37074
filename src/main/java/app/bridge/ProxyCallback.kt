package app.bridge

import androidx.camera.core.impl.K_2
import androidx.camera.core.impl.L_2

/** ProxyCallback — Passes the proxy, not the wrapped reader, to the listener when an image is available. */
class ProxyCallback(val kind: Int, val proxy: L_2, val listener: K_2) : K_2 {

    override fun a(reader: L_2) {
        listener.a(proxy)
    }
}
