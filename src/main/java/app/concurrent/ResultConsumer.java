/*
 * Callback that receives a finished TaskRunnable and reads its result field.
 */
package app.concurrent;

import app.task.TaskRunnable;

public interface ResultConsumer {
    void accept(TaskRunnable task);
}
