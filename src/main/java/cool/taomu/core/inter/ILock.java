package cool.taomu.core.inter;

import java.io.Closeable;

/**
 * Found by ServiceLoader. tryLock() returns once the lock is held; close() releases it.
 */
public interface ILock extends Closeable {
    /**
     * Blocks rather than failing; pair every call with close(), e.g. through try-with-resources.
     */
    void tryLock();
}
