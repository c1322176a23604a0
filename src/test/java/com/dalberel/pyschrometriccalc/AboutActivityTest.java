/*
 * Starts the about screen under Robolectric and checks that its text names what the app computes.
 * It matches two phrases, not the whole text.
 */
package com.dalberel.pyschrometriccalc;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void showsWhatTheAppComputes() {
        // setup() takes the activity through create, start and resume, so the layout and its text
        // exist.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String about = ((TextView) activity.findViewById(R.id.tv_About)).getText().toString();
        assertTrue(about, about.contains("moist air") && about.contains("IP or SI"));
    }
}
