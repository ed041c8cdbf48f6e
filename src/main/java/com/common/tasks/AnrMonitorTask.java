package com.common.tasks;

/** Logs the ANR monitor: its SDK or service is not part of this project. */
public class AnrMonitorTask extends LogStepTask {
}
