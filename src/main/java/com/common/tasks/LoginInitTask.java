package com.common.tasks;

/** Logs the login init: its SDK or service is not part of this project. */
public class LoginInitTask extends LogStepTask {
}
