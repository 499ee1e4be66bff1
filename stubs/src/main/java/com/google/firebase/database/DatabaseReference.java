// Stand-in for Firebase Realtime Database (not served here): a location in the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A path in the process-wide tree. Writes apply at once; listeners and the returned Task hear
 * about them on the main looper.
 */
public class DatabaseReference extends Query {

    /** Told when an updateChildren write is done; the error is always null here. */
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(String path) {
        super(String.join("/", Repo.segments(path)));
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    /** A child with a new time-ordered unique key. */
    public DatabaseReference push() {
        return child(Repo.nextPushId());
    }

    /** The last path segment, or null at the root. */
    public String getKey() {
        List<String> segments = Repo.segments(path);
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        Map<String, Object> update = new HashMap<>();
        update.put(path, Repo.normalize(value));
        return write(update);
    }

    /** Sets each key (a child name or a relative path) to its value, in one change. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> absolute = new HashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            absolute.put(path + "/" + entry.getKey(), Repo.normalize(entry.getValue()));
        }
        return write(absolute);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        updateChildren(update);
        Repo.post(() -> listener.onComplete(null, this));
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect();
    }

    private Task<Void> write(Map<String, Object> update) {
        Repo.write(update);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        Repo.post(() -> source.setResult(null));
        return source.getTask();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DatabaseReference && path.equals(((DatabaseReference) other).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
