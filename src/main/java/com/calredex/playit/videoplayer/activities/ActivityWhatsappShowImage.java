/*
 * Shows a swipeable set of media items passed in the launching intent, starting at a given index,
 * and offers download, repost, set-as and delete actions on whichever item is current. onCreate
 * reads the "array", "wposition" and "wtype" extras, and the page listener then keeps
 * dPagerPosition, dFile and the counter text in step with the pager. Every action handler works on
 * dFile. WSlideAdapter holds the same list object as CUSTOM_LIST, so removing an entry and calling
 * notifyDataSetChanged rebuilds the pages from the shortened list.
 */
package com.calredex.playit.videoplayer.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.github.chrisbanes.photoview.PhotoView;
import com.pesonal.adsdk.AppManage;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.fragments.WCreationFragment;
import com.calredex.playit.videoplayer.models.WhatsappModel;
import com.calredex.playit.videoplayer.utils.AppUtils;
import com.calredex.playit.videoplayer.utils.ReaderViewPagerTransformer;
import com.calredex.playit.videoplayer.videoplayer.ActivityPlayer;
import com.calredex.playit.videoplayer.widgets.HackyViewPager;

import java.io.File;
import java.util.ArrayList;

public class ActivityWhatsappShowImage extends AppCompatActivity {

    public HackyViewPager dViewPager;
    public Toolbar dToolbar;
    /**
     * File behind the current page; set in onCreate, on page selection and after a delete, and
     * read by every action handler.
     */
    public File dFile;
    /**
     * Replaced in onCreate by the list from the intent, and that same instance is given to the
     * adapter, so list edits here are what the pager shows.
     */
    public ArrayList<WhatsappModel> CUSTOM_LIST = new ArrayList<>();
    public TextView dTxtImageName;
    /**
     * Zero-based index into CUSTOM_LIST of the shown page; the counter text adds one to it.
     */
    public int dPagerPosition = 0;
    public WSlideAdapter dAdapter;
    /**
     * Taken from the "wtype" extra; only controls whether the download button is shown.
     */
    public boolean isDownload = false;

    public FloatingActionsMenu fabMenu;

    @Override
    public void onBackPressed() {
        // A single back press collapses an open menu and still falls through to the default back
        // handling, so the screen closes in the same press.
        if (fabMenu.isExpanded()) {
            fabMenu.collapse();
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wshowimage);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // getExtras() must not be null, and "array" must hold an entry at "wposition", or these
        // lines throw before any view is bound.
        dPagerPosition = getIntent().getExtras().getInt("wposition", 0);
        isDownload = getIntent().getBooleanExtra("wtype", false);
        CUSTOM_LIST = getIntent().getExtras().getParcelableArrayList("array");
        dFile = new File(CUSTOM_LIST.get(dPagerPosition).getPath());
        // Has to run before the counter is written, because it is what assigns dTxtImageName.
        bindToolbar();
        if (isDownload)
            findViewById(R.id.fabDownload).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.fabDownload).setVisibility(View.GONE);

