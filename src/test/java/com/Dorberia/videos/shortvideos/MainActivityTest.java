/*
 * Robolectric tests that launch MainActivity and drive it through taps, player callbacks, dialog
 * buttons and activity results. They check the saved feed index, the URL playing, icons, toasts,
 * dialogs and started intents. State is seeded through SessionManagerV2, and ads are counted from
 * the stub's log lines. Robolectric resets preferences and logs for each test, so each test starts
 * at index 0 with both flags false.
 */
package com.Dorberia.videos.shortvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Stores what earlier launches would have left, as the app's own session does. */
    private void stored(int count, boolean rated, boolean shared) {
        // Must run before launch(), because the activity reads the session in onCreate; a later
        // call only affects the next launch.
        SessionManagerV2 session = new SessionManagerV2(RuntimeEnvironment.getApplication());
        session.setVideoPlayedCount(count);
        session.setRatingGiven(rated);
        session.setAppShare(shared);
    }

    private void launch() {
        // setup() runs create, start and resume, so the first video is already loading when this
        // returns. A second call starts a new activity that shares the stored session.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main thread, so the asserts that follow see
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String playing() {
        return shadowOf(activity.videoView).getVideoURIString();
    }

    private int savedCount() {
        return new SessionManagerV2(activity).getVideoPlayedCount();
    }

    private int adsShown() {
        // Counts the StartAppAd stub's log lines, one per showAd call.
        return ShadowLog.getLogsForTag("StartAppAd").size();
    }

    private int icon(ImageView view) {
        // Gives the resource id the drawable was made from, for comparison with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private boolean anyDialogShowing() {
        // Checks every dialog shown so far, not just the latest one.
        return ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing);
    }

    private void press(int button) {
        latestDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent chosen() {
        // Unwraps a chooser: it fails unless the next started intent is ACTION_CHOOSER, and
        // returns the intent that the chooser carries.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void launchPlaysTheSavedIndexAndLoadsTheGifs() throws Exception {
        launch();
        // With nothing stored, the feed opens at index 0 and playback starts at once.
        assertEquals(activity.videoUrlList.get(0), playing());
        assertEquals(ShadowVideoView.START, shadowOf(activity.videoView).getCurrentVideoState());
        assertEquals(View.VISIBLE, activity.rl_main_layout.getVisibility());
        assertEquals(View.GONE, activity.ll_internet.getVisibility());
        assertTrue(ShadowLog.getLogsForTag("StartAppSDK").get(0).msg.startsWith("init"));
        // The GIFs arrive asynchronously, so this polls up to 200 × 20 ms, idling the main looper
        // each time.
        for (int i = 0; i < 200 && activity.iv_loading.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.iv_loading.getDrawable());
        assertNotNull(activity.iv_mefit.getDrawable());
        assertNotNull(activity.iv_no_internet.getDrawable());
        // Launch alone shows no interstitial, even though 0 is a multiple of 5.
        assertEquals(0, adsShown());

        // Next saves index 1, so a fresh launch resumes there.
        tap(R.id.iv_next);
        launch();
        assertEquals(activity.videoUrlList.get(1), playing());
    }

    @Test
    public void nextSavesTheIndexAndHidesTheLoaderWhenPlaying() {
        launch();
        tap(R.id.iv_next);
        // Next saves the new index and starts its URL, and the loader stays up until the player
        // reports that it is prepared.
        assertEquals(1, savedCount());
        assertEquals(activity.videoUrlList.get(1), playing());
        assertEquals(View.VISIBLE, activity.iv_loading.getVisibility());
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, activity.iv_loading.getVisibility());

        // Completing a video advances just as next does, from 1 to 2, with the loader shown again.
        shadowOf(activity.videoView).getOnCompletionListener().onCompletion(null);
        assertEquals(2, savedCount());
        assertEquals(activity.videoUrlList.get(2), playing());
        assertEquals(View.VISIBLE, activity.iv_loading.getVisibility());
        // VideoView keeps its info listener in a private field, which is read here by reflection.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(activity.videoView, "mOnInfoListener");
        // Buffering start leaves the loader up and reports the event as unhandled; rendering start
        // hides the loader and reports the event as handled.
        assertFalse(info.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0));
        assertEquals(View.VISIBLE, activity.iv_loading.getVisibility());
        assertTrue(info.onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0));
        assertEquals(View.GONE, activity.iv_loading.getVisibility());
    }

    @Test
    public void nextPastTheLastVideoSaysTheFeedIsCompleted() {
        // The test expects 155 to be the last index. Both flags are set to true to keep the rating
        // and share prompts away.
        stored(155, true, true);
        launch();
        String last = playing();
        tap(R.id.iv_next);
        assertEquals("video completed", ShadowToast.getTextOfLatestToast());
        // Next at the end only shows a toast and keeps playing the same URL.
        assertEquals(last, playing());
    }

    @Test
    public void anInterstitialShowsOnlyAtMultiplesOfFive() {
        // Starting from 3: next to 4 shows nothing, next to 5 shows one ad, next to 6 shows none,
        // and previous back to 5 shows a second ad. So an ad follows any move that lands on a
        // multiple of 5, in either direction.
        stored(3, true, true);
        launch();
        tap(R.id.iv_next);
        assertEquals(0, adsShown());
        tap(R.id.iv_next);
        assertEquals(1, adsShown());
        tap(R.id.iv_next);
        assertEquals(1, adsShown());
        tap(R.id.iv_previous);
        assertEquals(5, savedCount());
        assertEquals(2, adsShown());
    }

    @Test
    public void previousSavesTheIndexBelowAndPlaysIt() {
        launch();
        // Previous at index 0 stays at 0 and replays it.
        tap(R.id.iv_previous);
        assertEquals(0, savedCount());
        assertEquals(activity.videoUrlList.get(0), playing());

        // The session is rewritten and the activity relaunched at 3, so previous lands on 2.
        stored(3, false, false);
        launch();
        tap(R.id.iv_previous);
        assertEquals(2, savedCount());
        assertEquals(activity.videoUrlList.get(2), playing());
    }

    @Test
    public void pauseKeepsThePositionAndPlaySeeksBackToIt() {
        launch();
        // Pause records position 1234 and swaps the icon to play. The seek to 0 then shows that
        // tapping the video seeks back to the recorded 1234 rather than playing on from where the
        // player was.
        activity.videoView.seekTo(1234);
        tap(R.id.iv_pause);
        assertEquals(R.drawable.play, icon(activity.iv_pause));
        assertEquals(ShadowVideoView.PAUSE, shadowOf(activity.videoView).getCurrentVideoState());

        activity.videoView.seekTo(0);
        activity.videoView.performClick();
        assertEquals(R.drawable.pause_new, icon(activity.iv_pause));
        assertEquals(1234, activity.videoView.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadowOf(activity.videoView).getCurrentVideoState());

        tap(R.id.iv_pause);
        // Next resets the icon to pause_new, and the following tap pauses the new video, so the
        // paused state does not carry over to the next video.
        tap(R.id.iv_next);
        assertEquals(R.drawable.pause_new, icon(activity.iv_pause));
        tap(R.id.iv_pause);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(activity.videoView).getCurrentVideoState());
    }

    @Test
    public void leavingAndComingBackRestartsTheSameVideoWithoutAnAd() {
        // Index 5 with both flags set. Pausing the activity stores position 800, and resuming it
        // replays index 5 without saving a new index or showing an ad, even though 5 is a multiple
        // of 5.
        stored(5, true, true);
        launch();
        activity.videoView.seekTo(800);
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(activity.videoView).getCurrentVideoState());
        assertEquals(800, activity.stopPosition);
        controller.resume();
        assertEquals(activity.videoUrlList.get(5), playing());
        assertEquals(ShadowVideoView.START, shadowOf(activity.videoView).getCurrentVideoState());
        assertEquals(5, savedCount());
        assertEquals(0, adsShown());
    }

    @Test
    public void likeSelectsTheHeartUntilTheNextLoad() {
        launch();
        // The heart stays selected only until the next video loads, when it resets to the
        // unselected drawable.
        tap(R.id.iv_heart);
        assertEquals(R.drawable.heart_selected, icon(activity.iv_heart));
        tap(R.id.iv_next);
        assertEquals(R.drawable.heart_non_slected, icon(activity.iv_heart));
    }

    private DownloadManager.Request onlyDownload() {
        // Fails unless exactly one download was queued, and returns that download.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        return downloads.getRequest(0);
    }

    @Test
    public void downloadWithPermissionQueuesTheCurrentVideoThenShowsTheAd() {
        // Granting the permission beforehand skips the request, so the tap queues the download at
        // once and an ad follows it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        tap(R.id.iv_download);
        DownloadManager.Request request = onlyDownload();
        assertEquals(activity.videoUrlList.get(0), shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Movies/HOT videos/video.mp4"));
        assertEquals("Downloading Start", ShadowToast.getTextOfLatestToast());
        assertEquals(1, adsShown());
    }

    @Test
    public void downloadAsksForThePermissionAndFollowsTheAnswer() {
        launch();
        tap(R.id.iv_download);
        // Without the permission, the tap asks for it under DOWNLOAD_REQUEST_CODE. The answers are
        // fed in by calling onRequestPermissionsResult directly; a download that follows a granted
        // request shows no ad.
        assertEquals(activity.DOWNLOAD_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        activity.onRequestPermissionsResult(activity.DOWNLOAD_REQUEST_CODE, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Need Download Permission", ShadowToast.getTextOfLatestToast());

        activity.onRequestPermissionsResult(activity.DOWNLOAD_REQUEST_CODE, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.videoUrlList.get(0), shadowOf(onlyDownload()).getUri().toString());
        assertEquals("Downloading Start", ShadowToast.getTextOfLatestToast());
        assertEquals(0, adsShown());
    }

    @Test
    public void shareOpensAChooserForAPlainTextSend() {
        launch();
        tap(R.id.iv_share);
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text carries this package's store link followed by a newline.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + activity.getPackageName() + "\n"));
    }

    @Test
    public void promoOpensItsStorePage() {
        launch();
        tap(R.id.iv_mefit);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The promo opens a fixed store page, not this app's own page.
        assertEquals("https://play.google.com/store/apps/details?id=mefit.weight.home.workout", view.getDataString());
    }

    @Test
    public void noInternetShowsThePanelUntilTryAgainFindsANetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is saved here so that it can be restored before try again is tapped.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        assertEquals("No internet available, Try again", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.ll_internet.getVisibility());
        assertEquals(View.GONE, activity.rl_main_layout.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Try again checks the network again and swaps the panels back once a network is found.
        tap(R.id.btn_try_again);
        assertEquals(View.GONE, activity.ll_internet.getVisibility());
        assertEquals(View.VISIBLE, activity.rl_main_layout.getVisibility());
    }

    private void rate(float stars) {
        // Works on the latest dialog, which must be the rating prompt. Setting the bar fires its
        // change listener, as a user's touch would.
        RatingBar ratingBar = latestDialog().findViewById(R.id.ratingBar);
        ratingBar.setRating(stars);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratingPromptComesAfterThreePlaysAndFiveStarsOpenTheStore() {
        stored(3, false, false);
        launch();
        // At index 3, with no rating given, launch shows no prompt yet.
        assertNull(ShadowDialog.getLatestDialog());
        tap(R.id.iv_next);
        tap(R.id.iv_next);
        // The second tap brings up the prompt and leaves the saved index at 4.
        assertTrue(latestDialog().isShowing());
        assertEquals(4, savedCount());

        rate(5);
        assertTrue(new SessionManagerV2(activity).getRatingGiven());
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(latestDialog().isShowing());
        assertEquals(5, savedCount());
        assertEquals(activity.videoUrlList.get(5), playing());
    }

    @Test
    public void ratingFallsBackToTheWebPageAndLowRatingsOpenNothing() {
        stored(4, false, false);
        launch();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        rate(5);
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());

        // A fresh launch at 4 shows the prompt again. Three stars close it and record the rating
        // without opening anything, and the feed still advances to 5.
        stored(4, false, false);
        launch();
        rate(3);
        assertFalse(anyDialogShowing());
        assertTrue(new SessionManagerV2(activity).getRatingGiven());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(5, savedCount());
    }

    @Test
    public void reportMailsTheIndexBeingPlayedOnYesAndNothingOnNo() {
        launch();
        // After one next, the report body names the saved zero-based index, 1, as "video No-1".
        tap(R.id.iv_next);
        tap(R.id.iv_report);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent mail = chosen();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(activity.getString(R.string.contact_us_email), mail.getData().getSchemeSpecificPart());
        assertEquals("video No-1", mail.getStringExtra(Intent.EXTRA_TEXT));

        tap(R.id.iv_report);
        // No only closes the dialog and starts nothing.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(latestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sharePromptOnAFreshLaunchStartsTheShareAndRecordsIt() {
        // Rated but not shared, at index 8: launch shows the share prompt before any video starts,
        // so nothing is playing yet.
        stored(8, true, false);
        launch();
        assertNull(playing());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(anyDialogShowing());
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        // The share is started for a result under request code 49. Its OK result records the
        // share, advances to 9 and shows the thank-you toast.
        assertEquals(49, share.requestCode);
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());

        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertTrue(new SessionManagerV2(activity).getAppShare());
        assertEquals(9, savedCount());
        assertEquals(activity.videoUrlList.get(9), playing());
        assertEquals("Thank You", ShadowToast.getTextOfLatestToast());

        Dialog thanked = latestDialog();
        // A result under request code 50 leaves the share flag false and shows a new dialog.
        activity.onActivityResult(50, Activity.RESULT_OK, null);
        assertFalse(new SessionManagerV2(activity).getAppShare());
        assertTrue(latestDialog() != thanked && latestDialog().isShowing());
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        launch();
        // The first back only warns. After 2001 ms the two-second window has lapsed, so the second
        // back warns again, and only the third, right after it, closes the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.toast_click_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
