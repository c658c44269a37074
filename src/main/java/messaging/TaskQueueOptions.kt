package messaging

/** TaskQueueOptions — Options for a new task queue. */
class TaskQueueOptions
