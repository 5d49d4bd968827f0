/*
 * Exercises the sounds grid page. A tap plays the button's sound through the shared static
 * MainActivity.mp. A long press opens a context menu whose items save the sound as a ringtone,
 * notification or alarm, or cancel. The helpers turn a grid position into its button, and turn a
 * long press plus an item choice into one step that idles the main looper. Results are read
 * through Robolectric shadows: the player's state, sent broadcasts, content resolver inserts, and
 * croutons found by their text in the window's views. The save tests delete their target files
 * before and after each run, so runs never see each other's output.
 */
package com.belverel.farmanimalsounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundsScreenTest {
    /**
     * The saved file name is the animal's display name plus a fixed suffix and the .ogg extension;
     * the MediaStore title asserted later is the same text without the extension.
     */
    private static final String FILE = "Barn Cat - Farm Animal Sounds.ogg";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private GridView grid;

    @Before
    public void launch() {
        MainActivity.mp = null;
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        grid = (GridView) activity.findViewById(R.id.gridView);
        // Idling lets the grid lay out its cells, so button(position) can reach them with
        // getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void destroy() {
        controller.destroy();
    }

    private Button button(int position) {
        // Each laid-out grid cell is a ViewGroup whose first child is the animal's button.
        return (Button) ((ViewGroup) grid.getChildAt(position)).getChildAt(0);
    }

    /** Long-presses the button and picks the context menu's item at the given position. */
    private void longPressAndPick(Button button, int item) {
        // The context menu is expected as the latest AlertDialog, with its entries in that
        // dialog's ListView, picked by position.
        assertTrue(button.performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        shadowOf(items).performItemClick(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a view in the window shows the text, as a crouton does. */
    private boolean shows(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole decor view, so a crouton added to the window counts as long as its
        // view is still attached.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** A tap plays the animal's raw sound; the next tap releases the old player first. */
    @Test
    public void tapPlaysSoundAndReleasesPreviousPlayer() {
        button(0).performClick();
        ShadowMediaPlayer first = shadowOf(MainActivity.mp);
        assertEquals(R.raw.barn_cat, first.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, first.getState());

        button(1).performClick();
        // END is the shadow's state after release(), so the old player was released before the new
        // one started.
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        assertEquals(R.raw.bull, shadowOf(MainActivity.mp).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(MainActivity.mp).getState());
    }

    /** Save as Ringtone copies the sound, tells the scanner and MediaStore, and shows the crouton. */
    @Test
    public void saveAsRingtoneCopiesSoundAndShowsCrouton() throws Exception {
        File saved = new File("/sdcard/media/audio/ringtones/", FILE);
        // Removing any leftover copy first means the byte comparison can only pass on this run's
        // save.
        saved.delete();
        try {
            longPressAndPick(button(0), 0);

            InputStream raw = activity.getResources().openRawResource(R.raw.barn_cat);
            // An exact byte match shows that the raw resource was copied unchanged.
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(saved.toPath()));
            raw.close();
            List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
            // Only the latest broadcast and insert are checked, so earlier ones sent in the same
            // run don't matter.
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
            List<ShadowContentResolver.InsertStatement> inserts =
                    shadowOf(activity.getContentResolver()).getInsertStatements();
            ContentValues values = inserts.get(inserts.size() - 1).getContentValues();
            // The inserted row's DATA column must hold the saved file's absolute path.
            assertEquals(saved.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
            assertEquals("Barn Cat - Farm Animal Sounds", values.getAsString(MediaStore.MediaColumns.TITLE));
            assertTrue(shows("Sound saved as Ringtone"));
            assertEquals("Barn Cat",
                    ((TextView) activity.findViewById(R.id.croutonName)).getText().toString());
        } finally {
            saved.delete();
        }
    }

    /** The folder follows the choice, Cancel saves nothing, and a failed write says so. */
    @Test
    public void saveFollowsChoiceCancelSavesNothingAndFailureIsShown() throws Exception {
        File alarm = new File("/sdcard/media/audio/alarms/", FILE);
        File notification = new File("/sdcard/media/audio/notifications/", FILE);
        alarm.delete();
        notification.delete();
        // A folder made at the notification file's own path blocks the file from being written
        // there, which drives the save into its failure message.
        notification.mkdirs();
        try {
            // Item 3 is Cancel: afterwards no crouton view with that id exists and no failure text
            // is shown.
            longPressAndPick(button(0), 3);
            assertEquals(null, activity.findViewById(R.id.croutonSaveTypeTextView));
            assertFalse(shows("Unable to Save Sound"));

            // The notification's file name is taken by a folder, so the write fails.
            longPressAndPick(button(0), 1);
            assertTrue(shows("Unable to Save Sound"));

            // Item 2 saves to the alarms folder, which gets a regular file.
            longPressAndPick(button(0), 2);
            assertTrue(alarm.isFile());
        } finally {
            alarm.delete();
            // The folder made by mkdirs is empty, so delete removes it too.
            notification.delete();
        }
    }
}
