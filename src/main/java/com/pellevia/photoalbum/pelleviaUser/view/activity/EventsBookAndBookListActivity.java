/*
 * Shows a two-tab screen for booking an event and for listing the user's bookings, and keeps the
 * local booking store in step with the server. onCreate sets up the toolbar with an up arrow, the
 * database helper and the pager adapter. It then requests bookings using the stored timestamp, and
 * only after that wires the pager to the tab strip. onSuccess writes each returned event to the
 * database and asks any attached bookings list fragment to show its booked events. Tab looks are
 * handled by hand: on start and on every page change, each tab gets a fresh custom view, and the
 * selected one is drawn in the accent color.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ViewIds;
import app.database.DbHelper;

import com.google.android.material.tabs.TabLayout;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.BookedEventsListData;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.PelleviaEvent;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.BookMeFragment;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsBookedListFragment;

import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants;

import in.pellevia.app.skphotography.R;

import java.util.HashMap;

public final class EventsBookAndBookListActivity extends AppCompatActivity implements ApiResponseListener {
    private ViewPager viewPager;

    private TabLayout tabLayout;

    /**
     * Built in onCreate before startviewPager, which both sets it on the pager and takes the tab
     * views from it.
     */
    private EventBookingAndBookListAdapter viewPagerAdapter;

    private DbHelper dbHelper;

    /**
     * As a state adapter, it may destroy fragments for pages away from the current one and keep
     * only their saved state, calling getItem again to rebuild them.
     */
    public static final class EventBookingAndBookListAdapter extends FragmentStatePagerAdapter {

        private final String[] tabTitles;
        private Context mContext;

        public EventBookingAndBookListAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
            this.mContext = context;
            // Fixed titles whose order matches getItem: index 0 is the booking form and index 1 is
            // the bookings list.
            this.tabTitles = new String[]{"Book A Event", "Your Bookings"};
        }

        public final Context getMContext() {
            return this.mContext;
        }

        public final void setMContext(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is returned on each call; 0 gives the booking form and any other
            // position gives the bookings list.
            if (position != 0) {
                return new EventsBookedListFragment();
            }
            return new BookMeFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.tabTitles[position];
        }

        public final View getSelectedTabView(int position) {
            // Inflated with no parent so the tab can adopt the view; it uses the same layout as
            // getTabView and differs only in the accent text color.
            View inflate = LayoutInflater.from(this.mContext).inflate(R.layout.custom_tab, null);
            TextView textView = (TextView) inflate.findViewById(R.id.tabTextView);
            textView.setText(this.tabTitles[position]);
            textView.setTextColor(androidx.core.content.ContextCompat.getColor(this.mContext, R.color.colorAccent));
            return inflate;
        }

        public final View getTabView(int position) {
            View inflate = LayoutInflater.from(this.mContext).inflate(R.layout.custom_tab, null);
            TextView textView = (TextView) inflate.findViewById(R.id.tabTextView);
            textView.setText(this.tabTitles[position]);
            return inflate;
        }
    }

    // Gives every tab the plain view, then the selected tab the highlighted one
    private final void highLightCurrentTab(int position) {
        TabLayout tabLayout = this.tabLayout;
        int tabCount = tabLayout.getTabCount();
        // Each tab gets a freshly inflated plain view; for position 1 of two tabs, tabs 0 and 1
        // both go plain here and tab 1 is then swapped for the highlighted view below.
        for (int index = 0; index < tabCount; index++) {
            TabLayout tabLayout2 = this.tabLayout;
            TabLayout.Tab tab = tabLayout2.getTabAt(index);
            if (tab != null) {
                tab.setCustomView((View) null);
            }
            if (tab != null) {
                EventBookingAndBookListAdapter eventBookingAndBookListAdapter = this.viewPagerAdapter;
                tab.setCustomView(eventBookingAndBookListAdapter.getTabView(index));
            }
        }
        TabLayout tabLayout3 = this.tabLayout;
        // This must follow the loop, because the loop would otherwise overwrite the highlighted
        // view with a plain one.
        TabLayout.Tab selectedTab = tabLayout3.getTabAt(position);
        selectedTab.setCustomView((View) null);
        EventBookingAndBookListAdapter eventBookingAndBookListAdapter2 = this.viewPagerAdapter;
        selectedTab.setCustomView(eventBookingAndBookListAdapter2.getSelectedTabView(position));
    }

    private final void startviewPager() {
        ViewPager viewPager = this.viewPager;
        // The adapter is set before setupWithViewPager, which builds the tabs from its count and
        // page titles; highlighting index 0 comes after, because only then do the tabs exist.
        viewPager.setAdapter(this.viewPagerAdapter);
        TabLayout tabLayout = this.tabLayout;
        tabLayout.setupWithViewPager(this.viewPager);
        highLightCurrentTab(0);
        ViewPager viewPager2 = this.viewPager;
        // Only page selection is handled; setupWithViewPager makes tab clicks move the pager, so
        // both swipes and clicks reach onPageSelected and re-highlight.
        viewPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                highLightCurrentTab(position);
            }
        });
    }

    public final void checkForUpdates() {
        DbHelper dbHelper = this.dbHelper;
        // A stored value of "0" flags the request as the initial load, so "0" becomes ("0", true);
        // any other stored value is sent unchanged with false.
        String bookedEventsUpdatedAt = dbHelper.getBookedEventsUpdatedAt();
        getAllBookedEvents(bookedEventsUpdatedAt, "0".equals(bookedEventsUpdatedAt));
    }

    @Override
    public void onFailure(int requestCode, Object t) {
    }

    @Override
    public void onNetworkFailure(int requestCode) {
    }

    public final DbHelper getDbHelper() {
        return this.dbHelper;
    }

    public final TabLayout getTabLayout() {
        return this.tabLayout;
    }

    public final ViewPager getViewPager() {
        return this.viewPager;
    }

    public final EventBookingAndBookListAdapter getViewPagerAdapter() {
        return this.viewPagerAdapter;
    }

    public final void setDbHelper(DbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public final void setTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    public final void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public final void setViewPagerAdapter(EventBookingAndBookListAdapter eventBookingAndBookListAdapter) {
        this.viewPagerAdapter = eventBookingAndBookListAdapter;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_events_book_and_book_list);
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.event_toolbar);
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorAccent));
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        ActionBar supportActionBar2 = getSupportActionBar();
        supportActionBar2.setHomeAsUpIndicator(R.drawable.ic_arrow_back1);
        this.dbHelper = new DbHelper(this);
        this.viewPager = (ViewPager) findViewById(ViewIds.eventBooking_activity_viewPager);
        this.tabLayout = (TabLayout) findViewById(ViewIds.eventBooking_activity_tabLayout);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        this.viewPagerAdapter = new EventBookingAndBookListAdapter(supportFragmentManager, this);
        // Bookings are requested before the pager is set up; their results arrive through
        // onSuccess.
        checkForUpdates();
        startviewPager();
    }

    public final void getAllBookedEvents(String lastUpdatedAt, boolean isInitialLoad) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(AppConstants.Companion.getLastUpdatedAtKey(), lastUpdatedAt);
        // Request code 1 is the only code this activity issues, which is why onSuccess treats
        // every response as BookedEventsListData.
        new ApiRequestHelper(this).request("pellevia-events/show", hashMap, BookedEventsListData.class, this, 1, "", isInitialLoad);
    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        BookedEventsListData bookedEventsListData = (BookedEventsListData) response;
        // Every event in the response is written together with the response's own last_updated_at,
        // converted to a string.
        for (PelleviaEvent pelleviaEvent : bookedEventsListData.getData().getPellevia_events()) {
            DbHelper dbHelper = this.dbHelper;
            dbHelper.insertBookedEvent(pelleviaEvent.getId(), pelleviaEvent.getName(), pelleviaEvent.getDate(), pelleviaEvent.getStart_time(), pelleviaEvent.getEnd_time(), String.valueOf(bookedEventsListData.getLast_updated_at()));
        }
        // Any bookings list fragment attached to this activity's fragment manager, which is the
        // one the pager adapter was built with, is told to show its booked events.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EventsBookedListFragment) ((EventsBookedListFragment) fragment).showBookedEvents();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        super.onOptionsItemSelected(menuItem);
        // A null item skips the check; only the up arrow, android.R.id.home, closes the activity,
        // yet true is returned for every item.
        if ((menuItem != null ? Integer.valueOf(menuItem.getItemId()) : null) != null && menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
