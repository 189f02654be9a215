package com.pellevia.photoalbum.pelleviaUser.utils.display;

import android.view.View;

/**
 * Told when a guide overlay is dismissed; the view is the guide that closed.
 */
public interface GuideListener {

    void onDismiss(View view);
}
