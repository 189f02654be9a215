/*
 * Shows one row per contact-us social profile, drawing an icon string resource in a matching color
 * for types "1" to "5" when the profile has a URL. Binding picks the string and the color by type.
 * The holder's click listener opens the profile URL with an ACTION_VIEW intent, finding the item
 * by the holder's adapter position at tap time. Errors in binding and in clicking are printed and
 * dropped, which leaves the row empty or the tap without effect.
 */
package com.pellevia.photoalbum.pelleviaUser.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUsSocialProfiles;
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger;

import app.ViewIds;

import in.pellevia.app.skphotography.R;

import java.util.ArrayList;

public final class SocialProfilesAdapter extends
        RecyclerView.Adapter<SocialProfilesAdapter.SocialProfileViewHolder> {
    /**
     * Both fields are final, and the list is kept as passed, so the row count follows that list.
     */
    private final Context context;
    private final ArrayList<LContactUsSocialProfiles> socialProfiles;

    public SocialProfilesAdapter(Context context, ArrayList<LContactUsSocialProfiles> socialProfileArrayList) {
        this.context = context;
        this.socialProfiles = socialProfileArrayList;
    }

    @Override
    public int getItemCount() {
        return socialProfiles.size();
    }

    @Override
    public void onBindViewHolder(SocialProfileViewHolder holder, int position) {
        // Logs the type and URL of every bound row.
        AppLogger.Log2.log("SocialPofiles", socialProfiles.get(position).getType() + " -- "+ socialProfiles.get(position).getUrl());

        // The text is cleared first, so a row that is not drawn below shows no icon.
        holder.getTextView().setText("");
        // A null type or URL throws here and is caught below, so that row stays empty.
        try {
            // Only types "1" to "5" are drawn. Any other type, or an empty URL, leaves the row
            // empty.
            switch (socialProfiles.get(position).getType()) {
                case "1":
                    // A URL of "" skips both the text and the color change, so the row keeps the
                    // cleared text.
                    if (!socialProfiles.get(position).getUrl().equals("")) {
                        holder.getTextView().setText(context.getResources().getString(R.string.facebook_icon));
                        holder.getTextView().setTextColor(ContextCompat.getColor(context, R.color.face_book_color));
                    }
                    break;
                case "2":
                    if (!socialProfiles.get(position).getUrl().equals("")) {
                        holder.getTextView().setText(context.getResources().getString(R.string.twitter_icon));
                        holder.getTextView().setTextColor(ContextCompat.getColor(context, R.color.twitter_color));
                    }
                    break;
                case "3":
                    if (!socialProfiles.get(position).getUrl().equals("")) {
                        holder.getTextView().setText(context.getResources().getString(R.string.gplus_icon));
                        holder.getTextView().setTextColor(ContextCompat.getColor(context, R.color.gplus_color));
                    }
                    break;
                case "4":
                    if (!socialProfiles.get(position).getUrl().equals("")) {
                        holder.getTextView().setText(context.getResources().getString(R.string.insta_icon));
                        holder.getTextView().setTextColor(ContextCompat.getColor(context, R.color.insta_color));
                    }
                    break;
                case "5":
                    if (!socialProfiles.get(position).getUrl().equals("")) {
                        holder.getTextView().setText(context.getResources().getString(R.string.youtube_icon));
                        holder.getTextView().setTextColor(ContextCompat.getColor(context, R.color.youtube_color));
                    }
                    // The switch compares strings with equals, so a type such as "01" or " 1"
                    // matches no case.
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public SocialProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_social_profiles, parent, false);
        return new SocialProfileViewHolder(view);
    }

    public final class SocialProfileViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public SocialProfileViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(ViewIds.adapter_social_profiles_textView);
            // The typeface from AppLogger.Log2.getTypeface is set once per holder, and every row's
            // icon string is drawn in it.
            this.textView.setTypeface(AppLogger.Log2.getTypeface(context));
            // There is one listener per holder, and it captures no item, so after reuse it opens
            // the URL of whatever item the holder shows at tap time.
            this.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {

                    view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click_animation));
                    try {
                        // getAdapterPosition returns -1 while the item is removed or waiting for
                        // layout. The list lookup then throws, and the catch below drops that
                        // error.
                        AppLogger.Log2.log("Email-address", String.valueOf(socialProfiles.get(getAdapterPosition()).getUrl()));
                        // A URL that no installed activity can handle makes startActivity throw
                        // ActivityNotFoundException, which the same catch also drops.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(socialProfiles.get(getAdapterPosition()).getUrl())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        public final TextView getTextView() {
            return textView;
        }
    }
}
