/*
 * Shows the about screen: it sets the activity_about layout and keeps a reference to its tv_About
 * text view without changing it.
 */
package com.dalberel.pyschrometriccalc;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class AboutActivity extends AppCompatActivity{

    TextView aboutView;

    @Override
    protected void onCreate(Bundle savedInstanceBundle){
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_about);

        aboutView = findViewById(R.id.tv_About);
    }
}
