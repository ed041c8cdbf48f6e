package com.common.tasks;

/** Logs the app-launch statistics: its SDK or service is not part of this project. */
public class AppLaunchTask extends LogStepTask {
}
