/*
 * Plays one video full screen. onCreate stores the id from the "videoId" extra, makes a bare
 * player view the whole content and starts its initialization with the API key. The player library
 * then calls back one of the two listener methods: success loads the stored id unless the player
 * was restored, and failure only logs.
 */
package com.obdevan.channelstv;

import android.os.Bundle;
import android.util.Log;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * Plays the video named by the "videoId" extra in a full-screen player view.
 */
public class LiveTVActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * Set before initialize is called, so it is ready when the success callback arrives; null when
     * the intent has no "videoId" extra.
     */
    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoId = getIntent().getStringExtra("videoId");
        YouTubePlayerView playerView = new YouTubePlayerView(this);
        setContentView(playerView);
        // Passing this as the listener routes the outcome to onInitializationSuccess or
        // onInitializationFailure below.
        playerView.initialize(DeveloperKey.DEVELOPER_KEY, this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player resumes the video it already had.
        if (!wasRestored)
            player.loadVideo(videoId);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Nothing else happens on failure, so the screen stays on the empty player view.
        Log.d("BACK", "result:" + result.toString());
    }
}
