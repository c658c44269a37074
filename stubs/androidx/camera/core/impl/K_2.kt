// Stand-in for the camera library's image-available listener.
package androidx.camera.core.impl

/** K_2 — Told which image reader has an image available. */
fun interface K_2 {
    fun a(reader: L_2)
}
