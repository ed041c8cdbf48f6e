/*
 * Builds three named task projects, LAUNCH, RESUME and GAME, and runs each on the shared
 * TaskManager. Each public execute method creates its Task objects, gives each a distinct name and
 * adds them to a fresh Project.Builder. It then passes the builder to execTask. execTask adds the
 * project name, a logging ProjectListener and a timing MonitorCallback, builds the project, queues
 * it and starts the manager. The only ordering declared between tasks is that AGE_SHOW runs after
 * GDPR_INIT in the RESUME project.
 */
package com.common.tasks.manager;

import com.common.common.UserApp;
import com.common.common.utils.LogUtil;
import com.common.route.task.TaskProvider;
import com.common.tasker.MonitorCallback;
import com.common.tasker.Project;
import com.common.tasker.ProjectListener;
import com.common.tasker.Task;
import com.common.tasker.TaskManager;
import com.common.tasks.AdsAgreeGpTask;
import com.common.tasks.AdsReadAssetTask;
import com.common.tasks.AgeShowTask;
import com.common.tasks.AnrMonitorTask;
import com.common.tasks.AppLaunchTask;
import com.common.tasks.AppStartTask;
import com.common.tasks.DevicePerformanceTask;
import com.common.tasks.FirebaseInitTask;
import com.common.tasks.GDPRTask;
import com.common.tasks.GaidInitTask;
import com.common.tasks.GameFirstSceneTask;
import com.common.tasks.LoginInitTask;
import com.common.tasks.MiitInitTask;
import com.common.tasks.OnlineConfigTask;
import com.common.tasks.ProxyHandlerTask;
import com.common.tasks.StatisticInitTask;

import java.util.Map;

public class TaskProviderImpl implements TaskProvider {

    private static final String TAG = "TaskProviderImpl";

    /**
     * Must be called only after all tasks are added, because builder.build() runs here. The
     * listener and the callback capture projectName, so every log line they write is tagged with
     * the project it belongs to.
     */
    private void execTask(Project.Builder builder, String projectName) {
        builder.setProjectName(projectName);

        // The listener only logs: once when the project starts, once per finished task with the
        // name reported by the manager, and once when the whole project ends.
        builder.setProjectListener(new ProjectListener() {
            @Override
            public void onProjectStart() {
                LogUtil.d(TAG, "【Project】【" + projectName + "】Project is start.");
            }

            @Override
            public void onTaskFinish(String taskName) {
                LogUtil.d(TAG, "【Project】【" + projectName + "】Task *** " + taskName + " *** is finish.");
            }

            @Override
            public void onProjectFinish() {
                LogUtil.d(TAG, "【Project】【" + projectName + "】Project is finished.");
            }
        });

        // Reports timing only: a total in milliseconds for the project, and a map of per-task
        // costs that is rendered into one multi-line log entry.
        builder.setMonitorCallback(new MonitorCallback() {
            @Override
            public void onGetProjectExecuteTime(long totalMs) {
                LogUtil.d(TAG, "【Monitor】【" + projectName + "】Tasks cost total time " + totalMs + "(ms)");
            }

            @Override
            public void onGetTaskExecuteRecord(Map<String, Long> map) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("【Monitor】【" + projectName + "】Tasks cost time detail as follow. \n");
                // Lines appear in the map's own key order, so the detail log is not sorted by time
                // or by the order in which tasks were added.
                for (String key : map.keySet()) {
                    long time = map.get(key);
                    stringBuilder.append("【Task】");
                    stringBuilder.append(key);
                    stringBuilder.append(" ，cost time is ");
                    stringBuilder.append(time);
                    stringBuilder.append("(ms)\n");
                }
                LogUtil.d(TAG, stringBuilder.toString());

            }
        });

        // Each call looks up the manager again with the current application. The project is added
        // before start() so that it is already queued when the manager begins running.
        TaskManager.getInstance(UserApp.curApp()).addProject(builder.build(), 1);
        TaskManager.getInstance(UserApp.curApp()).start();
    }

    @Override
    public void executeGame() {
        Task adsAgreeTask = new AdsAgreeGpTask();
        Task gameFirstSceneTask = new GameFirstSceneTask();

        // Each task is named before it goes into the builder, so the name is already set when the
        // project is built.
        adsAgreeTask.setName("ADS_AGREE_INIT");
        gameFirstSceneTask.setName("GAME_FIRST_SCENE");

        Project.Builder builder = new Project.Builder();
        builder.add(adsAgreeTask);
        builder.add(gameFirstSceneTask);

        // "GAME" becomes the tag in every log line this project produces.
        execTask(builder, "GAME");
    }

    @Override
    public void executeLaunch() {
        Task anrMonitorTask = new AnrMonitorTask();
        Task appLaunchTask = new AppLaunchTask();
        Task gaidInitTask = new GaidInitTask();
        Task adsReadAssetTask = new AdsReadAssetTask();
        Task loginInitTask = new LoginInitTask();
        Task deviceTask = new DevicePerformanceTask();
        Task onlineConfigTask = new OnlineConfigTask();

        // The names are unique within the project, which keeps the per-task cost lines from
        // running together.
        anrMonitorTask.setName("ANR_MONITOR_INIT");
        appLaunchTask.setName("APP_LAUNCH_INIT");
        gaidInitTask.setName("GAID_INIT");
        adsReadAssetTask.setName("ADS_READ_ASSET");
        loginInitTask.setName("LOGIN_INIT");
        deviceTask.setName("COLLECT_DEVICE_PERFORMANCE");
        onlineConfigTask.setName("ONLINE_CONFIG_INIT");

        Project.Builder builder = new Project.Builder();
        builder.add(anrMonitorTask);
        builder.add(appLaunchTask);
        builder.add(gaidInitTask);
        builder.add(adsReadAssetTask);
        builder.add(loginInitTask);
        builder.add(deviceTask);
        builder.add(onlineConfigTask);

        execTask(builder, "LAUNCH");
    }

    @Override
    public void executeResume() {
        Task appStartTask = new AppStartTask();
        Task miitInitTask = new MiitInitTask();
        Task firebaseInitTask = new FirebaseInitTask();
        Task statisticInitTask = new StatisticInitTask();
        Task proxyHandlerTask = new ProxyHandlerTask();
        Task gdprTask = new GDPRTask();
        Task ageTask = new AgeShowTask();

        appStartTask.setName("APP_START_INIT");
        miitInitTask.setName("MIIT_INIT");
        firebaseInitTask.setName("FIREBASE_INIT");
        statisticInitTask.setName("STATISTIC_INIT");
        gdprTask.setName("GDPR_INIT");
        ageTask.setName("AGE_SHOW");
        proxyHandlerTask.setName("PROXY_HANDLER");

        Project.Builder builder = new Project.Builder();
        builder.add(appStartTask);
        builder.add(miitInitTask);
        builder.add(firebaseInitTask);
        builder.add(statisticInitTask);
        builder.add(proxyHandlerTask);
        builder.add(gdprTask);
        // after(gdprTask) makes AGE_SHOW wait for GDPR_INIT. The other six tasks in this project
        // have no ordering declared here.
        builder.add(ageTask).after(gdprTask);

        execTask(builder, "RESUME");
    }
}
