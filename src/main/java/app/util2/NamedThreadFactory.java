/*
 * Creates threads that all carry the one name given at construction, with no numbering or other
 * suffix.
 */
package app.util2;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final String threadName;

    public NamedThreadFactory(String threadName) {
        this.threadName = threadName;
    }

    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, this.threadName);
    }
}
