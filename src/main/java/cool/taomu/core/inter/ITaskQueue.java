package cool.taomu.core.inter;

import cool.taomu.core.TaomuRunnable;
import cool.taomu.util.TimerLoop;

/**
 * A queue of tasks: add() enqueues, poll() takes the next task or null, and trigger() hands each
 * task that arrives to a callback.
 */
public interface ITaskQueue {
    void init();

    /**
     * False means nothing was queued, as for a Runnable that is not a TaomuRunnable.
     */
    boolean add(Runnable e);

    TaomuRunnable poll();

    TimerLoop trigger(Callback<TaomuRunnable> call);
}
