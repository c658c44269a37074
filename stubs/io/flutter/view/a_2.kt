// Stand-in for the host engine's accessibility message handler, which the engine hands in.
package io.flutter.view

/** a_2 — The accessibility message handler; a is its bridge. */
class a_2(val a: l_2)
