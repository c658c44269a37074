/*
 * Tests ProxyHandler as the plug-in's accessibility, mouse-cursor, localization, camera-access and
 * event-stream handlers. Each handler answers through a Recorder, whose list shows which calls
 * were answered and how.
 */
package app.bridge

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import common.StateHolder
import io.flutter.view.AccessibilityBridge
import io.flutter.view.AccessibilityHandler
import messaging.EventOutput
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import plugin.ChannelDelegate
import plugin.MethodResult

/**
 * Logs each answer as the value, "code: message" or "notImplemented", in call order.
 */
class Recorder : MethodResult {
    val answers = mutableListOf<Any?>()
    override fun success(result: Any?) { answers.add(result) }
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answers.add("$errorCode: $errorMessage") }
    override fun notImplemented() { answers.add("notImplemented") }
}

/**
 * activateSystemCursor throws for "none" before recording, and getStringResource returns
 * "key/locale", e.g. "close/null" when the locale is null.
 */
class Delegate(override val handler: Any?) : ChannelDelegate {
    val cursors = mutableListOf<String?>()
    override fun activateSystemCursor(kind: String?) { check(kind != "none") { "no cursor" }; cursors.add(kind) }
    override fun getStringResource(key: String, locale: String?) = "$key/$locale"
}

@RunWith(RobolectricTestRunner::class)
class HandlersTest {

    /**
     * JUnit builds a new test instance per test, so each test starts with no answers.
     */
    private val result = Recorder()

    @Test
    fun accessibilityMessagesAskTheParentToSendEvents() {
        val context = RuntimeEnvironment.getApplication()
        // Accessibility is switched on in the shadow manager before events are expected.
        shadowOf(context.getSystemService(AccessibilityManager::class.java)).setEnabled(true)
        val sent = mutableListOf<AccessibilityEvent>()
        val view = View(context)
        // The parent captures the events the bridge asks it to send, instead of dispatching them.
        object : FrameLayout(context) {
            override fun requestSendAccessibilityEvent(child: View, event: AccessibilityEvent) = sent.add(event)
        }.addView(view)
        val holder = StateHolder()
        val accessibility = ProxyHandler(0, holder)
        // Messages are HashMaps. Wrapping the Recorder in MethodCall makes reply land in success.
        fun send(vararg message: Pair<String, Any>) = accessibility.onMessage(hashMapOf(*message), MethodCall(result))
        // No accessibility handler is set yet, so this tap sends no event but is still answered.
        send("type" to "tap", "nodeId" to 3)
        holder.handler = AccessibilityHandler(AccessibilityBridge(view))
        send("type" to "tap", "nodeId" to 4)
        send("type" to "longPress", "nodeId" to 5)
        send("type" to "focus", "nodeId" to 6)
        // A tap without a nodeId, the tooltip, and the announce with no message add no event, so
        // eight messages give four events.
        send("type" to "tap")
        send("type" to "tooltip", "data" to hashMapOf("message" to "tip"))
        send("type" to "announce", "data" to hashMapOf("message" to "hi"))
        send("type" to "announce", "data" to HashMap<String, String>())
        // Types 1, 2 and 8 come from tap, longPress and focus, in that order.
        assertEquals(listOf(1, 2, 8, AccessibilityEvent.TYPE_ANNOUNCEMENT), sent.map { it.eventType })
        // Each event's virtual descendant id is the message's nodeId.
        assertEquals(listOf(4, 5, 6), sent.take(3).map { shadowOf(it).virtualDescendantId })
        assertEquals("[hi]", sent[3].text.toString())
        // Every message is answered with null, including those that sent nothing.
        assertEquals(List(8) { null }, result.answers)
    }

    @Test
    fun cursorCallsActivateTheHandlersCursor() {
        fun cursorCall(arguments: Any) = MethodCall("activateSystemCursor", arguments)
        // The delegate's handler is null. Since the three answers below come from the later calls,
        // this call adds no answer.
        ProxyHandler(0, Delegate(null)).onMethodCall(cursorCall(hashMapOf("kind" to "text")), result)
        val handler = Delegate(null)
        val cursor = ProxyHandler(0, Delegate(handler))
        // "click" answers true. "none" makes the handler throw, which is answered as an error.
        for (kind in listOf("click", "none")) cursor.onMethodCall(cursorCall(hashMapOf("kind" to kind)), result)
        // Arguments that are a plain string instead of a map end in an "Unhandled error" answer.
        cursor.onMethodCall(cursorCall("click"), result)
        // Cursors are set on the delegate's handler, not on the delegate itself.
        assertEquals(listOf("click"), handler.cursors)
        assertEquals(listOf(true, "error: Error when setting cursors: no cursor"), result.answers.take(2))
        assertTrue(result.answers.drop(2).single().toString().startsWith("error: Unhandled error: "))
    }

    @Test
    fun localizationAnswersTheDelegatesStrings() {
        fun getString(arguments: String) = MethodCall("Localization.getStringResource", JSONObject(arguments))
        // With no delegate in the channel's arguments, this call adds no answer.
        ProxyHandler(28, MethodCall("channel")).onMethodCall(getString("{\"key\":\"a\"}"), result)
        val localization = ProxyHandler(28, MethodCall("channel", Delegate(null)))
        // Key and locale give "title/fr", a missing locale gives "close/null", and a missing key
        // gives the JSON lookup error.
        for (arguments in listOf("{\"key\":\"title\",\"locale\":\"fr\"}", "{\"key\":\"close\"}", "{\"locale\":\"fr\"}")) {
            localization.onMethodCall(getString(arguments), result)
        }
        // Any other method is answered as not implemented.
        localization.onMethodCall(MethodCall("Localization.getLocale"), result)
        assertEquals(listOf("title/fr", "close/null", "error: No value for key", "notImplemented"), result.answers)
    }

    @Test
    fun cameraAccessRepliesGrantedDeniedOrError() {
        val access = ProxyHandler(0, result)
        // No code means granted (true), "CameraAccessDenied" means denied (false), and any other
        // code becomes an error answer with that code and message.
        access.replyCameraAccess(null, null)
        access.replyCameraAccess("CameraAccessDenied", "denied")
        access.replyCameraAccess("CameraAccessRestricted", "restricted")
        assertEquals(listOf(true, false, "CameraAccessRestricted: restricted"), result.answers)
    }

    @Test
    fun eventStreamKeepsTheSinkUntilCancelled() {
        val stream = ProxyHandler(0, null)
        val sink = object : EventOutput {}
        // onListen keeps the sink as target, and onCancel clears it to null.
        stream.onListen(sink)
        assertSame(sink, stream.target)
        stream.onCancel()
        assertNull(stream.target)
    }
}
