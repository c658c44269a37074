// Stand-in for the host engine's accessibility bridge over a real View, and for its message handler.
package io.flutter.view

import android.view.View
import android.view.accessibility.AccessibilityEvent

/** AccessibilityBridge — The accessibility bridge over the root accessibility view. */
class AccessibilityBridge(val rootAccessibilityView: View) {

    fun obtainAccessibilityEvent(virtualViewId: Int, eventType: Int): AccessibilityEvent {
        val event = AccessibilityEvent(eventType)
        event.setSource(rootAccessibilityView, virtualViewId)
        return event
    }

    fun sendAccessibilityEvent(event: AccessibilityEvent) {
        rootAccessibilityView.parent.requestSendAccessibilityEvent(rootAccessibilityView, event)
    }

    fun sendAccessibilityEvent(virtualViewId: Int, eventType: Int) {
        sendAccessibilityEvent(obtainAccessibilityEvent(virtualViewId, eventType))
    }
}

/** AccessibilityHandler — The accessibility message handler and its bridge. */
class AccessibilityHandler(val bridge: AccessibilityBridge)
