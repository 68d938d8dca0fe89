/*
 * Declares static slots for a Jedis cluster and pool, both starting null.
 */
package cool.taomu.jedis.queue;

import lombok.extern.slf4j.Slf4j;

import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisPool;

@Slf4j
public class JedisUtils {

    private static JedisCluster cluster = null;
    private static JedisPool pool = null;
}
