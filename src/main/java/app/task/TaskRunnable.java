/*
 * Carries a result to a ResultConsumer: run passes this object to target.accept, which reads
 * result. kind and repeat are accepted but not stored.
 */
package app.task;

import app.concurrent.ResultConsumer;

public final class TaskRunnable implements Runnable {
    public final ResultConsumer target;
    public final Object result;

    public TaskRunnable(ResultConsumer target, Object result, int kind, boolean repeat) {
        this.target = target;
        this.result = result;
    }

    @Override
    public final void run() {
        target.accept(this);
    }
}
