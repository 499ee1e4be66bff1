// Stand-in for Firebase Realtime Database (not served here): an immutable copy of a location's data.
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Data at a location when an event was raised. Children keep the query's order. getValue(Class)
 * maps the data onto a model class through Gson, key names matching field names.
 */
public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public boolean exists() {
        return node != null;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** String, Boolean, Long, Double, Map&lt;String, Object&gt; or List&lt;Object&gt;; null when absent. */
    public Object getValue() {
        return Repo.toPlain(node);
    }

    public <T> T getValue(Class<T> valueType) {
        Object value = getValue();
        return value == null ? null : Repo.GSON.fromJson(Repo.GSON.toJsonTree(value), valueType);
    }

    /** Plain maps and lists come back as getValue() gives them (numbers stay Long); else via Gson. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(GenericTypeIndicator<T> typeIndicator) {
        Object value = getValue();
        if (value == null) {
            return null;
        }
        Type type = ((ParameterizedType) typeIndicator.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        if (raw instanceof Class && ((Class<?>) raw).isInstance(value) && holdsObjects(type)) {
            return (T) value;
        }
        return Repo.GSON.fromJson(Repo.GSON.toJsonTree(value), type);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    /** True for Map&lt;String, Object&gt; and List&lt;Object&gt; style types. */
    private static boolean holdsObjects(Type type) {
        if (!(type instanceof ParameterizedType)) {
            return true;
        }
        Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
        Type last = arguments[arguments.length - 1];
        return last == Object.class && (arguments.length == 1 || arguments[0] == String.class);
    }
}
