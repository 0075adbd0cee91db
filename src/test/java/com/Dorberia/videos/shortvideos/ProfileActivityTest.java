/*
 * Moves MainActivity two videos forward, opens the profile screen and checks the intent it
 * started. ProfileActivity is then built from that same intent, so the real extras reach it.
 */
package com.Dorberia.videos.shortvideos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    @Test
    public void profileShowsTheFeedPositionAndChecksTheCurrentVideo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.iv_next.performClick();
        main.iv_next.performClick();
        main.iv_profile.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // Two taps from index 0 leave index 2, which is shown one-based as "Video 3" and checked
        // as list row 2.
        assertEquals("Video 3 of " + main.videoUrlList.size(), profile.tv_position.getText().toString());
        assertEquals(2, profile.lv_videos.getCheckedItemPosition());
        assertEquals(main.videoUrlList.get(2), profile.lv_videos.getItemAtPosition(2));
    }
}
