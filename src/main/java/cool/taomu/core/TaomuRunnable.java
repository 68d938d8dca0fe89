package cool.taomu.core;

import cool.taomu.core.entity.TaskEntity;

import lombok.SneakyThrows;

import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Pure;

/**
 * Runs a task by calling the public static main(String[]) of the class its main_class names.
 */
@Accessors
public class TaomuRunnable implements Runnable {
    private final TaskEntity task;

    public TaomuRunnable(TaskEntity task) {
        this.task = task;
    }

    @Override
    @SneakyThrows
    public void run() {
        // The Object cast passes the empty array as main's one argument, not as varargs;
        // @SneakyThrows lets reflection's checked exceptions escape undeclared.
        Class.forName(this.task.getMain_class()).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
    }

    @Pure
    public TaskEntity getTask() {
        return this.task;
    }
}
