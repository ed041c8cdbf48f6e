/*
 * Declares three entry points: launch, resume and game.
 */
package com.common.route.task;

public interface TaskProvider {
    void executeLaunch();

    void executeResume();

    void executeGame();
}
