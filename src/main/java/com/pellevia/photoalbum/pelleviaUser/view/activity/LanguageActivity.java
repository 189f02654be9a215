/*
 * Shows a list of language radio buttons and pre-checks the one whose code is stored under the
 * app's language key, defaulting to "en". Picking another button passes through
 * setLanguageInSharedPref, then changeLanguage, then goToMainActivity, so each pick saves the
 * code, applies the locale and leaves the screen at once. The int extra fromWhichActivity is read
 * once in onCreate and shared by the later methods: when it is 2, the skip area is hidden and
 * MainActivity is opened with frag "4". The skip button, the back key and the toolbar home arrow
 * also end in goToMainActivity.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.config.AppConfig;

import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger;
import com.pellevia.photoalbum.pelleviaUser.utils.LocaleHelper;
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper;

import in.pellevia.app.skphotography.R;

/*
 * This class used to select language
 * */

public final class LanguageActivity extends AppCompatActivity {

    private Toolbar toolBar;
    private String language;
    /**
     * Launch-source code taken from the intent extras; getInt yields 0 when the key is absent, and
     * only the value 2 changes behaviour here.
     */
    private int fromWhichActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_language);

        // Set ToolBar Action
        toolBar = (Toolbar) findViewById(R.id.select_language_toolbar);
        toolBar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        toolBar.setTitle(getString(R.string.language_settings));
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back1);


        Bundle bundle = getIntent().getExtras();
        fromWhichActivity = bundle.getInt("fromWhichActivity");

        // Check Current Language
        language = PreferenceHelper.INSTANCE.getString(this, AppConfig.Companion.getLanguageKey(), "en");

        // Maps the stored code to its radio button, for example "hi" selects the Hindi button; any
        // code not listed here, such as an unknown string, falls back to the Marathi button.
        final RadioButton radioButton = "ta".equals(language)  ? findViewById(R.id.fragment_language_dialog_tamil_radioButton) :
                "en".equals(language) ? findViewById(R.id.fragment_language_dialog_english_radioButton) :
                        "hi".equals(language) ? findViewById(R.id.fragment_language_dialog_hindi_radioButton) :
                                "te".equals(language) ? findViewById(R.id.fragment_language_dialog_telugu_radioButton) :
                                        "ml".equals(language) ? findViewById(R.id.fragment_language_dialog_malayalam_radioButton) :
                                                "kn".equals(language) ? findViewById(R.id.fragment_language_dialog_kannada_radioButton) :
                                                        "gu".equals(language) ? findViewById(R.id.fragment_language_dialog_gujarati_radioButton) :
                                                                "mr".equals(language) ? findViewById(R.id.fragment_language_dialog_marathi_radioButton) :
                                                                        "bn".equals(language) ? findViewById(R.id.fragment_language_dialog_bengali_radioButton) :
                                                                                "fr".equals(language)? findViewById(R.id.fragment_language_dialog_French_radioButton) :
                                                                                        findViewById(R.id.fragment_language_dialog_marathi_radioButton);
        // The initial check is made before the listener is attached, so showing the current
        // language does not trigger a save and navigation.
        radioButton.setChecked(true);
        final RadioGroup radioGroup = findViewById(R.id.fragment_language_dialog_radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The pick is identified by the button's visible text compared with string
                // resources, so each label must equal its resource string exactly; a label
                // matching none of them stores "en".
                RadioButton checkedRadioButton = (RadioButton) findViewById(checkedId);
                // checkedId is -1 when the group is cleared, and findViewById may return null, so
                // both are guarded before reading the text.
                if (checkedRadioButton != null && checkedId > -1) {
                    CharSequence currentCheckedItem = checkedRadioButton.getText();
                    if (currentCheckedItem.equals(getString(R.string.fragment_language_dialog_tamil_radioButton))) {
                        setLanguageInSharedPref("ta");
                    } else if (currentCheckedItem.equals(getString(R.string.fragment_language_dialog_english_radioButton))) {
                        setLanguageInSharedPref("en");
                    } else if (currentCheckedItem.equals(getString(R.string.fragment_language_dialog_hindi_radioButton))) {
                        setLanguageInSharedPref("hi");
                    } else if (currentCheckedItem.equals(getString(R.string.fragment_language_dialog_kanada_radioButton))) {
                        setLanguageInSharedPref("kn");
                    } else if (currentCheckedItem.equals(getString(R.string.fragment_language_dialog_telugu_radioButton))) {
                        setLanguageInSharedPref("te");
                    } else if (currentCheckedItem.equals(getString(R.string.fragment_language_dialog_malayalam_radioButton))) {
                        setLanguageInSharedPref("ml");
                    } else if (currentCheckedItem.equals(getString(R.string.fragment_language_dialog_gujarati_radioButton))) {
                        setLanguageInSharedPref("gu");
                    } else if (currentCheckedItem.equals(getString(R.string.fragment_language_dialog_marathi_radioButton))) {
                        setLanguageInSharedPref("mr");
                    } else if (currentCheckedItem.equals(getString(R.string.fragment_language_dialog_french_radioButton))) {
                        setLanguageInSharedPref("fr");
                    } else if (currentCheckedItem.equals(getString(R.string.fragment_language_dialog_bengali_radioButton))) {
                        setLanguageInSharedPref("bn");
                    } else {
                        setLanguageInSharedPref("en");
                    }
                }
            }
        });
        // Source 2 hides the skip area; the skip button's listener is still attached below.
        if (fromWhichActivity == 2){
            ConstraintLayout skipConstraintLayout =(ConstraintLayout)findViewById(R.id.skip_constraintLayout);
            skipConstraintLayout.setVisibility(View.GONE);
        }
        Button skipButton =(Button)findViewById(R.id.skip_button);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMainActivity();
            }
        });

    }

    /**
     * Writes the code under the app's configured language key, logs it, then hands off to
     * changeLanguage, which also navigates away.
     */
    public final void setLanguageInSharedPref(String lang) {
        PreferenceHelper.INSTANCE.putString(this, AppConfig.Companion.getLanguageKey(), lang);
        AppLogger.INSTANCE.log("setLanguageInSharedPref",String.valueOf(lang));
        changeLanguage(lang);
    }

    public final void changeLanguage(String languageValue) {
        AppLogger.INSTANCE.log("changeLanguage",String.valueOf(languageValue));
        // clear() drops every entry in this preferences object before "lang" and "langSelected"
        // are written; apply() saves asynchronously, so the locale change and navigation below do
        // not wait for the disk write.
        SharedPreferences.Editor editor = PreferenceHelper.INSTANCE.getPreferences(this).edit();
        editor.clear();
        editor.putString("lang", languageValue);
        editor.putBoolean("langSelected", true);

        editor.apply();
        // The locale is applied after the preference edit is queued, and before MainActivity is
        // started, so the new activity is created under it.
        LocaleHelper.INSTANCE.setLocale(this, languageValue);
        goToMainActivity();

    }

    /**
     * Shared exit path for a selection, skip, back and the home arrow; source 2 adds frag "4" so
     * MainActivity opens that page.
     */
    public final void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        if (fromWhichActivity == 2){
            intent.putExtra("frag", "4");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // If MainActivity is already in the task, CLEAR_TOP finishes the activities above it, this
        // one included; NO_ANIMATION suppresses the transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity first, and MainActivity is then started
        // as on every other exit.
        super.onBackPressed();
        goToMainActivity();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so no menu selection is passed on as unhandled; only the
        // home arrow navigates.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                goToMainActivity();
                break;
        }
        return true;
    }

    public final int getFromWhichActivity() {
        return fromWhichActivity;
    }

    public final void setFromWhichActivity(int fromWhichActivity) {
        this.fromWhichActivity = fromWhichActivity;
    }

    public final String getLanguage() {
        return language;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final Toolbar getToolBar() {
        return toolBar;
    }

    public final void setToolBar(Toolbar toolBar) {
        this.toolBar = toolBar;
    }

}
