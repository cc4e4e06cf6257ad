/*
 * Robolectric tests that drive the app's photo screens end to end. setUp writes three photos to
 * one camera folder with increasing timestamps, scans them, and copies the fetched list into the
 * static Constants.PHOTO_LIST, which the viewer pages over. Each test builds activities directly
 * and follows the screens they open by building the next activity from getNextStartedActivity:
 * viewer to favourites, slideshow, crop and editor. It then checks views, static lists, toasts and
 * files on disk. Helpers open the viewer at a position, click an options item and return the
 * newest dialog, read a TextView, and send raw touches. After most actions a test calls
 * Media.settle before asserting.
 */
package com.calredex.playit.videoplayer.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calredex.playit.videoplayer.Media;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.activities.ActivityEditor;
import com.calredex.playit.videoplayer.activities.ActivityFavorite;
import com.calredex.playit.videoplayer.activities.ActivitySetting;
import com.calredex.playit.videoplayer.activities.ActivityShowImage;
import com.calredex.playit.videoplayer.activities.ActivitySlideShow;
import com.calredex.playit.videoplayer.activities.ActivitySlideShowPrivate;
import com.calredex.playit.videoplayer.activities.MainActivity;
import com.calredex.playit.videoplayer.crop.CropActivity;
import com.calredex.playit.videoplayer.models.CustomMedia;
import com.calredex.playit.videoplayer.models.CustomMediaPrivate;
import com.calredex.playit.videoplayer.utils.AppUtils;
import com.calredex.playit.videoplayer.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;

