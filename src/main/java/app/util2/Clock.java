/*
 * Declares a source of several clock readings and of handler creation; SYSTEM_CLOCK is one shared
 * DefaultClock instance.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;

public interface Clock {
    DefaultClock SYSTEM_CLOCK = new DefaultClock();

    long uptimeMillis();

    long currentTimeMillis();

    long nanoTime();

    long elapsedRealtime();

    ClockHandler createHandler(Looper looper, Handler.Callback callback);

    void sync();
}
