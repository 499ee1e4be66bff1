// Stand-in for Firebase Realtime Database (not served here): the in-memory tree shared by the process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

/**
 * One static tree for the whole process, the listeners on it, and Firebase's value rules. Inner
 * nodes are maps with String keys; leaves are String, Boolean, Long or Double. Empty nodes do not
 * exist, and lists are kept as maps keyed "0", "1", ... as Firebase keeps them.
 */
final class Repo {

    static final Gson GSON = new Gson();

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static final int[] lastRandChars = new int[12];
    private static long lastPushTime;

    private static Object root;
    private static final List<Registration> registrations = new ArrayList<>();

    /** A listener attached to a query; last is the result it has been told about. */
    static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        Object last;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }
    }

    private Repo() {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Events waiting for the main looper; as Firebase raises them, a batch's child events come before its value events. */
    private static final List<Runnable> childQueue = new ArrayList<>();
    private static final List<Runnable> valueQueue = new ArrayList<>();

    /** Queues an event for a registration that is still active; the first one of a batch posts the batch. */
    private static void raise(Registration registration, boolean value, Runnable event) {
        if (childQueue.isEmpty() && valueQueue.isEmpty()) {
            post(Repo::raiseQueued);
        }
        (value ? valueQueue : childQueue).add(() -> {
            if (registration.active) {
                event.run();
            }
        });
    }

    private static void raiseQueued() {
        List<Runnable> batch;
        synchronized (Repo.class) {
            batch = new ArrayList<>(childQueue);
            batch.addAll(valueQueue);
            childQueue.clear();
            valueQueue.clear();
        }
        batch.forEach(Runnable::run);
    }

    // ---- writes ----

    /** Applies every path → value pair (values already normalized), then tells the listeners. */
    static synchronized void write(Map<String, Object> updates) {
        for (Map.Entry<String, Object> entry : updates.entrySet()) {
            root = setAt(root, segments(entry.getKey()), 0, entry.getValue());
        }
        for (Registration registration : new ArrayList<>(registrations)) {
            dispatch(registration);
        }
    }

    private static Object setAt(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new HashMap<>();
        // Keys are stored as given, while Firebase throws on keys that contain '.', '#', '$', '['
        // or ']'.
        String key = path.get(index);
        Object child = setAt(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    // ---- listeners ----

    static synchronized void register(Registration registration, boolean once) {
        Object now = evaluate(registration.query);
        DatabaseReference ref = registration.query.getRefInternal();
        if (registration.valueListener != null) {
            DataSnapshot snapshot = new DataSnapshot(ref, now);
            raise(registration, true, () -> registration.valueListener.onDataChange(snapshot));
        } else {
            childEvents(registration, null, now);
        }
        registration.last = now;
        if (!once) {
            registrations.add(registration);
        }
    }

    /** Detaches listener at path: on a plain reference from every query there, else from that query only. */
    static synchronized void unregister(Query query, Object listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            Object own = registration.valueListener != null ? registration.valueListener : registration.childListener;
            if (own == listener && registration.query.path.equals(query.path)
                    && (query instanceof DatabaseReference || registration.query.sameSpec(query))) {
                registration.active = false;
                registrations.remove(i);
            }
        }
    }

    private static void dispatch(Registration registration) {
        Object now = evaluate(registration.query);
        Object before = registration.last;
        registration.last = now;
        if (registration.valueListener != null) {
            if (!Objects.equals(before, now)) {
                DataSnapshot snapshot = new DataSnapshot(registration.query.getRefInternal(), now);
                raise(registration, true, () -> registration.valueListener.onDataChange(snapshot));
            }
        } else {
            childEvents(registration, before, now);
        }
    }

    /** Posts child removed, added and changed events between two results of the query. */
    private static void childEvents(Registration registration, Object before, Object now) {
        Map<String, Object> oldChildren = children(before);
        Map<String, Object> newChildren = children(now);
        DatabaseReference ref = registration.query.getRefInternal();
        ChildEventListener listener = registration.childListener;
        for (Map.Entry<String, Object> entry : oldChildren.entrySet()) {
            if (!newChildren.containsKey(entry.getKey())) {
                DataSnapshot snapshot = new DataSnapshot(ref.child(entry.getKey()), entry.getValue());
                raise(registration, false, () -> listener.onChildRemoved(snapshot));
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> entry : newChildren.entrySet()) {
            String previousKey = previous;
            DataSnapshot snapshot = new DataSnapshot(ref.child(entry.getKey()), entry.getValue());
            if (!oldChildren.containsKey(entry.getKey())) {
                raise(registration, false, () -> listener.onChildAdded(snapshot, previousKey));
            } else if (!oldChildren.get(entry.getKey()).equals(entry.getValue())) {
                // onChildMoved is never raised here, unlike Firebase, which raises it when a
                // child's place in the query order changes.
                raise(registration, false, () -> listener.onChildChanged(snapshot, previousKey));
            }
            previous = entry.getKey();
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.emptyMap();
    }

    // ---- reads ----

    /** The query's current result: an ordered copy (LinkedHashMap or leaf), null when empty. */
    @SuppressWarnings("unchecked")
    static synchronized Object evaluate(Query query) {
        Object node = root;
        for (String segment : segments(query.path)) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(segment) : null;
        }
        if (!query.isFiltered()) {
            return ordered(node);
        }
        if (!(node instanceof Map)) {
            return null;
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) node).entrySet());
        entries.sort(query::compare);
        List<Map.Entry<String, Object>> kept = new ArrayList<>();
        for (Map.Entry<String, Object> entry : entries) {
            if (query.matches(entry.getKey(), entry.getValue())) {
                kept.add(entry);
            }
        }
        if (query.limitToLast > 0 && kept.size() > query.limitToLast) {
            kept = kept.subList(kept.size() - query.limitToLast, kept.size());
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : kept) {
            result.put(entry.getKey(), ordered(entry.getValue()));
        }
        return result.isEmpty() ? null : result;
    }

    /** A deep copy whose maps are LinkedHashMaps in Firebase key order. */
    @SuppressWarnings("unchecked")
    static Object ordered(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        List<String> keys = new ArrayList<>(((Map<String, Object>) node).keySet());
        keys.sort(Repo::compareKeys);
        Map<String, Object> copy = new LinkedHashMap<>();
        for (String key : keys) {
            copy.put(key, ordered(((Map<String, Object>) node).get(key)));
        }
        return copy;
    }

    /** Stored form → what DataSnapshot.getValue() returns: HashMap, or ArrayList for array-like keys. */
    @SuppressWarnings("unchecked")
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = (Map<String, Object>) node;
        int max = -1;
        boolean arrayLike = true;
        for (String key : map.keySet()) {
            Integer index = intKey(key);
            if (index == null || index < 0) {
                arrayLike = false;
                break;
            }
            max = Math.max(max, index);
        }
        if (arrayLike && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                list.set(Integer.parseInt(entry.getKey()), toPlain(entry.getValue()));
            }
            return list;
        }
        Map<String, Object> plain = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            plain.put(entry.getKey(), toPlain(entry.getValue()));
        }
        return plain;
    }

    // ---- value rules ----

    /** Any value the app writes → stored form (POJOs through Gson, field names as keys). */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return number((Number) value);
        }
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof List) {
            Map<String, Object> map = new HashMap<>();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = normalize(list.get(i));
                if (child != null) {
                    map.put(String.valueOf(i), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        // Gson maps each non-static, non-transient field by its name, private ones included, and
        // ignores getters, @PropertyName and @Exclude, all of which Firebase's own mapping uses.
        return fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                return number(primitive.getAsNumber());
            }
            return primitive.getAsString();
        }
        Map<String, Object> map = new HashMap<>();
        if (element.isJsonArray()) {
            for (int i = 0; i < element.getAsJsonArray().size(); i++) {
                Object child = fromJson(element.getAsJsonArray().get(i));
                if (child != null) {
                    map.put(String.valueOf(i), child);
                }
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                Object child = fromJson(entry.getValue());
                if (child != null) {
                    map.put(entry.getKey(), child);
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    /** Long when integral, Double otherwise. */
    private static Object number(Number number) {
        try {
            return new BigDecimal(number.toString()).longValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            return number.doubleValue();
        }
    }

    // ---- ordering ----

    /** Firebase key order: 32-bit integer keys first, numerically, then the rest as strings. */
    static int compareKeys(String a, String b) {
        Integer ia = intKey(a);
        Integer ib = intKey(b);
        if (ia != null && ib != null) {
            return ia.equals(ib) ? a.compareTo(b) : Integer.compare(ia, ib);
        }
        if (ia != null) {
            return -1;
        }
        if (ib != null) {
            return 1;
        }
        return a.compareTo(b);
    }

    /** Firebase value order: null, false, true, numbers, strings, objects. */
    static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        if (value instanceof String) {
            return 4;
        }
        return 5;
    }

    private static Integer intKey(String key) {
        if (key.isEmpty() || key.length() > 11 || !key.matches("-?[0-9]+")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (int) value : null;
    }

    // ---- paths and keys ----

    static List<String> segments(String path) {
        List<String> list = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                list.add(segment);
            }
        }
        return list;
    }

    /** Time-ordered 20-character key; later keys sort after earlier ones. */
    static synchronized String nextPushId() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] time = new char[8];
        for (int i = 7; i >= 0; i--) {
            time[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) {
                lastRandChars[i] = RANDOM.nextInt(64);
            }
        } else {
            int i = 11;
            while (i >= 0 && lastRandChars[i] == 63) {
                lastRandChars[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastRandChars[i]++;
            }
        }
        StringBuilder id = new StringBuilder(new String(time));
        for (int i = 0; i < 12; i++) {
            id.append(PUSH_CHARS.charAt(lastRandChars[i]));
        }
        return id.toString();
    }
}
