package com.common.tasks;

/** Logs the age dialog: its SDK or service is not part of this project. */
public class AgeShowTask extends LogStepTask {
}
