/*
 * Main tabbed screen: it sets up the toolbar, a ViewPager fed by SectionsPagerAdapter, a TabLayout
 * bound to that pager, and a floating button that only shows a snackbar. The adapter builds
 * SingleStateFragment, MixedAirFragment and ProcessFragment for pages 0 to 2. The activity
 * implements their three listener interfaces because each fragment's onAttach throws without them.
 * Selecting a tab moves the pager to the page with the same position.
 */
package com.dalberel.pyschrometriccalc;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TabActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener,
        SingleStateFragment.SingleStateInteractionListener,
        MixedAirFragment.MixedAirInteractionListener, ProcessFragment.ProcessInteractionListener {

    /**
     * Created in onCreate, it defines the order and titles of the pages.
     */
    private SectionsPagerAdapter sectionsAdapter;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_tab);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // FragmentPagerAdapter keeps the fragments it creates in this manager, so getItem runs
        // once per page rather than on every swipe.
        sectionsAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(sectionsAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager builds the tabs from the adapter's count and page titles, so the
        // adapter must be set first.
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager already changes pages when a tab is selected, so onTabSelected
        // repeats that same move.
        tabLayout.addOnTabSelectedListener(this);

        FloatingActionButton fab = findViewById(R.id.fab);
        // The button only shows a snackbar whose action is null, so tapping the action does
        // nothing.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tab, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without any action; every other item goes to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Shows the page of the selected tab.
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    /**
     * No work is needed when a tab loses selection or is selected again.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        /**
         * Stores the number in the arguments so that it survives recreation; onCreateView reads it
         * back, so the fragment must be created through this method.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_tab, container, false);
            TextView textView = rootView.findViewById(R.id.section_label);
            // The label is section_format filled with the stored number, for example 4 for
            // newInstance(4).
            textView.setText(getString(R.string.section_format, getArguments().getInt(ARG_SECTION_NUMBER)));
            return rootView;
        }
    }

    /**
     * A pager adapter that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Instantiates the fragment for the given page.
        @Override
        public Fragment getItem(int position) {
            // Positions 0, 1 and 2 map to the three calculator fragments; any other position gets
            // a placeholder numbered position + 1.
            switch (position){
                case 0:
                    return new SingleStateFragment();
                case 1:
                    return new MixedAirFragment();
                case 2:
                    return new ProcessFragment();
                default:
                    return TabActivity.PlaceholderFragment.newInstance(position + 1);
            }

        }

        // Number of pages.
        @Override
        public int getCount() {
            // Must stay in step with the cases in getItem and getPageTitle; a count above 3 would
            // add placeholder pages with null titles.
            return 3;
        }

        // Title of the given page.
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
                case 2:
                    return "SECTION 3";
            }
            // Positions past 2 have no title.
            return null;
        }
    }
}
