/*
 * Runs a list of tasks on the calling thread, each at most once, with each task's declared
 * predecessors run first by depth-first recursion. Builder collects the tasks and their order,
 * plus an optional listener and monitor. The listener hears the start, each task's finish and the
 * end; the monitor then gets the total time and a map from task name to milliseconds, in run
 * order.
 */
package com.common.tasker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A set of tasks run once each, every task after the tasks it was declared after. */
public class Project {
    private final List<Task> tasks;
    private final ProjectListener listener;
    private final MonitorCallback monitor;

    private Project(Builder builder) {
        tasks = builder.tasks;
        listener = builder.listener;
        monitor = builder.monitor;
    }

    /** Runs the tasks on the caller's thread, then reports the total and per-task times. */
    void run() {
        if (listener != null) {
            listener.onProjectStart();
        }
        long begin = System.nanoTime();
        Map<String, Long> record = new LinkedHashMap<>();
        // done holds every task already entered, so a task that several others wait for runs only
        // once.
        Set<Task> done = new HashSet<>();
        for (Task task : tasks) {
            runTask(task, done, record);
        }
        // Nanoseconds divided by 1 000 000 give whole milliseconds, truncated.
        long total = (System.nanoTime() - begin) / 1000000;
        if (listener != null) {
            listener.onProjectFinish();
        }
        if (monitor != null) {
            monitor.onGetProjectExecuteTime(total);
            monitor.onGetTaskExecuteRecord(record);
        }
    }

    private void runTask(Task task, Set<Task> done, Map<String, Long> record) {
        // The task is marked before its predecessors run, so a cycle of after() links ends the
        // recursion here instead of looping.
        if (!done.add(task)) {
            return;
        }
        // Example: add A, then add B after A, so B.afters holds A; the loop reaches A first, then
        // B finds A already in done and runs straight away.
        for (Task before : task.afters) {
            runTask(before, done, record);
        }
        long begin = System.nanoTime();
        task.run();
        // Tasks with the same name, or with no name, share one map entry, and the later time
        // replaces the earlier.
        record.put(task.getName(), (System.nanoTime() - begin) / 1000000);
        if (listener != null) {
            listener.onTaskFinish(task.getName());
        }
    }

    public static class Builder {
        private final List<Task> tasks = new ArrayList<>();
        private Task last;
        private ProjectListener listener;
        private MonitorCallback monitor;

        public Builder add(Task task) {
            // Only added tasks start the walk; a task passed only to after() still runs, reached
            // through the recursion.
            tasks.add(task);
            last = task;
            return this;
        }

        /** The task added last runs only after {@code task} has finished. */
        public Builder after(Task task) {
            // Must follow add(): it attaches to the last added task, and last is null on a fresh
            // Builder.
            last.afters.add(task);
            return this;
        }

        /** The name is the callers' own: their listener and monitor print it, so nothing keeps it here. */
        public Builder setProjectName(String name) {
            return this;
        }

        public Builder setProjectListener(ProjectListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setMonitorCallback(MonitorCallback monitor) {
            this.monitor = monitor;
            return this;
        }

        public Project build() {
            return new Project(this);
        }
    }
}
