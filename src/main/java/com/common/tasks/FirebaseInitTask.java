package com.common.tasks;

/** Logs the Firebase init: its SDK or service is not part of this project. */
public class FirebaseInitTask extends LogStepTask {
}
