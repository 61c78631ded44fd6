/*
 * Runs tasks taken from a TaskRunner in a loop until none is left. If a task throws, the worker
 * first submits itself again to the runner's executor, so the remaining tasks keep running, and
 * then rethrows. At FINE level it logs each task's start and its run time.
 */
package task.queue

import java.util.logging.Level

/** Performs work for a [TaskRunner]. */
internal class TaskWorker(private val runner: TaskRunner) : Runnable {
  override fun run() {
    while (true) {
      // The next task is taken while holding the runner's lock; a null result ends this thread's
      // loop.
      val completedTask: Task = synchronized(runner) {
        runner.nextTask()
      } ?: return // No tasks to run.
      val currentQueue: TaskQueue = completedTask.queue!!

      // Checked once per task, so clock reads happen only when FINE logging is on.
      val loggingEnabled = TaskRunner.logger.isLoggable(Level.FINE)
      var taskStartTime = -1L
      if (loggingEnabled) {
        taskStartTime = currentQueue.executeStartTime.source.nanoTime()
        log(completedTask, currentQueue, "starting")
      }

      try {
        try {
          runner.runTask(completedTask)
        } catch (t: Throwable) {
          // Keep draining tasks on another thread before the failure propagates.
          runner.source.execute(this)
          throw t
        }
      } catch (t1: Throwable) {
        if (loggingEnabled) {
          logTimingAndResult(completedTask, currentQueue, taskStartTime)
        }
        throw t1
      }

      if (loggingEnabled) {
        logTiming(completedTask, currentQueue, taskStartTime)
      }
    }
  }

  private fun logTiming(
    completedTask: Task,
    currentQueue: TaskQueue,
    executeStartTime: Long,
  ) {
    val timing = currentQueue.executeStartTime.source.nanoTime() - executeStartTime
    log(completedTask, currentQueue, "finished run in ${formatDuration(timing)}")
  }

  private fun logTimingAndResult(
    completedTask: Task,
    currentQueue: TaskQueue,
    executeStartTime: Long,
  ) {
    val timing = currentQueue.executeStartTime.source.nanoTime() - executeStartTime
    log(completedTask, currentQueue, "failed a run in ${formatDuration(timing)}")
  }
}
