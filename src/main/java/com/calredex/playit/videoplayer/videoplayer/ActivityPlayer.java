/*
 * Plays one video full screen from a path in the launching intent, restarts it from the beginning
 * whenever it ends, and offers a favourite toggle stored through DBHelper. onCreate takes the path
 * from "medium" or else "video_path", chooses a shared media list by the "FROM" extra, and uses
 * the entry at "video_position" for every favourite lookup and change. The path and the list entry
 * are read separately, so the favourite state follows the position, not the played path. onPause
 * records the playback position and onResume seeks back to it and restarts.
 */
package com.calredex.playit.videoplayer.videoplayer;

import android.database.sqlite.SQLiteConstraintException;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.models.CustomMedia;
import com.calredex.playit.videoplayer.utils.Constants;
import com.calredex.playit.videoplayer.utils.DBHelper;
import com.calredex.playit.videoplayer.utils.Global;

import java.io.File;
import java.util.ArrayList;

public class ActivityPlayer extends AppCompatActivity {

    public VideoView videoView;
    public ImageView ivFav, ivUnFav;
    public String type;
    public DBHelper dDBHelper;
    public int position = 0;
    public String dVideoPath, dVideoName;
    public ArrayList<CustomMedia> CUSTOM_LIST = new ArrayList<>();
    public int stopPosition;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_videoview);
        // FLAG_FULLSCREEN is passed as both value and mask so only that bit changes;
        // FLAG_KEEP_SCREEN_ON keeps the display awake during playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.dDBHelper = new DBHelper(this);
        this.dVideoPath = getIntent().getStringExtra("medium");
        // "medium" wins when both extras are present; the path is required, since the File and Uri
        // below are built from it.
        if (this.dVideoPath == null) this.dVideoPath = getIntent().getStringExtra("video_path");
        this.position = getIntent().getIntExtra("video_position", 0);
        this.type = getIntent().getStringExtra("FROM");
        // The "FROM" extra must be present or equals() throws; an unknown type such as "SINGAL"
        // leaves CUSTOM_LIST as the empty list, so the favourite icons keep their layout state.
        if (this.type.equals("FAVORITE")) {
            this.CUSTOM_LIST = Global.FAVOURITE_LIST;
        } else if (this.type.equals("VIDEO_LIST")) {
            this.CUSTOM_LIST = Constants.VIDEO_LIST;
        } else if (this.type.equals("VIDEO_LIST_FROM_MOMENT")) {
            this.CUSTOM_LIST = Constants.MOMENT_LIST;
        }
        this.dVideoName = new File(this.dVideoPath).getName();
        this.videoView = findViewById(R.id.videoView);
        this.ivFav = findViewById(R.id.ivFav);
        this.ivUnFav = findViewById(R.id.ivUnFav);
        try {
            if (this.CUSTOM_LIST.size() > 0) {
                // Any exception here, including a position past the end of the list, calls
                // finish(), yet the rest of onCreate still runs.
                if (this.dDBHelper.getFavoriteData(this.CUSTOM_LIST.get(this.position).getMediaId())) {
                    this.ivUnFav.setVisibility(View.GONE);
                    this.ivFav.setVisibility(View.VISIBLE);
                } else {
                    this.ivUnFav.setVisibility(View.VISIBLE);
                    this.ivFav.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            finish();
        }
        final MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(this.videoView);
        final Uri videoUri = Uri.parse(this.dVideoPath);
        this.videoView.setMediaController(mediaController);
        this.videoView.setVideoURI(videoUri);
        this.videoView.requestFocus();
        this.videoView.start();
        // Restart the same video when playback finishes
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (ActivityPlayer.this.videoView != null) {
                    // The controller is attached again before the URI is reset, so the controls
                    // stay available on each replay.
                    ActivityPlayer.this.videoView.setMediaController(mediaController);
                }
                ActivityPlayer.this.videoView.setVideoURI(videoUri);
                ActivityPlayer.this.videoView.start();
            }
        });
        this.ivFav.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // The visible filled icon means the entry is a favourite; the database is
                    // checked again before removing, so a stale icon only swaps back.
                    if (ActivityPlayer.this.dDBHelper.getFavoriteData(ActivityPlayer.this.CUSTOM_LIST.get(ActivityPlayer.this.position).getMediaId())) {
                        ActivityPlayer.this.dDBHelper.removeFromFavorite(ActivityPlayer.this.CUSTOM_LIST.get(ActivityPlayer.this.position).getMediaId());
                        ActivityPlayer.this.ivUnFav.setVisibility(View.VISIBLE);
                        ActivityPlayer.this.ivFav.setVisibility(View.GONE);
                    }
                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                }
            }
        });
        this.ivUnFav.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // An empty list makes get throw IndexOutOfBoundsException, which is swallowed,
                    // so the tap then does nothing.
                    if (ActivityPlayer.this.CUSTOM_LIST != null && !ActivityPlayer.this.dDBHelper.getFavoriteData(ActivityPlayer.this.CUSTOM_LIST.get(ActivityPlayer.this.position).getMediaId())) {
                        ActivityPlayer.this.dDBHelper.addToFavorite(ActivityPlayer.this.CUSTOM_LIST.get(ActivityPlayer.this.position));
                        ActivityPlayer.this.ivUnFav.setVisibility(View.GONE);
                        ActivityPlayer.this.ivFav.setVisibility(View.VISIBLE);
                    }
                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                }
            }
        });
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
        try {
            // Saves the position in milliseconds; failures are ignored and leave the previous
            // value.
            this.stopPosition = this.videoView.getCurrentPosition();
            this.videoView.pause();
        } catch (Exception e) {
        }
    }

    public void onResume() {
        super.onResume();
        try {
            // On the first resume after onCreate stopPosition is still 0, so this seeks to the
            // start.
            this.videoView.seekTo(this.stopPosition);
            this.videoView.start();
        } catch (Exception e) {
        }
    }
}
