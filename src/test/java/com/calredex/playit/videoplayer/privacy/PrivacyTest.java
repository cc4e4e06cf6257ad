/*
 * Drives the private vault, the PIN screens and the settings screen under Robolectric. Each test
 * checks what the screens show, the preferences they save and the activity each action starts. The
 * helpers write and read the same SharedPref store the screens use, and they type a PIN by
 * clicking the button views named "pin" plus each digit. They also read the prompt from the first
 * child of pinView and take the class of the next started activity. Tests that need a stored PIN
 * write PinLock before starting a screen, because the lock screens compare typed digits with that
 * value.
 */
package com.calredex.playit.videoplayer.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calredex.playit.videoplayer.Media;
import com.calredex.playit.videoplayer.R;
import com.calredex.playit.videoplayer.activities.ActivityPrivate;
import com.calredex.playit.videoplayer.activities.ActivitySetting;
import com.calredex.playit.videoplayer.activities.ActivityShowPrivateImage;
import com.calredex.playit.videoplayer.activities.ActivitySlideShowPrivate;
import com.calredex.playit.videoplayer.activities.MainActivity;
import com.calredex.playit.videoplayer.activities.pinlock.ActivityChangePass;
import com.calredex.playit.videoplayer.activities.pinlock.ActivityPinLockScreen;
import com.calredex.playit.videoplayer.activities.pinlock.ActivitySetLockPin;
import com.calredex.playit.videoplayer.models.CustomMedia;
import com.calredex.playit.videoplayer.utils.AppUtils;
import com.calredex.playit.videoplayer.utils.DBHelper;
import com.calredex.playit.videoplayer.utils.DataBinder;
import com.calredex.playit.videoplayer.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    @Before
    public void setUp() {
        Media.setUp();
    }

    /**
     * Seeding goes through the application context, so activities started afterwards read the same
     * values, and the asserts later in a test can read back what the screens saved.
     */
    private static void pref(String key, String value) {
        SharedPref.setSharedPrefData(RuntimeEnvironment.getApplication(), key, value);
    }

    private static String pref(String key) {
        return SharedPref.getSharedPrefData(RuntimeEnvironment.getApplication(), key);
    }

    /**
     * Ids are looked up by name at run time, so "2468" clicks pin2, pin4, pin6 and pin8 in that
     * order. Only digit characters have matching buttons.
     */
    private static void type(Activity a, String digits) {
        for (char c : digits.toCharArray()) {
            a.findViewById(a.getResources().getIdentifier("pin" + c, "id", a.getPackageName())).performClick();
        }
    }

    /**
     * Relies on the prompt TextView being the first child of pinView. Tests use its text to tell
     * which step of a PIN flow the screen is at.
     */
    private static String prompt(Activity a) {
        return ((TextView) ((ViewGroup) a.findViewById(R.id.pinView)).getChildAt(0)).getText().toString();
    }

    /**
     * getNextStartedActivity consumes the recorded intent, so two calls in a row check two
     * separate starts. If nothing was started it returns null, and getComponent then throws.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so views exist and can take
     * clicks before the test touches them.
     */
    private static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    @Test
    public void firstUseSetsPinTwiceThenQuestionAndOpensVault() {
        MainActivity main = start(MainActivity.class);
        // With no PIN stored, the vault entry leads to PIN setup and settings opens directly. Once
        // a PIN is saved, the same two clicks lead to the vault and the lock screen.
        shadowOf(main).clickMenuItem(R.id.menu_private);
        assertEquals(ActivitySetLockPin.class.getName(), next(main));
        shadowOf(main).clickMenuItem(R.id.menu_setting);
        assertEquals(ActivitySetting.class.getName(), next(main));

        ActivitySetLockPin set = start(ActivitySetLockPin.class);
        // A first entry of four digits moves to the confirm step. A mismatch resets to a new-PIN
        // prompt, so the two entries of 2468 form a fresh pair. Only a matching pair reveals the
        // bottom layout with the question and answer.
        type(set, "1234");
        assertEquals("Confirm your PIN", prompt(set));
        type(set, "5678");
        assertEquals("PINs do not match, enter a new PIN", prompt(set));
        assertEquals(View.GONE, set.findViewById(R.id.bottomLayout).getVisibility());
        type(set, "2468");
        type(set, "2468");
        assertEquals(View.VISIBLE, set.findViewById(R.id.bottomLayout).getVisibility());

        // Done with an empty answer only shows a toast and keeps the screen open. With an answer
        // it saves the PIN, the first question from DataBinder.fetchQue and the answer, then opens
        // the vault.
        set.findViewById(R.id.llDone).performClick();
        assertEquals("Please write your answer", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
        ((EditText) set.findViewById(R.id.etAnswer)).setText("Rex");
        set.findViewById(R.id.llDone).performClick();
        assertEquals(ActivityPrivate.class.getName(), next(set));
        assertEquals("2468", pref("PinLock"));
        assertEquals(DataBinder.fetchQue().get(0), pref("SecurityQue"));
        assertEquals("Rex", pref("SecurityAns"));

        // The same MainActivity was created before any PIN existed, so the routing is decided when
        // the menu item is clicked, not when the activity is created.
        shadowOf(main).clickMenuItem(R.id.menu_private);
        assertEquals(ActivityPrivate.class.getName(), next(main));
        shadowOf(main).clickMenuItem(R.id.menu_setting);
        assertEquals(ActivityPinLockScreen.class.getName(), next(main));
    }

    @Test
    public void thirdWrongPinShowsForgotTheAnswerRevealsThePinAndItOpensTheEmptyVault() {
        pref("PinLock", "1234");
        pref("SecurityQue", "Your pet?");
        pref("SecurityAns", "Rex");
        ActivityPrivate vault = start(ActivityPrivate.class);
        // After two wrong entries the prompt reports the error but Forgot stays hidden. The third
        // wrong entry shows Forgot while the PIN pad stays visible.
        type(vault, "0000");
        type(vault, "1111");
        assertEquals("Wrong PIN, try again", prompt(vault));
        assertEquals(View.GONE, vault.findViewById(R.id.tvForgotpass).getVisibility());
        type(vault, "2222");
        assertEquals(View.VISIBLE, vault.findViewById(R.id.tvForgotpass).getVisibility());
        assertEquals(View.VISIBLE, vault.findViewById(R.id.rlPin).getVisibility());

        vault.findViewById(R.id.tvForgotpass).performClick();
        assertEquals(View.VISIBLE, vault.findViewById(R.id.layoutForgotPass).getVisibility());
        assertEquals("Your pet?", ((TextView) vault.findViewById(R.id.edtQue)).getText().toString());
        EditText answer = vault.findViewById(R.id.edtPass);
        TextView shown = vault.findViewById(R.id.txtPass);
        // The answer check is case sensitive: "rex" leaves the revealed text empty and only "Rex"
        // shows the stored PIN.
        answer.setText("rex");
        vault.findViewById(R.id.llDone).performClick();
        assertEquals("", shown.getText().toString());
        answer.setText("Rex");
        vault.findViewById(R.id.llDone).performClick();
        assertEquals("Your password is :- 1234", shown.getText().toString());

        // Back returns to the PIN pad. The correct PIN with no private rows in the database shows
        // the no-media layout.
        vault.findViewById(R.id.btnBack).performClick();
        type(vault, "1234");
        Media.settle();
        assertEquals(View.VISIBLE, vault.findViewById(R.id.rlNoMedia).getVisibility());
    }

    @Test
    public void privateItemShowsAndUnhideReturnsIt() throws Exception {
        // Builds the hidden state by hand: a copy under another name in the same folder, the
        // original deleted, and a private row linking the original path to the copy.
        File original = Media.photo("DCIM/Camera", "a.jpg", 1_700_000_000_000L);
        File hidden = new File(original.getParent(), "k3j9x2");
        AppUtils.copyFileToOther(original.getPath(), hidden.getPath());
        original.delete();
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.addToPrivate(new CustomMedia(7, 1, 1_700_000_000_000L, "", "1", "Camera", original.getPath()), hidden.getPath());
        db.close();
        pref("PinLock", "1234");

        ActivityPrivate vault = start(ActivityPrivate.class);
        type(vault, "1234");
        Media.settle();
        assertEquals(View.VISIBLE, vault.findViewById(R.id.rlPrivate).getVisibility());
        GridView grid = vault.findViewById(R.id.gvPrivate);
        assertEquals(1, grid.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row. The name it shows comes from
        // the original path, not from the hidden file's name.
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("a.jpg", ((TextView) row.findViewById(R.id.vname)).getText().toString());

        // The click starts the private viewer with pos 0. That intent is then fed to the viewer,
        // whose slideshow button starts the private slideshow.
        grid.performItemClick(row, 0, 0);
        Intent open = shadowOf(vault).getNextStartedActivity();
        assertEquals(0, open.getIntExtra("pos", -1));
        ActivityShowPrivateImage viewer = Robolectric.buildActivity(ActivityShowPrivateImage.class, open).setup().get();
        viewer.findViewById(R.id.tvSlideShow).performClick();
        assertEquals(ActivitySlideShowPrivate.class.getName(), next(viewer));

        // Checking the row opens the selection mode, and its menu_public action unhides the file.
        // The original path exists again and is registered in MediaStore, the hidden copy is gone,
        // the private table is empty and the vault shows its empty layout.
        grid.setItemChecked(0, true);
        vault.dActionMode.getMenu().performIdentifierAction(R.id.menu_public, 0);
        Media.settle();
        assertTrue(original.exists());
        assertFalse(hidden.exists());
        Cursor store = vault.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                "_data=?", new String[]{original.getPath()}, null);
        assertEquals(1, store.getCount());
        store.close();
        assertEquals("Remove from private", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, vault.findViewById(R.id.rlNoMedia).getVisibility());
        db = new DBHelper(RuntimeEnvironment.getApplication());
        assertEquals(0, db.getPrivateData().size());
        db.close();
    }

    @Test
    public void settingsRefuseOutOfRangeValuesAndSaveValidOnes() {
        ActivitySetting setting = start(ActivitySetting.class);
        TextView seconds = setting.findViewById(R.id.txtSecond);
        ((View) seconds.getParent()).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText interval = dialog.findViewById(R.id.txtInterval);
        // Empty input gives "Required". "12" gives the range error and leaves the dialog open.
        // "3.5" is accepted as a decimal, closes the dialog, stores "3.5" and shows "3.5 s".
        interval.setText("");
        dialog.findViewById(R.id.txtDialogConfirm).performClick();
        assertEquals("Required", interval.getError().toString());
        interval.setText("12");
        dialog.findViewById(R.id.txtDialogConfirm).performClick();
        assertEquals("1 - 9 seconds", interval.getError().toString());
        assertTrue(dialog.isShowing());
        interval.setText("3.5");
        dialog.findViewById(R.id.txtDialogConfirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("3.5", pref("SlideTimeDelay"));
        assertEquals("3.5 s", seconds.getText().toString());

        TextView columns = setting.findViewById(R.id.txtGridColumn);
        ((View) columns.getParent()).performClick();
        // Picking the four-column option saves "4" at once, with no confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll4Column).performClick();
        assertEquals("4", pref("GridColumn"));
        assertEquals("4 column", columns.getText().toString());
    }

    @Test
    public void changePinLetsOnlyTheNewPinIn() {
        pref("PinLock", "1234");
        ActivityChangePass change = start(ActivityChangePass.class);
        assertEquals(change.getString(R.string.old_pin), prompt(change));
        // A wrong old PIN keeps the flow at the old-PIN step with an error prompt. The right one
        // moves on to a new PIN entered twice, after which the screen shows a toast and finishes.
        type(change, "9999");
        assertEquals("Wrong PIN, try again", prompt(change));
        type(change, "1234");
        assertEquals("Enter a new PIN", prompt(change));
        type(change, "5678");
        type(change, "5678");
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());

        // On the lock screen the old 1234 starts nothing and 5678 opens settings, which shows the
        // new PIN was saved where the lock screen reads it.
        ActivityPinLockScreen lock = start(ActivityPinLockScreen.class);
        type(lock, "1234");
        assertEquals(null, shadowOf(lock).getNextStartedActivity());
        type(lock, "5678");
        assertEquals(ActivitySetting.class.getName(), next(lock));
    }
}
