package com.common.tasks;

/** Logs the statistics init: its SDK or service is not part of this project. */
public class StatisticInitTask extends LogStepTask {
}
