package cool.taomu.core.entity;

import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Pure;

/**
 * A task as it travels through Redis as JSON: the field names are the wire format.
 */
@Accessors
public class TaskEntity {
    // 任务的主类,有 public static void main(String[])
    private String main_class;
    // 任务所在的 Redis 列表
    private String queue;

    /**
     * Both fields stay null until set; Gson fills them by these field names, so renaming a field
     * stops queued JSON from reading back.
     */
    @Pure
    public String getMain_class() {
        return this.main_class;
    }

    public void setMain_class(String main_class) {
        this.main_class = main_class;
    }

    @Pure
    public String getQueue() {
        return this.queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }
}
