package com.common.tasks;

/** Logs the app-start statistics: its SDK or service is not part of this project. */
public class AppStartTask extends LogStepTask {
}
