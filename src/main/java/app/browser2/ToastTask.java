/*
 * Acts on the result of ResultCallable. A null result goes to UiTaskRunnable kind 3, and an Intent
 * is started from owner.context. A RuntimeException from starting it is wrapped in a new
 * TaskRunnable and passed to ResultToastTask.
 */
package app.browser2;

import android.content.Intent;

import app.concurrent.ResultCallable;
import app.concurrent.ResultConsumer;
import app.task.TaskRunnable;

public final class ToastTask implements ResultConsumer
{
    public final ResultCallable owner;

    public ToastTask(ResultCallable owner)
    {
        this.owner = owner;
    }

    @Override
    public final void accept(TaskRunnable task)
    {
        if (task.result == null)
        {
            new UiTaskRunnable(3, task).run();
            return;
        }
        try
        {
            // The cast matches ResultCallable.call, which returns either null or an Intent.
            owner.context.startActivity((Intent) task.result);
        }
        catch (RuntimeException e)
        {
            new TaskRunnable(new ResultToastTask(owner), e, 13, false).run();
        }
    }
}
