// Stand-in for the host engine's accessibility bridge, over a real View.
package io.flutter.view

import android.view.View
import android.view.accessibility.AccessibilityEvent

/** l_2 — The accessibility bridge over the view a. */
class l_2(val a: View) {

    fun d(virtualViewId: Int, eventType: Int): AccessibilityEvent {
        val event = AccessibilityEvent(eventType)
        event.setSource(a, virtualViewId)
        return event
    }

    fun h(event: AccessibilityEvent) {
        a.parent.requestSendAccessibilityEvent(a, event)
    }

    fun g(virtualViewId: Int, eventType: Int) {
        h(d(virtualViewId, eventType))
    }
}
