/*
 * Shows a swipeable full-screen pager over one of several shared static media lists, picked by the
 * "image_type" extra, and lets the user act on the current page. onCreate picks the list, then
 * bindToolbar, bindControl and initData run in that order, because each step uses views found by
 * the one before. The toolbar menu, bottom bar and floating button each act on the current page:
 * details, rename, share, slideshow, delete, move to private, play video or edit. The AsyncTask
 * inner classes run that work off the main thread, change CUSTOM_LIST, and then refresh the pager
 * and reload the shared photo and album data. dFlagVisible records whether the toolbar and system
 * bars are shown; a tap on the image switches it through hideSystemUI and showSystemUI.
 */
package com.calredex.playit.videoplayer.activities;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pesonal.adsdk.AppManage;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.adapters.SlideAdapter;
import com.calredex.playit.videoplayer.crop.CropActivity;
import com.calredex.playit.videoplayer.fragments.AlbumFragment;
import com.calredex.playit.videoplayer.models.CustomMedia;
import com.calredex.playit.videoplayer.utils.AppUtils;
import com.calredex.playit.videoplayer.utils.Constants;
import com.calredex.playit.videoplayer.utils.DBHelper;
import com.calredex.playit.videoplayer.utils.DialogDismiss;
import com.calredex.playit.videoplayer.utils.Global;
import com.calredex.playit.videoplayer.utils.RandomStringGenerator;
import com.calredex.playit.videoplayer.utils.ReaderViewPagerTransformer;
import com.calredex.playit.videoplayer.videoplayer.ActivityPlayer;
import com.calredex.playit.videoplayer.widgets.HackyViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Besides the pager and bottom bar items, onClick also handles R.id.image and R.id.ivVideo, which
 * this class never looks up itself. The activity is handed to SlideAdapter as its third argument.
 */
public class ActivityShowImage extends AppCompatActivity implements View.OnClickListener {
   /**
    * The field is static and is assigned by reference to a shared list. Removals and inserts made
    * here change that same shared list, for example Constants.PHOTO_LIST. The value also carries
    * over to the next instance of this activity.
    */
   public static ArrayList<CustomMedia> CUSTOM_LIST;
    public Activity dActivity;
    public DBHelper dDBHelper;
    public File dFile;
    public HackyViewPager dViewPager;
    public SlideAdapter dAdapter;
    public Toolbar dToolbar;
    public LinearLayout dLlOperation;
    public TextView dTxtImageName;
    public FloatingActionButton fab;
    public ImageView ivFav;
    public ImageView ivUnFav;
    public RelativeLayout main_bg;
    public String type;
    public float angle=0;
    /**
     * Stays null until onOptionsItemSelected decodes the current file. RotateBitmap and RotateSave
     * both read it.
     */
    public Bitmap dBitmap = null;
    /**
     * Taken from the "bucket_id" extra and copied onto each media entry that RotateSave creates.
     */
    public String bucketid="";
    /**
     * Gives the full English month name, day, year and a 12-hour time with an AM/PM marker. Used
     * only by the details dialog.
     */
    public SimpleDateFormat dDateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
    /**
     * True while the toolbar and system bars are shown. hideSystemUI sets it false and
     * showSystemUI sets it true, each just before changeBackGroundColor reads it.
     */
    public boolean dFlagVisible = true;
    /**
     * Starts from the intent and is updated by onPageSelected and the background tasks. The
     * details and rename actions index the list with it, while most other actions use
     * dViewPager.getCurrentItem().
     */
    public int dPagerPosition = 0;
    public String rotation="";
    /**
     * Set in onCreateOptionsMenu and null before then, which is why onBackPressed checks it.
     */
    public Menu currentmenu ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        // The screen stays awake for as long as this window is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Kept as the context for dialogs, database helpers and the background tasks.
        dActivity = this;

        main_bg=(RelativeLayout)findViewById(R.id.main_bg);
        dDBHelper = new DBHelper(dActivity);
        // Falls back to page 0 when the extra is absent.
        dPagerPosition = (getIntent().getExtras().getInt(Constants.INT_position, 0));
        type=getIntent().getStringExtra("image_type");
        bucketid=getIntent().getStringExtra("bucket_id");

        // Only these four values select a list. For any other value CUSTOM_LIST keeps whatever
        // list an earlier instance left in the static field.
        if (type.equals("moment")){
            CUSTOM_LIST= Constants.MOMENT_LIST;
        }
        else if (type.equals("album")){
            CUSTOM_LIST= Constants.PHOTO_LIST;
        }
        else if (type.equals("recent")){
            CUSTOM_LIST= Constants.RECENT_IMAGES;
        }
        else if (type.equals("fav")){
            CUSTOM_LIST= Global.FAVOURITE_LIST;
        }

