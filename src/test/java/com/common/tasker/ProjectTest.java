/*
 * Checks the task runner's ordering: tasks are added to a Project.Builder in any order, with after
 * naming what each depends on, and build().run() must run each task once, dependencies first. The
 * project listener is expected to wrap the run with start and end and report each task as it
 * finishes. The monitor callbacks are expected only after the end, with the total time and then a
 * per-task record.
 */
package com.common.tasker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ProjectTest {
    private final List<String> events = new ArrayList<>();

    /**
     * Each task logs its own run, while the listener logs its finish, so the expected list shows
     * run and finish alternating per task.
     */
    private Task task(String name) {
        Task task = new Task() {
            @Override
            public void run() {
                events.add("run " + getName());
            }
        };
        task.setName(name);
        return task;
    }

    @Test
    public void eachTaskRunsOnceAfterTheTasksItIsDeclaredAfter() {
        Task a = task("a");
        Task b = task("b");
        Task c = task("c");
        Project.Builder builder = new Project.Builder();
        // c is added first but runs after b, and b after a; a is then listed again as c's dependency.
        builder.add(c).after(b).after(a);
        builder.add(b).after(a);
        builder.add(a);
        builder.setProjectListener(new ProjectListener() {
            public void onProjectStart() {
                events.add("start");
            }

            public void onTaskFinish(String taskName) {
                events.add("finish " + taskName);
            }

            public void onProjectFinish() {
                events.add("end");
            }
        });
        builder.setMonitorCallback(new MonitorCallback() {
            public void onGetProjectExecuteTime(long totalMs) {
                events.add("total");
            }

            public void onGetTaskExecuteRecord(Map<String, Long> costByTaskName) {
                events.add("record " + costByTaskName.keySet());
            }
        });
        builder.build().run();
        // Any repeated run of a, listed as both b's and c's dependency, would show up as a second
        // "run a". The key set's text also fixes the order in which the record map lists the
        // tasks.
        assertEquals(Arrays.asList("start", "run a", "finish a", "run b", "finish b", "run c", "finish c",
                "end", "total", "record [a, b, c]"), events);
    }
}
