package util

import android.util.Log

/** LogUtil — Logs through android.util.Log. */
object LogUtil {

    fun error(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }
}
