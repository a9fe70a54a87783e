// Stand-in for the YouTube Android Player API, which no registry serves: only the members this
// app calls. It plays and fetches nothing.
package com.google.android.youtube.player;

/**
 * Why a player or thumbnail view could not be initialised. The stand-in never fails.
 */
public enum YouTubeInitializationResult {
}
