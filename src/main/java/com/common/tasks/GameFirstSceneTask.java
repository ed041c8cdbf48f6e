package com.common.tasks;

/** Logs the first-scene report: its SDK or service is not part of this project. */
public class GameFirstSceneTask extends LogStepTask {
}
