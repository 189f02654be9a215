package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The user's albums (MainActivityOld's "frag" "1"): ViewAlbumBaseFragment's two tabs, the completed
 * and the pre-designed albums, fill the screen.
 */
public final class ViewUserAlbumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ViewAlbumBaseFragment())
                    .commit();
        }
    }
}
