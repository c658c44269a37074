/*
 * Throws IllegalStateException with the message when the condition is false.
 */
package util

/** Checks — State checks. */
object Checks {

    fun checkState(message: String, condition: Boolean) {
        if (!condition) {
            throw IllegalStateException(message)
        }
    }
}
