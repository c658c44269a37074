package common

/** StateHolder — Holds a handler and a value, both null at first. */
class StateHolder {
    var handler: Any? = null
    var value: Any? = null
}
