/*
 * Counts occurrences of elements; reading the counts map and fetching an iterator over the items
 * list both go through a single lock.
 */
package app.util2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ThreadSafeMultiset<E> implements Iterable<E> {
    public final Object lock = new Object();
    public final HashMap counts = new HashMap();
    public Set<E> keys;
    public List<E> items;

    public ThreadSafeMultiset() {
        this.keys = Collections.emptySet();
        this.items = Collections.emptyList();
    }

    public final int countOf(E element) {
        synchronized (this.lock) {
            // An element with no entry counts as 0; the stored value is cast from the raw map.
            return this.counts.containsKey(element) ? ((Integer) counts.get(element)).intValue() : 0;
        }
    }

    public Iterator<E> iterator() {
        synchronized (this.lock) {
            // Only fetching the iterator is locked; walking it happens after the lock is released.
            return this.items.iterator();
        }
    }
}
