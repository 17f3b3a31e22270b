/*
 * Reads three string extras from the launching intent. Two become the heading and description
 * text. The third is parsed as a URI and played at once in a VideoView, with a MediaController for
 * pause and seek.
 */
package com.torladex.yudiz.torladex.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.torladex.R;

/**
 * Shows the "Heading" and "Desc" extras and plays the "VideoURL" extra.
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ((TextView) findViewById(R.id.tvHelp_heading)).setText(getIntent().getStringExtra("Heading"));
        ((TextView) findViewById(R.id.tvHelp_desc)).setText(getIntent().getStringExtra("Desc"));
        VideoView video = (VideoView) findViewById(R.id.vvHelp);
        video.setMediaController(new MediaController(this));
        // Uri.parse throws NullPointerException if the VideoURL extra is absent, because
        // getStringExtra then returns null.
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("VideoURL")));
        video.start();
    }
}
