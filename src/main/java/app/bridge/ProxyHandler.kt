/*
 * Adapts one object to many callback and delegate interfaces: each call casts `target` to the type
 * that interface needs and forwards to it, and `kind` picks a branch only where one interface
 * method serves several roles. The image-reader methods forward to an `ImageReaderWrapper`, the
 * messenger methods to a `MessageDispatcher`, the accessibility and method-call handlers read a
 * `StateHolder` or `ChannelDelegate`, and the future callbacks complete a `Completer`, release a
 * `CountDownLatch` or hand work to a `ProcessingNode`. As a stream source it runs a stored suspend
 * block, and as a stream listener its `target` is replaced by the event sink and later cleared.
 * The creator must pair each `kind` with a `target` of the matching type, because a mismatch fails
 * only at the first cast.
 */
package app.bridge

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Surface
import android.view.accessibility.AccessibilityEvent
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.ImageReaderProxy.OnImageAvailableListener
import channel.PlatformChannel
import common.StateHolder
import concurrent.Completer
import concurrent.Resolver
import decoder.DecodeRequest
import decoder.HeaderListener
import engine.MessageDispatcher
import futures.AsyncTransform
import futures.ChainedFuture
import futures.CombinedFuture
import futures.FutureListener
import futures.FutureUtils
import image.CameraImage
import io.flutter.view.AccessibilityHandler
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import kotlin.coroutines.coroutineContext
import mapping.Mapper
import messaging.BinaryHandler
import messaging.BinaryReply
import messaging.CallCodec
import messaging.EventOutput
import messaging.MessageHandler
import messaging.Messenger
import messaging.MethodHandler
import messaging.StreamListener
import messaging.TaskQueueOptions
import org.json.JSONException
import org.json.JSONObject
import pending.PendingFuture
import plugin.ChannelDelegate
import plugin.MethodResult
import processing.ProcessingInput
import processing.ProcessingNode
import stream.StreamCollector
import stream.StreamSource
import streaminternal.SafeStreamCollector
import support.CompletionHolder
import support.ImageReaderWrapper
import support.TaskCallback
import support.TaskListener
import support.TaskObserver
import taskqueue.TaskQueue
import tasks.DispatchTask
import util.Checks
import util.LogUtil

/**
 * ProxyHandler — Generic interface proxy handler; the behaviour of shared members depends on [kind].
 */
class ProxyHandler : ImageReaderProxy, StreamSource, StreamListener, Resolver, AsyncTransform, FutureListener, Messenger, TaskListener, TaskCallback, TaskObserver, MessageHandler, MethodHandler {

    /**
     * Only `onMethodCall`, `onSuccess`, `onError`, `attachCompleter` and the one-argument
     * constructor branch on `kind`. All other methods ignore it and depend only on the runtime
     * type of `target`.
     */
    val kind: Int
    /**
     * This is mutable shared state: `onListen` overwrites it with the sink and `onCancel` sets it
     * to null. After either change, every method that casts it to another type throws.
     */
    var target: Any?

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    constructor(kind: Int, flag: Boolean) : this(kind, null)

    constructor(kind: Int) : this(
        kind,
        when (kind) {
            // Kind 25 gets an access-ordered `LinkedHashMap`, where the `true` flag moves an entry
            // to the end on each read, as LRU caches need. Every other kind gets a latch of count
            // one, released by `onCanceled`, `onFailure` or the default `onSuccess` branch.
            25 -> LinkedHashMap<Any?, Any?>(0, 0.75f, true)
            else -> CountDownLatch(1)
        }
    )

    /**
     * The messenger is used only to register this instance's handler on the keyboard channel. It
     * is not stored, so `target` stays null for kind 27.
     */
    constructor(messenger: Messenger) : this(27, null) {
        PlatformChannel(messenger, "flutter/keyboard", CallCodec.INSTANCE, null, 5).setHandler(MethodCall(this))
    }

    /**
     * The block becomes `target` under kind 1, and `collect` runs it later, once per collection.
     */
    constructor(block: suspend StreamCollector.() -> Unit) : this(1, block)

