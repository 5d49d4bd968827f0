/*
 * Drives the checklist page of MainActivity under Robolectric. Each test launches the activity,
 * moves the pager to the second page, and then works through the list rows, the bottom sheet that
 * a row tap opens, and the dialogs its items open. The helpers tap a view and then idle the main
 * looper, so the posted work runs before assertions read ShadowDialog's latest dialog or the
 * shared static MainActivity.mp.
 */
package com.belverel.farmanimalsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ChecklistFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ListView list;

    @Before
    public void launch() {
        // mp is static and outlives each test's activity, so resetting it makes the first play in
        // every test start with no earlier player.
        MainActivity.mp = null;
        // Gives every data source a default MediaInfo, so creating a player from any raw resource
        // doesn't fail for lack of registered media info.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        // setup() takes the activity through create, start, resume and visible, so the pager and
        // its fragments exist before the page is changed.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // Lets the pager settle on the second page and lay out its rows, so getChildAt can reach
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) activity.findViewById(R.id.list);
    }

    @After
    public void destroy() {
        controller.destroy();
    }

    /** Taps the row at the position and returns the bottom sheet it opens. */
    private BottomSheet openSheet(int row) {
        // The click goes to the child view with id row inside the list item, not through the
        // ListView's own item click.
        list.getChildAt(row).findViewById(R.id.row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the latest dialog assumes the tap showed a new one; the cast fails if the newest
        // dialog is not a BottomSheet.
        return (BottomSheet) ShadowDialog.getLatestDialog();
    }

    private void pick(BottomSheet sheet, int item) {
        // Sheet actions sit in the library's grid, so the position picks an action in order: 0
        // Play, 1 Wikipedia, 2 Google Images, as the first test asserts.
        GridView items = (GridView) sheet.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        shadowOf(items).performItemClick(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every animal is a row; tapping one opens its bottom sheet with three actions. */
    @Test
    public void rowsListAnimalsAndTapOpensBottomSheet() {
        // The adapter's items are names: row 0 is Barn Cat with sound name barn_cat, row 1 is
        // Bull, and item 23 is Turkey.
        assertEquals(24, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("Barn Cat", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("barn_cat", ((TextView) first.findViewById(R.id.sound)).getText().toString());
        assertTrue(((ImageView) first.findViewById(R.id.pic)).getDrawable() instanceof RoundedBitmapDrawable);
        assertEquals("Turkey", list.getAdapter().getItem(23));

        BottomSheet sheet = openSheet(1);
        assertTrue(sheet.isShowing());
        assertEquals("Bull", ((TextView) sheet.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_title)).getText().toString());
        assertTrue(((ImageView) sheet.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_title_image)).getDrawable()
                instanceof RoundedBitmapDrawable);
        assertEquals(3, sheet.getMenu().size());
        assertEquals("Play", sheet.getMenu().getItem(0).getTitle().toString());
        assertEquals("Wikipedia", sheet.getMenu().getItem(1).getTitle().toString());
        assertEquals("Google Images", sheet.getMenu().getItem(2).getTitle().toString());
    }

    /** Play in the sheet plays that animal's sound, releasing the previous player. */
    @Test
    public void playInSheetPlaysAnimalSound() {
        pick(openSheet(0), 0);
        ShadowMediaPlayer first = shadowOf(MainActivity.mp);
        assertEquals(R.raw.barn_cat, first.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, first.getState());

        pick(openSheet(1), 0);
        // ShadowMediaPlayer reports END after release(), so this shows that the second Play
        // released the first player before it made the new one.
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        assertEquals(R.raw.bull, shadowOf(MainActivity.mp).getSourceResId());
    }

    /** Wikipedia and Google Images open a dialog on the search, and Close dismisses it. */
    @Test
    public void lookUpShowsSearchInDialogAndCloseDismisses() {
        pick(openSheet(0), 1);
        AlertDialog wikipedia = (AlertDialog) ShadowDialog.getLatestDialog();
        WebView web = (WebView) shadowOf(wikipedia).getView();
        // The animal's display name goes into the search text as it stands, with its space
        // unencoded.
        assertEquals("http://en.wikipedia.org//w/index.php?search=Barn Cat", shadowOf(web).getLastLoadedUrl());
        assertEquals("Barn Cat", shadowOf(wikipedia).getTitle().toString());
        // Close is the dialog's negative button.
        wikipedia.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wikipedia.isShowing());

        pick(openSheet(0), 2);
        AlertDialog images = (AlertDialog) ShadowDialog.getLatestDialog();
        // The image search dialog's WebView is also reached as the dialog's custom view through
        // its shadow.
        assertEquals("https://www.google.com/search?q=Barn Cat&tbm=isch",
                shadowOf((WebView) shadowOf(images).getView()).getLastLoadedUrl());
    }
}
