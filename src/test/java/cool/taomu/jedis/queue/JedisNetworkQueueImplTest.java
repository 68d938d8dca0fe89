/*
 * Runs JedisNetworkQueueImpl against a live Redis: tests push tasks with add() and read them back
 * over a raw Jedis connection, through poll(), or through trigger(). The connection opened before
 * each test first deletes both configured queue keys, so every test starts with empty lists. Two
 * tests set a password on the queue's private static config by reflection. They reset it in a
 * finally block because that object outlives the test.
 */
package cool.taomu.jedis.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import cool.taomu.core.TaomuRunnable;
import cool.taomu.core.entity.TaskEntity;
import cool.taomu.util.YamlUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;

/**
 * Runs each queue job against the Redis that config/redis.yml names. Each test clears the two
 * configured queue keys first.
 */
public class JedisNetworkQueueImplTest {
    /**
     * Read when the class loads, so a missing config/redis.yml fails the whole class before any
     * test runs.
     */
    private static final JedisConfigEntity CONFIG = YamlUtils.read("./config/redis.yml", JedisConfigEntity.class);
    private final JedisNetworkQueueImpl queue = new JedisNetworkQueueImpl();
    private Jedis jedis;

    /** A task whose main counts its runs. */
    public static class CountingTask {
        /**
         * Static, so it carries over between tests; the poll test compares before and after
         * instead of expecting a fixed count.
         */
        static int runs;

        public static void main(String[] args) {
            runs++;
        }
    }

    @Before
    public void clearQueues() {
        // Only the first configured host is used for checks and cleanup.
        jedis = new Jedis(new HostAndPort(CONFIG.getHosts().get(0).getHost(), CONFIG.getHosts().get(0).getPort()));
        jedis.del(CONFIG.getTaskQueue(), CONFIG.getShareTaskQueue());
    }

    @After
    public void close() {
        jedis.close();
    }

    private static TaomuRunnable task(String mainClass, String queueName) {
        TaskEntity task = new TaskEntity();
        task.setMain_class(mainClass);
        task.setQueue(queueName);
        return new TaomuRunnable(task);
    }

    /** The settings the queue itself read. */
    private static JedisConfigEntity queueConfig() throws Exception {
        // get(null) passes no instance, so config must be static; renaming the field makes these
        // tests throw NoSuchFieldException.
        Field field = JedisNetworkQueueImpl.class.getDeclaredField("config");
        field.setAccessible(true);
        return (JedisConfigEntity) field.get(null);
    }

    @Test
    public void initLogsTheSettingsWithoutThePassword() throws Exception {
        JedisConfigEntity config = queueConfig();
        config.setPassword("secret-password");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            queue.init();
        } finally {
            System.setErr(err);
            // Set to null whatever it held before.
            config.setPassword(null);
        }
        // The settings must show up as JSON holding the taskQueue pair, but never the password
        // value.
        assertTrue(log.toString().contains("\"taskQueue\":\"" + CONFIG.getTaskQueue() + "\""));
        assertFalse(log.toString().contains("secret-password"));
    }

    @Test
    public void addPushesTheTaskAsBase64JsonOnItsQueue() {
        // The pom runs the tests with a default charset other than UTF-8.
        assertTrue(queue.add(task("任务.Main", CONFIG.getShareTaskQueue())));
        // The non-ASCII class name only survives this UTF-8 decode if add() wrote UTF-8 bytes and
        // not the default charset.
        byte[] json = Base64.getDecoder().decode(jedis.lpop(CONFIG.getShareTaskQueue()));
        TaskEntity task = new Gson().fromJson(new String(json, StandardCharsets.UTF_8), TaskEntity.class);
        assertEquals("任务.Main", task.getMain_class());
        assertEquals(CONFIG.getShareTaskQueue(), task.getQueue());
    }

    @Test
    public void addAuthenticatesWithTheConfiguredPassword() throws Exception {
        JedisConfigEntity config = queueConfig();
        // Turns on authentication on the server itself; an empty requirepass in the finally block
        // turns it off again for later tests.
        jedis.configSet("requirepass", "queue-test-password");
        config.setPassword("queue-test-password");
        try {
            assertTrue(queue.add(task("some.Main", CONFIG.getShareTaskQueue())));
        } finally {
            config.setPassword(null);
            jedis.configSet("requirepass", "");
        }
        // Exactly one, because the list was emptied before the test.
        assertEquals(1, jedis.llen(CONFIG.getShareTaskQueue()));
    }

    @Test
    public void addRefusesOtherRunnables() {
        // A plain lambda is not a TaomuRunnable, so add() refuses it and writes nothing to Redis.
        assertFalse(queue.add(() -> { }));
        assertFalse(jedis.exists(CONFIG.getTaskQueue()) || jedis.exists(CONFIG.getShareTaskQueue()));
    }

    @Test
    public void pollTakesTheTaskQueueNewestFirstThenTheSharedQueueThenNull() {
        // One task goes on the shared queue, then two on the task queue; poll() should return the
        // last pushed first, then the earlier one, then the shared one, and null once both queues
        // are empty.
        queue.add(task("shared", CONFIG.getShareTaskQueue()));
        queue.add(task("older", CONFIG.getTaskQueue()));
        queue.add(task(CountingTask.class.getName(), CONFIG.getTaskQueue()));
        TaomuRunnable newest = queue.poll();
        assertEquals(CountingTask.class.getName(), newest.getTask().getMain_class());
        int runs = CountingTask.runs;
        // Runs CountingTask.main by reflection, so the count rises by exactly one.
        newest.run();
        assertEquals(runs + 1, CountingTask.runs);
        assertEquals("older", queue.poll().getTask().getMain_class());
        assertEquals("shared", queue.poll().getTask().getMain_class());
        assertNull(queue.poll());
    }

    @Test
    public void pollGivesNullForATaskThatIsNotBase64Json() {
        // Plain text, not Base64 JSON; poll() must return null rather than throw.
        jedis.lpush(CONFIG.getTaskQueue(), "not a task");
        assertNull(queue.poll());
    }

    @Test
    public void triggerHandsAPushedTaskToTheCallback() throws Exception {
        CompletableFuture<TaomuRunnable> received = new CompletableFuture<>();
        // Runs on TimerLoop's thread; throwing after the future is completed ends that loop, so
        // the thread stops once the test has its task.
        queue.trigger(runnable -> {
            received.complete(runnable);
            throw new IllegalStateException("the test has its task: this ends the loop");
        });
        queue.add(task("triggered", CONFIG.getTaskQueue()));
        // A TimeoutException fails the test if no task arrives within ten seconds.
        TaskEntity task = received.get(10, TimeUnit.SECONDS).getTask();
        assertEquals("triggered", task.getMain_class());
        assertEquals(CONFIG.getTaskQueue(), task.getQueue());
    }
}
