// Stand-in for Firebase Realtime Database (not served here): entry point to the in-memory tree.
package com.google.firebase.database;

/**
 * One database per process. getReference().removeValue() empties it (tests and the backend
 * stand-in use that to start clean).
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
