package app.bridge

import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.ImageReaderProxy.OnImageAvailableListener

/** ProxyCallback — Passes the proxy, not the wrapped reader, to the listener when an image is available. */
class ProxyCallback(val kind: Int, val proxy: ImageReaderProxy, val listener: OnImageAvailableListener) : OnImageAvailableListener {

    override fun onImageAvailable(imageReader: ImageReaderProxy) {
        listener.onImageAvailable(proxy)
    }
}
