/*
 * Supplies the two pages and the tab visuals for ViewAlbumBaseFragment's pager. Position 0 is a
 * StudioGalleryFragment, every other position is a ViewPredesignedAlbumFragment, and getCount
 * limits the pager to two pages. Titles and icon ids are resolved once in the constructor into
 * parallel arrays indexed by position, and both tab-view builders read from them. getTabView and
 * getSelectedTabView inflate the same custom_tab layout; the selected form also tints the text and
 * icon with the accent color.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.pellevia.photoalbum.pelleviaUser.view.fragment.StudioGalleryFragment;

import in.pellevia.app.skphotography.R;

/**
 * As a FragmentStatePagerAdapter it can destroy off-screen page fragments and keep only their
 * saved state, so getItem returns a new instance each time the pager asks.
 */
public final class ViewAlbumsFragmentViewPagerAdapter extends FragmentStatePagerAdapter {
    private Context mContext;
    /**
     * Index i of tabTitles and tabIcons describes the same tab; both have length 2 to match
     * getCount, so a position outside 0..1 throws ArrayIndexOutOfBoundsException.
     */
    private final String[] tabTitles;
    private final Integer[] tabIcons;

    public ViewAlbumsFragmentViewPagerAdapter(FragmentManager childFragmentManager, Context mContext) {
        super(childFragmentManager);
        this.mContext = mContext;
        // Titles are read from the context during construction, so mContext must be non-null here;
        // setMContext later changes only the inflation and colors in the tab-view builders, not
        // these titles.
        tabTitles = new String[]{
                this.mContext.getString(R.string.completed_album),
                this.mContext.getString(R.string.pre_designed_album)
        };
        tabIcons = new Integer[]{R.drawable.ic_completed, R.drawable.ic_predesigned};
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new StudioGalleryFragment();
            // With getCount at 2, the default branch serves position 1.
            default:
                return new ViewPredesignedAlbumFragment();
        }

    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }


    /**
     * function will return the unselected view for a particular tab with its icon
     */

    public final View getTabView(int position) {
        // Inflating with a null parent yields a detached view, which the caller attaches as a
        // tab's custom view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_tab, null);
        TextView tabTextView = (TextView) view.findViewById(R.id.tabTextView);
        tabTextView.setText(tabTitles[position]);
        ((ImageView) view.findViewById(R.id.tabImageView)).setImageResource(tabIcons[position]);
        return view;
    }

    /**
     * function will return the highlighted view for a particular selected tab with its icon
     */

    public final View getSelectedTabView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_tab, null);
        TextView tabTextView = (TextView) view.findViewById(R.id.tabTextView);
        tabTextView.setText(tabTitles[position]);
        tabTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        ImageView tabImageView = (ImageView) view.findViewById(R.id.tabImageView);
        tabImageView.setImageResource(tabIcons[position]);
        // SRC_ATOP paints the accent color only over the icon's opaque pixels, so the icon keeps
        // its shape and takes on the accent color.
        tabImageView.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        return view;
    }

    public final Context getMContext() {
        return mContext;
    }

    public final void setMContext(Context mContext) {
        this.mContext = mContext;
    }
}
