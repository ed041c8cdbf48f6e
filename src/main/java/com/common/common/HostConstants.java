/*
 * Maps each server business to the name the network layer uses for it.
 */
package com.common.common;

/** The app's server businesses, each named for the network layer. */
public enum HostConstants {
    SENSITIVEWORDSERV("sensitiveword");

    private final String bizName;

    HostConstants(String bizName) {
        this.bizName = bizName;
    }

    public String getBizName() {
        return bizName;
    }
}
