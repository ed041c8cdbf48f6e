/*
 * Base for steps that only write a debug line naming the task and its class.
 */
package com.common.tasks;

import com.common.common.utils.LogUtil;
import com.common.tasker.Task;

/** A step that belongs to an SDK or service this project does not hold: it is only logged. */
abstract class LogStepTask extends Task {
    @Override
    public void run() {
        // A task that was never given a name through setName logs "null" as its name.
        LogUtil.d("Task", getName() + ": " + getClass().getSimpleName() + " runs; its SDK is not in this project, so the step is only logged.");
    }
}
