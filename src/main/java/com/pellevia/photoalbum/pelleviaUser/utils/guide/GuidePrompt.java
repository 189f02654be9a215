package com.pellevia.photoalbum.pelleviaUser.utils.guide;

import android.view.View;

import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideListener;

/**
 * The guide overlay (utils.display.GuideView) under the name some callers use for its listener.
 */
public interface GuidePrompt {

    /** A guide's dismiss listener that does nothing unless told otherwise. */
    interface Listener extends GuideListener {
        @Override
        default void onDismiss(View view) {
        }
    }
}
