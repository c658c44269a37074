package support

/** ImageReaderWrapper — The camera image reader, L_2, under another name. */
typealias ImageReaderWrapper = androidx.camera.core.impl.L_2
