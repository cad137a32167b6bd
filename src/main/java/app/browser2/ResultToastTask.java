/*
 * Hands a finished task to UiTaskRunnable kind 4 and runs it at once on the calling thread;
 * ToastTask uses it when starting an activity fails.
 */
package app.browser2;

import app.concurrent.ResultCallable;
import app.concurrent.ResultConsumer;
import app.task.TaskRunnable;

public final class ResultToastTask implements ResultConsumer
{
    public final ResultCallable owner;

    public ResultToastTask(ResultCallable owner)
    {
        this.owner = owner;
    }

    @Override
    public final void accept(TaskRunnable task)
    {
        new UiTaskRunnable(4, task).run();
    }
}
