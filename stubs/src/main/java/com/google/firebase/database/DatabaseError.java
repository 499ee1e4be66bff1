// Stand-in for Firebase Realtime Database (not served here): why a read was cancelled.
package com.google.firebase.database;

/** The in-memory database never cancels a read, so nothing creates one here. */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
