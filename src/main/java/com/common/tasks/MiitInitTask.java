package com.common.tasks;

/** Logs the MIIT device-id init: its SDK or service is not part of this project. */
public class MiitInitTask extends LogStepTask {
}
