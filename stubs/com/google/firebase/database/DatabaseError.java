// Stand-in for Firebase Realtime Database (not served here): the in-memory tree never cancels, so none is raised.
package com.google.firebase.database;

public class DatabaseError {
    private String details;

    public String getDetails() {
        return details;
    }
}
