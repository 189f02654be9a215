package com.pellevia.photoalbum.pelleviaUser.view.activity;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.m;

import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsAlbumFragment;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsHomeFragment;
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsVideoFragment;

import g.e0.i_2;
import g.f_2;
import g.g_2;
import g.z.c.a_2;
import g.z.d.n;
import g.z.d.s;

import in.pellevia.app.skphotography.R;

/**
 * Pager adapter with three fixed tabs. The tab titles, the getItem positions and getCount must
 * keep the same order (0 home, 1 albums, 2 videos) and the same length of 3.
 */
public final class EventsAdapter extends m {
    static final i_2[] $$delegatedProperties;

    private final f_2 homeFragment$delegate;

    private final f_2 albumFragment$delegate;

    private final f_2 videoFragment$delegate;

    private final String[] tabTitles;

    private int eventId;

    private final Context context;

    static {
        // Property references for the lazily created tab fragments
        n homeProperty = new n(s.a(EventsAdapter.class), "homeFragment", "getHomeFragment()Lcom/pellevia/photoalbum/pelleviaUser/view/fragment/EventsHomeFragment;");
        s.a(homeProperty);

        n albumProperty = new n(s.a(EventsAdapter.class), "albumFragment", "getAlbumFragment()Lcom/pellevia/photoalbum/pelleviaUser/view/fragment/EventsAlbumFragment;");
        s.a(albumProperty);

        n videoProperty = new n(s.a(EventsAdapter.class), "videoFragment", "getVideoFragment()Lcom/pellevia/photoalbum/pelleviaUser/view/fragment/EventsVideoFragment;");
        s.a(videoProperty);

        // Array order matches the getters: index 0 is home, 1 is album, 2 is video.
        $$delegatedProperties = new i_2[]{homeProperty, albumProperty, videoProperty};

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

    public final EventsHomeFragment getHomeFragment() {
        f_2 delegate = this.homeFragment$delegate;
        i_2 property = $$delegatedProperties[0];
        return (EventsHomeFragment) delegate.getValue();
    }

    public final EventsAlbumFragment getAlbumFragment() {
        f_2 delegate = this.albumFragment$delegate;
        i_2 property = $$delegatedProperties[1];
        return (EventsAlbumFragment) delegate.getValue();
    }

    public final EventsVideoFragment getVideoFragment() {
        f_2 delegate = this.videoFragment$delegate;
        i_2 property = $$delegatedProperties[2];
        return (EventsVideoFragment) delegate.getValue();
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gives home and 1 gives album. Any other value, including an out-of-range one,
        // gives the video fragment.
        return position == 0 ? getHomeFragment() : position == 1 ? getAlbumFragment() : getVideoFragment();
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position must be 0 to 2; anything else throws ArrayIndexOutOfBoundsException.
        return this.tabTitles[position];
    }

    public final void refreshEventHomeFragment() {
    }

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
        // Context must be non-null here, because the titles are read from resources during
        // construction.
        this.tabTitles = new String[]{this.context.getResources().getString(R.string.home), this.context.getResources().getString(R.string.albums), this.context.getResources().getString(R.string.videos)};
        // The delegates are built after eventId is assigned. Each initializer reads getEventId()
        // only when invoked, so a later setEventId changes the id only for initializers invoked
        // after it.
        this.homeFragment$delegate = g_2.a(new HomeFragmentInitializer());
        this.albumFragment$delegate = g_2.a(new AlbumFragmentInitializer());
        this.videoFragment$delegate = g_2.a(new VideoFragmentInitializer());
    }

    private final class HomeFragmentInitializer extends g.z.d.i_2<EventsHomeFragment> implements a_2<EventsHomeFragment> {
        HomeFragmentInitializer() {
            super(0);
        }

        @Override
        public final EventsHomeFragment invoke() {
            // Uses the eventId current at call time, not necessarily the value passed to the
            // constructor.
            return EventsHomeFragment.Companion.getEvenId(EventsAdapter.this.getEventId());
        }
    }

    private final class AlbumFragmentInitializer extends g.z.d.i_2<EventsAlbumFragment> implements a_2<EventsAlbumFragment> {
        AlbumFragmentInitializer() {
            super(0);
        }

        @Override
        public final EventsAlbumFragment invoke() {
            return EventsAlbumFragment.Companion.getEvenId(EventsAdapter.this.getEventId());
        }
    }

    private final class VideoFragmentInitializer extends g.z.d.i_2<EventsVideoFragment> implements a_2<EventsVideoFragment> {
        VideoFragmentInitializer() {
            super(0);
        }

        @Override
        public final EventsVideoFragment invoke() {
            return EventsVideoFragment.Companion.getEvenId(EventsAdapter.this.getEventId());
        }
    }
}
