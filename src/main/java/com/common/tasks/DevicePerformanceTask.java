package com.common.tasks;

/** Logs the device performance collection: its SDK or service is not part of this project. */
public class DevicePerformanceTask extends LogStepTask {
}
