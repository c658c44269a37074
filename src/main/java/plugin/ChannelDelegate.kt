package plugin

/** ChannelDelegate — The plug-in's side of the mouse-cursor and localization channels. */
interface ChannelDelegate {
    val handler: Any?
    fun activateSystemCursor(kind: String?)
    fun getStringResource(key: String, locale: String?): String?
}
