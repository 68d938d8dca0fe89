/*
 * Runs a task queue on Redis lists. Tasks are turned into Gson JSON, Base64-encoded and pushed
 * with LPUSH onto the queue named in the task itself, then taken back with LPOP on demand or from
 * a blocking loop. Settings are read once, when the class loads, and every operation opens its own
 * connection to the first configured host and closes it afterward. poll holds an ILock found
 * through ServiceLoader while it reads and prefers the instance's own queue over the shared one,
 * while trigger blocks on both lists in that order and hands each task to a callback.
 */
package cool.taomu.jedis.queue;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import cool.taomu.core.TaomuRunnable;
import cool.taomu.core.entity.TaskEntity;
import cool.taomu.core.inter.Callback;
import cool.taomu.core.inter.ILock;
import cool.taomu.core.inter.ITaskQueue;
import cool.taomu.crypto.Base64;
import cool.taomu.util.TimerLoop;
import cool.taomu.util.YamlUtils;

import java.io.Serializable;
import java.util.List;
import java.util.ServiceLoader;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import lombok.val;

import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.StringExtensions;

import redis.clients.jedis.DefaultJedisClientConfig;
import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisClientConfig;
import redis.clients.jedis.Protocol;

@Slf4j
public class JedisNetworkQueueImpl implements ITaskQueue {

    private static final JedisConfigEntity config;
    private Gson gson = new Gson();
    private TimerLoop timerLoop = new TimerLoop();

    static {
        // The path is relative to the working directory, and the static field means every instance
        // shares these settings.
        config = YamlUtils.read("./config/redis.yml", JedisConfigEntity.class);
    }

    /** The configured username, password and timeout; a timeout of 0 keeps the Jedis default. */
    private static JedisClientConfig clientConfig() {
        return DefaultJedisClientConfig.builder().user(config.getUsername()).password(config.getPassword())
            .timeoutMillis(config.getTimeout() > 0 ? config.getTimeout() : Protocol.DEFAULT_TIMEOUT).build();
    }

    @Override
    public void init() {
        JsonElement json = new Gson().toJsonTree(config);
        // Only the copied tree loses the key; config itself keeps the password.
        if (json.isJsonObject()) {
            // 不在日志中输出密码
            json.getAsJsonObject().remove("password");
        }
        log.info("jedis队列配置:{}", json);
    }

    @Override
    @SneakyThrows
    public boolean add(final Runnable e) {
        // Only TaomuRunnable carries a TaskEntity, so any other Runnable is refused with false
        // rather than an exception.
        if (!(e instanceof TaomuRunnable)) {
            return false;
        }
        TaskEntity task = ((TaomuRunnable) e).getTask();
        // Stored as Base64 text of the task's UTF-8 JSON, the same form that poll and trigger
        // decode.
        val base64 = new Base64(this.gson.toJson(task).getBytes("UTF-8")).encode();

        try (
            Jedis jedis = new Jedis(new HostAndPort(config.getHosts().get(0).getHost(), config.getHosts().get(0).getPort()), clientConfig());
        ) {
            log.info("入队:{}==>{}", task.getMain_class(), task.getQueue());
            // The target is the task's own queue name, so poll or trigger sees the task only if
            // that name matches a configured one. Push and pop both use the list head, so the
            // newest entry comes out first.
            jedis.lpush(task.getQueue(), new String(base64, "UTF-8"));
            return true;
        }
    }

    @Override
    @SneakyThrows
    public TaomuRunnable poll()  {
        // Uses the first ILock provider that ServiceLoader finds; with none registered, the array
        // index throws before Redis is touched.
        try (
            ILock lock = ((ILock[]) Conversions.unwrapArray(ServiceLoader.load(ILock.class), ILock.class))[0]
        ) {
            lock.tryLock();
            try (
                Jedis jedis = new Jedis(new HostAndPort(config.getHosts().get(0).getHost(), config.getHosts().get(0).getPort()), clientConfig());
            ) {
                // 先从独立队列获取数据
                boolean exists = jedis.exists(config.getTaskQueue());
                // Once the own key exists, this call never falls through to the shared queue, even
                // if the pop comes back empty.
                if (exists) {
                    val result = jedis.lpop(config.getTaskQueue());
                    if (!StringExtensions.isNullOrEmpty(result)) {
                        // Reverses add: the Base64 text becomes UTF-8 JSON, which becomes a
                        // TaskEntity.
                        byte[] json = new Base64(result.getBytes()).decode();
                        TaskEntity task = this.gson.fromJson(new String(json, "UTF-8"), TaskEntity.class);
                        log.info("获取到的main_class:{}, queue:{}", task.getMain_class(), task.getQueue());
                        return new TaomuRunnable(task);
                    }
                    return null;
                }



                // 独立队列没有数据,从全局获取数据
                boolean exist = jedis.exists(config.getShareTaskQueue());
                // A missing key means an empty list, since Redis deletes a list when its last
                // element is popped.
                if (!exist) {
                    return null;
                }
                val result = jedis.lpop(config.getShareTaskQueue());
                if (!StringExtensions.isNullOrEmpty(result)) {
                    byte[] json = new Base64(result.getBytes()).decode();
                    TaskEntity task = this.gson.fromJson(new String(json, "UTF-8"), TaskEntity.class);
                    log.info("获取到的main_class:{}, queue:{}", task.getMain_class(), task.getQueue());
                    return new TaomuRunnable(task);
                } else {
                    log.info("无数据");
                }
                return null;
            } catch (Exception ex) {
                log.error("数据异常:", ex);
                return null;
            }
        }
    }

    @Override
    public TimerLoop trigger(Callback<TaomuRunnable> call) {
        // The intersection cast makes the lambda serializable; each run opens a connection, waits
        // for one task and closes the connection.
        this.timerLoop.loop((Callback<Void> & Serializable) (e) -> {
            try (
                Jedis jedis = new Jedis(new HostAndPort(config.getHosts().get(0).getHost(), config.getHosts().get(0).getPort()), clientConfig());
            ) {
                // A timeout of 0 waits without limit, and keys are tried in the order given, so
                // the own queue wins when both hold entries. The reply is [key, value], hence
                // get(1).
                List<String> result = jedis.blpop(0, config.getTaskQueue(), config.getShareTaskQueue());
                if (! IterableExtensions.isNullOrEmpty(result)) {
                    byte[] json = new Base64(result.get(1).getBytes()).decode();
                    TaskEntity task = this.gson.fromJson(new String(json, "UTF-8"), TaskEntity.class);
                    log.info("获取到的main_class:{}, queue:{}", task.getMain_class(), task.getQueue());

                    call.execute(new TaomuRunnable(task));
                }
            } catch (Throwable ex) {
                // Checked exceptions, such as the one from UTF-8 decoding, cannot leave the lambda
                // directly, so they are rethrown unchecked.
                throw Exceptions.sneakyThrow(ex);
            }
        });
        return this.timerLoop;
    }
}
