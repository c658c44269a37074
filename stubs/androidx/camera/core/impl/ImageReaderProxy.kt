// Stand-in for the camera library's image reader interface.
package androidx.camera.core.impl

import android.view.Surface
import image.CameraImage
import java.util.concurrent.Executor

/** ImageReaderProxy — The camera image reader. */
interface ImageReaderProxy {
    fun acquireLatestImage(): CameraImage?
    fun acquireNextImage(): CameraImage?
    fun getImageFormat(): Int
    fun getMaxImages(): Int
    fun getWidth(): Int
    fun getHeight(): Int
    fun getSurface(): Surface
    fun close()
    fun clearOnImageAvailableListener()
    fun setOnImageAvailableListener(listener: OnImageAvailableListener, executor: Executor)

    /** OnImageAvailableListener — Told which image reader has an image available. */
    fun interface OnImageAvailableListener {
        fun onImageAvailable(imageReader: ImageReaderProxy)
    }
}
