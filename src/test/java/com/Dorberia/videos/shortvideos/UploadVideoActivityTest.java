/*
 * Both tests reach the upload screen the way a user does, from MainActivity's upload button. They
 * then press choose and answer the picker with a faked result: one checks that a picked URI
 * becomes a send to the contact address, the other that a cancel only shows a toast.
 */
package com.Dorberia.videos.shortvideos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadVideoActivityTest {
    /**
     * This field is set by chooseVideo, so each test must call it before using the field.
     */
    private UploadVideoActivity upload;

    private ShadowActivity.IntentForResult chooseVideo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.iv_upload_video.performClick();
        // The activity is built from the intent MainActivity started, so the screen opens just as
        // the button opens it.
        upload = Robolectric.buildActivity(UploadVideoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        upload.btn_choose_video.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("video/*", pick.intent.getType());
        return pick;
    }

    @Test
    public void aPickedVideoIsSentToTheContactAddress() {
        Uri video = Uri.parse("content://media/external/video/media/7");
        ShadowActivity.IntentForResult pick = chooseVideo();
        // receiveResult hands the result to onActivityResult under the picker's request code, 301,
        // so the activity's branch for it runs.
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(video));

        Intent chooser = shadowOf(upload).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(video, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(new String[]{upload.getString(R.string.contact_us_email)},
                send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void aCancelledPickSaysNoVideoWasSelected() {
        ShadowActivity.IntentForResult pick = chooseVideo();
        // A cancel with null data takes the else branch.
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("No video selected", ShadowToast.getTextOfLatestToast());
    }
}
