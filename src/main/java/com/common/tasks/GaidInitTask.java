package com.common.tasks;

/** Logs reading the advertising id: its SDK or service is not part of this project. */
public class GaidInitTask extends LogStepTask {
}
