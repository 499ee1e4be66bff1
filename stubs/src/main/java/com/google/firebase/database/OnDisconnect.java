// Stand-in for Firebase Realtime Database (not served here): writes queued for a dropped connection.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * The in-memory database never loses its connection while the process runs, so a queued write is
 * accepted and never applied.
 */
public class OnDisconnect {

    OnDisconnect() {
    }

    public Task<Void> setValue(Object value) {
        return Tasks.forResult(null);
    }
}
