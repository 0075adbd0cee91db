/*
 * Reads the URL list and current index from the launching intent, then fills a heading and a
 * single-choice list from them. All the work happens once in onCreate, so the screen does not
 * follow the feed if it moves on while this screen is open.
 */
package com.Dorberia.videos.shortvideos;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Shows where the user is in the feed: the extras "list" (every URL, in feed order) and
 * "current_count" (the index being played) that MainActivity hands on.
 */
public class ProfileActivity extends AppCompatActivity {
    TextView tv_position;
    ListView lv_videos;
    ArrayList<String> videoUrlList;
    int playedVideoCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        tv_position = findViewById(R.id.tv_position);
        lv_videos = findViewById(R.id.lv_videos);

        videoUrlList = getIntent().getStringArrayListExtra("list");
        playedVideoCount = getIntent().getIntExtra("current_count", 0);

        // The index is zero-based and is shown plus one, so index 2 in a list of 10 reads "Video 3
        // of 10". This line requires the "list" extra to be present.
        tv_position.setText("Video " + (playedVideoCount + 1) + " of " + videoUrlList.size());

        lv_videos.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_videos.setAdapter(new ArrayAdapter<>(ProfileActivity.this,
                android.R.layout.simple_list_item_single_choice, videoUrlList));
        // Checking marks the current row's radio button, and setSelection scrolls that row into
        // view; both use the same index as the heading.
        lv_videos.setItemChecked(playedVideoCount, true);
        lv_videos.setSelection(playedVideoCount);
    }
}
