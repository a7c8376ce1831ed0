/*
 * Runs AbstractTask instances either by posting them to the main thread's message queue or by
 * starting each one on a new background thread. Tasks requested by class are first obtained from
 * the application's component lookup and then passed to the matching instance overload. With
 * concurrent false, a task is skipped when its isRunning() reports true; the overloads without the
 * flag pass true and so skip that check.
 */
package com.obnomex.mobile.alchemy.service.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.inject.Inject;
import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.util.AbstractTask;

public class DefaultTaskService implements TaskService {

  private static String TAG = "TaskManager";

  @Inject
  public DefaultTaskService() {
  }
  
  /* (non-Javadoc)
   * @see com.obnomex.mobile.alchemy.service.task.TaskService#runTaskWithHandler(java.lang.Class, boolean)
   */
  public void runTaskWithHandler(Class<? extends AbstractTask> taskClass, boolean concurrent) {
    AbstractTask task = buildTask(taskClass);

    runTaskWithHandler(task, concurrent);
  }

  /* (non-Javadoc)
   * @see com.obnomex.mobile.alchemy.service.task.TaskService#runTaskWithHandler(com.obnomex.mobile.alchemy.util.AbstractTask, boolean)
   */
  public void runTaskWithHandler(AbstractTask task, boolean concurrent) {
    // When the task is skipped, nothing is posted and the caller gets no indication.
    if (concurrent || !task.isRunning()) {
      Log.i(TAG, "Running task in handler:" + task.getClass().getName());

      Looper mainLooper = Looper.getMainLooper();
      // Binding the handler to the main looper makes the task run later on the UI thread, in post
      // order, rather than inside this call.
      Handler mainHandler = new Handler(mainLooper);

      mainHandler.post(task);
    }
  }

  /* (non-Javadoc)
   * @see com.obnomex.mobile.alchemy.service.task.TaskService#runTaskWithHandler(java.lang.Class)
   */
  public void runTaskWithHandler(Class<? extends AbstractTask> taskClass) {
    runTaskWithHandler(taskClass, true);
  }

  /* (non-Javadoc)
   * @see com.obnomex.mobile.alchemy.service.task.TaskService#runTaskWithHandler(com.obnomex.mobile.alchemy.util.AbstractTask)
   */
  public void runTaskWithHandler(AbstractTask task) {
    runTaskWithHandler(task, true);
  }

  /* (non-Javadoc)
   * @see com.obnomex.mobile.alchemy.service.task.TaskService#buildTask(java.lang.Class)
   */
  public <T extends AbstractTask> T buildTask(Class<T> taskClass) {
    // Construction is delegated entirely to the application's component lookup, which supplies any
    // injected dependencies.
    return AlchemyApplication.getInstance().getComponent(taskClass);
  }

  /* (non-Javadoc)
   * @see com.obnomex.mobile.alchemy.service.task.TaskService#runTask(java.lang.Class, boolean)
   */
  public Thread runTask(Class<? extends AbstractTask> taskClass, boolean concurrent) {
    AbstractTask task = buildTask(taskClass);

    return runTask(task, concurrent);
  }

  /* (non-Javadoc)
   * @see com.obnomex.mobile.alchemy.service.task.TaskService#runTask(com.obnomex.mobile.alchemy.util.AbstractTask, boolean)
   */
  public Thread runTask(AbstractTask task, boolean concurrent) {
    // Stays null when the task is skipped, so callers of the two-argument overloads must check for
    // null before joining or interrupting the thread.
    Thread thread = null;

    if (concurrent || !task.isRunning()) {
      Log.i(TAG, "Running task: " + task.getClass().getName());

      // Each accepted call starts a separate thread, so concurrent runs of one task instance share
      // that instance's fields.
      thread = new Thread(task);
      thread.start();
    }

    return thread;
  }

  /* (non-Javadoc)
   * @see com.obnomex.mobile.alchemy.service.task.TaskService#runTask(java.lang.Class)
   */
  public Thread runTask(Class<? extends AbstractTask> taskClass) {
    AbstractTask task = buildTask(taskClass);

    return runTask(task, true);
  }

  /* (non-Javadoc)
   * @see com.obnomex.mobile.alchemy.service.task.TaskService#runTask(com.obnomex.mobile.alchemy.util.AbstractTask)
   */
  public Thread runTask(AbstractTask task) {
    return runTask(task, true);
  }
}
