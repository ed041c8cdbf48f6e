package com.common.tasks;

/** Logs the GDPR consent dialog: its SDK or service is not part of this project. */
public class GDPRTask extends LogStepTask {
}