    /**
     * `setMessageHandler` forwards here with a null queue, and `send` forwards to `sendWithReply`
     * with a null reply, so all messenger traffic reaches the same dispatcher.
     */
    override fun setMessageHandlerOnQueue(channel: String, handler: BinaryHandler, taskQueue: TaskQueue) {
        (target as MessageDispatcher).setMessageHandlerOnQueue(channel, handler, taskQueue)
    }

    override fun acquireLatestImage(): CameraImage? {
        if ((target as ImageReaderWrapper).acquireLatestImage() != null) {
            Checks.checkState("Pending request should not be null", false)
            throw NullPointerException()
        }
        return null
    }

    /**
     * The mapper runs synchronously before the future is built, so an exception it throws escapes
     * `apply` itself rather than failing the returned future.
     */
    override fun apply(input: Any?): PendingFuture {
        return FutureUtils.immediate((target as Mapper).apply(input))
    }

    override fun getImageFormat(): Int {
        return (target as ImageReaderWrapper).getImageFormat()
    }

    override fun onCanceled() {
        (target as CountDownLatch).countDown()
    }

    override fun close() {
        (target as ImageReaderWrapper).close()
    }

    override fun clearOnImageAvailableListener() {
        (target as ImageReaderWrapper).clearOnImageAvailableListener()
    }

    override fun onListen(sink: EventOutput) {
        // From here on this instance can serve only as a sink holder. The image, messenger and
        // latch methods would fail their casts.
        target = sink
    }

    override fun sendWithReply(channel: String, message: ByteBuffer, reply: BinaryReply) {
        (target as MessageDispatcher).sendWithReply(channel, message, reply)
    }

    override fun setMessageHandler(channel: String, handler: BinaryHandler) {
        (target as MessageDispatcher).setMessageHandlerOnQueue(channel, handler, null)
    }

    override fun getHeight(): Int {
        return (target as ImageReaderWrapper).getHeight()
    }

    override fun getSurface(): Surface {
        return (target as ImageReaderWrapper).getSurface()
    }

    override fun getWidth(): Int {
        return (target as ImageReaderWrapper).getWidth()
    }

    override fun send(channel: String, message: ByteBuffer) {
        (target as MessageDispatcher).sendWithReply(channel, message, null)
    }

