/*
 * Wraps one private preferences file in typed getters and setters for three values: the feed index
 * and two flags, rating given and app shared. Each getter has a default, and each setter writes
 * one key.
 */
package com.Dorberia.videos.shortvideos;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the feed position and the rating and share flags in SharedPreferences, so that they
 * survive across launches.
 */
public class SessionManagerV2 {
    private static final String PREF_NAME = "session_manager_v2";
    private static final String KEY_VIDEO_PLAYED_COUNT = "video_played_count";
    private static final String KEY_RATING_GIVEN = "rating_given";
    private static final String KEY_APP_SHARE = "app_share";
    SharedPreferences pref;

    public SessionManagerV2(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Defaults to 0 on a first launch, so the feed starts at its first video.
     */
    public int getVideoPlayedCount() {
        return pref.getInt(KEY_VIDEO_PLAYED_COUNT, 0);
    }

    public void setVideoPlayedCount(int videoPlayedCount) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // get right after a set already sees the new value.
        pref.edit().putInt(KEY_VIDEO_PLAYED_COUNT, videoPlayedCount).apply();
    }

    public boolean getRatingGiven() {
        return pref.getBoolean(KEY_RATING_GIVEN, false);
    }

    public void setRatingGiven(boolean ratingGiven) {
        pref.edit().putBoolean(KEY_RATING_GIVEN, ratingGiven).apply();
    }

    public boolean getAppShare() {
        return pref.getBoolean(KEY_APP_SHARE, false);
    }

    public void setAppShare(boolean appShare) {
        pref.edit().putBoolean(KEY_APP_SHARE, appShare).apply();
    }
}
