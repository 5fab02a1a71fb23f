// Stand-in for the Firebase Realtime Database's data store (package-private helper of the
// database stand-ins): one in-memory JSON tree shared by the whole process, guarded by one lock.
// Nodes are immutable (null, Long, Double, String, Boolean, or a non-empty key-ordered map), so a
// snapshot keeps the state it was taken from. Every write compares the old and the new tree at the
// paths that listeners watch and posts their calls, like task completions, to the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

final class MemoryTree {
    static final Object LOCK = new Object();

    /** Root of the data tree. */
    private static Object root = null;

    private static final List<Registration> registrations = new ArrayList<>();

    private MemoryTree() {
    }

    // ------------------------------------------------------------------ keys and paths

    /** The key as a 32-bit integer when it is written as one ("0", "17", "-3"), else null. */
    static Integer intKey(String key) {
        if (key.isEmpty() || key.length() > 11) {
            return null;
        }
        try {
            int value = Integer.parseInt(key);
            return Integer.toString(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Database key order: integer keys first, by value, then the other keys as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = intKey(a);
            Integer ib = intKey(b);
            if (ia != null && ib != null) {
                return Integer.compare(ia, ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    /** The read-only ".info" location: this process is always connected and its clock is exact. */
    private static final Object INFO; // set up after KEY_ORDER, which it needs

    static {
        TreeMap<String, Object> info = new TreeMap<>(KEY_ORDER);
        info.put("connected", Boolean.TRUE);
        info.put("serverTimeOffset", 0L);
        INFO = Collections.unmodifiableSortedMap(info);
    }

    /** Splits "a/b", "/a//b/" and the like into their non-empty segments. */
    static List<String> split(String path) {
        List<String> out = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                out.add(part);
            }
        }
        return out;
    }

    static List<String> concat(List<String> base, String relative) {
        List<String> out = new ArrayList<>(base);
        out.addAll(split(relative));
        return Collections.unmodifiableList(out);
    }

    static String lastKey(List<String> path) {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    private static boolean isInfo(List<String> path) {
        return !path.isEmpty() && path.get(0).equals(".info");
    }

    // ------------------------------------------------------------------ values

    /** Turns a caller's value into a stored node; null and empty maps or lists give null. */
    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short
                || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.floor(d) && d >= -9.223372036854775808E18 && d < 9.223372036854775808E18) {
                return (long) d;
            }
            return d;
        }
        TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = toNode(e.getValue());
                if (child != null) {
                    children.put((String) e.getKey(), child);
                }
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = toNode(list.get(i));
                if (child != null) {
                    children.put(Integer.toString(i), child);
                }
            }
        } else {
            throw new IllegalArgumentException(
                    "Cannot store a value of type " + value.getClass().getName());
        }
        return children.isEmpty() ? null : Collections.unmodifiableSortedMap(children);
    }

    /**
     * A node as a plain value: a map whose keys are all non-negative integers, with the largest
     * under twice their count, becomes an ArrayList (null at the missing indexes); other maps keep
     * key order.
     */
    static Object toValue(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = children(node);
        int max = -1;
        boolean array = true;
        for (String key : map.keySet()) {
            Integer index = intKey(key);
            if (index == null || index < 0) {
                array = false;
                break;
            }
            max = Math.max(max, index);
        }
        if (array && max < 2 * map.size()) {
            ArrayList<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<String, Object> e : map.entrySet()) {
                list.set(intKey(e.getKey()), toValue(e.getValue()));
            }
            return list;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            out.put(e.getKey(), toValue(e.getValue()));
        }
        return out;
    }

    /** The children of a node in key order; a leaf or null has none. */
    @SuppressWarnings("unchecked")
    static SortedMap<String, Object> children(Object node) {
        if (node instanceof SortedMap) {
            return (SortedMap<String, Object>) node;
        }
        return Collections.emptySortedMap();
    }

    static Object child(Object node, List<String> path) {
        for (String key : path) {
            node = children(node).get(key);
            if (node == null) {
                return null;
            }
        }
        return node;
    }

    /** The last n children of a node, in key order (n <= 0: all). */
    static Object lastChildren(Object node, int n) {
        SortedMap<String, Object> map = children(node);
        if (n <= 0 || !(node instanceof Map) || map.size() <= n) {
            return node;
        }
        TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
        int skip = map.size() - n;
        for (Map.Entry<String, Object> e : map.entrySet()) {
            if (skip-- <= 0) {
                out.put(e.getKey(), e.getValue());
            }
        }
        return Collections.unmodifiableSortedMap(out);
    }

    private static Object nodeAt(Object dataRoot, List<String> path) {
        if (isInfo(path)) {
            return child(INFO, path.subList(1, path.size()));
        }
        return child(dataRoot, path);
    }

    static Object read(List<String> path) {
        synchronized (LOCK) {
            return nodeAt(root, path);
        }
    }

    /** A copy of node with the node at path (from index i) replaced by value. */
    private static Object replaced(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        map.putAll(children(node));
        String key = path.get(i);
        Object child = replaced(map.get(key), path, i + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : Collections.unmodifiableSortedMap(map);
    }

    /** Stores each node at its path in one step, then posts the listeners' calls. */
    static void write(Map<List<String>, Object> nodes) {
        for (List<String> path : nodes.keySet()) {
            if (isInfo(path)) {
                throw new IllegalArgumentException("Invalid write location: /" + String.join("/", path));
            }
        }
        synchronized (LOCK) {
            Object before = root;
            Object after = root;
            for (Map.Entry<List<String>, Object> e : nodes.entrySet()) {
                after = replaced(after, e.getKey(), 0, e.getValue());
            }
            root = after;
            for (Registration reg : registrations) {
                reg.changed(nodeAt(before, reg.path), nodeAt(after, reg.path));
            }
        }
    }

    static void write(List<String> path, Object node) {
        Map<List<String>, Object> one = new LinkedHashMap<>();
        one.put(path, node);
        write(one);
    }

    // ------------------------------------------------------------------ push keys

    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static long lastPushTime = Long.MIN_VALUE;
    private static final int[] lastPushTail = new int[12];

    /**
     * A 20-character key: 8 characters of the time in ms, then 12 random ones; a key made in the
     * same ms (or with the clock set back) reuses the time and counts the tail up by one, so keys
     * sort in the order they were made.
     */
    static String pushKey() {
        synchronized (LOCK) {
            long now = Math.max(System.currentTimeMillis(), lastPushTime);
            if (now == lastPushTime) {
                int i = 11;
                while (i >= 0 && lastPushTail[i] == 63) {
                    lastPushTail[i] = 0;
                    i--;
                }
                if (i < 0) {
                    now++;
                } else {
                    lastPushTail[i]++;
                }
            } else {
                for (int i = 0; i < 12; i++) {
                    lastPushTail[i] = random.nextInt(64);
                }
            }
            lastPushTime = now;
            char[] key = new char[20];
            long time = now;
            for (int i = 7; i >= 0; i--) {
                key[i] = PUSH_CHARS.charAt((int) (time % 64));
                time /= 64;
            }
            for (int i = 0; i < 12; i++) {
                key[8 + i] = PUSH_CHARS.charAt(lastPushTail[i]);
            }
            return new String(key);
        }
    }

    // ------------------------------------------------------------------ listeners

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** A task that completes with the value on the main looper. */
    static <T> Task<T> completed(final T value) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(new Runnable() {
            @Override
            public void run() {
                source.setResult(value);
            }
        });
        return source.getTask();
    }

    /** One listener added at one path. */
    abstract static class Registration {
        final List<String> path;
        final Object listener;
        volatile boolean active = true;

        Registration(List<String> path, Object listener) {
            this.path = path;
            this.listener = listener;
        }

        /** Posts a call that is dropped if the listener is removed before it runs. */
        void deliver(final Runnable call) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        call.run();
                    }
                }
            });
        }

        abstract void added(Object current);

        abstract void changed(Object before, Object after);
    }

    static final class ValueRegistration extends Registration {
        ValueRegistration(List<String> path, ValueEventListener listener) {
            super(path, listener);
        }

        @Override
        void added(Object current) {
            final DataSnapshot snapshot = new DataSnapshot(lastKey(path), current);
            deliver(new Runnable() {
                @Override
                public void run() {
                    ((ValueEventListener) listener).onDataChange(snapshot);
                }
            });
        }

        @Override
        void changed(Object before, Object after) {
            if (!Objects.equals(before, after)) {
                added(after);
            }
        }
    }

    static final class ChildRegistration extends Registration {
        ChildRegistration(List<String> path, ChildEventListener listener) {
            super(path, listener);
        }

        @Override
        void added(Object current) {
            changed(null, current);
        }

        @Override
        void changed(Object before, Object after) {
            if (before == after) {
                return;
            }
            final ChildEventListener l = (ChildEventListener) listener;
            SortedMap<String, Object> old = children(before);
            SortedMap<String, Object> now = children(after);
            for (Map.Entry<String, Object> e : old.entrySet()) {
                if (!now.containsKey(e.getKey())) {
                    final DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            l.onChildRemoved(snapshot);
                        }
                    });
                }
            }
            String prev = null;
            for (Map.Entry<String, Object> e : now.entrySet()) {
                final DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
                final String prevKey = prev;
                Object was = old.get(e.getKey());
                if (was == null) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            l.onChildAdded(snapshot, prevKey);
                        }
                    });
                } else if (!was.equals(e.getValue())) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            l.onChildChanged(snapshot, prevKey);
                        }
                    });
                }
                prev = e.getKey();
            }
        }
    }

    /** Adds the listener; its first calls give the current state. */
    static void addListener(Registration reg) {
        synchronized (LOCK) {
            registrations.add(reg);
            reg.added(nodeAt(root, reg.path));
        }
    }

    /** Removes every registration of this listener at this path; their pending calls are dropped. */
    static void removeListener(List<String> path, Object listener) {
        synchronized (LOCK) {
            Iterator<Registration> it = registrations.iterator();
            while (it.hasNext()) {
                Registration reg = it.next();
                if (reg.listener == listener && reg.path.equals(path)) {
                    reg.active = false;
                    it.remove();
                }
            }
        }
    }
}
