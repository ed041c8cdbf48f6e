/*
 * UserAppHelper.getAppType reports APP for this shell.
 */
package com.common.common;

/** How the framework runs: as the app itself, or as an SDK inside another app. */
public enum AppType {
    APP,
    SDK
}
