/*
 * Holds the Redis connection settings and the two queue names that JedisNetworkQueueImpl reads
 * from YAML once at class load. Only the queue-name getters do more than return their field: a
 * blank shared name becomes "globalQueue", and a blank own name falls back to the shared name. As
 * a result, neither name is ever blank, and both may be the same key.
 */
package cool.taomu.jedis.queue;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Pure;

@Accessors
public class JedisConfigEntity {
    // 全局队列
    private String shareTaskQueue;
    // 独立队列
    private String taskQueue;

    private String driver;
    /**
     * Pool limits and borrow/return checks are kept here for whatever builds a pool; the queue
     * code does not read them.
     */
    private int maxIdle;
    private int minIdle;
    private int maxTotal;
    private boolean testOnBorrow;
    private boolean testOnReturn;

    private String username;
    /**
     * Readable here, but init removes it from the JSON copy that it logs.
     */
    private String password;
    /**
     * In milliseconds; zero or negative makes the queue code fall back to the Jedis default
     * timeout.
     */
    private int timeout;
    private int maxAttempts;
    /**
     * The queue code connects only to the first entry, so an empty or null list makes every queue
     * operation throw before reaching Redis.
     */
    private List<Host> hosts;

    @Accessors
    public static class Host {
        private String host;
        private int port;

        @Pure
        public String getHost() {
            return this.host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        @Pure
        public int getPort() {
            return this.port;
        }

        public void setPort(int port) {
            this.port = port;
        }
    }

    public String getShareTaskQueue() {
        // defaultIfBlank treats null, empty and whitespace-only strings alike, e.g. "  " yields
        // "globalQueue".
        return StringUtils.defaultIfBlank(this.shareTaskQueue, "globalQueue");
    }

    public String getTaskQueue() {
        // With neither name set, both getters return "globalQueue", so the own-queue and
        // shared-queue lookups hit one key.
        return StringUtils.defaultIfBlank(this.taskQueue, this.getShareTaskQueue());
    }

    public void setShareTaskQueue(String shareTaskQueue) {
        this.shareTaskQueue = shareTaskQueue;
    }

    public void setTaskQueue(String taskQueue) {
        this.taskQueue = taskQueue;
    }

    @Pure
    public String getDriver() {
        return this.driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    @Pure
    public int getMaxIdle() {
        return this.maxIdle;
    }

    public void setMaxIdle(int maxIdle) {
        this.maxIdle = maxIdle;
    }

    @Pure
    public int getMinIdle() {
        return this.minIdle;
    }

    public void setMinIdle(int minIdle) {
        this.minIdle = minIdle;
    }

    @Pure
    public int getMaxTotal() {
        return this.maxTotal;
    }

    public void setMaxTotal(int maxTotal) {
        this.maxTotal = maxTotal;
    }

    @Pure
    public boolean isTestOnBorrow() {
        return this.testOnBorrow;
    }

    public void setTestOnBorrow(boolean testOnBorrow) {
        this.testOnBorrow = testOnBorrow;
    }

    @Pure
    public boolean isTestOnReturn() {
        return this.testOnReturn;
    }

    public void setTestOnReturn(boolean testOnReturn) {
        this.testOnReturn = testOnReturn;
    }

    @Pure
    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Pure
    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Pure
    public int getTimeout() {
        return this.timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Pure
    public int getMaxAttempts() {
        return this.maxAttempts;
    }

    public void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    @Pure
    public List<Host> getHosts() {
        return this.hosts;
    }

    public void setHosts(List<Host> hosts) {
        this.hosts = hosts;
    }
}
