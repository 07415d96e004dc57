/*
 * Drains TaskQueue on the main thread. It takes a copy and clears the list before running
 * anything, so a task added while these run waits for the next start instead of joining this pass.
 */
package warmup

import android.os.Handler
import android.os.Looper
import taskqueue.TaskQueue

class WarmUpStep {
    /**
     * Posts one run of every queued task on the main looper, so they run after the caller returns.
     */
    fun start() {
        Handler(Looper.getMainLooper()).post {
            val tasks = TaskQueue.tasks.toList()
            TaskQueue.tasks.clear()
            tasks.forEach { it.produce() }
        }
    }
}
