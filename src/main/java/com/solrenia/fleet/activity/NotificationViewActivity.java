/*
 * Shows the activity_notification_view layout; it reads no intent extras and binds no views or
 * data.
 */
package com.solrenia.fleet.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solrenia.fleet.R;

public class NotificationViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_view);

    }
}
