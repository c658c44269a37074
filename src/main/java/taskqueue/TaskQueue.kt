package taskqueue

/** TaskQueue — Marks the queue that a channel's handler runs on. */
interface TaskQueue