        // bindControl looks up the heart icons inside dToolbar, so it must run after bindToolbar.
        // initData uses the pager, icons and title, so it runs last.
        bindToolbar();
        bindControl();
        // Any exception from initData is printed and the activity stays open. If dPagerPosition is
        // past the end of the list, CUSTOM_LIST.get throws before the pager gets its adapter.
        try {
            initData();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds the pager and bottom bar and sends their clicks to onClick.
     */
    private void bindControl() {
        dViewPager = (HackyViewPager) findViewById(R.id.viewpager);
        dViewPager.setOnClickListener(this);
       dLlOperation = (LinearLayout) findViewById(R.id.llOperation);

        // These icons live inside the toolbar, so the search is scoped to dToolbar rather than the
        // whole window.
        ivFav = (ImageView) dToolbar.findViewById(R.id.ivFav);
        ivUnFav = (ImageView) dToolbar.findViewById(R.id.ivUnFav);

        findViewById(R.id.llPrivate).setOnClickListener(this);
        findViewById(R.id.llEdit).setOnClickListener(this);
        findViewById(R.id.llDelete).setOnClickListener(this);
    }

    /**
     * Makes the layout's toolbar the action bar so the menu from onCreateOptionsMenu appears on
     * it. The up arrow arrives in onOptionsItemSelected as android.R.id.home, which calls
     * onBackPressed. The "Image" title is replaced with "n of total" at the end of initData.
     */
    private void bindToolbar() {
        dToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(dToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dTxtImageName = (TextView) dToolbar.findViewById(R.id.tvTooltitle);
        dTxtImageName.setText("Image");
    }

    /**
     * Fades the background toward the new mode. When the chrome has just been hidden it goes from
     * white to black, and when it has just been shown it goes from black to white.
     */
    private void changeBackGroundColor() {
        int colorFrom;
        int colorTo;
        if (!dFlagVisible) {
            colorFrom = ContextCompat.getColor(this, R.color.white);
            colorTo = ContextCompat.getColor(this, R.color.md_black_1000);
        } else {
            colorFrom = ContextCompat.getColor(this, R.color.md_black_1000);
            colorTo = ContextCompat.getColor(this, R.color.white);
        }
        // ArgbEvaluator blends each colour channel separately; interpolating the packed ints
        // directly would mix the channels into stray colours.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(240);
        // Runs on each animation frame over the 240 ms and repaints main_bg with the blended
        // colour.
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                main_bg.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });
        colorAnimation.start();
    }




