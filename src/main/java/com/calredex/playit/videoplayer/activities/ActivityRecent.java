/*
 * Shows every entry of the shared recent list in a grid and opens the image viewer at the tapped
 * entry.
 */
package com.calredex.playit.videoplayer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.adapters.RecentAdapter;
import com.calredex.playit.videoplayer.utils.Constants;

/** All recent media (Constants.RECENT_IMAGES); a tap opens the photo viewer on that list. */
public class ActivityRecent extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent);
        GridView gvRecent = findViewById(R.id.gvRecent);
        // RecentAdapter reads Constants.RECENT_IMAGES directly and in order, so grid positions are
        // indices into that list.
        gvRecent.setAdapter(new RecentAdapter(this));
        gvRecent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActivityRecent.this, ActivityShowImage.class);
                // The position is passed unchanged as an index into Constants.RECENT_IMAGES, and
                // the "recent" type names that list as the source.
                intent.putExtra(Constants.INT_position, position);
                intent.putExtra("image_type", "recent");
                startActivity(intent);
            }
        });
    }
}