/** The photo viewer and what it opens: favourites, slideshow, crop and editor. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    @Test
    public void favouritesReloadedDuringASelectionStaySelectable() {
        // This test runs after setUp, so PHOTO_LIST already holds the three photos, and index 0 is
        // the newest, a.jpg.
        new com.calredex.playit.videoplayer.utils.DBHelper(RuntimeEnvironment.getApplication()).addToFavorite(Constants.PHOTO_LIST.get(0));
        var favs = Robolectric.buildActivity(ActivityFavorite.class).setup();
        Media.settle();
        GridView grid = favs.get().findViewById(R.id.gridFav);
        grid.setItemChecked(0, true);
        favs.pause().resume(); // reloads the favourites, as a swipe down does
        Media.settle();
        // The row is bound again through the adapter after the reload, so the second check goes
        // through the data that resume loaded, not the data from before the pause.
        grid.getAdapter().getView(0, null, grid);
        grid.setItemChecked(0, true);
        assertEquals("1 Selected", favs.get().dActionMode.getTitle());
    }

    /**
     * These are the three photos written in setUp, in newest-first list order: a at position 0, b
     * at 1 and c at 2.
     */
    private File a, b, c;

    @Before
    public void setUp() throws Exception {
        Media.setUp();
        // The photos are written oldest first, each 100 000 ms after the last. Newest-first order
        // (a, b, c) is therefore the reverse of creation order.
        c = Media.photo("DCIM/Camera", "c.jpg", 1_700_000_000_000L);
        b = Media.photo("DCIM/Camera", "b.jpg", 1_700_000_100_000L);
        a = Media.photo("DCIM/Camera", "a.jpg", 1_700_000_200_000L);
        Media.scan();
        // as the album screen does before it opens the viewer: the album's photos, newest first
        AppUtils.fetchPhotoData(RuntimeEnvironment.getApplication());
        // PHOTO_LIST is static and outlives a test, so it is cleared before the fresh album list
        // is copied in.
        Constants.PHOTO_LIST.clear();
        Constants.PHOTO_LIST.addAll(Constants.PHOTO_ARRAY_LIST);
    }

    /**
     * Launches the viewer as the album screen would. The bucket id comes from the first photo, and
     * all three photos share one folder, so that id covers them all.
     */
    private ActivityShowImage open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityShowImage.class);
        intent.putExtra(Constants.INT_position, position);
        intent.putExtra("image_type", "album");
        intent.putExtra("bucket_id", Constants.PHOTO_LIST.get(0).getMediaBucketId());
        ActivityShowImage viewer = Robolectric.buildActivity(ActivityShowImage.class, intent).setup().get();
        Media.settle();
        return viewer;
    }

    /**
     * Returns the most recently shown dialog. It is the one the item opened only if the item
     * opened any; otherwise it is an older dialog from the same test.
     */
    private static Dialog menu(ActivityShowImage viewer, int id) {
        shadowOf(viewer).clickMenuItem(id);
        Media.settle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Sends one MotionEvent whose down time and event time are the same instant. Callers send
     * ACTION_DOWN then ACTION_UP at one point to make a tap on views that react to touches rather
     * than clicks.
     */
    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void pagesShowNOfMAndATapTogglesFullScreen() {
        // Position 1 is b, and the title counts from one, so it reads 2 of 3. Moving to item 2
        // makes the current file c.
        ActivityShowImage viewer = open(1);
        assertEquals("2 of 3", text(viewer.dToolbar, R.id.tvTooltitle));
        viewer.dViewPager.setCurrentItem(2);
        assertEquals("3 of 3", text(viewer.dToolbar, R.id.tvTooltitle));
        assertEquals(c, viewer.dFile);

        // Each tap on the image flips dFlagVisible: the first hides the bars and the second shows
        // them again.
        viewer.findViewById(R.id.image).performClick();
        assertFalse(viewer.dFlagVisible);
        viewer.findViewById(R.id.image).performClick();
        assertTrue(viewer.dFlagVisible);
    }

    @Test
    public void aFavouriteShowsInFavouritesUntilUnfavourited() {
        ActivityShowImage viewer = open(0);
        // Tapping the outline icon marks a.jpg as a favourite, so the filled icon must become
        // visible.
        viewer.findViewById(R.id.ivUnFav).performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ivFav).getVisibility());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_favorite);
        // The favourites screen is built from the intent MainActivity started, which also checks
        // that the menu item leads there.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityFavorite favs = Robolectric.buildActivity(ActivityFavorite.class, intent).setup().get();
        Media.settle();
        GridView grid = favs.findViewById(R.id.gridFav);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("a.jpg", text(grid.getAdapter().getView(0, null, grid), R.id.vname));
        assertEquals(View.GONE, favs.findViewById(R.id.llNomedia).getVisibility());

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent shown = shadowOf(favs).getNextStartedActivity();
        assertEquals(ActivityShowImage.class.getName(), shown.getComponent().getClassName());
        // Opening from favourites tags the viewer with image_type fav, where open uses album.
        assertEquals("fav", shown.getStringExtra("image_type"));

        grid.setItemChecked(0, true);
        // Unfavouriting goes through the contextual action bar that checking the item opens. The
        // photo file itself must stay on disk.
        favs.dActionMode.getMenu().performIdentifierAction(R.id.icon_unfav, 0);
        Media.settle();
        assertEquals(View.VISIBLE, favs.findViewById(R.id.llNomedia).getVisibility());
        assertEquals("Favourite Item removed", ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists());
    }

    @Test
    public void deleteRemovesThePhotoOnlyAfterConfirmation() {
        ActivityShowImage viewer = open(0);
        // Until Confirm is tapped, the dialog is only shown and the file must still exist.
        Dialog confirm = menu(viewer, R.id.delete);
        assertTrue(a.exists());
        confirm.findViewById(R.id.txtDialogConfirm).performClick();
        Media.settle();
        assertFalse(a.exists());
        // The deleted photo also leaves the shared list, so three entries become two.
        assertEquals(2, Constants.PHOTO_LIST.size());
        assertEquals("Delete successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsShowTheTrueSizeAndDimensions() {
        ActivityShowImage viewer = open(0);
        Dialog details = menu(viewer, R.id.menu_detail);
        View root = details.getWindow().getDecorView();
        assertEquals("a.jpg", text(root, R.id.tvTitleFinal));
        // The size is compared with the file's real length rather than a fixed number, so it holds
        // for whatever bytes the encoder wrote.
        assertEquals(a.length() + " B", text(root, R.id.tvSizeAns));
        assertEquals("40", text(root, R.id.tvWidthAns));
        assertEquals("30", text(root, R.id.tvHeightAns));
        assertEquals(a.getAbsolutePath(), text(root, R.id.tvPathAns));
    }

    @Test
    public void renameRefusesAnEmptyNameAndKeepsTheExtension() {
        ActivityShowImage viewer = open(0);
        Dialog rename = menu(viewer, R.id.menu_rename);
        EditText name = rename.findViewById(R.id.txtRename);
        // The field is prefilled with the name without its extension. The test shows that saving
        // puts .jpg back on.
        assertEquals("a", name.getText().toString());

        name.setText("");
        rename.findViewById(R.id.txtDialogConfirm).performClick();
        // An empty name only sets an error on the field; the dialog stays open and the file is
        // untouched.
        assertEquals("Image name can not be empty!", name.getError().toString());
        assertTrue(rename.isShowing() && a.exists());

        name.setText("holiday");
        rename.findViewById(R.id.txtDialogConfirm).performClick();
        File renamed = new File(a.getParentFile(), "holiday.jpg");
        assertTrue(renamed.exists() && !a.exists() && !rename.isShowing());
        // The list entry at index 0 now carries the new path, so the viewer's list follows the
        // rename.
        assertEquals(renamed.getAbsolutePath(), Constants.PHOTO_LIST.get(0).getMediaPath());
    }

    @Test
    public void theSlideshowAdvancesOnItsOwnATapStopsItAndBackLeaves() {
        ActivityShowImage viewer = open(0);
        shadowOf(viewer).clickMenuItem(R.id.menu_slide);
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        ActivitySlideShow slides = Robolectric.buildActivity(ActivitySlideShow.class, intent).setup().get();
        // The show starts on the viewer's page 0. Simulated time is then advanced: 1000 ms must
        // reach page 1, and another 2000 ms must reach page 2.
        assertEquals(0, slides.dViewPager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, slides.dViewPager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(2, slides.dViewPager.getCurrentItem());

        // A tap on the pager must not finish the activity; only back does.
        touch(slides.dViewPager, MotionEvent.ACTION_DOWN, 10, 10);
        touch(slides.dViewPager, MotionEvent.ACTION_UP, 10, 10);
        assertFalse(slides.isFinishing());
        slides.onBackPressed();
        assertTrue(slides.isFinishing());
    }

    @Test
    public void cropThenEditorSavesANewPhotoIntoTheAlbumFolder() throws Exception {
        ActivityShowImage viewer = open(1);
        viewer.findViewById(R.id.fab_camera1).performClick();
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        // Position 1 is b, so the crop screen must receive b's path.
        assertEquals(b.getAbsolutePath(), intent.getStringExtra(Constants.INT_imgPath));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        ((LinearLayout) crop.findViewById(R.id.llRatio)).getChildAt(1).performClick(); // "1:1"
        // Done leaves the cropped bitmap in the static CropActivity.OriginalImages, and the 1:1
        // ratio picked above makes it square.
        crop.findViewById(R.id.tvDone).performClick();
        assertEquals(CropActivity.OriginalImages.getWidth(), CropActivity.OriginalImages.getHeight());

        intent = shadowOf(crop).getNextStartedActivity();
        ActivityEditor editor = Robolectric.buildActivity(ActivityEditor.class, intent).setup().get();
        Media.settle();
        // The control at index 1 is Brightness. It is tapped by a down and an up at its centre,
        // worked out from its position inside the list.
        View brightness = editor.dRvControl.getChildAt(1);
        float x = brightness.getX() + brightness.getWidth() / 2f, y = brightness.getY() + brightness.getHeight() / 2f;
        touch(editor.dRvControl, MotionEvent.ACTION_DOWN, x, y);
        touch(editor.dRvControl, MotionEvent.ACTION_UP, x, y);
        assertEquals(View.VISIBLE, editor.dLlBrightness.getVisibility());
        editor.dBrightnessSeekbar.setProgress(80);
        ((ViewGroup) editor.dLlBrightness).getChildAt(2).performClick(); // Save
        // Save stores the bar's value for Brightness in slot 0: progress 80 must come out as 0.3.
        assertEquals(0.3f, editor.dFilterOldValue[0], 1e-6f);
        assertEquals(View.GONE, editor.dLlBrightness.getVisibility());

        shadowOf(editor).clickMenuItem(R.id.menu_done);
        Media.settle();
        assertTrue(editor.isFinishing());
        // The list is fetched again, so the new file can be found by its Gallery bucket and IMG_
        // prefix.
        AppUtils.fetchPhotoData(RuntimeEnvironment.getApplication());
        File saved = null;
        for (CustomMedia m : Constants.PHOTO_ARRAY_LIST) {
            // the store lists it in the app's album ("Gallery"), as the albums tab reads it
            if (m.getMediaParent().equals("Gallery") && new File(m.getMediaPath()).getName().startsWith("IMG_")) {
                saved = new File(m.getMediaPath());
            }
        }
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(saved)) {
            in.read(head);
        }
        // The first two bytes must be 0xFF then 0xD8, the JPEG start marker. The bounds-only
        // decode then checks that the saved width equals the cropped bitmap's.
        assertEquals(0xFFD8, ((head[0] & 0xFF) << 8) | (head[1] & 0xFF)); // a JPEG
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getAbsolutePath(), options);
        assertEquals(CropActivity.OriginalImages.getWidth(), options.outWidth);
    }

    /**
     * Opens the editor without an intent. It takes its image from the static
     * CropActivity.OriginalImages, so that is set to a.jpg first.
     */
    private ActivityEditor editor() {
        CropActivity.OriginalImages = BitmapFactory.decodeFile(a.getPath());
        ActivityEditor editor = Robolectric.buildActivity(ActivityEditor.class).setup().get();
        Media.settle();
        return editor;
    }

    private static void control(ActivityEditor editor, int position) {
        View item = editor.dRvControl.getChildAt(position);
        float x = item.getX() + item.getWidth() / 2f, y = item.getY() + item.getHeight() / 2f;
        touch(editor.dRvControl, MotionEvent.ACTION_DOWN, x, y);
        touch(editor.dRvControl, MotionEvent.ACTION_UP, x, y);
        // Idling the main looper lets the panel the tap opens settle before the caller acts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPanelSavedUntouchedKeepsItsValueAndACancelledPresetIsNotApplied() {
        ActivityEditor editor = editor();
        control(editor, 0); // Filters: tap a preset, then Cancel
        // A preset is tapped and the panel is then closed, so dOldFilterPosition must stay at 0.
        editor.dRvFilter.getChildAt(2).findViewById(R.id.imgFilter).performClick();
        editor.closeLayout(null);
        control(editor, 1); // Brightness: move and Save
        editor.dBrightnessSeekbar.setProgress(80);
        editor.saveLayout(null);
        // Blur sits at index 3 among the controls but uses slot 2 of dFilterOldValue. Saving
        // without moving the bar keeps progress 0 and value 0.
        control(editor, 3); // Blur: Save without moving its bar
        editor.saveLayout(null);
        assertEquals(0, editor.dBlurSeekbar.getProgress());
        assertEquals(0f, editor.dFilterOldValue[2], 1e-6f);
        assertEquals(0, editor.dOldFilterPosition);
    }

    @Test
    public void theEditorStaysOpenAndSaysSoWhenThePhotoCannotBeWritten() throws Exception {
        // A plain file named Gallery under Media.root takes the place of the folder the editor
        // saves into, so the write fails.
        assertTrue(new File(Media.root(), "Gallery").createNewFile()); // a file where the folder goes
        ActivityEditor editor = editor();
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        Media.settle();
        // On a failed write the editor must stay open and show a toast.
        assertFalse(editor.isFinishing());
        assertEquals("Image not saved. Try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingTheLastPhotoClosesTheViewer() {
        // Drops indexes 1 and 2, leaving only a.jpg in the list.
        Constants.PHOTO_LIST.subList(1, 3).clear();
        ActivityShowImage viewer = open(0);
        ArrayList<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add); // the delete runs after the tap's handler
        menu(viewer, R.id.delete).findViewById(R.id.txtDialogConfirm).performClick();
        // Running the queued tasks here performs the delete. With the list now empty, the viewer
        // must finish.
        tasks.forEach(Runnable::run);
        Media.settle();
        assertFalse(a.exists());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void backWithinTheFirstSecondStopsBothSlideshows() {
        // The public slideshow reads the static CUSTOM_LIST and the private one reads
        // PRIVATE_IMAGE_LIST, so both are filled before the activities are built.
        ActivityShowImage.CUSTOM_LIST = Constants.PHOTO_LIST;
        Constants.PRIVATE_IMAGE_LIST.clear();
        Constants.PRIVATE_IMAGE_LIST.add(new CustomMediaPrivate(1, 1, 0L, "", "1", "Camera", a.getPath(), a.getPath()));
        Intent intent = new Intent().putExtra(Constants.INT_position, 0);
        ActivitySlideShow slides = Robolectric.buildActivity(ActivitySlideShow.class, intent).setup().get();
        ActivitySlideShowPrivate hidden = Robolectric.buildActivity(ActivitySlideShowPrivate.class, intent).setup().get();
        slides.onBackPressed();
        hidden.onBackPressed();
        // 3000 ms covers both advances the other slideshow test sees, so a show still running
        // would have left page 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(0, slides.dViewPager.getCurrentItem());
        assertEquals(0, hidden.dViewPager.getCurrentItem());
        // PRIVATE_IMAGE_LIST is static, so it is emptied here to keep this entry out of later
        // tests.
        Constants.PRIVATE_IMAGE_LIST.clear();
    }

    @Test
    public void aSlideDelayThatIsNoNumberIsRefused() {
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        ((View) setting.findViewById(R.id.txtSecond).getParent()).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText interval = dialog.findViewById(R.id.txtInterval);
        // A lone dot is not a number, so Confirm must leave the dialog open with the range error
        // on the field.
        interval.setText(".");
        dialog.findViewById(R.id.txtDialogConfirm).performClick();
        assertEquals("1 - 9 seconds", interval.getError().toString());
        assertTrue(dialog.isShowing());
    }
}
