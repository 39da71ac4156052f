/*
 * Plays one video full screen from the "playerURL" intent extra and closes when playback completes
 * or Back is pressed. Both exits go through finishPlay, so the player is stopped and the result is
 * set to ApiConstants.SUCCESS_CODE whichever way the screen closes.
 */
package com.mj.app.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.mj.sdk.constants.ApiConstants;

public class PlayerActivity extends Activity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finishPlay();
            }
        });
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("playerURL")));
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        finishPlay();
    }

    private void finishPlay() {
        videoView.stopPlayback();
        setResult(ApiConstants.SUCCESS_CODE);
        finish();
    }
}