        findViewById(R.id.fabDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is empty and clickDownload is called right after this returns, so
                // the download does not wait on the callback.
                AppManage.getInstance(ActivityWhatsappShowImage.this).show_INTERSTIAL(ActivityWhatsappShowImage.this, new AppManage.MyCallback() {
                    @Override
                    public void callbackCall() {

                    }
                });
                clickDownload(view);
            }
        });
        findViewById(R.id.repost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManage.getInstance(ActivityWhatsappShowImage.this).show_INTERSTIAL(ActivityWhatsappShowImage.this, new AppManage.MyCallback() {
                    @Override
                    public void callbackCall() {

                    }
                });
                clickRepost(view);
            }
        });
        findViewById(R.id.fabSetas).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManage.getInstance(ActivityWhatsappShowImage.this).show_INTERSTIAL(ActivityWhatsappShowImage.this, new AppManage.MyCallback() {
                    @Override
                    public void callbackCall() {

                    }
                });
                clickSetas(view);
            }
        });
        // Delete shows its confirmation dialog first; the interstitial call happens only after the
        // user confirms.
        findViewById(R.id.clickDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickDelete(view);
            }
        });
        String path = CUSTOM_LIST.get(dPagerPosition).getPath();
        if (path.endsWith(".mp4") || path.endsWith(".mkv") || path.endsWith(".wmv") || path.endsWith(".3gp")) {
            findViewById(R.id.fabSetas).setVisibility(View.GONE);
        } else {
            findViewById(R.id.fabSetas).setVisibility(View.VISIBLE);
        }
        fabMenu = findViewById(R.id.fabMenu);
        dViewPager =  findViewById(R.id.viewpager);
        dAdapter = new WSlideAdapter(this, CUSTOM_LIST);
        dViewPager.setAdapter(dAdapter);
        // The page listener is added only afterwards, so this initial jump fires no callback and
        // the counter is written by hand below, e.g. index 0 of 3 gives "1 OF 3".
        dViewPager.setCurrentItem(dPagerPosition);
        dTxtImageName.setText((dPagerPosition + 1) + " OF " + CUSTOM_LIST.size());
        dViewPager.setPageTransformer(true, new ReaderViewPagerTransformer(ReaderViewPagerTransformer.TransformType.DEPTH));
        dViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The position given here is the leftmost visible page, so during a drag
                // dPagerPosition can point at a neighbour until onPageSelected sets it to the
                // settled page.
                dPagerPosition = position;
            }

            @Override
            public void onPageSelected(int position) {

                // Collapses the action menu so it does not stay open over a different item.
                if (fabMenu.isExpanded()) {
                    fabMenu.collapse();
                }
                dPagerPosition = position;
                dTxtImageName.setText((dPagerPosition + 1) + " OF " + CUSTOM_LIST.size());
                String path = CUSTOM_LIST.get(position).getPath();
                // Keeps dFile on the selected item so the actions apply to what is on screen.
                dFile = new File(path);
                if (path.endsWith(".mp4") || path.endsWith(".mkv") || path.endsWith(".wmv") || path.endsWith(".3gp")) {
                    findViewById(R.id.fabSetas).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.fabSetas).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Deletes dFile only after the user confirms; the list entry is removed only when File.delete
     * returns true, so a failed delete leaves the list and pages as they were.
     */
    public void clickDelete(View view)
    {
        new AlertDialog.Builder(this)
                .setTitle("Delete")
                .setMessage("Do you want to Delete")
                .setIcon(R.drawable.delete_dialg)
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dFile.exists()) {
                            if (dFile.delete()) {
                                // Removes by index, relying on dPagerPosition still matching dFile
                                // at this point.
                                CUSTOM_LIST.remove(dPagerPosition);
                                // Tells the media store the file is gone so other media listings
                                // drop it.
                                AppUtils.refreshMediaStore(ActivityWhatsappShowImage.this, dFile);
                                getImages();
                            }
                        }
                        dialog.dismiss();
                        // With getItemPosition returning POSITION_NONE, this makes the pager
                        // rebuild every page from the shortened list.
                        dAdapter.notifyDataSetChanged();
                        AppManage.getInstance(ActivityWhatsappShowImage.this).show_INTERSTIAL(ActivityWhatsappShowImage.this, new AppManage.MyCallback() {
                            @Override
                            public void callbackCall() {

                            }
                        });

                        // Example: 5 items, index 2 deleted leaves 4 and the next item is now at
                        // index 2; deleting index 4 leaves 4, equal to the position, so it moves to
                        // index 3. The pager reports no page change when the index stays, so the
                        // shown file and counter are set here.
                        if (CUSTOM_LIST.size() == 0) {
                            // Deleting the last remaining item leaves nothing to show, so the
                            // screen is closed.
                            onBackPressed();
                        } else {
                            dViewPager.setCurrentItem(Math.min(dPagerPosition, CUSTOM_LIST.size() - 1));
                            dPagerPosition = dViewPager.getCurrentItem();
                            dFile = new File(CUSTOM_LIST.get(dPagerPosition).getPath());
                            dTxtImageName.setText((dPagerPosition + 1) + " OF " + CUSTOM_LIST.size());
                        }
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Copies the current file into "Gallery/WDownload" under external storage, keeping its file
     * name, then rebuilds the shared creation list from that folder.
     */
    public void clickDownload(View view)
    {
        File source = dFile;

        String filename = source.getName();
        File sd = Environment.getExternalStorageDirectory();
        File dest = new File(sd.toString() + "/Gallery/" + "WDownload/");

        if (!dest.exists())
            dest.mkdirs();

        String destPath = dest + "/" + filename;
        File file = new File(destPath);

        // Success needs both a true result from the copy and the target file existing afterwards;
        // otherwise no message is shown and the list is left alone.
        boolean isCopy = AppUtils.copyFileToOther(source.getAbsolutePath(), file.getAbsolutePath());
        if (isCopy) {
            if (file.exists()) {
                Toast.makeText(this, "Download successfully", Toast.LENGTH_SHORT).show();
                AppUtils.refreshMediaStore(ActivityWhatsappShowImage.this, file);

                try {
                    // The shared static list is cleared and refilled from the folder listing, so
                    // it matches the folder contents including the newly copied file.
                    WCreationFragment.creationList.clear();

                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Toast.makeText(ActivityWhatsappShowImage.this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
                        // Returning here leaves the creation list empty and also skips the
                        // interstitial call at the end of the method.
                        return;
                    }
                    String sdPath = Environment.getExternalStorageDirectory().toString();
                    File directory = new File(sdPath + "/Gallery/" + "WDownload/");
                    if (directory.isDirectory()) {
                        File[] files = directory.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            WCreationFragment.creationList.add(new WhatsappModel(files[i].getAbsolutePath(), true));
                        }
                    }
                    // The fragment's adapter may not exist yet, so it is only notified when set.
                    if (WCreationFragment.mAdapter != null)
                        WCreationFragment.mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        }
        // Runs whether or not the copy succeeded, except when the early return above was taken.
        AppManage.getInstance(ActivityWhatsappShowImage.this).show_INTERSTIAL(ActivityWhatsappShowImage.this, true, new AppManage.MyCallback() {
            @Override
            public void callbackCall() {

            }
        });
    }

    /**
     * Shares the current file through a content URI from the app's FileProvider authority
     * "<package>.provider", with a read grant, and limits the share to a single target package.
     */
    public void clickRepost(View view)
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/* video/*");
        // getUriForFile throws IllegalArgumentException if dFile lies outside the paths the
        // provider is configured to serve.
        Uri photoURI = FileProvider.getUriForFile(this,
                getPackageName() + ".provider",
                dFile);
        shareIntent.setPackage("com.whatsapp");
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // resolveActivity returns null when no activity in the target package accepts the intent,
        // which leads to the toast instead of a crash.
        if (shareIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(shareIntent);
        } else {
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers the current image to apps that accept ACTION_ATTACH_DATA through a chooser; any
     * failure, such as from getUriForFile, is only logged.
     */
    public void clickSetas(View view)
    {
        try {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // A file:// URI throws FileUriExposedException on Android 7+, so the app's provider
            // hands out a content URI with a read grant.
            intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".provider", dFile), "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("mimeType", "image/*");
            startActivity(Intent.createChooser(intent, "Set as"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the shared creation list from "<external storage>/<app_name>/WDownload/"; it is
     * cleared first, so when storage is not mounted or the folder is missing the list ends empty,
     * and no adapter is notified here.
     */
    public void getImages() {
        WCreationFragment.creationList.clear();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sdPath = Environment.getExternalStorageDirectory().toString();
            String appName = getResources().getString(R.string.app_name);
            File directory = new File(sdPath + "/" + appName + "/WDownload/");
            if (directory.isDirectory()) {
                File[] files = directory.listFiles();
                for (int i = 0; i < files.length; i++) {
                    WCreationFragment.creationList.add(new WhatsappModel(files[i].getAbsolutePath(), true));
                }
            }
        }
    }

    /**
     * Makes the toolbar the action bar with a back arrow, whose taps arrive in
     * onOptionsItemSelected as android.R.id.home, and finds the counter text view inside it.
     */
    private void bindToolbar() {
        dToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(dToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dTxtImageName = dToolbar.findViewById(R.id.tvTooltitle);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is routed through onBackPressed so an open action menu collapses before the screen
        // closes.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one page per list entry: a zoomable PhotoView filled by Glide from the entry's path,
     * plus a play icon for video paths that opens ActivityPlayer.
     */
    public static class WSlideAdapter extends PagerAdapter {
        public Activity context;
        public ArrayList<WhatsappModel> IMAGES;
        public LayoutInflater inflater;
        public int pos = 0;

        public WSlideAdapter(Activity context, ArrayList<WhatsappModel> IMAGES) {
            this.context = context;
            this.IMAGES = IMAGES;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the inflated layout itself, so removing it as a view is enough.
            container.removeView((View) object);
        }
        /**
         * Swaps in a new list reference and rebuilds; after this the adapter no longer shares the
         * activity's CUSTOM_LIST.
         */
        public void filterNewData(ArrayList<WhatsappModel> data) {
            this.IMAGES = data;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return IMAGES.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching so it can be added to the container explicitly below.
            View imageLayout = inflater.inflate(R.layout.item_slide_pager, view, false);
            PhotoView photoView = imageLayout.findViewById(R.id.image);
            ImageView videoIcon  =imageLayout.findViewById(R.id.ivVideo);
            String path = IMAGES.get(position).getPath();
            if (path.endsWith(".mp4") || path.endsWith(".mkv") || path.endsWith(".wmv") || path.endsWith(".3gp")) {
               videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }
            Glide.with(context).load(IMAGES.get(position).getPath()).into(photoView);



            videoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context, ActivityPlayer.class);
                    intent.putExtra("video_path", IMAGES.get(position).getPath());
                    intent.putExtra("FROM","SINGAL");
                    AppManage.getInstance(context).show_INTERSTIAL(context, new AppManage.MyCallback() {
                        @Override
                        public void callbackCall() {
                            // The player starts only from inside the callback, so it opens only
                            // when AppManage invokes that callback.
                            context.startActivity(intent);
                        }
                    });
                }
            });
            view.addView(imageLayout, 0);
            imageLayout.setTag(position);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity of the view returned from instantiateItem.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved, so a recreated pager starts from the position given in the intent.
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // Treats every page as changed on each notifyDataSetChanged, which forces all pages to
            // be rebuilt after a delete or filterNewData.
            return POSITION_NONE;
        }
    }

}
