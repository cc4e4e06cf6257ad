/*
 * Lets the user replace the stored security question and answer. onCreate builds the toolbar,
 * fills the spinner from DataBinder.fetchQue() and wires the Done button. Done refuses an empty
 * answer and otherwise calls processDone. processDone writes the chosen question and the typed
 * answer to SharedPref under "SecurityQue" and "SecurityAns", then closes the screen. The lock
 * screen reads these same keys for PIN recovery.
 */
package com.calredex.playit.videoplayer.activities.pinlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.utils.DataBinder;
import com.calredex.playit.videoplayer.utils.SharedPref;

public class ActivityChangeQuestion extends AppCompatActivity {

    public Activity dActivity = this;

    public LinearLayout dBtnDone;
    public ImageView dBackgroundImg;
    public EditText dEditText;
    public MaterialSpinner dSpinner;

    // ------------------------------- Override method ---------------------------

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android rejects window features requested after content has been set, so this call comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_question);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bindToolbar();
        bindControls();
        clickEvents();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar Up arrow (android.R.id.home) is handled. After going back, the item is
        // still passed to the superclass, and its result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // ------------------------------- Bind controls ----------------------------

    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tvToolTitle = toolbar.findViewById(R.id.tvTooltitle);
        tvToolTitle.setText("Security Question");
    }

    private void bindControls() {
        dBtnDone = findViewById(R.id.llDone);
        dBackgroundImg = findViewById(R.id.backgroundImg);
        dEditText = findViewById(R.id.etAnswer);
        dSpinner = findViewById(R.id.materialSpinner);
        // The spinner is filled from fetchQue(), the same source that processDone indexes into, so
        // a selected index maps back to a question string.
        dSpinner.setItems(DataBinder.fetchQue());
    }

    // ---------------------- Click events ---------------------------------

    private void clickEvents() {
        dBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty field is refused; an answer made of spaces is accepted
                // as typed.
                if (dEditText.getText().toString().equals("")) {
                    Toast.makeText(dActivity, "Please write your answer", Toast.LENGTH_SHORT).show();
                } else {
                    processDone();
                }
            }
        });
    }

    // ---------------------- Click work ----------------------------------

    public void processDone() {
        Toast.makeText(dActivity, "Security question changed successfully", Toast.LENGTH_SHORT).show();
        // The question is stored as text rather than as an index, by looking the selected index up
        // in a fresh fetchQue() list. With the first entry selected, index 0 stores the first
        // question string.
        SharedPref.setSharedPrefData(dActivity, "SecurityQue", (String) DataBinder.fetchQue().get(dSpinner.getSelectedIndex()));
        // The answer is saved exactly as typed, with no trimming. The lock screen compares its
        // input against this value with equals.
        SharedPref.setSharedPrefData(dActivity, "SecurityAns", dEditText.getText().toString());
        finish();
    }
}
