// Stand-in for Firebase Realtime Database (not served here): carries a generic type for getValue.
package com.google.firebase.database;

/** Subclassed anonymously so that DataSnapshot.getValue can read T. */
public abstract class GenericTypeIndicator<T> {
}
