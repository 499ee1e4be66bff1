// Stand-in for Firebase Realtime Database (not served here): an ordered, filtered view of a location.
package com.google.firebase.database;

import java.util.Map;
import java.util.Objects;

/**
 * A location with an order (key, child or value), an optional equalTo or endAt bound and an
 * optional limitToLast. Listeners hear the current result on registration and every change to it,
 * on the main looper.
 */
public class Query {

    private static final int ORDER_NONE = 0;
    private static final int ORDER_KEY = 1;
    private static final int ORDER_CHILD = 2;
    private static final int ORDER_VALUE = 3;

    final String path;
    private int orderBy = ORDER_NONE;
    private String orderChild;
    private boolean hasEqualTo;
    private Object equalTo;
    private boolean hasEndAt;
    private Object endAt;
    int limitToLast;

    Query(String path) {
        this.path = path;
    }

    public Query orderByChild(String child) {
        Query query = copy();
        // A second orderBy call here just replaces the first, while Firebase throws when a query
        // already has an order.
        query.orderBy = ORDER_CHILD;
        query.orderChild = child;
        return query;
    }

    public Query orderByKey() {
        Query query = copy();
        query.orderBy = ORDER_KEY;
        return query;
    }

    public Query orderByValue() {
        Query query = copy();
        query.orderBy = ORDER_VALUE;
        return query;
    }

    public Query equalTo(String value) {
        return equalToValue(value);
    }

    public Query equalTo(boolean value) {
        return equalToValue(value);
    }

    public Query endAt(String value) {
        Query query = copy();
        query.hasEndAt = true;
        query.endAt = value;
        return query;
    }

    public Query limitToLast(int limit) {
        Query query = copy();
        // Zero or a negative limit is accepted here and means no limit, while Firebase throws
        // unless the limit is positive.
        query.limitToLast = limit;
        return query;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Repo.register(new Repo.Registration(this, listener, null), false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Repo.register(new Repo.Registration(this, listener, null), true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Repo.register(new Repo.Registration(this, null, listener), false);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        Repo.unregister(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        Repo.unregister(this, listener);
    }

    private Query equalToValue(Object value) {
        Query query = copy();
        query.hasEqualTo = true;
        query.equalTo = value;
        return query;
    }

    private Query copy() {
        Query query = new Query(path);
        query.orderBy = orderBy;
        query.orderChild = orderChild;
        query.hasEqualTo = hasEqualTo;
        query.equalTo = equalTo;
        query.hasEndAt = hasEndAt;
        query.endAt = endAt;
        query.limitToLast = limitToLast;
        return query;
    }

    DatabaseReference getRefInternal() {
        return new DatabaseReference(path);
    }

    boolean isFiltered() {
        return orderBy != ORDER_NONE || hasEqualTo || hasEndAt || limitToLast > 0;
    }

    boolean sameSpec(Query other) {
        return orderBy == other.orderBy && Objects.equals(orderChild, other.orderChild)
                && hasEqualTo == other.hasEqualTo && Objects.equals(equalTo, other.equalTo)
                && hasEndAt == other.hasEndAt && Objects.equals(endAt, other.endAt)
                && limitToLast == other.limitToLast;
    }

    /** Query order of two children; ties fall back to key order. */
    int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
        if (orderBy == ORDER_CHILD || orderBy == ORDER_VALUE) {
            int result = Repo.compareValues(orderValue(a.getValue()), orderValue(b.getValue()));
            if (result != 0) {
                return result;
            }
        }
        return Repo.compareKeys(a.getKey(), b.getKey());
    }

    /** Whether a child passes the equalTo / endAt bound. */
    boolean matches(String key, Object node) {
        if (orderBy == ORDER_CHILD || orderBy == ORDER_VALUE) {
            Object value = orderValue(node);
            if (hasEqualTo && Repo.compareValues(value, equalTo) != 0) {
                return false;
            }
            return !hasEndAt || Repo.compareValues(value, endAt) <= 0;
        }
        // Without an orderBy call, equalTo and endAt compare keys here, unlike Firebase, whose
        // default order is by priority.
        if (hasEqualTo && !key.equals(equalTo)) {
            return false;
        }
        return !hasEndAt || Repo.compareKeys(key, (String) endAt) <= 0;
    }

    @SuppressWarnings("unchecked")
    private Object orderValue(Object node) {
        if (orderBy == ORDER_VALUE) {
            return node;
        }
        for (String segment : Repo.segments(orderChild)) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(segment) : null;
        }
        return node;
    }
}