    override suspend fun collect(collector: StreamCollector): Any? {
        // The wrapper captures the collecting coroutine's context. The `finally` releases its
        // intercepted state even when the block throws or is cancelled.
        val safeCollector = SafeStreamCollector(collector, coroutineContext)
        try {
            @Suppress("UNCHECKED_CAST")
            (target as suspend StreamCollector.() -> Unit).invoke(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
        return Unit
    }

    override fun onMessage(message: Any?, reply: MethodCall) {
        val holder = target as StateHolder
        // With no handler attached, the message is acknowledged with a null reply and otherwise
        // ignored. The final reply covers both known and unknown types.
        if (holder.handler == null) {
            reply.reply(null)
            return
        }
        // A non-map message or a missing `type` string throws here, before any reply is sent.
        val payload =
            message as HashMap<*, *>
        val type = payload["type"] as String
        val data =
            payload["data"] as HashMap<*, *>?
        when (type) {
            "tooltip" -> {
                // `data!!` throws when the payload has no `data` map. A null `message` inside it
                // just skips the action.
                val text = data!!["message"] as String?
                if (text != null) {
                    val bridge = (holder.handler as AccessibilityHandler).bridge
                    // Tooltips are sent as window-state-changed events only below API 28. On API
                    // 28 and later the tooltip text is dropped here.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        val event = bridge.obtainAccessibilityEvent(0, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
                        event.getText().add(text)
                        bridge.sendAccessibilityEvent(event)
                    }
                }
            }
            "announce" -> {
                val text = data!!["message"] as String?
                if (text != null) {
                    val accessibilityHandler = holder.handler as AccessibilityHandler
                    // From API level 36 each announce also logs a deprecation warning, but the
                    // announcement is still made through the root view.
                    if (Build.VERSION.SDK_INT >= 36) {
                        Log.w(
                            "AccessibilityBridge",
                            "Using AnnounceSemanticsEvent for accessibility is deprecated on Android. Migrate to using semantic properties for a more robust and accessible user experience.\nFlutter: If you are unsure why you are seeing this bug, it might be because you are using a widget that calls this method. See https://github.com/flutter/flutter/issues/165510 for more details.\nAndroid documentation: https://developer.android.com/reference/android/view/View#announceForAccessibility(java.lang.CharSequence)"
                        )
                    }
                    accessibilityHandler.bridge.rootAccessibilityView.announceForAccessibility(text)
                }
            }
            "tap" -> {
                // "tap", "focus" and "longPress" differ only in the event type they send. A missing
                // nodeId skips the action, but the null reply is still sent.
                val nodeId = payload["nodeId"] as Int?
                if (nodeId != null) {
                    (holder.handler as AccessibilityHandler).bridge.sendAccessibilityEvent(
                        nodeId,
                        AccessibilityEvent.TYPE_VIEW_CLICKED
                    )
                }
            }
            "focus" -> {
                val nodeId = payload["nodeId"] as Int?
                if (nodeId != null) {
                    (holder.handler as AccessibilityHandler).bridge.sendAccessibilityEvent(
                        nodeId,
                        AccessibilityEvent.TYPE_VIEW_FOCUSED
                    )
                }
            }
            "longPress" -> {
                val nodeId = payload["nodeId"] as Int?
                if (nodeId != null) {
                    (holder.handler as AccessibilityHandler).bridge.sendAccessibilityEvent(
                        nodeId,
                        AccessibilityEvent.TYPE_VIEW_LONG_CLICKED
                    )
                }
            }
        }
        reply.reply(null)
    }

    override fun getMaxImages(): Int {
        return (target as ImageReaderWrapper).getMaxImages()
    }

    override fun makeTaskQueue(options: TaskQueueOptions): TaskQueue {
        return (target as MessageDispatcher).makeTaskQueue(options)
    }

    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        when (kind) {
            28 -> {
                // For kind 28, `target` is a `MethodCall` whose arguments carry the delegate. If
                // those arguments are null, the incoming call receives no result at all.
                val channelCall = target as MethodCall
                if (channelCall.arguments != null) {
                    when (call.method as String) {
                        "Localization.getStringResource" -> {
                            try {
                                // The arguments must be a `JSONObject`, and a missing `key` makes
                                // `getString` throw a `JSONException`, answered as `error`. For
                                // example, `{"key":"title"}` calls `getStringResource("title",
                                // null)`, because `locale` is optional.
                                val args =
                                    call.arguments as JSONObject
                                val key = args.getString("key")
                                val locale =
                                    if (args.has("locale")) args.getString("locale") else null
                                result.success(
                                    (channelCall.arguments as ChannelDelegate).getStringResource(
                                        key,
                                        locale
                                    )
                                )
                            } catch (e: JSONException) {
                                result.error("error", e.message, null)
                            }
                        }
                        else -> {
                            result.notImplemented()
                        }
                    }
                }
            }
            else -> {
                // For other kinds, `target` is the cursor delegate. When it has no handler, the
                // call is left without any result.
                val cursorChannel = target as ChannelDelegate
                if (cursorChannel.handler != null) {
                    try {
                        // Only `activateSystemCursor` is matched. Any other method name leaves the
                        // result unanswered, unlike the localization branch, which replies
                        // `notImplemented`.
                        when (call.method as String) {
                            "activateSystemCursor" -> {
                                // A missing `kind` entry passes null on. A non-map arguments value
                                // throws a `ClassCastException`, which the outer catch reports as
                                // `Unhandled error`.
                                val cursorKind = (call.arguments as HashMap<*, *>)["kind"] as String?
                                try {
                                    (cursorChannel.handler as ChannelDelegate).activateSystemCursor(cursorKind)
                                } catch (e: Exception) {
                                    result.error(
                                        "error",
                                        "Error when setting cursors: " + e.message,
                                        null
                                    )
                                    // This return keeps `success(true)` from following the error,
                                    // so the result is answered once.
                                    return
                                }
                                result.success(true)
                            }
                        }
                    } catch (e: Exception) {
                        result.error("error", "Unhandled error: " + e.message, null)
                    }
                }
            }
        }
    }

