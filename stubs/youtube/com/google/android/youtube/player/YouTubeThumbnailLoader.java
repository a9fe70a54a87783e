// Stand-in for the YouTube Android Player API, which no registry serves: only the members this
// app calls. It fetches nothing.
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader {

    void setVideo(String videoId);

    void release();
}
