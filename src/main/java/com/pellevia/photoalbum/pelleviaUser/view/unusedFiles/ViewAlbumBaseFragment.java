/*
 * Hosts a two-page ViewPager linked to a TabLayout, whose tabs show custom views where the current
 * page's tab is drawn highlighted. onAttach stores the context, which onCreateView needs before it
 * calls viewPager to build a ViewAlbumsFragmentViewPagerAdapter from the child fragment manager.
 * On each page selection, highLightCurrentTab gives every tab the adapter's plain view and then
 * gives the selected tab the adapter's highlighted view. The adapter and root view are shared
 * fields read by both steps and exposed through accessors.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.ViewIds;

import com.google.android.material.tabs.TabLayout;

import in.pellevia.app.skphotography.R;

import java.util.Objects;

public final class ViewAlbumBaseFragment extends Fragment {
    private ViewAlbumsFragmentViewPagerAdapter adapter;
    private Context mContext;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setting FLAG_SECURE in both the flags and the mask marks the hosting activity's whole
        // window secure, not only this fragment's views.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // rootView must be assigned before viewPager runs, because every view lookup there and in
        // highLightCurrentTab goes through it.
        rootView = inflater.inflate(R.layout.fragment_view_base_album_studio, container, false);
        viewPager();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is kept for viewPager, which passes it through requireNonNull; onAttach runs
        // before onCreateView, so that check passes in the normal lifecycle.
        this.mContext = context;
    }

    /**
     * description - This function will set a viewPager having two Tab-views
     * to see the completed and PreDesigned Album
     */

    private void viewPager() {
        // The child fragment manager keeps the page fragments scoped to this fragment rather than
        // to the activity.
        FragmentManager childFragmentManager = getChildFragmentManager();
        adapter = new ViewAlbumsFragmentViewPagerAdapter(childFragmentManager, Objects.requireNonNull(mContext));
        ((ViewPager) rootView.findViewById(ViewIds.view_albums_pager)).setAdapter(adapter);
        ((TabLayout) rootView.findViewById(ViewIds.view_albums_tabs))
                .setupWithViewPager((ViewPager) rootView.findViewById(ViewIds.view_albums_pager));
        // setupWithViewPager has already built the tabs from the adapter's page titles, so tab 0
        // can be highlighted now; the listener added below fires only on later selections.
        highLightCurrentTab(0);
        ((ViewPager) rootView.findViewById(ViewIds.view_albums_pager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tabs and pages come from the same adapter, so the page position is also the tab
                // index.
                highLightCurrentTab(position);
            }
        });

    }

    /**
     * description - function will highlight the Selected Tab when scrolled through ViewPager
     */

    private void highLightCurrentTab(int position) {
        // First every tab is reset to its plain view, then the selected tab is overwritten. For
        // position 1, tab 0 gets getTabView(0), and tab 1 gets getTabView(1) before
        // getSelectedTabView(1) replaces it.
        int tabCount = ((TabLayout) rootView.findViewById(ViewIds.view_albums_tabs)).getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = ((TabLayout) rootView.findViewById(ViewIds.view_albums_tabs)).getTabAt(i);
            tab.setCustomView((View) null);
            tab.setCustomView(adapter != null ? adapter.getTabView(i) : null);
        }

        TabLayout.Tab tab = ((TabLayout) rootView.findViewById(ViewIds.view_albums_tabs)).getTabAt(position);
        tab.setCustomView((View) null);
        tab.setCustomView(adapter != null ? adapter.getSelectedTabView(position) : null);
    }

    public final ViewAlbumsFragmentViewPagerAdapter getAdapter() {
        return adapter;
    }

    public final void setAdapter(ViewAlbumsFragmentViewPagerAdapter adapter) {
        this.adapter = adapter;
    }

    public final Context getMContext() {
        return mContext;
    }

    public final void setMContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns the root inflated in onCreateView; setView1 replaces it, which redirects every later
     * lookup in viewPager and highLightCurrentTab.
     */
    public final View getView1() {
        return rootView;
    }

    public final void setView1(View view1) {
        this.rootView = view1;
    }
}
