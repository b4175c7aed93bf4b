package com.solrenia.fleet;

import android.app.Application;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * The application class: gives the screens and services the root of the Realtime Database.
 */
public class MyApplication extends Application {

    public static DatabaseReference getFirebaseRef() {
        return FirebaseDatabase.getInstance().getReference();
    }
}
