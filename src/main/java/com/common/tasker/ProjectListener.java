/*
 * Hears a project's start, each task's finish by name, and the project's end.
 */
package com.common.tasker;

public interface ProjectListener {
    void onProjectStart();

    void onTaskFinish(String taskName);

    void onProjectFinish();
}
