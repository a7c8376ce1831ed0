/*
 * Contract for building tasks by class and running them, either through a handler or on a thread,
 * optionally waiting until they finish. Only the thread variants return the Thread used. TapTask
 * uses the class-based handler form.
 */
package com.obnomex.mobile.alchemy.service.task;

import com.obnomex.mobile.alchemy.util.AbstractTask;

public interface TaskService {

    <T extends AbstractTask> T buildTask(Class<T> taskClass);

    void runTaskWithHandler(AbstractTask task);
    void runTaskWithHandler(Class<? extends AbstractTask> taskClass);

    void runTaskWithHandler(AbstractTask task, boolean waitUntilFinished);
    void runTaskWithHandler(Class<? extends AbstractTask> taskClass, boolean waitUntilFinished);

    Thread runTask(AbstractTask task);
    Thread runTask(Class<? extends AbstractTask> taskClass);

    Thread runTask(AbstractTask task, boolean waitUntilFinished);
    Thread runTask(Class<? extends AbstractTask> taskClass, boolean waitUntilFinished);
}
