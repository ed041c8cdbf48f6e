/*
 * Launches GameActivity and checks, from the TaskProviderImpl log, that the three startup projects
 * each ran once with all their tasks. For each project, its single start line and its finish line
 * bracket one finish line per task. The monitor's total-time line must follow the finish directly,
 * with the per-task cost detail on the next line. The test also checks one order inside RESUME.
 */
package com.common.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.common.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskProjectsTest {
    @Test
    public void appStartRunsTheThreeProjects() {
        // UserApp.onCreate ran LAUNCH; the launcher activity's first resume runs RESUME and GAME.
        Robolectric.buildActivity(GameActivity.class).setup();
        List<String> logs = new ArrayList<>();
        // Only this tag's lines are kept; they are also printed so a failure can be read against
        // the full log.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TaskProviderImpl")) {
            logs.add(item.msg);
            System.out.println(item.msg);
        }
        // The first entry of each row is the project name; the rest are its task names.
        String[][] projects = {
                {"LAUNCH", "ANR_MONITOR_INIT", "APP_LAUNCH_INIT", "GAID_INIT", "ADS_READ_ASSET", "LOGIN_INIT",
                        "COLLECT_DEVICE_PERFORMANCE", "ONLINE_CONFIG_INIT"},
                {"RESUME", "APP_START_INIT", "MIIT_INIT", "FIREBASE_INIT", "STATISTIC_INIT", "PROXY_HANDLER",
                        "GDPR_INIT", "AGE_SHOW"},
                {"GAME", "ADS_AGREE_INIT", "GAME_FIRST_SCENE"}};
        for (String[] p : projects) {
            String tag = "【Project】【" + p[0] + "】";
            int start = logs.indexOf(tag + "Project is start.");
            int finish = logs.indexOf(tag + "Project is finished.");
            // The first start line must also be the last, so the project started once.
            assertEquals(start, logs.lastIndexOf(tag + "Project is start."));
            // The total-time line sits right after the finish line, and the cost detail right
            // after that.
            assertTrue(logs.get(finish + 1).startsWith("【Monitor】【" + p[0] + "】Tasks cost total time "));
            String detail = logs.get(finish + 2);
            for (int i = 1; i < p.length; i++) {
                int at = logs.indexOf(tag + "Task *** " + p[i] + " *** is finish.");
                assertTrue(p[i], start < at && at < finish);
                // (?s) lets . cross line breaks, as the detail line may span several lines.
                assertTrue(p[i], detail.matches("(?s).*【Task】" + p[i] + " ，cost time is \\d+\\(ms\\).*"));
            }
            // Leaves room for nothing but task finish lines. For example, LAUNCH has seven tasks,
            // so p.length is 8; a start at s and a finish at s + 8 leave exactly seven lines
            // between.
            assertEquals(p.length, finish - start);
        }
        // GDPR_INIT must finish before AGE_SHOW within RESUME.
        assertTrue(logs.indexOf("【Project】【RESUME】Task *** GDPR_INIT *** is finish.")
                < logs.indexOf("【Project】【RESUME】Task *** AGE_SHOW *** is finish."));
    }
}
