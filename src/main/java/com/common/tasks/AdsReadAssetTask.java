/*
 * Hands the current app to the ads manager's readConfig when the project runs this task.
 */
package com.common.tasks;

import com.adv.core.AdsManager;
import com.common.common.UserApp;
import com.common.tasker.Task;

/** Reads the ads config asset into the ads layer. */
public class AdsReadAssetTask extends Task {
    @Override
    public void run() {
        AdsManager.getInstance().readConfig(UserApp.curApp());
    }
}
