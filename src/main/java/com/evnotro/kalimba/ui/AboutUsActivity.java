/*
 * Shows the about screen: on creation it only inflates the activity_about_us layout and adds no
 * behaviour of its own.
 */
package com.evnotro.kalimba.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evnotro.kalimba.R;

public class AboutUsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }
}
