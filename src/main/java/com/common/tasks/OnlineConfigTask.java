/*
 * Passes the current app to ConfigUtils.init when the task runs.
 */
package com.common.tasks;

import com.common.common.ConfigUtils;
import com.common.common.UserApp;
import com.common.tasker.Task;

/** Loads the config that ConfigUtils reads. */
public class OnlineConfigTask extends Task {
    @Override
    public void run() {
        ConfigUtils.init(UserApp.curApp());
    }
}
