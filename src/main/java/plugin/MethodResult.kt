package plugin

/** MethodResult — The one answer to a method call: success, error or not implemented. */
interface MethodResult {
    fun success(result: Any?)
    fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
    fun notImplemented()
}
