// Stand-in for Firebase Authentication (not served here): a plain sign-in that accepts any account.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Any email and password sign in; the uid is derived from the email. State listeners hear the
 * current state when added and every sign-in or sign-out, on the main looper.
 */
public class FirebaseAuth {

    /** Told when the signed-in user changes. */
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = new FirebaseUser(UUID.nameUUIDFromBytes(email.trim().toLowerCase().getBytes()).toString().replace("-", ""));
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        post(() -> {
            synchronized (this) {
                currentUser = user;
            }
            notifyListeners();
            source.setResult(new AuthResult());
        });
        return source.getTask();
    }

    public void signOut() {
        synchronized (this) {
            currentUser = null;
        }
        post(this::notifyListeners);
    }

    public void addAuthStateListener(AuthStateListener listener) {
        synchronized (this) {
            listeners.add(listener);
        }
        post(() -> {
            synchronized (this) {
                if (!listeners.contains(listener)) {
                    return;
                }
            }
            listener.onAuthStateChanged(this);
        });
    }

    public synchronized void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        List<AuthStateListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (AuthStateListener listener : copy) {
            listener.onAuthStateChanged(this);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
