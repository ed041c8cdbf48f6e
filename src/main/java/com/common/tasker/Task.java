/*
 * Base of a project step: subclasses supply run(), and each task carries a name and the list of
 * predecessors that Project.runTask walks first.
 */
package com.common.tasker;

import java.util.ArrayList;
import java.util.List;

/** One step of a project. Its name keys the listener's finish call and the monitor's timing map. */
public abstract class Task {
    private String name;
    // The tasks this one runs after (Project.Builder.after).
    final List<Task> afters = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void run();
}
