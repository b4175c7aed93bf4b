// Stand-in for Firebase Realtime Database (not served here): the in-memory tree never cancels, so none is raised.
package com.google.firebase.database;

public class DatabaseError {
    private final String details;

    DatabaseError(String details) {
        this.details = details;
    }

    public String getDetails() {
        return details;
    }
}
