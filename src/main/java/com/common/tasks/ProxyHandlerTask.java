package com.common.tasks;

/** Logs the proxy handling: its SDK or service is not part of this project. */
public class ProxyHandlerTask extends LogStepTask {
}
