/*
 * Checks, through the getters alone, how JedisConfigEntity fills in blank queue names.
 */
package cool.taomu.jedis.queue;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JedisConfigEntityTest {

    @Test
    public void blankQueueNamesFallBack() {
        JedisConfigEntity config = new JedisConfigEntity();
        config.setShareTaskQueue(" ");
        config.setTaskQueue("");
        assertEquals("globalQueue", config.getShareTaskQueue());
        assertEquals("globalQueue", config.getTaskQueue());
        // The blank taskQueue follows shareTaskQueue, so setting only the shared name changes both
        // getters.
        config.setShareTaskQueue("shared");
        assertEquals("shared", config.getTaskQueue());
    }
}
