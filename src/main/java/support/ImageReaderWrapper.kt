package support

/** ImageReaderWrapper — The camera image reader, ImageReaderProxy, under another name. */
typealias ImageReaderWrapper = androidx.camera.core.impl.ImageReaderProxy
