// Stand-in for Firebase Storage (not served here): the process-wide store of uploaded bytes.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

/** Uploaded files by storage path, e.g. "images/1600000000.png". The backend stand-in serves them. */
public final class StorageStandIn {

    private static final Map<String, byte[]> FILES = new HashMap<>();

    private StorageStandIn() {
    }

    /** The bytes stored at path, or null when nothing is there. */
    public static synchronized byte[] read(String path) {
        return FILES.get(path);
    }

    static synchronized void write(String path, byte[] bytes) {
        FILES.put(path, bytes);
    }

    static synchronized boolean delete(String path) {
        return FILES.remove(path) != null;
    }
}
