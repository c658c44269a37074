/*
 * Tests ProxyHandler in two roles. As an image reader proxy, it forwards queries and lifecycle
 * calls to the wrapped reader and hands listeners the proxy itself. As an image decoder, it
 * returns bitmaps whose pixels can be read, leaves the decoded size in target, and logs and
 * returns null for bytes that are not an image.
 */
package app.bridge

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.util.Size
import android.view.Surface
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.ImageReaderProxy.OnImageAvailableListener
import decoder.DecodeRequest
import image.CameraImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/**
 * Returns fixed answers and records close, clear and each registered listener in calls, in call
 * order, so the test can see what the proxy forwarded.
 */
class Reader(var image: CameraImage?) : ImageReaderProxy {
    val calls = mutableListOf<Any>()
    private val surface = Surface(SurfaceTexture(0))
    override fun acquireLatestImage() = image
    override fun acquireNextImage() = image
    override fun getImageFormat() = 35
    override fun getMaxImages() = 4
    override fun getWidth() = 640
    override fun getHeight() = 480
    override fun getSurface() = surface
    override fun close() { calls.add("close") }
    override fun clearOnImageAvailableListener() { calls.add("clear") }
    /**
     * The listener is only stored, so the test fires it by hand.
     */
    override fun setOnImageAvailableListener(listener: OnImageAvailableListener, executor: Executor) { calls.add(listener) }
}

@RunWith(RobolectricTestRunner::class)
class CameraTest {

    @Test
    fun readerProxyPassesTheReaderOnAndListenersSeeTheProxy() {
        val reader = Reader(null)
        val proxy = ProxyHandler(0, reader)
        // Each query comes back from the proxy exactly as the reader answers it.
        assertEquals(listOf(640, 480, 35, 4, reader.getSurface()), listOf(proxy.getWidth(), proxy.getHeight(), proxy.getImageFormat(), proxy.getMaxImages(), proxy.getSurface()))
        assertEquals(listOf(null, null), listOf(proxy.acquireLatestImage(), proxy.acquireNextImage()))
        val seen = mutableListOf<ImageReaderProxy>()
        // The executor runs tasks inline, so the listener call completes before the next line.
        proxy.setOnImageAvailableListener(OnImageAvailableListener { seen.add(it) }, Executor { it.run() })
        proxy.clearOnImageAvailableListener()
        proxy.close()
        (reader.calls[0] as OnImageAvailableListener).onImageAvailable(reader)
        // calls[0] is the listener the proxy registered with the reader. Firing it with the reader
        // adds the proxy to seen, and the rest of calls shows clear and close forwarded in order.
        assertEquals(listOf<Any>(proxy, "clear", "close"), seen + reader.calls.drop(1))
        // Once the reader holds an image, both acquire calls fail with IllegalStateException
        // carrying this message.
        reader.image = object : CameraImage {}
        for (acquire in listOf(proxy::acquireLatestImage, proxy::acquireNextImage)) {
            assertEquals("Pending request should not be null", assertThrows(IllegalStateException::class.java) { acquire() }.message)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun decodingGivesReadablePixelsAndLeavesTheSize() {
        val png = ByteArrayOutputStream()
        // A 3x2 PNG that is red everywhere.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, png)
        val decoder = ProxyHandler(0, null)
        val bitmap = decoder.decodeBitmap(ByteBuffer.wrap(png.toByteArray()), DecodeRequest())!!
        // Pixel (2,1) is the last one, and getPixel works only on readable pixels.
        assertEquals(Color.RED, bitmap.getPixel(2, 1))
        // target holds the size read from the image header.
        assertEquals(Size(3, 2), decoder.target)
        // Three bytes that are not an image give null and exactly one error log under the
        // decoder's tag.
        assertNull(decoder.decodeBitmap(ByteBuffer.wrap(byteArrayOf(1, 2, 3)), DecodeRequest()))
        assertEquals("Failed to decode image", ShadowLog.getLogsForTag("FlutterImageDecoderImplDefault").single().msg)
    }
}
