/*
 * Keeps key and value entries in a doubly linked list in insertion order. Lookup scans linearly
 * with equals, and putIfAbsent never replaces a value. Each iterator handed out is registered in a
 * weak registry. remove tells every live iterator about the node before unlinking it, so an
 * iterator can move off the removed node while its links are still intact. Ascending and
 * descending iterators are bounded by the head and tail at creation time. listeningIterator
 * instead reads the live links, so it also sees later appends.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Iterable collection of entries kept in insertion order in a doubly linked list.
 * In additional, it has {@link #getEldest()}, {@link #getNewest()} elements,
 * and ordering of iteration can be reverted.
 * Also has a predefined {@link #equals(Object)} and {@link #hashCode()} methods.
 */

public class OrderedMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * head is package-visible while tail is private. ListeningIterator reads head on each call
     * rather than keeping a copy.
     */
    Node<K, V> head;
    private Node<K, V> tail;
    /**
     * Holds iterators by weak key, so an abandoned iterator drops out once it is collected and
     * stops getting removal callbacks. The Boolean values are only written, never read.
     */
    private WeakHashMap<NodeListener<K, V>, Boolean> iterators = new WeakHashMap<>();
    /**
     * Kept in step by append and remove, so size() costs nothing instead of needing a walk of the
     * list.
     */
    private int size = 0;

    /**
     * @return eldest entry
     */
    @SuppressWarnings("unused")
    public Map.Entry<K, V> getEldest() {
        return head;
    }

    /**
     * Calls equals on each stored key in turn, so stored keys must be non-null. The cost is linear
     * in size, and the result is null when no key matches.
     */
    protected Node<K, V> find(K key) {
        Node<K, V> node = head;
        while (node != null) {
            if (node.key.equals(key)) {
                break;
            }
            node = node.next;
        }
        return node;
    }

    /**
     * @return an unbounded iterator that works
     * even if an element the iterator points to will be removed
     */
    @SuppressWarnings("WeakerAccess")
    public OrderedMap<K, V>.ListeningIterator listeningIterator() {
        // Follows live links instead of a fixed end, so entries appended after this call are still
        // visited.
        ListeningIterator it = new ListeningIterator();
        iterators.put(it, false);
        return it;
    }

    /**
     * @return newest entry
     */
    @SuppressWarnings("unused")
    public Map.Entry<K, V> getNewest() {
        return tail;
    }

    /**
     * Creates a descending iterator
     *
     * @return descending iterator
     */
    @SuppressWarnings("unused")
    public Iterator<Map.Entry<K, V>> descendingIterator() {
        // Starts at the current tail and stops at the head captured now.
        DescendingIterator<K, V> it = new DescendingIterator<>(tail, head);
        iterators.put(it, false);
        return it;
    }

    /**
     * Does no duplicate check; putIfAbsent runs find first to guard against duplicates.
     */
    protected Node<K, V> append(K key, V value) {
        Node<K, V> newNode = new Node<>(key, value);
        size++;
        Node<K, V> oldTail = tail;
        if (oldTail == null) {
            head = newNode;
            tail = newNode;
        } else {
            oldTail.next = newNode;
            newNode.previous = oldTail;
            tail = newNode;
        }
        return newNode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof OrderedMap<?, ?>)) {
            return false;
        }
        OrderedMap<?, ?> map = (OrderedMap<?, ?>) obj;
        // Differing sizes settle the answer before any entry is compared.
        if (size() != map.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> it = iterator();
        Iterator<?> ot = map.iterator();
        // Compares entries pairwise in insertion order, so maps holding the same entries in a
        // different order are not equal.
        while (it.hasNext() && ot.hasNext()) {
            Map.Entry<?, ?> a = it.next();
            Object b = ot.next();
            if ((a == null && b != null) || ((a != null) && !a.equals(b))) {
                return false;
            }
        }
        return !(it.hasNext() || ot.hasNext());
    }

    /**
     * Adds a new element to the map or returns the existing value.
     * It's an object oriented counterpart of putIfAbsent method.
     */
    public V putIfAbsent(K key, V value) {
        // The existing value wins. After "a"=1, putIfAbsent("a", 2) returns 1 and keeps 1. A new
        // key returns null.
        Node<K, V> res = find(key);
        if (res != null) {
            return res.value;
        }
        append(key, value);
        return null;
    }

    /**
     * Removes entry from the map and returns its value.
     * If an entry to remove doesn't exist, method returns null
     */
    public V remove(K key) {
        Node<K, V> node = find(key);
        if (node == null) {
            return null;
        }
        size--;
        // Listeners run before unlinking, so an iterator stepping off this node still finds its
        // previous and next links intact.
        if (!iterators.isEmpty()) {
            for (NodeListener<K, V> listener : iterators.keySet()) {
                listener.onNodeRemoved(node);
            }
        }
        // Removing an end node moves head or tail. Removing the only node leaves both null.
        Node<K, V> left = node.previous;
        if (left != null) {
            left.next = node.next;
        } else {
            head = node.next;
        }
        Node<K, V> right = node.next;
        if (right != null) {
            right.previous = left;
        } else {
            tail = left;
        }
        node.next = null;
        node.previous = null;
        return node.value;
    }

    @Override
    public int hashCode() {
        // Sums key-hash XOR value-hash over all entries. The sum ignores order, which stays
        // consistent with equals because equal maps hold equal entries.
        int h = 0;
        Iterator<Map.Entry<K, V>> i = iterator();
        while (i.hasNext()) {
            h += i.next().hashCode();
        }
        return h;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Bounded by the head and tail at creation time, so entries appended later are not
        // visited.
        AscendingIterator<K, V> it = new AscendingIterator<>(head, tail);
        iterators.put(it, false);
        return it;
    }

    public int size() {
        return size;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("[");
        Iterator<Map.Entry<K, V>> it = iterator();
        while (it.hasNext()) {
            b.append(it.next().toString());
            if (it.hasNext()) {
                b.append(", ");
            }
        }
        b.append("]");
        return b.toString();
    }

    interface NodeListener<K, V> {
        /**
         * Called if node was removed
         *
         * @param node removed node
         */
        void onNodeRemoved(Node<K, V> node);
    }

    private class ListeningIterator implements Iterator<Map.Entry<K, V>>, NodeListener<K, V> {
        private Node<K, V> cursor;
        /**
         * cursor is the node last returned. beforeStart means the next call should start from
         * head.
         */
        private boolean beforeStart = true;

        @Override
        public boolean hasNext() {
            return beforeStart ? head != null : cursor != null && cursor.next != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            if (beforeStart) {
                beforeStart = false;
                cursor = head;
            } else {
                cursor = cursor != null ? cursor.next : null;
            }
            return cursor;
        }

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // Removing the current node moves the cursor back to its predecessor, so the following
            // next() returns the successor. For a,b,c with the cursor on b, removing b sets the
            // cursor to a, and next() then gives c. With no predecessor, iteration restarts from
            // the new head.
            if (node == cursor) {
                cursor = cursor.previous;
                beforeStart = cursor == null;
            }
        }
    }

    private static class DescendingIterator<K, V> extends BaseIterator<K, V> {

        DescendingIterator(Node<K, V> cursor, Node<K, V> end) {
            super(cursor, end);
        }

        @Override
        Node<K, V> forward(Node<K, V> cursor) {
            return cursor.previous;
        }

        @Override
        Node<K, V> backward(Node<K, V> cursor) {
            return cursor.next;
        }
    }

    static class AscendingIterator<K, V> extends BaseIterator<K, V> {

        AscendingIterator(Node<K, V> cursor, Node<K, V> end) {
            super(cursor, end);
        }

        @Override
        Node<K, V> forward(Node<K, V> cursor) {
            return cursor.next;
        }

        @Override
        Node<K, V> backward(Node<K, V> cursor) {
            return cursor.previous;
        }
    }

    private abstract static class BaseIterator<K, V> implements Iterator<Map.Entry<K, V>>, NodeListener<K, V> {
        /**
         * cursor is the next node to return and end is the last node. forward and backward let one
         * body serve both directions.
         */
        Node<K, V> cursor, end;

        BaseIterator(Node<K, V> cursor, Node<K, V> end) {
            this.end = end;
            this.cursor = cursor;
        }

        abstract Node<K, V> forward(Node<K, V> cursor);

        abstract Node<K, V> backward(Node<K, V> cursor);

        private Node<K, V> advanceCursor() {
            // Returns null once the cursor has reached end, or after end was cleared, which stops
            // iteration.
            return (cursor != end && end != null) ? forward(cursor) : null;
        }

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // Removing a node that is both cursor and end empties the iterator. Removing only end
            // pulls end one step back toward the cursor. Removing only the cursor advances it.
            // Ascending over a,b,c with the cursor on b: removing b moves the cursor to c, while
            // removing c moves end back to b.
            if (end == node && node == cursor) {
                cursor = null;
                end = null;
            } else if (end == node) {
                end = backward(end);
            }
            if (cursor == node) {
                cursor = advanceCursor();
            }
        }

        @Override
        public Map.Entry<K, V> next() {
            Map.Entry<K, V> data = cursor;
            cursor = advanceCursor();
            return data;
        }

        @Override
        public boolean hasNext() {
            return cursor != null;
        }
    }

    /**
     * Each node is both a list link and an immutable entry. setValue throws, so a value changes
     * only by remove followed by putIfAbsent.
     */
    static class Node<K, V> implements Map.Entry<K, V> {
        final K key;
        final V value;
        Node<K, V> next;
        Node<K, V> previous;

        Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node<K, V> node = (Node<K, V>) obj;
            // Key and value must be non-null here, since equals and hashCode are called on them
            // directly.
            return key.equals(node.key) && value.equals(node.value);
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }
}
