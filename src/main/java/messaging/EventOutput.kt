package messaging

/** EventOutput — The sink of an event stream. */
interface EventOutput
