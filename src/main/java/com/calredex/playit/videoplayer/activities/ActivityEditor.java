/*
 * Runs an Android image editor screen over a bitmap left by CropActivity, drawn in a GPUImageView.
 * A bottom bar opens one of six sliding panels: a preset filter list or a slider for brightness,
 * contrast, blur, saturation or hue. Each adjustment is kept twice, as a pending "new" value that
 * the preview follows and a committed "old" value. saveLayout copies new into old and closeLayout
 * copies old into new before both call hideLayout, which rebuilds the preview from the committed
 * values. The done menu closes any open panel and then writes the filtered bitmap as a JPEG on a
 * background task.
 */
package com.calredex.playit.videoplayer.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pesonal.adsdk.AppManage;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.adapters.ControlAdapter;
import com.calredex.playit.videoplayer.adapters.FilterAdapter;
import com.calredex.playit.videoplayer.crop.CropActivity;
import com.calredex.playit.videoplayer.utils.AppUtils;
import com.calredex.playit.videoplayer.utils.Constants;
import com.calredex.playit.videoplayer.utils.DataBinder;
import com.calredex.playit.videoplayer.utils.DialogDismiss;
import com.calredex.playit.videoplayer.utils.RecyclerItemClickListener;
import com.calredex.playit.videoplayer.widgets.CustomLinearlayManager;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/**
 * Implements FilterCallback so the filter adapter can report a tapped preset to FilterMethod, and
 * the seek bar listener so all five sliders report to the one onProgressChanged.
 */
public class ActivityEditor extends AppCompatActivity implements FilterAdapter.FilterCallback, SeekBar.OnSeekBarChangeListener {
    /**
     * Held as the context passed to adapters, animations, filters and the save task, including
     * from the inner savePicture class.
     */
    public Activity dActivity = this;
    public RecyclerView dRvControl, dRvFilter;
    public GPUImageView dGpuImageView;
    public FilterAdapter dFilterAdapter; //configure Filter recyclerView
    public SeekBar dBrightnessSeekbar, dContrastSeekbar, dBlurSeekbar, dSaturationSeekbar, dHueSeekbar;
    public TextView dTxtBrightness, dTxtContrast, dTxtBlur, dTxtSaturation, dTxtHue;

    public LinearLayout dLlFilter, dLlBrightness, dLlContrast, dLlBlur, dLlSaturation, dLlHue;
    public Animation dSlideUpAnimation, dSlideDownAnimation;

    /**
     * dCurrentLayout names the open panel: 0 none, 1 filter, 2 brightness, 3 contrast, 4 blur, 5
     * saturation, 6 hue; hideLayout switches on it and resets it to 0. The two seek bar values
     * hold only the bar of the panel that is open now.
     */
    public int dCurrentLayout = 0, dOldSeekBarValue, dNewSeekBarValue;
    public LinearLayout llAdview;
    /**
     * Scratch bounds of the range a slider maps into, overwritten by each case before use, so they
     * carry no meaning between calls.
     */
    public float dStart, dEnd;
    public File dImgFile;
    /**
     * Pending adjustment values, in the fixed order brightness, contrast, blur, saturation, hue;
     * every filter group below adds its filters in this same index order.
     */
    public float[] dFilterNewValue = new float[5];
    /**
     * Committed adjustment values in the same order; hideLayout and onActivityResult build the
     * preview from these.
     */
    public float[] dFilterOldValue = new float[5];
    /**
     * Pending and committed preset filter positions, passed to DataBinder.applyFilter as the
     * preset index.
     */
    public int dNewFilterPosition = 0, dOldFilterPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //Bind controls with this class
        bindToolbar();
        bindControls();
        // Must run after bindControls, since it attaches a listener to dRvControl, which
        // bindControls assigns.
        bindClickEvent();

