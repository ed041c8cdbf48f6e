package com.common.tasks;

/** Logs the ads consent of Google Play builds: its SDK or service is not part of this project. */
public class AdsAgreeGpTask extends LogStepTask {
}
