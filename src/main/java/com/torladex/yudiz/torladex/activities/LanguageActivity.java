/*
 * Lets the user pick one of five languages with radio buttons, saves the choice and restarts the
 * main screen under the new locale. onCreate checks the button matching the current default
 * language. When launched with ChangeLanguage set to "0", it first applies any saved language,
 * which forwards straight to MainFragmentActivity. Submit maps the checked button to a code and
 * passes it to changeLang, which saves it under "Language" in CommonPrefs, the key loadLocale
 * reads back.
 */
package com.torladex.yudiz.torladex.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.torladex.R;
import com.torladex.yudiz.torladex.fragment.MainFragmentActivity;

import java.util.Locale;

public class LanguageActivity extends AppCompatActivity {
    private RadioButton rbtn_english, rbtn_turkish, rbtn_chinesse, rbtn_hindi, rbtn_russian;
    private ImageButton btn_submit_language;
    /**
     * Holds the code chosen on submit; it starts null, so submitting with no button checked makes
     * changeLang return early.
     */
    String lang;
    private ImageView iv_backward;
    private Locale myLocale;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        // Read before loadLocale runs, so the check below reflects the default locale at launch.
        String getlanguage = Locale.getDefault().getLanguage();

        rbtn_english = (RadioButton) findViewById(R.id.rbtn_english);
        rbtn_turkish = (RadioButton) findViewById(R.id.rbtn_turkish);
        rbtn_hindi = (RadioButton) findViewById(R.id.rbtn_Hindi);
        rbtn_russian = (RadioButton) findViewById(R.id.rbtn_russian);
        rbtn_chinesse = (RadioButton) findViewById(R.id.rbtn_chinesse);
        btn_submit_language = (ImageButton) findViewById(R.id.btn_submit_language);
        iv_backward = (ImageView) findViewById(R.id.iv_backward);
        // The launching intent must carry a ChangeLanguage string extra; without extras or that
        // key this line throws NullPointerException.
        if (getIntent().getExtras().getString("ChangeLanguage").equals("0")) {
            loadLocale();
        }
        // Only these five codes select a button; any other language leaves the check state as the
        // layout defines it.
        if (getlanguage.equals("en")) {
            rbtn_english.setChecked(true);
        } else if (getlanguage.equals("hi")) {
            rbtn_hindi.setChecked(true);
        } else if (getlanguage.equals("ru")) {
            rbtn_russian.setChecked(true);
        } else if (getlanguage.equals("tr")) {
            rbtn_turkish.setChecked(true);
        } else if (getlanguage.equals("zh")) {
            rbtn_chinesse.setChecked(true);
        }
        btn_submit_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rbtn_english.isChecked()) {
                    lang = "en";
                } else if (rbtn_hindi.isChecked()) {
                    lang = "hi";
                } else if (rbtn_russian.isChecked()) {
                    lang = "ru";
                } else if (rbtn_turkish.isChecked()) {
                    lang = "tr";
                } else if (rbtn_chinesse.isChecked()) {
                    lang = "zh";
                }
                // changeLang finishes the activity but does not stop this handler, so the
                // CommonVideo write below still runs with the same code.
                changeLang(lang);
                String langPref = "Video";
                SharedPreferences prefs = getSharedPreferences("CommonVideo", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(langPref, lang);
                editor.commit();
            }
        });
        iv_backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * With a stored code such as "tr", this switches to Turkish and restarts MainFragmentActivity;
     * with nothing stored, the empty default makes changeLang return and the picker stays open.
     */
    public void loadLocale() {
        String langPref = "Language";
        SharedPreferences prefs = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        String language = prefs.getString(langPref, "");
        Log.i("TAG1", language);
        changeLang(language);
    }

    public void changeLang(String lang) {
        // Null or empty input changes nothing: no save, no locale change and no navigation.
        if (lang == null || lang.equalsIgnoreCase("")) {
            return;
        }
        myLocale = new Locale(lang);
        saveLocale(lang);
        Locale.setDefault(myLocale);
        // A fresh Configuration holding only the locale updates the base context's resources, so
        // strings loaded afterwards use the new language.
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        Intent in = new Intent(LanguageActivity.this, MainFragmentActivity.class);
        // CLEAR_TOP removes activities above an existing MainFragmentActivity, and finish closes
        // this picker so back does not return to it.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        finish();
    }

    public void saveLocale(String lang) {
        String langPref = "Language";
        SharedPreferences prefs = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(langPref, lang);
        // commit writes synchronously, so the value is stored before the activity restarts.
        editor.commit();


    }
}