        // Starts pending and committed values at brightness 0, contrast 1, blur 0, saturation 1
        // and hue 0, so the two arrays agree before any panel opens.
        dFilterNewValue[0] = 0.0f;
        dFilterOldValue[0] = 0.0f;
        dFilterNewValue[1] = 1.0f;
        dFilterOldValue[1] = 1.0f;
        dFilterNewValue[2] = 0.0f;
        dFilterOldValue[2] = 0.0f;
        dFilterNewValue[3] = 1.0f;
        dFilterOldValue[3] = 1.0f;
        dFilterNewValue[4] = 0.0f;
        dFilterOldValue[4] = 0.0f;

        // The bitmap is read from a static field of CropActivity, so it must be set before this
        // screen starts; a null there would throw at getWidth.
        Bitmap image = CropActivity.OriginalImages;
        // Sizes the GPU view to the bitmap's pixel width and height and centres it, rather than
        // stretching it to the parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(image.getWidth(), image.getHeight());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        dGpuImageView.setLayoutParams(layoutParams);
        dGpuImageView.setImage(image);
        llAdview = findViewById(R.id.llAdview);
    }

    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView textView = toolbar.findViewById(R.id.tvTooltitle);
        textView.setText("Editor");
    }

    private void bindControls() {
        dGpuImageView = findViewById(R.id.gpuImageView);
        dRvControl = findViewById(R.id.rvControl);
        dRvControl.setLayoutManager(new CustomLinearlayManager(dActivity, LinearLayoutManager.HORIZONTAL, false));
        // The switch in bindClickEvent maps item positions of this list to panels: 0 filter, 1
        // brightness, 2 contrast, 3 blur, 4 saturation, 5 hue.
        dRvControl.setAdapter(new ControlAdapter(dActivity, DataBinder.fetchControl()));

        //  Linear Layout in which fetures Will be open as the outler bar item is clicked
        dLlFilter = findViewById(R.id.filterLayout);     //area where filters will show
        dLlBrightness = findViewById(R.id.brightnessLayout);     //area when seek bar will show (when brightness option is selected from outer  bar)
        dLlContrast = findViewById(R.id.contrastLayout);
        dLlBlur = findViewById(R.id.blurLayout);
        dLlSaturation = findViewById(R.id.saturationLayout);
        dLlHue = findViewById(R.id.hueLayout);

        // The same two Animation objects are reused for whichever panel slides in or out.
        dSlideUpAnimation = AnimationUtils.loadAnimation(dActivity, R.anim.slide_up);           // animation while any of the options selected in outer bar

        dSlideDownAnimation = AnimationUtils.loadAnimation(dActivity, R.anim.slide_down);

        dRvFilter = findViewById(R.id.recyclerViewFilter);       // filter recycler  view
        dRvFilter.setLayoutManager(new CustomLinearlayManager(dActivity, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is kept in a field because hideLayout calls setSelection on it to restore
        // the committed preset's highlight.
        dFilterAdapter = new FilterAdapter(dActivity, DataBinder.fetchFilterData());    // add the filter images to view
        dRvFilter.setAdapter(dFilterAdapter);

        dTxtBrightness = findViewById(R.id.txtBrightness);
        dTxtContrast = findViewById(R.id.txtContrast);
        dTxtBlur = findViewById(R.id.txtVignette);
        dTxtSaturation = findViewById(R.id.txtSaturation);
        dTxtHue = findViewById(R.id.txtSharp);

        dBrightnessSeekbar = findViewById(R.id.brightnessSeekbar);
        dContrastSeekbar = findViewById(R.id.contrastSeekbar);
        dBlurSeekbar = findViewById(R.id.blurSeekbar);
        dSaturationSeekbar = findViewById(R.id.saturationSeekbar);
        dHueSeekbar = findViewById(R.id.hueSeekbar);

        // All five bars share this listener; onProgressChanged tells them apart by view id.
        dBrightnessSeekbar.setOnSeekBarChangeListener(this);
        dContrastSeekbar.setOnSeekBarChangeListener(this);
        dBlurSeekbar.setOnSeekBarChangeListener(this);
        dSaturationSeekbar.setOnSeekBarChangeListener(this);
        dHueSeekbar.setOnSeekBarChangeListener(this);

    }

    private void bindClickEvent() {
        // A tap on the control bar opens the panel for the tapped position and closes the others;
        // a position outside 0 to 5 matches no case and does nothing.
        dRvControl.addOnItemTouchListener(
                new RecyclerItemClickListener(dActivity, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        switch (position) {
                            // Each case remembers the bar's current progress in dOldSeekBarValue
                            // before the panel opens. hideLayout uses it to put the bar back when
                            // the change is cancelled. dNewSeekBarValue starts from the same
                            // progress, so saving without moving this bar keeps its value rather
                            // than taking the last progress of another panel's bar.
                            case 0:
                                view.startAnimation(AnimationUtils.loadAnimation(ActivityEditor.this, R.anim.bounce));
                                // The filter panel records no seek bar values, since its pending
                                // state is dNewFilterPosition, set by FilterMethod.
                                dCurrentLayout = 1;
                                dLlFilter.startAnimation(dSlideUpAnimation);
                                changeVisibility(Constants.dVisibleLayout, Constants.dGoneLayout, Constants.dGoneLayout, Constants.dGoneLayout, Constants.dGoneLayout, Constants.dGoneLayout);
                                // An interstitial ad is requested each time a panel opens; the
                                // callback is empty, so opening the panel does not wait on the ad.
                                AppManage.getInstance(ActivityEditor.this).show_INTERSTIAL(ActivityEditor.this, new AppManage.MyCallback() {
                                    @Override
                                    public void callbackCall() {
                                    }
                                });
                                break;
                            case 1:
                                view.startAnimation(AnimationUtils.loadAnimation(ActivityEditor.this, R.anim.bounce));
                                dCurrentLayout = 2;
                                dNewSeekBarValue = dOldSeekBarValue = dBrightnessSeekbar.getProgress();
                                dLlBrightness.startAnimation(dSlideUpAnimation);
                                changeVisibility(Constants.dGoneLayout, Constants.dVisibleLayout, Constants.dGoneLayout, Constants.dGoneLayout, Constants.dGoneLayout, Constants.dGoneLayout);
                                AppManage.getInstance(ActivityEditor.this).show_INTERSTIAL(ActivityEditor.this, new AppManage.MyCallback() {
                                    @Override
                                    public void callbackCall() {
                                    }
                                });
                                break;
                            case 2:
                                view.startAnimation(AnimationUtils.loadAnimation(ActivityEditor.this, R.anim.bounce));
                                dCurrentLayout = 3;
                                dNewSeekBarValue = dOldSeekBarValue = dContrastSeekbar.getProgress();
                                dLlContrast.startAnimation(dSlideUpAnimation);
                                changeVisibility(Constants.dGoneLayout, Constants.dGoneLayout, Constants.dVisibleLayout, Constants.dGoneLayout, Constants.dGoneLayout, Constants.dGoneLayout);

                                AppManage.getInstance(ActivityEditor.this).show_INTERSTIAL(ActivityEditor.this, new AppManage.MyCallback() {
                                    @Override
                                    public void callbackCall() {
                                    }
                                });
                                break;
                            case 3:
                                view.startAnimation(AnimationUtils.loadAnimation(ActivityEditor.this, R.anim.bounce));
                                dCurrentLayout = 4;
                                dNewSeekBarValue = dOldSeekBarValue = dBlurSeekbar.getProgress();
                                dLlBlur.startAnimation(dSlideUpAnimation);
                                changeVisibility(Constants.dGoneLayout, Constants.dGoneLayout, Constants.dGoneLayout, Constants.dVisibleLayout, Constants.dGoneLayout, Constants.dGoneLayout);
                                AppManage.getInstance(ActivityEditor.this).show_INTERSTIAL(ActivityEditor.this, new AppManage.MyCallback() {
                                    @Override
                                    public void callbackCall() {
                                    }
                                });
                                break;
                            case 4:
                                view.startAnimation(AnimationUtils.loadAnimation(ActivityEditor.this, R.anim.bounce));
                                dCurrentLayout = 5;
                                dNewSeekBarValue = dOldSeekBarValue = dSaturationSeekbar.getProgress();
                                dLlSaturation.startAnimation(dSlideUpAnimation);
                                changeVisibility(Constants.dGoneLayout, Constants.dGoneLayout, Constants.dGoneLayout, Constants.dGoneLayout, Constants.dVisibleLayout, Constants.dGoneLayout);
                                AppManage.getInstance(ActivityEditor.this).show_INTERSTIAL(ActivityEditor.this, new AppManage.MyCallback() {
                                    @Override
                                    public void callbackCall() {
                                    }
                                });
                                break;
                            case 5:
                                view.startAnimation(AnimationUtils.loadAnimation(ActivityEditor.this, R.anim.bounce));
                                dCurrentLayout = 6;
                                dNewSeekBarValue = dOldSeekBarValue = dHueSeekbar.getProgress();
                                dLlHue.startAnimation(dSlideUpAnimation);
                                changeVisibility(Constants.dGoneLayout, Constants.dGoneLayout, Constants.dGoneLayout, Constants.dGoneLayout, Constants.dGoneLayout, Constants.dVisibleLayout);
                                AppManage.getInstance(ActivityEditor.this).show_INTERSTIAL(ActivityEditor.this, new AppManage.MyCallback() {
                                    @Override
                                    public void callbackCall() {
                                    }
                                });
                                break;
                        }
                    }
                })
        );
    }

    /**
     * Sets the six panels' visibility in one call; each caller in bindClickEvent passes the
     * visible constant for exactly one panel and the gone constant for the rest.
     */
    public void changeVisibility(int filterVisibility, int brightnessVisibility, int contrastVisibility, int blurVisibility, int saturationVisibility, int hueVisibility) {
        dLlFilter.setVisibility(filterVisibility);
        dLlBrightness.setVisibility(brightnessVisibility);
        dLlContrast.setVisibility(contrastVisibility);
        dLlBlur.setVisibility(blurVisibility);
        dLlSaturation.setVisibility(saturationVisibility);
        dLlHue.setVisibility(hueVisibility);
    }


    @SuppressLint("WrongConstant")
    private void hideLayout(int layout) {

        switch (layout) {
            case 1:
                // saveLayout has already copied the new position into dOldFilterPosition, so this
                // keeps the chosen preset on save and reverts the highlight and the pending preset
                // on cancel or back, so a later save of another panel does not commit it.
                dFilterAdapter.setSelection(dOldFilterPosition);
                dNewFilterPosition = dOldFilterPosition;
                dLlFilter.startAnimation(dSlideDownAnimation);
                dLlFilter.setVisibility(Constants.dGoneLayout);
                break;

            case 2:
                dStart = -0.5f;
                dEnd = 0.5f;
                // Recomputes the committed value from dOldSeekBarValue. After a save it equals the
                // saved progress; after a cancel or back it is the progress the bar had when the
                // panel opened, e.g. 50 gives (1.0 * 50) / 100 - 0.5 = 0.0.
                dFilterOldValue[0] = (((dEnd - dStart) * dOldSeekBarValue) / 100.0f) + dStart;
                dTxtBrightness.setText(String.valueOf(dOldSeekBarValue));
                dLlBrightness.startAnimation(dSlideDownAnimation);
                dLlBrightness.setVisibility(Constants.dGoneLayout);
                // Moving the bar back fires onProgressChanged, which rewrites dFilterNewValue[0]
                // and the preview from pending values; the group built after the switch then
                // replaces that preview with the committed one, so this must come before it.
                dBrightnessSeekbar.setProgress(dOldSeekBarValue);
                break;

            case 3:
                dStart = 0.4f;
                dEnd = 2.0f;
                // Contrast maps to 0.4 through 2.0, so a progress of 25 gives 1.6 * 25 / 100 + 0.4
                // = 0.8.
                dFilterOldValue[1] = (((dEnd - dStart) * dOldSeekBarValue) / 100.0f) + dStart;
                dTxtContrast.setText(String.valueOf(dOldSeekBarValue));
                dLlContrast.startAnimation(dSlideDownAnimation);
                dLlContrast.setVisibility(Constants.dGoneLayout);
                dContrastSeekbar.setProgress(dOldSeekBarValue);
                break;

            case 4:
                dStart = 0.0f;
                dEnd = 1.0f;
                // Blur maps progress straight to 0.0 through 1.0, so 40 gives 0.4.
                dFilterOldValue[2] = (((dEnd - dStart) * dOldSeekBarValue) / 100.0f) + dStart;
                dTxtBlur.setText(String.valueOf(dOldSeekBarValue));
                dLlBlur.startAnimation(dSlideDownAnimation);
                dLlBlur.setVisibility(Constants.dGoneLayout);
                dBlurSeekbar.setProgress(dOldSeekBarValue);
                break;

            case 5:
                dStart = 0.0f;
                dEnd = 2.0f;
                // Saturation maps to 0.0 through 2.0, so progress 50 gives the starting value 1.0.
                dFilterOldValue[3] = (((dEnd - dStart) * dOldSeekBarValue) / 100.0f) + dStart;
                dTxtSaturation.setText(String.valueOf(dOldSeekBarValue));
                dLlSaturation.startAnimation(dSlideDownAnimation);
                dLlSaturation.setVisibility(Constants.dGoneLayout);
                dSaturationSeekbar.setProgress(dOldSeekBarValue);
                break;

            case 6:
                dStart = 0.0f;
                dEnd = 360.0f;
                // Hue maps to 0 through 360, so progress 25 gives 90.
                dFilterOldValue[4] = (((dEnd - dStart) * dOldSeekBarValue) / 100.0f) + dStart;
                dTxtHue.setText(String.valueOf(dOldSeekBarValue));
                dLlHue.startAnimation(dSlideDownAnimation);
                dLlHue.setVisibility(Constants.dGoneLayout);
                dHueSeekbar.setProgress(dOldSeekBarValue);
                break;
        }

        // The committed preset comes first in the group and the five adjustments follow it in
        // array order.
        List<GPUImageFilter> filterList = new LinkedList<>();
        filterList.add(DataBinder.applyFilter(dActivity, dOldFilterPosition));
        filterList.add(new GPUImageBrightnessFilter(dFilterOldValue[0]));
        filterList.add(new GPUImageContrastFilter(dFilterOldValue[1]));
        filterList.add(new GPUImageGaussianBlurFilter(dFilterOldValue[2]));
        filterList.add(new GPUImageSaturationFilter(dFilterOldValue[3]));
        filterList.add(new GPUImageHueFilter(dFilterOldValue[4]));
        GPUImageFilterGroup gpuImageFilterGroup = new GPUImageFilterGroup(filterList);
        dGpuImageView.setFilter(gpuImageFilterGroup);
        dCurrentLayout = 0;
    }

    @Override
    public void FilterMethod(int id) {
        dGpuImageView.setFilter(DataBinder.applyFilter(dActivity, id));
        dNewFilterPosition = id;
    }

    public void closeLayout(View v) {
        // Throws away every pending slider value, not only the open panel's, by copying the
        // committed ones back before the panel closes.
        for (int i = 0; i < dFilterNewValue.length; i++) {
            dFilterNewValue[i] = dFilterOldValue[i];
        }
        hideLayout(dCurrentLayout);
    }

    public void saveLayout(View v) {
        // Order matters: the new values must be copied into the committed ones before hideLayout,
        // since hideLayout restores the bar, the preset and the preview from the committed values.
        dOldSeekBarValue = dNewSeekBarValue;
        dOldFilterPosition = dNewFilterPosition;
        for (int i = 0; i < dFilterNewValue.length; i++) {
            dFilterOldValue[i] = dFilterNewValue[i];
        }
        hideLayout(dCurrentLayout);
    }

    @Override
    public void onBackPressed() {
        // With a panel open, back closes it the way a cancel does for the preset and the bar, and
        // stays on this screen.
        if (dCurrentLayout != 0) {
            hideLayout(dCurrentLayout);
            return;
        }
        super.onBackPressed();
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menu_done:
                // Closes any open panel first, so the preview holds only committed values when
                // savePicture reads the bitmap; pending changes not yet saved are left out of the
                // file.
                hideLayout(dCurrentLayout);
                new savePicture().execute();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Also fires when hideLayout moves a bar back in code. The progress is mapped into the
        // bar's range as start + (end - start) * progress / 100, and the label shows the raw
        // progress.
        switch (seekBar.getId()) {
            case R.id.brightnessSeekbar:
                dStart = -0.5f;
                dEnd = 0.5f;
                // Brightness maps to -0.5 through 0.5, so progress 75 gives 1.0 * 75 / 100 - 0.5 =
                // 0.25.
                dFilterNewValue[0] = (((dEnd - dStart) * progress) / 100.0f) + dStart;
                dTxtBrightness.setText(String.valueOf(progress));
                break;

            case R.id.contrastSeekbar:
                dStart = 0.4f;
                dEnd = 2.0f;
                dFilterNewValue[1] = (((dEnd - dStart) * progress) / 100.0f) + dStart;
                dTxtContrast.setText(String.valueOf(progress));
                break;

            case R.id.blurSeekbar:
                dStart = 0.0f;
                dEnd = 1.0f;
                dFilterNewValue[2] = (((dEnd - dStart) * progress) / 100.0f) + dStart;
                dTxtBlur.setText(String.valueOf(progress));
                break;

            case R.id.saturationSeekbar:
                dStart = 0.0f;
                dEnd = 2.0f;
                dFilterNewValue[3] = (((dEnd - dStart) * progress) / 100.0f) + dStart;
                dTxtSaturation.setText(String.valueOf(progress));
                break;

            case R.id.hueSeekbar:
                dStart = 0.0f;
                dEnd = 360.0f;
                dFilterNewValue[4] = (((dEnd - dStart) * progress) / 100.0f) + dStart;
                dTxtHue.setText(String.valueOf(progress));
                break;
        }


        List<GPUImageFilter> filterList = new LinkedList<>();
        // The preview pairs the committed preset with the pending slider values, so moving a bar
        // keeps the last saved preset.
        filterList.add(DataBinder.applyFilter(dActivity, dOldFilterPosition));
        filterList.add(new GPUImageBrightnessFilter(dFilterNewValue[0]));
        filterList.add(new GPUImageContrastFilter(dFilterNewValue[1]));
        filterList.add(new GPUImageGaussianBlurFilter(dFilterNewValue[2]));
        filterList.add(new GPUImageSaturationFilter(dFilterNewValue[3]));
        filterList.add(new GPUImageHueFilter(dFilterNewValue[4]));
        GPUImageFilterGroup gpuImageFilterGroup = new GPUImageFilterGroup(filterList);

        dGpuImageView.setFilter(gpuImageFilterGroup);
        // The open panel's bar progress; saveLayout commits it as dOldSeekBarValue.
        dNewSeekBarValue = progress;


    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {

            // For a uCrop result the image is read from the output Uri; any error while decoding
            // is swallowed and leaves bitmap null, so the current image stays.
            Uri selectedImage = UCrop.getOutput(data);
            Bitmap bitmap = null;
            if (selectedImage != null) {

                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                } catch (Exception e) {
                }
            }
            if (bitmap != null) {
                // The old image is released from GPUImage before the new bitmap is set.
                dGpuImageView.getGPUImage().deleteImage();
                dGpuImageView.setImage(bitmap);

                List<GPUImageFilter> filterList = new LinkedList<>();
                filterList.add(DataBinder.applyFilter(dActivity, dOldFilterPosition));
                filterList.add(new GPUImageBrightnessFilter(dFilterOldValue[0]));
                filterList.add(new GPUImageContrastFilter(dFilterOldValue[1]));
                filterList.add(new GPUImageGaussianBlurFilter(dFilterOldValue[2]));
                filterList.add(new GPUImageSaturationFilter(dFilterOldValue[3]));
                filterList.add(new GPUImageHueFilter(dFilterOldValue[4]));
                GPUImageFilterGroup gpuImageFilterGroup = new GPUImageFilterGroup(filterList);
                dGpuImageView.setFilter(gpuImageFilterGroup);
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
        }

        if (resultCode == RESULT_OK) {

            // This request code takes its bitmap from the shared Constants.dCropBitmap instead of
            // an Intent; a null there leaves the image unchanged.
            if (requestCode == 258) {

                if (Constants.dCropBitmap != null) {
                    dGpuImageView.getGPUImage().deleteImage();
                    dGpuImageView.setImage(Constants.dCropBitmap);
                    List<GPUImageFilter> filterList = new LinkedList<>();
                    filterList.add(DataBinder.applyFilter(dActivity, dOldFilterPosition));
                    filterList.add(new GPUImageBrightnessFilter(dFilterOldValue[0]));
                    filterList.add(new GPUImageContrastFilter(dFilterOldValue[1]));
                    filterList.add(new GPUImageGaussianBlurFilter(dFilterOldValue[2]));
                    filterList.add(new GPUImageSaturationFilter(dFilterOldValue[3]));
                    filterList.add(new GPUImageHueFilter(dFilterOldValue[4]));
                    GPUImageFilterGroup gpuImageFilterGroup = new GPUImageFilterGroup(filterList);
                    dGpuImageView.setFilter(gpuImageFilterGroup);
                }
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Shows a non-cancellable progress dialog, writes the filtered image to the gallery folder,
     * then closes the editor. If the image could not be written, the editor stays open and says so.
     */
    public class savePicture extends AsyncTask<Void, Void, Void> {

        /**
         * The filtered bitmap read on the main thread before the background step, and the target
         * file.
         */
        public Bitmap dBitmap;
        public File dSavedFile;
        /**
         * Starts false and turns true only when compress reports success, so a failure to open the
         * file leaves it false and the editor stays open.
         */
        public boolean dSaved;
        /**
         * The progress dialog, shown in onPreExecute and dismissed in onPostExecute.
         */
        public Dialog dDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            dDialog = new Dialog(dActivity, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
            // Read here, on the main thread, from the preview's current filter, so the file
            // matches what is on screen once hideLayout has run.
            dBitmap = dGpuImageView.getGPUImage().getBitmapWithFilterApplied();
        }

        @Override
        public Void doInBackground(Void... params) {

            try {

                File dir = AppUtils.createGalleryDirectory();

                String time = AppUtils.getTimeNow();

                // The file name comes from the time text AppUtils.getTimeNow returns, inside the
                // folder AppUtils.createGalleryDirectory returns.
                dSavedFile = new File(dir, "IMG_" + time + ".jpg");
                FileOutputStream out = new FileOutputStream(dSavedFile);
                // JPEG at quality 100, the highest the encoder accepts. compress reports a failed
                // write, such as a full storage, by returning false.
                dSaved = dBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                // Tells the media store about the new file so gallery apps can list it. A file
                // left half written is removed instead.
                if (dSaved) {
                    AppUtils.refreshMediaStore(dActivity, dSavedFile);
                } else {
                    dSavedFile.delete();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // An error when closing the stream after a successful compress also counts as not
                // saved.
                dSaved = false;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Drops the task's reference to the bitmap once the file is written or has failed.
            dBitmap = null;
            DialogDismiss.dismissWithCheck(dDialog);
            // On failure the user sees a message and the editor stays open for another try; on
            // success the screen closes.
            if (!dSaved) {
                Toast.makeText(dActivity, "Image not saved. Try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            finish();
        }
    }

}
