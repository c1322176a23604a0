/*
 * Drives the tabbed screen in one pass. It counts and labels the three tabs, selects the last one
 * and checks the pager and the fragment shown. It then clicks the floating button and reads the
 * snackbar, and finally builds the options menu. The main looper is idled after the tab select and
 * after the click, so the queued paging and snackbar work runs before the checks.
 */
package com.dalberel.pyschrometriccalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {
    @Test
    public void tabsShowTheirPagesFabShowsSnackbarAndMenuHoldsSettings() {
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("SECTION " + (i + 1), tabs.getTabAt(i).getText().toString());
        }

        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.container)).getCurrentItem());
        // The shown page is found by its user-visible hint, because the pager also keeps
        // neighbouring pages' fragments. If several have the hint, the last one wins.
        Fragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint()) {
                shown = fragment;
            }
        }
        assertTrue(String.valueOf(shown), shown instanceof ProcessFragment);
        assertTrue(shown.isResumed());

        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The snackbar's text view is looked up by the design library's id, not by one of the
        // app's own.
        View snackbarText = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertNotNull(snackbarText);
        assertEquals("Replace with your own action", ((TextView) snackbarText).getText().toString());

        // The PopupMenu only supplies a bare Menu, and onCreateOptionsMenu fills it without an
        // action bar.
        Menu menu = new PopupMenu(activity, tabs).getMenu();
        activity.onCreateOptionsMenu(menu);
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
    }
}