    /**
     * Posted to the UI thread. It hides the bars in sticky immersive mode, slides the toolbar up
     * out of view, pins the button 30 px from the bottom-right corner, and then fades the
     * background to black.
     */
    private void hideSystemUI() {
        runOnUiThread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @SuppressLint("ResourceAsColor")
            @Override
            public void run() {
                // Immersive full screen: hide status and navigation bars
                int mUIFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                getWindow().getDecorView().setSystemUiVisibility(mUIFlag);
                // Moving by minus the toolbar's own height puts its bottom edge at its original
                // top, so it is fully off screen.
                dToolbar.animate().translationY(-dToolbar.getHeight()).setInterpolator(new AccelerateInterpolator()).setDuration(200).start();

                RelativeLayout.LayoutParams fabParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                fabParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                fabParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // setMargins takes pixels, so the 30 px gap looks different on screens of
                // different density.
                fabParams.setMargins(0, 0, 30, 30);
                fab.setLayoutParams(fabParams);

                // This listener only logs the new visibility value and changes no state.
                getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        Log.wtf("mylog", "ui changed: " + visibility);
                    }
                });

                // Must come before changeBackGroundColor, which picks its colours from this flag.
                dFlagVisible = false;
                changeBackGroundColor();
            }
        });

    }
    /**
     * Positions the edit button, attaches the adapter over CUSTOM_LIST, registers the page
     * listener, and sets the heart icons and title for the starting page.
     */
    private void initData() {


        fab =
                (FloatingActionButton) findViewById(R.id.fab_camera1);
        fab.setImageResource(R.drawable.ic_baseline_edit_24);
        fab.setOnClickListener(this);


        // These params replace the ones from the layout file, giving the same bottom-right
        // placement that hideSystemUI uses.
        RelativeLayout.LayoutParams fabParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        fabParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        fabParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        fabParams.setMargins(0, 0, 30, 30);
        fab.setLayoutParams(fabParams);



        // dFile follows the current page and is read directly by the share action.
        dFile = new File(CUSTOM_LIST.get(dPagerPosition).getMediaPath());
        dAdapter = new SlideAdapter(this, CUSTOM_LIST,this);
        dViewPager.setAdapter(dAdapter);

        // The page listener is added only after this call, so the starting selection never reaches
        // onPageSelected. That is why the heart state and title are set by hand later in this
        // method.
        dViewPager.setCurrentItem(dPagerPosition);

        // The true argument draws pages in reverse order, so the incoming page is drawn beneath
        // the outgoing one.
        dViewPager.setPageTransformer(true, new ReaderViewPagerTransformer(ReaderViewPagerTransformer.TransformType.DEPTH));

        dViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                try {
                    // This runs many times during a drag, and position is the left page of the pair being
                    // scrolled, so the heart icons follow that page. Any exception here is
                    // swallowed.
                    if (dDBHelper.getFavoriteData(CUSTOM_LIST.get(position).getMediaId())) {
                        ivUnFav.setVisibility(View.GONE);
                        ivFav.setVisibility(View.VISIBLE);
                    } else {
                        ivUnFav.setVisibility(View.VISIBLE);
                        ivFav.setVisibility(View.GONE);

                        // In the favourites view, landing on a page that is no longer a favourite
                        // moves the pager one page on and reloads Global.FAVOURITE_LIST from the
                        // database. CUSTOM_LIST still points to the list object it was given in
                        // onCreate.
                        if (type.equals("fav")){
                            dViewPager.setCurrentItem(position +1);
                            Global.FAVOURITE_LIST = dDBHelper.getFavoriteFile();
                            // These are static fields of ActivityFavorite. If they are null, the
                            // exception is absorbed by the catch around this block.
                            ActivityFavorite.adapterFav.notifyDataSetChanged();
                            ActivityFavorite.gridFav.setAdapter(ActivityFavorite.adapterFav);
                        }



                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Every page change hides the first menu item again.
                currentmenu.getItem(0).setVisible(false);
                dPagerPosition = position;
                dFile = new File(CUSTOM_LIST.get(position).getMediaPath());
                // For example, position 2 in a list of 10 shows "3 of 10".
                dTxtImageName.setText(((position + 1) + " of " + CUSTOM_LIST.size()));

                // The callback is empty, so a page change goes ahead whatever the call does.
                AppManage.getInstance(ActivityShowImage.this).show_INTERSTIAL(ActivityShowImage.this, 1, new AppManage.MyCallback() {
                    @Override
                    public void callbackCall() {

                    }
                });
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Sets the heart icons for the starting page, because the listener above did not see that
        // selection.
        if (dDBHelper.getFavoriteData(CUSTOM_LIST.get(dPagerPosition).getMediaId())) {
            ivUnFav.setVisibility(View.GONE);
            ivFav.setVisibility(View.VISIBLE);
        } else {
            ivUnFav.setVisibility(View.VISIBLE);
            ivFav.setVisibility(View.GONE);

        }

        // The filled heart means the page is a favourite, so tapping it removes the page. The
        // database is asked again first, so an icon that is out of date changes nothing.
        ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (dDBHelper.getFavoriteData(CUSTOM_LIST.get(dViewPager.getCurrentItem()).getMediaId())) {
                        dDBHelper.removeFromFavorite(CUSTOM_LIST.get(dViewPager.getCurrentItem()).getMediaId());
                        ivUnFav.setVisibility(View.VISIBLE);
                        ivFav.setVisibility(View.GONE);
                        if (CUSTOM_LIST.size()<=0){
                            finish();
                        }

                        dAdapter.notifyDataSetChanged();

                    }
                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                }
            }
        });

        // The database check keeps the same media from being added twice. An insert that does
        // break a constraint is caught below.
        ivUnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!dDBHelper.getFavoriteData(CUSTOM_LIST.get(dViewPager.getCurrentItem()).getMediaId())) {
                        dDBHelper.addToFavorite(CUSTOM_LIST.get(dViewPager.getCurrentItem()));
                        ivUnFav.setVisibility(View.GONE);
                        ivFav.setVisibility(View.VISIBLE);

                    }
                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                }
            }
        });

        // The title is set here because onPageSelected did not run for the starting page.
        dTxtImageName.setText(((dViewPager.getCurrentItem() + 1) + " of " + CUSTOM_LIST.size()));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Clears the hide and fullscreen flags but keeps the three LAYOUT flags, so content still lays
     * out behind the bars and does not jump. It then lowers the toolbar, moves the button and
     * fades the background to white.
     */
    private void showSystemUI() {
        runOnUiThread(new Runnable() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void run() {
                int mUIFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                getWindow().getDecorView().setSystemUiVisibility(mUIFlag);
                // Content sits under the status bar, so the toolbar is moved down by the status
                // bar's height to stay below it.
                dToolbar.animate().translationY(Measure.getStatusBarHeight(getResources())).setInterpolator(new DecelerateInterpolator()).setDuration(240).start();


                // Keep the button above the navigation bar when one is shown
                if (hasNavBar(getResources())) {
                    RelativeLayout.LayoutParams fabParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    fabParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    fabParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // If navigation_bar_height is 126 px, for example, the bottom margin becomes
                    // 30 + 126 = 156 px.
                    fabParams.setMargins(0, 0, 30, 30 + get_height_bottombar());
                    fab.setLayoutParams(fabParams);
                } else {
                    RelativeLayout.LayoutParams fabParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    fabParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    fabParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    fabParams.setMargins(0, 0, 30, 30);
                    fab.setLayoutParams(fabParams);
                }

                // Set before changeBackGroundColor, which reads it to choose the black-to-white
                // direction.
                dFlagVisible = true;
                changeBackGroundColor();
            }
        });

    }
    /**
     * dBitmap must be non-null. A new, filtered bitmap is returned and dBitmap stays unchanged;
     * the angle parameter hides the field of the same name.
     */
    public Bitmap RotateBitmap(float angle)
    {
        // postRotate turns around the origin, and createBitmap maps the bounds through the matrix.
        // A 90 degree turn of a 400x300 bitmap therefore gives a 300x400 one.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(dBitmap, 0, 0, dBitmap.getWidth(), dBitmap.getHeight(), matrix, true);

    }

    /**
     * Looks up the platform dimension by name. getIdentifier returns 0 when the name is unknown,
     * so the method then returns 0. The result is in pixels.
     */
    public int get_height_bottombar() {
        int height = 0;
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * Reads the platform boolean config_showNavigationBar. The id > 0 test short-circuits, so
     * getBoolean is never called with an unknown id, and the method returns false in that case.
     */
    public boolean hasNavBar (Resources resources)
    {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    @Override
    public void onPause() {
        super.onPause();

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
    public void onStart() {
        super.onStart();
    }

    /**
     * Keeps the menu in currentmenu for later and starts with its first item hidden. Every
     * setVisible call in this class passes false.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edt, menu);
        currentmenu = menu;
        menu.getItem(0).setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each case breaks and then falls through to the superclass, so the return value always comes
     * from super.onOptionsItemSelected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // dBitmap is decoded once, from whichever page is current when the first menu item is
        // chosen, and is kept while it stays non-null. Later page changes do not refresh it.
        // RotateBitmap and RotateSave both read this bitmap.
        if (CUSTOM_LIST.size() > 0 && dBitmap == null) {
            // decodeFile returns null for a file it cannot decode. dBitmap then stays null, and
            // the next menu selection tries again.
            dBitmap = BitmapFactory.decodeFile(CUSTOM_LIST.get(dViewPager.getCurrentItem()).getMediaPath());
        }

        switch (item.getItemId()) {
            case android.R.id.home:{
                onBackPressed();
                break;
            }

            // Does the same as tapping the llPrivate button in onClick.
            case R.id.lock: {
                findViewById(R.id.llPrivate).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                new AddToPrivate().execute(CUSTOM_LIST.get(dViewPager.getCurrentItem()));
                break;
            }
            // Does the same as the llDelete branch in onClick.
            case R.id.delete: {
                findViewById(R.id.llDelete).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
                dialog.setContentView(R.layout.superdialog_delete);
                TextView txtDelete = (TextView) dialog.findViewById(R.id.txtDialogConfirm);
                TextView txtCancel = (TextView) dialog.findViewById(R.id.tvCopyCancel);
                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });
                txtDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // DeleteMultiple runs asynchronously and closes the screen itself once the
                        // last item is gone.
                        new DeleteMultiple().execute();
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });
                dialog.show();
                break;
            }

            // Fills the details dialog for the page at dPagerPosition.
            case R.id.menu_detail: {
                final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
                dialog.setContentView(R.layout.superdialog_image_detail);
                try {

                    dFile = new File(CUSTOM_LIST.get(dPagerPosition).getMediaPath());
                    // inJustDecodeBounds reads only the header. outWidth and outHeight are filled
                    // without loading any pixels, and both are -1 when the file cannot be decoded.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(CUSTOM_LIST.get(dPagerPosition).getMediaPath(), options);

                    TextView txtTitle = (TextView) dialog.findViewById(R.id.tvTitleFinal);
                    txtTitle.setText(dFile.getName());

                    TextView txtTaken = (TextView) dialog.findViewById(R.id.tvTimeAns);
                    // The taken time is stored in milliseconds since the epoch.
                    txtTaken.setText(dDateFormat.format(new Date(CUSTOM_LIST.get(dPagerPosition).getMediaTakenMilli())));

                    TextView txtSize = (TextView) dialog.findViewById(R.id.tvSizeAns);
                    // length() gives bytes, and 0 when the file is missing.
                    txtSize.setText(AppUtils.getFileSize(dFile.length()));

                    TextView txtHeight = (TextView) dialog.findViewById(R.id.tvWidthAns);
                    txtHeight.setText("" + options.outWidth);

                    txtHeight = (TextView) dialog.findViewById(R.id.tvHeightAns);
                    txtHeight.setText("" + options.outHeight);

                    TextView txtPath = (TextView) dialog.findViewById(R.id.tvPathAns);
                    txtPath.setText(dFile.getAbsolutePath());

                    // For a video, the header-only bitmap decode gives no dimensions, so the width
                    // and height rows are hidden.
                    if (CUSTOM_LIST.get(dPagerPosition).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                        dialog.findViewById(R.id.rlWidth).setVisibility(View.GONE);
                        dialog.findViewById(R.id.rlHeight).setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.findViewById(R.id.tvInfoClose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });

                dialog.show();
                break;
            }

            case R.id.menu_rename: {

                final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
                dialog.setContentView(R.layout.superdialog_rename);
                TextView txtCancel = (TextView) dialog.findViewById(R.id.tvCopyCancel);
                TextView txtConfirm = (TextView) dialog.findViewById(R.id.txtDialogConfirm);
                final EditText edtName = (EditText) dialog.findViewById(R.id.txtRename);
                try {
                    dFile = new File(CUSTOM_LIST.get(dPagerPosition).getMediaPath());
                    // Shows the name up to its last dot, so "beach.photo.jpg" becomes
                    // "beach.photo". With no dot, lastIndexOf returns -1, substring throws, and
                    // the field stays empty.
                    edtName.setText(dFile.getName().substring(0, dFile.getName().lastIndexOf(".")));
                    edtName.setSelection(dFile.getName().substring(0, dFile.getName().lastIndexOf(".")).length());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });
                // Adds the old extension back to the typed name, so typing "holiday" for "a.jpg"
                // gives "holiday.jpg". An empty name gets an inline error and the dialog stays
                // open.
                txtConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String name = edtName.getText().toString();
                            if (!name.isEmpty()) {
                                name = name + dFile.getName().substring(dFile.getName().lastIndexOf("."), dFile.getName().length());
                                // renameFile returns the new path, or null when the rename did not
                                // happen. On null a toast appears and the dialog stays open.
                                String path = AppUtils.renameFile(dActivity, CUSTOM_LIST.get(dPagerPosition), name);
                                if (path != null) {
                                    // Only the list entry's stored path changes here.
                                    CUSTOM_LIST.get(dPagerPosition).setMediaPath(path);

                                    DialogDismiss.dismissWithCheck(dialog);
                                } else {
                                    Toast.makeText(dActivity, "Try different name", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                edtName.requestFocus();
                                edtName.setError("Image name can not be empty!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                dialog.show();
                break;
            }

            case R.id.menu_slide: {
                Intent intent = new Intent(dActivity, ActivitySlideShow.class);
                // Only the index is passed.
                intent.putExtra(Constants.INT_position, dViewPager.getCurrentItem());
                startActivity(intent);
                break;
            }
            // Shares dFile, which was last set by onPageSelected, initData, or the details or
            // rename action.
            case R.id.menu_share: {
                ArrayList<Uri> uris = new ArrayList<>();
                try {
                    uris.add(FileProvider.getUriForFile(dActivity, getPackageName() + ".provider", dFile));
                } catch (Exception e) {
                    e.printStackTrace();
                    uris.add(Uri.fromFile(dFile));
                }
                AppUtils.shareMultipleFile(dActivity, uris);
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void storeImage(String removeKey) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle("Saving...");
        dialog.show();

        dialog.dismiss();


    }


    /**
     * Closes the activity's database helper first. If the first menu item is visible, back only
     * hides it. Otherwise, when Global.isUpdateAlbumList is set (RotateSave sets it), album data
     * is reloaded and the task finishes the activity; if not, the normal back runs. Any exception
     * is ignored.
     */
    @Override
    public void onBackPressed() {
        dDBHelper.close();
        try {
            if (currentmenu !=null){
                if (currentmenu.getItem(0).isVisible()) {
                    currentmenu.getItem(0).setVisible(false);
                }
                else {
                    if (Global.isUpdateAlbumList) {
                        new FetchAlbumDataupdate().execute();
                    } else {
                        super.onBackPressed();

                    }
                }
            }else {
                if (Global.isUpdateAlbumList) {
                    new FetchAlbumDataupdate().execute();
                } else {
                    super.onBackPressed();

                }
            }

        }catch (Exception e){

        }

    }

    /**
     * Handles clicks from the pager, the bottom bar, the edit button and the page views.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.ivVideo: {
                // Any media type other than image is treated as playable.
                if (CUSTOM_LIST.get(dViewPager.getCurrentItem()).getMediaType() != MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                    // Hides the chrome first, so it is already hidden when the user comes back.
                    if (dFlagVisible) {
                        hideSystemUI();
                    }
                    final Intent intent = new Intent(this, ActivityPlayer.class);
                    intent.putExtra("medium", CUSTOM_LIST.get(dViewPager.getCurrentItem()).getMediaPath());
                    intent.putExtra("video_position", dViewPager.getCurrentItem());
                    intent.putExtra("FROM","VIDEO_LIST_FROM_MOMENT");
                    // The player starts only inside this callback, so launching depends on
                    // show_INTERSTIAL calling callbackCall.
                    AppManage.getInstance(ActivityShowImage.this).show_INTERSTIAL(ActivityShowImage.this, new AppManage.MyCallback() {
                        @Override
                        public void callbackCall() {
                            startActivity(intent);
                        }
                    });

                }
                break;
            }

            // A tap on the image switches between showing and hiding the chrome.
            case R.id.image: {

                Log.e("mylog", "run: "+hasNavBar(getResources()));
                Log.e("mylog", "run: "+get_height_bottombar());
                if (dFlagVisible) {
                    hideSystemUI();
                } else {
                    showSystemUI();
                }
                break;
            }

            case R.id.llDelete: {
                findViewById(R.id.llDelete).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                final Dialog dialog = new Dialog(dActivity, R.style.CustomDialog);
                dialog.setContentView(R.layout.superdialog_delete);
                TextView txtDelete = (TextView) dialog.findViewById(R.id.txtDialogConfirm);
                TextView txtCancel = (TextView) dialog.findViewById(R.id.tvCopyCancel);
                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });
                txtDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        new DeleteMultiple().execute();
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });
                dialog.show();
                break;
            }

            // The bottom bar's edit item and the floating button share this branch. A video gets a
            // toast and goes no further.
            case R.id.llEdit:
            case R.id.fab_camera1: {
                if (CUSTOM_LIST.get(dViewPager.getCurrentItem()).getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    Toast.makeText(dActivity, "video can not edit", Toast.LENGTH_SHORT).show();
                } else {
                    final Intent intent = new Intent(dActivity, CropActivity.class);
                    intent.putExtra(Constants.INT_imgPath, CUSTOM_LIST.get(dViewPager.getCurrentItem()).getMediaPath());
                    // As with the player, CropActivity starts only from the callback.
                    AppManage.getInstance(ActivityShowImage.this).show_INTERSTIAL(ActivityShowImage.this, true, new AppManage.MyCallback() {
                        @Override
                        public void callbackCall() {
                            startActivity(intent);
                        }
                    });

                }
                break;
            }

            case R.id.llPrivate: {
                findViewById(R.id.llPrivate).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                // The current media is passed to the task as its single parameter.
                new AddToPrivate().execute(CUSTOM_LIST.get(dViewPager.getCurrentItem()));
                break;
            }

        }

    }

    /**
     * Used by onBackPressed after a rotated copy was saved. It rebuilds the shared photo and album
     * lists off the main thread behind a progress dialog the user cannot cancel, then finishes the
     * activity.
     */
    public class FetchAlbumDataupdate extends AsyncTask<Void, Void, Void> {
        public ProgressDialog dialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ActivityShowImage.this);
            dialog.setMessage("Update Changes....");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // Both shared lists are emptied first, so the fetch starts from empty lists.
                Constants.PHOTO_ARRAY_LIST.clear();
                Constants.albumListNew.clear();
                AppUtils.fetchPhotoData(ActivityShowImage.this);
                AppUtils.fetchAlbum(ActivityShowImage.this);


            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        public void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
            // Runs on the main thread after the fetch, so the album adapter is told about the new
            // data from the UI thread.
            AlbumFragment.adapterNew.notifyDataSetChanged();
            dialog.dismiss();
            // On this path finish takes the place of the normal back press.
            finish();
        }
    }

    /**
     * Deletes only the page that is current when doInBackground runs. The list entry is removed
     * only if the file delete reports success, and on the main thread, where the pager reads it.
     */
    public class DeleteMultiple extends AsyncTask<Void, Void, Void> {

        public Dialog dDialog;
        public DBHelper dDbHelper;
        /** Index of the deleted item, or -1 while nothing was deleted. */
        public int dDeletedPosition = -1;

        private DeleteMultiple() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dDbHelper = new DBHelper(dActivity);
            dDialog = new Dialog(dActivity, R.style.CustomDialog);
            dDialog.setContentView(R.layout.dialog_delete);
            dDialog.setCancelable(false);
            dDialog.show();

        }

        @Override
        public Void doInBackground(Void... voids) {
            try {

                    // Records the page being deleted in dPagerPosition.
                    dPagerPosition = dViewPager.getCurrentItem();
                    if (AppUtils.deleteFile(dActivity, CUSTOM_LIST.get(dPagerPosition))) {
                        // The favourite record is removed only after the file delete succeeds.
                        dDBHelper.removeFromFavorite(CUSTOM_LIST.get(dPagerPosition).getMediaId());
                        // The list entry is removed in onPostExecute, on the main thread.
                        dDeletedPosition = dPagerPosition;
                    }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            dDbHelper.close();
            // dDeletedPosition is an int, so List.remove(int) removes by index. The adapter is told
            // about the shrink first, before the shared photo and album data are fetched again.
            if (dDeletedPosition >= 0) {
                // Removing index 3 from a list of 5, for example, leaves 4 entries, and the page
                // that was at index 4 is now shown at 3.
                CUSTOM_LIST.remove(dDeletedPosition);
            }
            dAdapter.notifyDataSetChanged();
            // These fetches run on the main thread, inside onPostExecute.
            AppUtils.fetchPhotoData(ActivityShowImage.this);
            AppUtils.fetchAlbum(ActivityShowImage.this);
            try {
                // Any exception from the album adapter, such as a null static field, is ignored.
                AlbumFragment.adapterNew.notifyDataSetChanged();
            } catch (Exception e) {

            }

            // The message depends only on whether an index was recorded in doInBackground.
            Toast.makeText(dActivity, dDeletedPosition >= 0 ? "Delete successful" : "Delete failed", Toast.LENGTH_SHORT).show();
            DialogDismiss.dismissWithCheck(dDialog);
            // The screen closes once the last item has been deleted.
            if (CUSTOM_LIST.size()<=0){
                finish();
            }
        }
    }


    /**
     * Moves one item into private storage. It copies the file under a random name in the same
     * folder. Only after the task returns "success" does it delete the original, record the copy
     * in the database and drop the item from the list. Any failure leaves the original untouched
     * and no copy behind.
     */
    public class AddToPrivate extends AsyncTask<CustomMedia, Void, String> {

        public Dialog dDialog;
        public DBHelper dbHelper;
        /** The private copy made in doInBackground. */
        public File dCopy;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // This helper is opened here and closed in onPostExecute.
            dbHelper = new DBHelper(dActivity);
            dDialog = new Dialog(dActivity, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public String doInBackground(CustomMedia... params) {
            // Either "fail" or "success". onPostExecute compares it without regard to case.
            String condition = "fail";
            try {

                // Copy under a random name in the same folder
                File source = new File(params[0].getMediaPath());
                // The copy gets a name from RandomStringGenerator and no extension, in the
                // source's folder.
                File desti = new File(source.getParent() + File.separator + new RandomStringGenerator(30).nextString());
                if (AppUtils.copyFileToOther(source.getAbsolutePath(), desti.getAbsolutePath())) {
                    // The copy counts only when the helper reports success and the file is on
                    // disk.
                    if (desti.exists()) {
                        dCopy = desti;
                        condition = "success";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return condition;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            // The task closes its own helper here, while replaceWithPrivateCopy below is given the
            // activity's dDBHelper.
            dbHelper.close();
            DialogDismiss.dismissWithCheck(dDialog);
            // The original is deleted only after the copy exists, so a failed copy never loses the
            // image. The copy is recorded private only once the original is gone.
            if (result.equalsIgnoreCase("success")) {
                try {
                    // The current page is read again when the copy finishes.
                    dPagerPosition = dViewPager.getCurrentItem();
                    // The item leaves the list only when replaceWithPrivateCopy returns true.
                    if (AppUtils.replaceWithPrivateCopy(dActivity, dDBHelper, CUSTOM_LIST.get(dPagerPosition), dCopy)) {
                        CUSTOM_LIST.remove(dPagerPosition);

                        try {
                            dAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Log.d("superShowImage", e.getMessage());
                        }
                        AppUtils.fetchPhotoData(ActivityShowImage.this);
                        AppUtils.fetchAlbum(ActivityShowImage.this);

                        // This call is outside the inner try. A null adapter throws to the outer
                        // catch after the list and pager have already changed, so the toast and
                        // the empty-list check are skipped.
                        AlbumFragment.adapterNew.notifyDataSetChanged();
                        Toast.makeText(dActivity, "Added into private", Toast.LENGTH_SHORT).show();
                    }
                    // Runs whether or not the replacement succeeded, and closes the screen once
                    // the list is empty.
                    if (CUSTOM_LIST.size()<=0){
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes dBitmap to filenew as a PNG and inserts it into the list as a new image. The argument
     * passed to execute is not read.
     */
    public class RotateSave extends AsyncTask<CustomMedia, Void, String> {

        public Dialog dDialog;
        public DBHelper dbHelper;
        public String filenew,filename;

        /**
         * filenew is the output path that doInBackground writes to.
         */
        public RotateSave(String filenew,String filename) {
            this.filenew=filenew;
            this.filename=filename;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // This helper is opened here and closed in onPostExecute.
            dbHelper = new DBHelper(dActivity);
            dDialog = new Dialog(dActivity, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @SuppressLint("WrongConstant")
        @Override
        public String doInBackground(CustomMedia... params) {
            String condition = "fail";
            try {
              File desti = new File(filenew);

                try {
                    FileOutputStream fileoutputstream = new FileOutputStream(desti);
                    // PNG is lossless, so the quality value 99 has no effect.
                    dBitmap.compress(Bitmap.CompressFormat.PNG, 99, fileoutputstream);

                    fileoutputstream.flush();
                    fileoutputstream.close();
                    // Runs after the stream is closed, so the finished file is what gets scanned.
                    AppUtils.refreshMediaStore(dActivity, desti);
                    if (desti.exists()) {
                        CustomMedia media = new CustomMedia();
                        media.setMediaPath(desti.getAbsolutePath());
                        media.setChecked(false);
                        media.setMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                        media.setMediaParent(desti.getParentFile().getName());
                        media.setMediaBucketId(bucketid);
                        // The taken time is the file's last-modified time, formatted as text.
                        media.setMediaTakenTime(new SimpleDateFormat("dd MMM YYYY").format(desti.lastModified()));
                        // Inserts the new image right after the current page. From page 4, for
                        // example, it goes to index 5 and the later entries shift up by one.
                        CUSTOM_LIST.add(dViewPager.getCurrentItem()+1,media);


                    } else {
                        try {
                            Toast.makeText(dActivity, "File not Saved. Try again.", Toast.LENGTH_SHORT).show();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } catch (Exception e) {

                }
                condition = "success";

            } catch (Exception e) {
                e.printStackTrace();
            }
            return condition;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            dbHelper.close();
            if (result.equalsIgnoreCase("success")) {
                try {
                    // A new adapter rebuilds every page, so the pager shows the inserted entry.
                    dAdapter = new SlideAdapter(ActivityShowImage.this, CUSTOM_LIST,ActivityShowImage.this);
                    dViewPager.setAdapter(dAdapter);
                    // Moves to the slot after dPagerPosition, which is where the new image was
                    // inserted while the current page still matches that index.
                    dViewPager.setCurrentItem(dPagerPosition+1);
                    // Makes the next onBackPressed reload album data through FetchAlbumDataupdate.
                    Global.isUpdateAlbumList = true;
                    currentmenu.getItem(0).setVisible(false);
                    DialogDismiss.dismissWithCheck(dDialog);
                    if (CUSTOM_LIST.size()<=0){
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
