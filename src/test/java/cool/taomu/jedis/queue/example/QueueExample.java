package cool.taomu.jedis.queue.example;

import cool.taomu.core.TaomuRunnable;
import cool.taomu.core.entity.TaskEntity;
import cool.taomu.jedis.queue.JedisNetworkQueueImpl;

/**
 * The start: plays the host program's part. Arguments: a queue name, then the main classes to
 * queue on it. Adds them, polls and runs every task there is, then runs each task that trigger()
 * hands on, until it is stopped.
 */
public class QueueExample {
    public static void main(String[] args) {
        JedisNetworkQueueImpl queue = new JedisNetworkQueueImpl();
        queue.init();
        // Starts at 1: args[0] is the queue name and the rest are main classes; with fewer than
        // two arguments nothing is added.
        for (int i = 1; i < args.length; i++) {
            TaskEntity task = new TaskEntity();
            task.setQueue(args[0]);
            task.setMain_class(args[i]);
            System.out.println("add " + args[i] + " to " + args[0] + ": " + queue.add(new TaomuRunnable(task)));
        }
        // Stops at the first null, which an unreadable entry also gives.
        for (TaomuRunnable task = queue.poll(); task != null; task = queue.poll()) {
            task.run();
        }
        System.out.println("waiting in trigger(); stop with Ctrl-C");
        // main returns here while the loop keeps running; a task that throws ends that loop.
        queue.trigger(TaomuRunnable::run);
    }
}
