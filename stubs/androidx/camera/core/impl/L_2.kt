// Stand-in for the camera library's image reader interface.
package androidx.camera.core.impl

import android.view.Surface
import image.CameraImage
import java.util.concurrent.Executor

/** L_2 — The camera image reader: images, format (b), max images (k), size, surface and listener (o, cleared by d). */
interface L_2 {
    fun acquireLatestImage(): CameraImage?
    fun n(): CameraImage?
    fun b(): Int
    fun k(): Int
    fun getWidth(): Int
    fun getHeight(): Int
    fun getSurface(): Surface
    fun close()
    fun d()
    fun o(request: K_2, executor: Executor)
}
