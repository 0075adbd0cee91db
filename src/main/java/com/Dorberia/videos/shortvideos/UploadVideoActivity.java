/*
 * One button opens the system content picker for any video type, and its result comes back to
 * onActivityResult. There the picked URI is wrapped in a send intent addressed to the contact
 * email, and a chooser lets the user pick the app that sends it. A cancelled or empty pick only
 * shows a toast.
 */
package com.Dorberia.videos.shortvideos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lets the user pick a video and send it to the contact address, the one channel the app has to
 * its makers.
 */
public class UploadVideoActivity extends AppCompatActivity {
    Button btn_choose_video;
    /**
     * Tags the picker launch so that onActivityResult can tell its result apart from any other.
     */
    int PICK_VIDEO_REQUEST_CODE = 301;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video);

        btn_choose_video = findViewById(R.id.btn_choose_video);
        btn_choose_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                startActivityForResult(intent, PICK_VIDEO_REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_VIDEO_REQUEST_CODE) {
            // Needs an OK result that carries a URI; a back press gives RESULT_CANCELED with null
            // data and falls through to the toast.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("video/*");
                sendIntent.putExtra(Intent.EXTRA_STREAM, data.getData());
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_us_email)});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Video upload");
                // Lets the app that receives the intent read the picked content URI through this
                // grant.
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(sendIntent, "Send video..."));
            } else {
                Toast.makeText(UploadVideoActivity.this, "No video selected", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
