/*
 * Clears the shared TaskQueue list, so WarmUpStep later runs only tasks queued after this; the
 * argument is ignored.
 */
package prep

import taskqueue.TaskQueue

class PreInitStep {
    /**
     * Empties tasks left from an earlier start.
     */
    fun run(unused: Any?) {
        TaskQueue.tasks.clear()
    }
}
