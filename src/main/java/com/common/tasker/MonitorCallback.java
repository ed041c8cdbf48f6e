/*
 * Receives a project's total time and its per-task times, in milliseconds.
 */
package com.common.tasker;

import java.util.Map;

public interface MonitorCallback {
    void onGetProjectExecuteTime(long totalMs);

    void onGetTaskExecuteRecord(Map<String, Long> costByTaskName);
}
