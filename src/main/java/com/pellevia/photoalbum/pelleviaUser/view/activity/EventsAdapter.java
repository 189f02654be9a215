/*
 * Supplies a three-page pager of event screens (home, albums and videos), each bound to one event
 * id. Every page fragment sits behind a Kotlin Lazy, so getItem and the public getters share one
 * instance per adapter. That instance is created on first request by an inner initializer, which
 * reads the adapter's eventId at that moment. Page titles come from string resources resolved in
 * the constructor, and the refresh methods reach into the album and video fragments to restart
 * their lists.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsAlbumFragment;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsHomeFragment;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsVideoFragment;

import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import in.pellevia.app.skphotography.R;

public final class EventsAdapter extends FragmentPagerAdapter {
    /**
     * Kotlin property references for the three delegated fragments, indexed 0 for home, 1 for
     * album and 2 for video; each getter reads the entry matching its own Lazy field, but the
     * fragment it returns comes only from that Lazy.
     */
    static final KProperty[] $$delegatedProperties;

    /**
     * Each Lazy holds one tab fragment, built by its initializer on the first getValue call and
     * returned unchanged on every later call.
     */
    private final Lazy homeFragment$delegate;

    private final Lazy albumFragment$delegate;

    private final Lazy videoFragment$delegate;

    private final String[] tabTitles;

    /**
     * Read by the initializers only when a fragment is first built, so changing it later leaves
     * fragments already created bound to the old id.
     */
    private int eventId;

    private final Context context;

    static {
        // Property references for the lazily created tab fragments
        PropertyReference1Impl homeProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(EventsAdapter.class), "homeFragment", "getHomeFragment()Lcom/pellevia/photoalbum/pelleviaUser/view/fragment/EventsHomeFragment;");
        Reflection.property1(homeProperty);

        PropertyReference1Impl albumProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(EventsAdapter.class), "albumFragment", "getAlbumFragment()Lcom/pellevia/photoalbum/pelleviaUser/view/fragment/EventsAlbumFragment;");
        Reflection.property1(albumProperty);

        PropertyReference1Impl videoProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(EventsAdapter.class), "videoFragment", "getVideoFragment()Lcom/pellevia/photoalbum/pelleviaUser/view/fragment/EventsVideoFragment;");
        Reflection.property1(videoProperty);

        $$delegatedProperties = new KProperty[]{homeProperty, albumProperty, videoProperty};

    }

    public final Context getContext() {
        return this.context;
    }

    public final int getEventId() {
        return this.eventId;
    }

    public final void setEventId(int eventId) {
        this.eventId = eventId;
    }

    /**
     * The first call runs HomeFragmentInitializer; later calls return that same instance.
     */
    public final EventsHomeFragment getHomeFragment() {
        Lazy delegate = this.homeFragment$delegate;
        KProperty property = $$delegatedProperties[0];
        return (EventsHomeFragment) delegate.getValue();
    }

    public final EventsAlbumFragment getAlbumFragment() {
        Lazy delegate = this.albumFragment$delegate;
        KProperty property = $$delegatedProperties[1];
        return (EventsAlbumFragment) delegate.getValue();
    }

    public final EventsVideoFragment getVideoFragment() {
        Lazy delegate = this.videoFragment$delegate;
        KProperty property = $$delegatedProperties[2];
        return (EventsVideoFragment) delegate.getValue();
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gives home, 1 gives album, and every other value gives video; with getCount
        // at 3 the pager asks only for 0 to 2.
        return position == 0 ? getHomeFragment() : position == 1 ? getAlbumFragment() : getVideoFragment();
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same home, albums, videos order as getItem, so index 2 names the video
        // tab.
        return this.tabTitles[position];
    }

    public final void refreshEventHomeFragment() {
    }

    /**
     * Calling the getter builds the album fragment if nothing has asked for it yet, then restarts
     * its adapter.
     */
    public final void refreshEventAlbumFragment() {
        getAlbumFragment().restartAlbumAdapter();
    }

    public final void refreshEventVideoFragment() {
        getVideoFragment().restartVideoAdapter();
    }

    public EventsAdapter(FragmentManager fm, Context context, int eventId) {
        super(fm);
        this.context = context;
        this.eventId = eventId;
        // Titles are looked up once here from the given context's resources and never refreshed.
        this.tabTitles = new String[]{this.context.getResources().getString(R.string.home), this.context.getResources().getString(R.string.albums), this.context.getResources().getString(R.string.videos)};
        // Only the initializers are stored here; no fragment exists until getItem or a getter
        // first asks for it.
        this.homeFragment$delegate = LazyKt.lazy(new HomeFragmentInitializer());
        this.albumFragment$delegate = LazyKt.lazy(new AlbumFragmentInitializer());
        this.videoFragment$delegate = LazyKt.lazy(new VideoFragmentInitializer());
    }

    private final class HomeFragmentInitializer extends kotlin.jvm.internal.Lambda<EventsHomeFragment> implements Function0<EventsHomeFragment> {
        HomeFragmentInitializer() {
            super(0);
        }

        @Override
        public final EventsHomeFragment invoke() {
            // Reads eventId through the outer adapter when invoke runs, not when this initializer
            // was constructed.
            return EventsHomeFragment.Companion.getEvenId(EventsAdapter.this.getEventId());
        }
    }

    private final class AlbumFragmentInitializer extends kotlin.jvm.internal.Lambda<EventsAlbumFragment> implements Function0<EventsAlbumFragment> {
        AlbumFragmentInitializer() {
            super(0);
        }

        @Override
        public final EventsAlbumFragment invoke() {
            return EventsAlbumFragment.Companion.getEvenId(EventsAdapter.this.getEventId());
        }
    }

    private final class VideoFragmentInitializer extends kotlin.jvm.internal.Lambda<EventsVideoFragment> implements Function0<EventsVideoFragment> {
        VideoFragmentInitializer() {
            super(0);
        }

        @Override
        public final EventsVideoFragment invoke() {
            return EventsVideoFragment.Companion.getEvenId(EventsAdapter.this.getEventId());
        }
    }
}
