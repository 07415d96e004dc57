/*
 * One list of Producer tasks for the whole process, cleared by PreInitStep and drained by
 * WarmUpStep.
 */
package taskqueue

import functions.Producer

class TaskQueue {
    companion object {
        val tasks = mutableListOf<Producer<*>>()
    }
}
