package com.obdevan.channelstv;

/**
 * The YouTube API key handed to the player and thumbnail views. This is a placeholder: put your
 * own key here.
 */
public class DeveloperKey {
    public static final String DEVELOPER_KEY = "REPLACE_WITH_YOUR_YOUTUBE_API_KEY";
}
