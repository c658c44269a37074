package app.bridge

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.util.Size
import android.view.Surface
import androidx.camera.core.impl.K_2
import androidx.camera.core.impl.L_2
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

class Reader(var image: CameraImage?) : L_2 {
    val calls = mutableListOf<Any>()
    private val surface = Surface(SurfaceTexture(0))
    override fun acquireLatestImage() = image
    override fun n() = image
    override fun b() = 35
    override fun k() = 4
    override fun getWidth() = 640
    override fun getHeight() = 480
    override fun getSurface() = surface
    override fun close() { calls.add("close") }
    override fun d() { calls.add("d") }
    override fun o(request: K_2, executor: Executor) { calls.add(request) }
}

@RunWith(RobolectricTestRunner::class)
class CameraTest {

    @Test
    fun readerProxyPassesTheReaderOnAndListenersSeeTheProxy() {
        val reader = Reader(null)
        val proxy = ProxyHandler(0, reader)
        assertEquals(listOf(640, 480, 35, 4, reader.getSurface()), listOf(proxy.getWidth(), proxy.getHeight(), proxy.b(), proxy.k(), proxy.getSurface()))
        assertEquals(listOf(null, null), listOf(proxy.acquireLatestImage(), proxy.n()))
        val seen = mutableListOf<L_2>()
        proxy.o(K_2 { seen.add(it) }, Executor { it.run() })
        proxy.d()
        proxy.close()
        (reader.calls[0] as K_2).a(reader)
        assertEquals(listOf<Any>(proxy, "d", "close"), seen + reader.calls.drop(1))
        reader.image = object : CameraImage {}
        for (acquire in listOf(proxy::acquireLatestImage, proxy::n)) {
            assertEquals("Pending request should not be null", assertThrows(IllegalStateException::class.java) { acquire() }.message)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun decodingGivesReadablePixelsAndLeavesTheSize() {
        val png = ByteArrayOutputStream()
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, png)
        val decoder = ProxyHandler(0, null)
        val bitmap = decoder.decodeBitmap(ByteBuffer.wrap(png.toByteArray()), DecodeRequest())!!
        assertEquals(Color.RED, bitmap.getPixel(2, 1))
        assertEquals(Size(3, 2), decoder.target)
        assertNull(decoder.decodeBitmap(ByteBuffer.wrap(byteArrayOf(1, 2, 3)), DecodeRequest()))
        assertEquals("Failed to decode image", ShadowLog.getLogsForTag("FlutterImageDecoderImplDefault").single().msg)
    }
}