    /**
     * acquireNextImage behaves like acquireLatestImage: a non-null result throws, and only null is
     * returned.
     */
    override fun acquireNextImage(): CameraImage? {
        if ((target as ImageReaderWrapper).acquireNextImage() != null) {
            Checks.checkState("Pending request should not be null", false)
            throw NullPointerException()
        }
        return null
    }

    override fun setOnImageAvailableListener(listener: OnImageAvailableListener, executor: Executor) {
        (target as ImageReaderWrapper).setOnImageAvailableListener(ProxyCallback(0, this, listener), executor)
    }

    override fun onCancel() {
        // Clearing `target` ends the stream link. Any later call that casts `target` fails.
        target = null
    }

    override fun onFailure(th: Exception) {
        (target as CountDownLatch).countDown()
    }

    override fun onSuccess(result: Any?) {
        when (kind) {
            7 -> {
                // For kind 7, if setting the value throws, that throwable is stored as the
                // completer's exception instead of reaching the future's caller.
                val completer = target as Completer
                try {
                    completer.set(result)
                } catch (th: Throwable) {
                    completer.setException(th)
                }
            }
            19 -> {
                val input = result as ProcessingInput
                val node = (target as StateHolder).value as ProcessingNode
                // Once the node is closed, the incoming input is closed here instead of being
                // submitted. Otherwise it is queued on the node with a task wrapping the same
                // input.
                if (node.closed.get()) {
                    input.close()
                } else {
                    node.submit(DispatchTask(5, node, input), ProxyTask(3, input))
                }
            }
            21 -> {
                ((target as ProxyHandler).target as CompletionHolder).owner.complete()
            }
            else -> {
                (target as CountDownLatch).countDown()
            }
        }
    }

    override fun onError(th: Throwable) {
        when (kind) {
            7 -> {
                (target as Completer).setException(th)
            }
            else -> {
                // For every kind except 7, the failure is only logged and nothing downstream is
                // completed.
                LogUtil.error("SurfaceProcessorNode", "Downstream node failed to provide Surface.", th)
            }
        }
    }

    override fun attachCompleter(completer: Completer): Any {
        when (kind) {
            5 -> {
                val chain = target as ChainedFuture
                // The check fails on a second attach, because a completer can be bound to a chain
                // once. The returned string serves only as a label.
                Checks.checkState("The result can only set once!", chain.completer == null)
                chain.completer = completer
                return "FutureChain[$chain]"
            }
            else -> {
                // This branch applies to every kind other than 5, so `target` must then be a
                // `CombinedFuture`. Its label embeds this handler rather than the future.
                val listFuture = target as CombinedFuture
                Checks.checkState("The result can only set once!", listFuture.completer == null)
                listFuture.completer = completer
                return "ListFuture[$this]"
            }
        }
    }

    fun decodeBitmap(byteBuffer: ByteBuffer, request: DecodeRequest): Bitmap? {
        // `ImageDecoder` exists only from API 28. Header callbacks go to a `HeaderListener` built
        // on this instance.
        try {
            return ImageDecoder.decodeBitmap(
                ImageDecoder.createSource(byteBuffer),
                HeaderListener(this)
            )
        } catch (e: IOException) {
            // Only an `IOException` is turned into a null bitmap. Other decoding exceptions
            // propagate to the caller.
            Log.e("FlutterImageDecoderImplDefault", "Failed to decode image", e)
            return null
        }
    }

    fun replyCameraAccess(errorCode: String?, errorDescription: String?) {
        // A null code answers `true`, and `CameraAccessDenied` answers `false` rather than an
        // error. Any other code, such as `CameraAccessDeniedWithoutPrompt`, is passed on as an
        // error with its description.
        val result = target as MethodResult
        if (errorCode == null) {
            result.success(true)
            return
        }
        if (errorCode == "CameraAccessDenied") {
            result.success(false)
            return
        }
        result.error(errorCode, errorDescription, null)
    }

    fun dispatchOnMainThread(encodedKeyEvent: Map<*, *>) {
        // The key event is posted to the main looper, so dispatch runs later on the UI thread
        // whatever thread calls this. It never runs before this method returns.
        Handler(Looper.getMainLooper()).post(DispatchTask(0, this, encodedKeyEvent))
    }
}
