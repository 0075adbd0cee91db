/*
 * Plays a fixed list of video URLs one at a time, full screen, keeping the current index in
 * SessionManagerV2 so a new launch resumes at the same place. onCreate finds the views, sets up
 * the ad SDK, fills the list and wires the listeners. Next, previous, completion, resume, a closed
 * rating dialog and a returned share all go through playNextVideo. That method may show a rating
 * or share prompt instead of moving, based on stored flags and the count. The pause handlers,
 * onPause, share and playNextVideo share stopPosition and videoPause, and the share and report
 * dialogs share one AlertDialog.Builder.
 */
package com.Dorberia.videos.shortvideos;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    ImageView iv_upload_video;
    ImageView iv_loading, iv_profile, iv_heart, iv_mefit;
    VideoView videoView;
    ImageView iv_no_internet;
    ImageView iv_previous;
    LinearLayout ll_internet;
    RelativeLayout rl_main_layout;
    ImageView iv_download, iv_share, iv_pause, iv_next;
    ImageView iv_report;
    /**
     * Playback position in milliseconds, saved whenever playback is paused and sought back to when
     * a tap resumes it; playNextVideo neither reads nor resets it.
     */
    int stopPosition;
    /**
     * Created once in onCreate and reused by share and showReportDialog, so settings from one
     * dialog stay on the builder until the other overwrites them; showRatingDialog builds with its
     * own local builder.
     */
    AlertDialog.Builder builder;
    CardView btn_try_again;
    // true while playing: the first tap on iv_pause or the video pauses the clip that launch starts.
    boolean videoPause = true;
    /**
     * Index into videoUrlList of the video on screen, mirrored to SessionManagerV2 on every
     * change. The every-fifth ad check reads it, and the report mail puts it in its body.
     */
    int playedVideoCount;
    ArrayList<String> videoUrlList;
    /**
     * Ties the storage permission request from the download button to its answer in
     * onRequestPermissionsResult.
     */
    int DOWNLOAD_REQUEST_CODE = 203;
    /**
     * Set by the first back press and cleared by a delayed task two seconds later, so only a
     * second press inside that window leaves the screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    SessionManagerV2 sessionManagerV2;
    private StartAppAd startAppAd;
    private View dialogView;
    /**
     * The rating dialog, kept so showRatingDialog can refuse to open a second copy and so the
     * rating listener can dismiss it.
     */
    private AlertDialog alertDialog;
    /**
     * The share dialog, kept only for the guard at the top of share.
     */
    private AlertDialog shareDialog;
    private TextView contentTextView;
    RatingBar ratingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ad SDK is initialised before the layout and before the StartAppAd object below is
        // built from this activity.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        setContentView(R.layout.activity_main);

        // Consent is recorded with the current time as its timestamp and the flag set to true.
        StartAppSDK.setUserConsent (MainActivity.this,
                "pas",
                System.currentTimeMillis(),
                true);

        startAppAd = new StartAppAd(this);

        sessionManagerV2 = new SessionManagerV2(MainActivity.this);

        // The saved index is read before the list is filled, so the first playNextVideo call
        // starts at the video reached in an earlier session.
        playedVideoCount = sessionManagerV2.getVideoPlayedCount();

        builder = new AlertDialog.Builder(MainActivity.this);


        iv_upload_video = findViewById(R.id.iv_upload_video);

        iv_loading = findViewById(R.id.my_spinner);
        videoView = findViewById(R.id.videoView);
        iv_previous = findViewById(R.id.iv_previous);
        rl_main_layout = findViewById(R.id.rl_main_layout);
        iv_download = findViewById(R.id.iv_download);
        iv_share = findViewById(R.id.iv_share);
        iv_pause = findViewById(R.id.iv_pause);
        iv_next = findViewById(R.id.iv_next);
        iv_profile = findViewById(R.id.iv_profile);
        iv_heart = findViewById(R.id.iv_heart);
        iv_report = findViewById(R.id.iv_report);

        ll_internet = findViewById(R.id.ll_internet);
        btn_try_again = findViewById(R.id.btn_try_again);
        iv_no_internet = findViewById(R.id.iv_no_internet);
        iv_mefit = findViewById(R.id.iv_mefit);

        videoUrlList = new ArrayList<>();

        // Glide loads three animated GIF resources: the offline picture, the promo image and the
        // loading spinner.
        Glide.with(MainActivity.this)
                .asGif()
                .load(R.raw.wifi_connect)
                .into(iv_no_internet);

        Glide.with(MainActivity.this)
                .asGif()
                .load(R.raw.mefit_ad)
                .into(iv_mefit);

        Glide.with(MainActivity.this)
                .asGif()
                .load(R.raw.loading)
                .into(iv_loading);


        // Hidden first; checkInternetConnection then picks which of the offline panel and the main
        // layout is visible.
        ll_internet.setVisibility(View.GONE);

        checkInternetConnection();

        // Opens a fixed store page through whatever app handles the web link.
        iv_mefit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=mefit.weight.home.workout")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=mefit.weight.home.workout")));

                }
            }
        });

        iv_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only changes the icon; nothing is stored, and playNextVideo puts the empty heart
                // back for each video.
                iv_heart.setImageDrawable(getResources().getDrawable(R.drawable.heart_selected));
            }
        });

        iv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
                // The profile screen gets the whole URL list and the current index; an ArrayList
                // of strings is serializable, so it can travel as an extra.
                intent.putExtra("list", videoUrlList);
                intent.putExtra("current_count", playedVideoCount);
                startActivity(intent);
            }
        });

        iv_upload_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, UploadVideoActivity.class);
                startActivity(intent);
            }
        });

        iv_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back moves the count down by one, not below the first video, and allows
                // the ad check.
                if (playedVideoCount > 0) {
                    playNextVideo(false, true, false, true);
                    iv_loading.setVisibility(View.VISIBLE);
                }
            }
        });

        btn_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkInternetConnection();
            }
        });


        // The order of these calls fixes each video's index. Inserting an entry in the middle
        // would shift the saved position of every existing install to a different video.
        videoUrlList.add("http://203.0.113.10/Dorberia/01.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/02.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/03.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/04.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/05.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/06.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/07.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/08.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/09.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/010.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/011.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/012.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/013.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/014.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/015.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/016.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/017.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/018.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/019.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/020.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/021.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/022.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/023.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/024.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/025.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/026.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/1.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/2.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/3.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/4.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/5.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/6.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/7.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/8.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/9.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/10.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/11.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/12.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/13.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/14.mp4");
        videoUrlList.add("http://203.0.113.10/Dorberia/15.mp4");
        videoUrlList.add("http://203.0.113.10/video/111.mp4");
        videoUrlList.add("http://203.0.113.10/video/112.mp4");
        videoUrlList.add("http://203.0.113.10/video/113.mp4");
        videoUrlList.add("http://203.0.113.10/video/114.mp4");
        videoUrlList.add("http://203.0.113.10/video/115.mp4");
        videoUrlList.add("http://203.0.113.10/video/116.mp4");
        videoUrlList.add("http://203.0.113.10/video/117.mp4");
        videoUrlList.add("http://203.0.113.10/video/118.mp4");
        videoUrlList.add("http://203.0.113.10/video/119.mp4");
        videoUrlList.add("http://203.0.113.10/video/120.mp4");
        videoUrlList.add("http://203.0.113.10/video/121.mp4");
        videoUrlList.add("http://203.0.113.10/video/122.mp4");
        videoUrlList.add("http://203.0.113.10/video/123.mp4");
        videoUrlList.add("http://203.0.113.10/video/124.mp4");
        videoUrlList.add("http://203.0.113.10/video/125.mp4");
        videoUrlList.add("http://203.0.113.10/video/11.mp4");
        videoUrlList.add("http://203.0.113.10/video/12.mp4");
        videoUrlList.add("http://203.0.113.10/video/13.mp4");
        videoUrlList.add("http://203.0.113.10/video/14.mp4");
        videoUrlList.add("http://203.0.113.10/video/15.mp4");
        videoUrlList.add("http://203.0.113.10/video/16.mp4");
        videoUrlList.add("http://203.0.113.10/video/17.mp4");
        videoUrlList.add("http://203.0.113.10/video/18.mp4");
        videoUrlList.add("http://203.0.113.10/video/19.mp4");
        videoUrlList.add("http://203.0.113.10/video/20.mp4");
        videoUrlList.add("http://203.0.113.10/video/21.mp4");
        videoUrlList.add("http://203.0.113.10/video/22.mp4");
        videoUrlList.add("http://203.0.113.10/video/23.mp4");
        videoUrlList.add("http://203.0.113.10/video/24.mp4");
        videoUrlList.add("http://203.0.113.10/video/25.mp4");
        videoUrlList.add("http://203.0.113.10/video/26.mp4");
        videoUrlList.add("http://203.0.113.10/video/27.mp4");
        videoUrlList.add("http://203.0.113.10/video/28.mp4");
        videoUrlList.add("http://203.0.113.10/video/29.mp4");
        videoUrlList.add("http://203.0.113.10/video/30.mp4");
        videoUrlList.add("http://203.0.113.10/video/31.mp4");
        videoUrlList.add("http://203.0.113.10/video/32.mp4");
        videoUrlList.add("http://203.0.113.10/video/33.mp4");
        videoUrlList.add("http://203.0.113.10/video/34.mp4");
        videoUrlList.add("http://203.0.113.10/video/35.mp4");
        videoUrlList.add("http://203.0.113.10/video/36.mp4");
        videoUrlList.add("http://203.0.113.10/video/37.mp4");
        videoUrlList.add("http://203.0.113.10/video/38.mp4");
        videoUrlList.add("http://203.0.113.10/video/39.mp4");
        videoUrlList.add("http://203.0.113.10/video/40.mp4");
        videoUrlList.add("http://203.0.113.10/video/41.mp4");
        videoUrlList.add("http://203.0.113.10/video/42.mp4");
        videoUrlList.add("http://203.0.113.10/video/43.mp4");
        videoUrlList.add("http://203.0.113.10/video/44.mp4");
        videoUrlList.add("http://203.0.113.10/video/45.mp4");
        videoUrlList.add("http://203.0.113.10/video/46.mp4");
        videoUrlList.add("http://203.0.113.10/video/47.mp4");
        videoUrlList.add("http://203.0.113.10/video/48.mp4");
        videoUrlList.add("http://203.0.113.10/video/49.mp4");
        videoUrlList.add("http://203.0.113.10/video/50.mp4");
        videoUrlList.add("http://203.0.113.10/video/51.mp4");
        videoUrlList.add("http://203.0.113.10/video/52.mp4");
        videoUrlList.add("http://203.0.113.10/video/53.mp4");
        videoUrlList.add("http://203.0.113.10/video/54.mp4");
        videoUrlList.add("http://203.0.113.10/video/55.mp4");
        videoUrlList.add("http://203.0.113.10/video/56.mp4");
        videoUrlList.add("http://203.0.113.10/video/57.mp4");
        videoUrlList.add("http://203.0.113.10/video/58.mp4");
        videoUrlList.add("http://203.0.113.10/video/59.mp4");
        videoUrlList.add("http://203.0.113.10/video/60.mp4");
        videoUrlList.add("http://203.0.113.10/video/61.mp4");
        videoUrlList.add("http://203.0.113.10/video/62.mp4");
        videoUrlList.add("http://203.0.113.10/video/63.mp4");
        videoUrlList.add("http://203.0.113.10/video/64.mp4");
        videoUrlList.add("http://203.0.113.10/video/65.mp4");
        videoUrlList.add("http://203.0.113.10/video/66.mp4");
        videoUrlList.add("http://203.0.113.10/video/67.mp4");
        videoUrlList.add("http://203.0.113.10/video/68.mp4");
        videoUrlList.add("http://203.0.113.10/video/69.mp4");
        videoUrlList.add("http://203.0.113.10/video/70.mp4");
        videoUrlList.add("http://203.0.113.10/video/71.mp4");
        videoUrlList.add("http://203.0.113.10/video/72.mp4");
        videoUrlList.add("http://203.0.113.10/video/73.mp4");
        videoUrlList.add("http://203.0.113.10/video/74.mp4");
        videoUrlList.add("http://203.0.113.10/video/75.mp4");
        videoUrlList.add("http://203.0.113.10/video/76.mp4");
        videoUrlList.add("http://203.0.113.10/video/77.mp4");
        videoUrlList.add("http://203.0.113.10/video/78.mp4");
        videoUrlList.add("http://203.0.113.10/video/79.mp4");
        videoUrlList.add("http://203.0.113.10/video/80.mp4");
        videoUrlList.add("http://203.0.113.10/video/81.mp4");
        videoUrlList.add("http://203.0.113.10/video/82.mp4");
        videoUrlList.add("http://203.0.113.10/video/83.mp4");
        videoUrlList.add("http://203.0.113.10/video/84.mp4");
        videoUrlList.add("http://203.0.113.10/video/85.mp4");
        videoUrlList.add("http://203.0.113.10/video/86.mp4");
        videoUrlList.add("http://203.0.113.10/video/87.mp4");
        videoUrlList.add("http://203.0.113.10/video/88.mp4");
        videoUrlList.add("http://203.0.113.10/video/89.mp4");
        videoUrlList.add("http://203.0.113.10/video/90.mp4");
        videoUrlList.add("http://203.0.113.10/video/91.mp4");
        videoUrlList.add("http://203.0.113.10/video/92.mp4");
        videoUrlList.add("http://203.0.113.10/video/93.mp4");
        videoUrlList.add("http://203.0.113.10/video/94.mp4");
        videoUrlList.add("http://203.0.113.10/video/95.mp4");
        videoUrlList.add("http://203.0.113.10/video/96.mp4");
        videoUrlList.add("http://203.0.113.10/video/97.mp4");
        videoUrlList.add("http://203.0.113.10/video/98.mp4");
        videoUrlList.add("http://203.0.113.10/video/99.mp4");
        videoUrlList.add("http://203.0.113.10/video/100.mp4");
        videoUrlList.add("http://203.0.113.10/video/101.mp4");
        videoUrlList.add("http://203.0.113.10/video/102.mp4");
        videoUrlList.add("http://203.0.113.10/video/103.mp4");
        videoUrlList.add("http://203.0.113.10/video/104.mp4");
        videoUrlList.add("http://203.0.113.10/video/105.mp4");
        videoUrlList.add("http://203.0.113.10/video/106.mp4");
        videoUrlList.add("http://203.0.113.10/video/107.mp4");
        videoUrlList.add("http://203.0.113.10/video/108.mp4");
        videoUrlList.add("http://203.0.113.10/video/109.mp4");
        videoUrlList.add("http://203.0.113.10/video/110.mp4");

        // First playback at the saved index, with no move and no ad. It runs before the pause,
        // completion and info listeners below are set.
        playNextVideo(false,  false, false, false);

        // videoPause true means playing. Each tap flips it; going back to playing seeks to the
        // saved position and starts, going to paused records the position first and then pauses.
        iv_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPause) {
                    videoPause = false;
                } else {
                    videoPause = true;
                }

                if (videoPause) {
                    iv_pause.setImageDrawable(getResources().getDrawable(R.drawable.pause_new));
                    videoView.seekTo(stopPosition);
                    videoView.start();
                } else {
                    iv_pause.setImageDrawable(getResources().getDrawable(R.drawable.play));
                    stopPosition = videoView.getCurrentPosition();
                    videoView.pause();
                }

            }
        });

        // Same toggle as the pause button, on a tap on the video itself; both handlers read and
        // flip the one shared flag, so the icon stays in step whichever is used.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPause) {
                    videoPause = false;
                } else {
                    videoPause = true;
                }

                if (videoPause) {
                    iv_pause.setImageDrawable(getResources().getDrawable(R.drawable.pause_new));
                    videoView.seekTo(stopPosition);
                    videoView.start();
                } else {
                    iv_pause.setImageDrawable(getResources().getDrawable(R.drawable.play));
                    stopPosition = videoView.getCurrentPosition();
                    videoView.pause();
                }

            }
        });

        iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With storage permission already granted the download and ad run at once.
                // Otherwise the request goes out, and onRequestPermissionsResult starts the
                // download if it is granted.
                if (ActivityCompat.checkSelfPermission(MainActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {

                    try {
                        // At a count past the last entry there is no URL. The failure is
                        // shown as a toast, and the ad below is still shown.
                        downloadVideo(videoUrlList.get(playedVideoCount));
                    } catch (IndexOutOfBoundsException e) {
                        Toast.makeText(MainActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }

                    // Shown after every download attempt on this path, whether the download was
                    // queued or failed.
                    startAppAd.showAd();

                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            DOWNLOAD_REQUEST_CODE);
                }
            }
        });

        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves forward one video with the every-fifth ad allowed; the spinner stays up
                // until the info or prepared listener hides it.
                playNextVideo(true, true, false, false);
                iv_loading.setVisibility(View.VISIBLE);
            }
        });


        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApplication();
            }
        });

        iv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReportDialog();
            }
        });

        // Playing to the end auto-advances exactly as the next button does.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                iv_loading.setVisibility(View.VISIBLE);
                playNextVideo(true, true, false, false);
            }
        });

        // Hides the spinner once the first video frame is drawn; returning true marks this event
        // handled, and every other info code is left to default handling.
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    iv_loading.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });

        // Preparing the source also hides the spinner, so it disappears at whichever of the two
        // events comes first.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                iv_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only switches which layout is visible and shows a toast when offline. It does not stop
     * playback, and playNextVideo goes on to set the next URI either way. It runs at startup, from
     * the try-again button and on each playNextVideo call that gets past the prompts.
     */
    private void checkInternetConnection() {
        if (isInternetAvailable()) {
            ll_internet.setVisibility(View.GONE);
            rl_main_layout.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(MainActivity.this, "No internet available, Try again", Toast.LENGTH_SHORT).show();
            ll_internet.setVisibility(View.VISIBLE);
            rl_main_layout.setVisibility(View.GONE);
        }
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the first check is false and isConnected is never called.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected();
    }

    /**
     * Builds the rating dialog from the stars layout. Any rating change stores the rating flag and
     * dismisses the dialog. A rating above 4 first opens the store page for this package. The
     * dismiss listener then advances to the next video.
     */
    public void showRatingDialog() {
        // onCreate and onResume both reach here at launch; one dialog is enough.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Inflated with no parent because the dialog supplies the container via setView.
        dialogView = LayoutInflater.from(this).inflate(R.layout.stars, null);
        contentTextView = dialogView.findViewById(R.id.text_content);

        contentTextView.setText("Please rate indian app 5 star and support indian product");

        // Setup the ratingBar
        ratingBar = dialogView.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float ratingValue, boolean fromUser) {
                // The rating must be stored before any dismiss() below. Dismissing runs
                // playNextVideo, which checks getRatingGiven() again and would reopen this dialog
                // if the flag were still false.
                sessionManagerV2.setRatingGiven(true);

                if (ratingBar.getRating() > 4) {
                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        alertDialog.dismiss();
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        alertDialog.dismiss();
                    }

                } else {
                    sessionManagerV2.setRatingGiven(true);
                    alertDialog.dismiss();
                }
                Toast.makeText(MainActivity.this, "Thank you", Toast.LENGTH_SHORT).show();
            }
        });

        // Change the stars filled color
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // Tints the layers at index 1 and 2 of the bar's progress drawable green and leaves index
        // 0 as it is; the cast throws ClassCastException if the drawable is not a LayerDrawable.
        stars.getDrawable(1).setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(2).setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP);

        alertDialog = builder.setTitle("Rate Indian Application")
                .setView(dialogView)
                .create();

        // Every way of closing this dialog moves on. For example, with a stored count of 4 the
        // rating prompt shows in place of playback. A rating then dismisses it, and playNextVideo
        // sees the flag set, steps the count to 5 and, since 5 % 5 is 0, shows an ad.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                playNextVideo(true, true, false, false);
            }
        });

        alertDialog.show();
    }


    /**
     * Opens the system chooser with a plain-text recommendation built from this app's package
     * name; any exception while doing so is swallowed with no message.
     */
    private void shareApplication() {
        try {
            String shareText = "\n"+"Let me recommend you this application" +"\n"+"\n"+"https://play.google.com/store/apps/details?id="+ getPackageName()+"\n"+"\n";
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Hot videos");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(sendIntent, "choose one"));
        } catch (Exception e) {
        }
    }

    /**
     * The else branch covers a denied request, a cancelled one with empty arrays, and any other
     * request code alike. Unlike the download tap, a granted request here downloads without
     * showing an ad.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (requestCode == DOWNLOAD_REQUEST_CODE
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                downloadVideo(videoUrlList.get(playedVideoCount));
            } catch (IndexOutOfBoundsException e) {
                Toast.makeText(MainActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Need Download Permission", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Records where playback stopped before pausing, so a later tap can seek back to it.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    /**
     * Also runs right after onCreate. isResume keeps the current URI, so the index and ads are
     * untouched, but the prompt checks in playNextVideo still apply. Coming back to the screen can
     * therefore raise the rating or share dialog instead of restarting the video.
     */
    @Override
    public void onResume() {
        super.onResume();
        iv_loading.setVisibility(View.GONE);
        playNextVideo(false, false, true, false);
    }


    /**
     * Hands the file to the system DownloadManager, which does the transfer in the background. The
     * toast means only that the request was queued, and any exception while building or queueing
     * it shows the generic failure toast.
     */
    private void downloadVideo(String videoUrl) {
        iv_loading.setVisibility(View.GONE);
        try {
            File direct = new File(Environment.getExternalStorageDirectory() + "/SampleVideoStore");

            if (!direct.exists()) {
                direct.mkdirs();
            }
            DownloadManager mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Uri downloadUri = Uri.parse(videoUrl);
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            // Roaming is excluded. Every download is saved under the same name, video.mp4, in the
            // same public folder, "HOT videos" under the standard Movies directory.
            request.setAllowedNetworkTypes(
                    DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Video downloading")
                    .setDescription("Video")
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, "HOT videos/video" + ".mp4");

            // The returned download id is not kept, so this screen cannot follow or cancel the
            // download afterwards.
            mgr.enqueue(request);
            Toast.makeText(this, "Downloading Start", Toast.LENGTH_SHORT).show();


        } catch (Exception e) {
            Toast.makeText(MainActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Central step for playback. isIncrement and isPrevious move the count by one; isIncrement
     * wins if both are set. isResume keeps the current URI and only restarts it. isAdvertisement
     * allows the every-fifth ad.
     */
    private void playNextVideo(boolean isIncrement, boolean isAdvertisement, boolean isResume, boolean isPrevious) {
        // Reset on every call, including calls that end in a prompt and leave the video unchanged.
        iv_heart.setImageDrawable(getResources().getDrawable(R.drawable.heart_non_slected));

       // Prompt order: rating first once the stored count is above 3, then sharing once the count
       // is above 7 and a rating has been given. While either prompt wins, the count does not move
       // and playback is not touched. For example, at count 8 with rating given and sharing not
       // done, a next tap only opens the share dialog.
       if (!(sessionManagerV2.getRatingGiven()) && (sessionManagerV2.getVideoPlayedCount() > 3)) {
            showRatingDialog();

        }
        else if ((!sessionManagerV2.getAppShare()) && (sessionManagerV2.getVideoPlayedCount() > 7)&&(sessionManagerV2.getRatingGiven())) {
            share();

        }
        else {

            checkInternetConnection();

            // isIncrement is checked first, so a call with both flags set only moves forward; with
            // neither set the index stays as it is.
            if (isIncrement) {
                playedVideoCount++;
                sessionManagerV2.setVideoPlayedCount(playedVideoCount);
            } else if (isPrevious) {
                playedVideoCount--;
                sessionManagerV2.setVideoPlayedCount(playedVideoCount);
            }

            if (!isResume) {
                videoView.setMediaController(null);

                try {

                    // Guards the top end: when the count reaches the list size the URI is left
                    // unchanged and only a toast appears, and start() below then acts on the
                    // source already set. A negative count makes get throw, which the catch turns
                    // into a toast.
                    if (playedVideoCount<=videoUrlList.size()-1) {
                        videoView.setVideoURI(Uri.parse(videoUrlList.get(playedVideoCount))); //for url
                    }
                    else {
                        Toast.makeText(this,"video completed",Toast.LENGTH_SHORT).show();

                    }
                } catch (IndexOutOfBoundsException e) {
                    Toast.makeText(MainActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            videoView.requestFocus();
            // Calling start() right after setting a new URI is allowed, because VideoView begins
            // once the source is prepared. The pause control shows playing again.
            videoView.start();
            // Marks the state as playing, so the next tap on the video or the pause button pauses.
            videoPause = true;
            iv_pause.setImageDrawable(getResources().getDrawable(R.drawable.pause_new));

            // Runs even when the count is past the end of the list. For example, next from 9 to 10
            // shows an ad, and so does previous from 11 to 10, since that call also allows ads;
            // resume calls never do.
            if (isAdvertisement && playedVideoCount % 5 == 0) {
                startAppAd.showAd();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A second press while the flag is still set falls through to the default back handling.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.toast_click_back_again), Toast.LENGTH_SHORT).show();
        // new Handler() binds to the calling thread's looper, the main thread here, so the flag is
        // cleared on that thread after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;

            }
        }, 2000);
    }

    /**
     * Pauses the video and shows a share prompt that has no cancel, whether set on the builder or
     * on the dialog. The guard stops a second copy while one is showing, and any
     * NullPointerException while building it is swallowed.
     */
    public void share() {
        if (shareDialog != null && shareDialog.isShowing()) {
            return;
        }

        try {
            // builder is a field shared with showReportDialog(), so each call overwrites the
            // message, title and buttons set by the other before create().
            builder.setMessage("share app").setTitle("share app");
            // Saved so that a later tap on the video resumes from the paused point.
            stopPosition = videoView.getCurrentPosition();

            videoView.pause();
            builder.setMessage("Support Indian app by sharing Dorberia with 5 people").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The send intent is limited to one target package by setPackage, and it
                    // carries a fixed text with this app's store link.
                    Intent sendIntent = new Intent();
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Dorberia");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "\n Dorberia" + " - Indian TikTok , install and support indian product " + "\n" + "\n" + "https://play.google.com/store/apps/details?id=" + "com.Dorberia.videos.shortvideos");
                    startActivity(Intent.createChooser(sendIntent, "choose one"));
                    // Request code 49 is what onActivityResult checks to mark sharing as done and
                    // advance.
                    startActivityForResult(sendIntent, 49);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    alertDialog.show();
                }
            });
            AlertDialog alert = builder.create();
            // Stored so the guard above can see whether this dialog is still showing.
            shareDialog = alert;
            alert.setTitle("Share indian app");
            alert.setCancelable(false);
            alert.show();

        } catch (NullPointerException ignored) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK answers are acted on; any other result leaves the flag as it was and the
        // video paused.
        if (resultCode == RESULT_OK) {

            if (requestCode == 49) {
                // The flag is stored before playNextVideo runs, so that call skips the share
                // prompt and moves on with the ad check.
                sessionManagerV2.setAppShare(true);
                playNextVideo(true, true, false, false);
                Toast.makeText(this, "Thank You", Toast.LENGTH_SHORT).show();
            } else {
                // Any other request code that returns OK clears the share flag and shows the
                // prompt again.
                sessionManagerV2.setAppShare(false);
                share();
                Toast.makeText(this, "please share to app", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Reuses the shared builder, so the message and title set here replace whatever share left on
     * it. The title set on the built dialog replaces the builder's title.
     */
    public void showReportDialog() {
        builder.setMessage("Report Video").setTitle("Report");
        //Setting message manually and performing action on button click
        builder.setMessage("Do you want to Report this video about Copyright or sexual or other then mail us by click on Yes").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {


                // A mailto URI with the address from resources opens a mail composer. The body
                // carries the current index, so a report names the video that was on screen.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", getString(R.string.contact_us_email), null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "com.hot.videos.tiktok.hotvideo");
                intent.putExtra(Intent.EXTRA_TEXT, "video No-" + playedVideoCount);
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                //  Action for 'NO' Button
                dialog.cancel();
            }
        });
        //Creating dialog box
        AlertDialog alert = builder.create();
        //Setting the title manually
        alert.setTitle("Report Video");
        // Playback is not paused here, so the video keeps running behind the report dialog.
        alert.show();
    }
}
