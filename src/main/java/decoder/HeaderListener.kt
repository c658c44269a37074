package decoder

import android.graphics.ImageDecoder
import app.bridge.ProxyHandler

/** HeaderListener — Asks for software pixels and stores the image's size as the handler's target. */
class HeaderListener(val handler: ProxyHandler) : ImageDecoder.OnHeaderDecodedListener {

    override fun onHeaderDecoded(decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
        decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
        handler.target = info.size
    }
}
