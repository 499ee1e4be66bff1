// Stand-in for Firebase Storage (not served here): entry point to the in-memory file store.
package com.google.firebase.storage;

import android.net.Uri;

/** One store per process; see StorageReference for the URL forms. */
public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** Accepts gs://app.example/&lt;path&gt; and the download URL .../o/&lt;url-encoded path&gt;. */
    public StorageReference getReferenceFromUrl(String url) {
        if (url.startsWith(StorageReference.GS_PREFIX)) {
            return new StorageReference(url.substring(StorageReference.GS_PREFIX.length()));
        }
        Uri uri = Uri.parse(url);
        int size = uri.getPathSegments().size();
        if (size >= 2 && "o".equals(uri.getPathSegments().get(size - 2))) {
            return new StorageReference(uri.getLastPathSegment());
        }
        throw new IllegalArgumentException("Not a storage URL: " + url);
    }
}
