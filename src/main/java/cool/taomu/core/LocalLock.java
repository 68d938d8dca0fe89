package cool.taomu.core;

import cool.taomu.core.inter.ILock;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The ILock registered for ServiceLoader. ServiceLoader makes a new instance for each use, so all
 * instances share one lock in this JVM.
 */
public class LocalLock implements ILock {
    /**
     * Static, so every instance ServiceLoader makes locks this one lock; reentrant, so a thread
     * may lock it again.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();

    @Override
    public void tryLock() {
        // Blocks until free despite the name; each call, even a nested one, needs its own close().
        LOCK.lock();
    }

    @Override
    public void close() {
        LOCK.unlock();
    }
}
