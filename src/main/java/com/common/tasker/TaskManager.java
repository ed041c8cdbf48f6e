/*
 * Holds one process-wide queue of projects. addProject drops a project meant only for the main
 * process when this is another process. start() drains the queue in insertion order on the
 * caller's thread; the main-process check runs once, with the context of the first getInstance
 * call.
 */
package com.common.tasker;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/** The one manager of the app's projects: start() runs each project added since the last start. */
public class TaskManager {
    // addProject's mode: run the project only in the app's main process.
    private static final int MAIN_PROCESS = 1;
    private static TaskManager instance;

    private final boolean mainProcess;
    private final List<Project> projects = new ArrayList<>();

    private TaskManager(Context context) {
        mainProcess = isMainProcess(context);
    }

    /**
     * Once the instance exists, later contexts are ignored.
     */
    public static synchronized TaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new TaskManager(context);
        }
        return instance;
    }

    public synchronized void addProject(Project project, int mode) {
        // Any mode other than MAIN_PROCESS queues the project in every process.
        if (mode == MAIN_PROCESS && !mainProcess) {
            return;
        }
        projects.add(project);
    }

    public synchronized void start() {
        while (!projects.isEmpty()) {
            // Removing before running means each project runs once; a project added on this same
            // thread while start() runs is also picked up by this loop.
            projects.remove(0).run();
        }
    }

    private static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The process whose pid matches ours is the main one only if its name equals the package
        // name; when no process matches, the answer is false.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}
