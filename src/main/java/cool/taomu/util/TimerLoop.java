package cool.taomu.util;

import cool.taomu.core.inter.Callback;

/**
 * Calls a callback again and again on a thread of its own, until the callback throws.
 */
public class TimerLoop {

    public void loop(Callback<Void> call) {
        new Thread(() -> {
            // No pause between calls, so the callback must block or wait itself to avoid spinning.
            while (true) {
                call.execute(null);
            }
        }).start();
    }
}
