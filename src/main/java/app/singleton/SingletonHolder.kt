/*
 * Keeps at most one lazily created SingletonHolder in a private companion field.
 */
package app.singleton

class SingletonHolder {
    companion object {
        /**
         * Volatile lets the unsynchronized null check see an instance that another thread
         * published inside the lock.
         */
        @Volatile private var instance: SingletonHolder? = null

        /**
         * Creates the shared instance once, using double-checked locking.
         */
        fun ensureInstance() {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = SingletonHolder()
                    }
                }
            }
        }
    }
}
