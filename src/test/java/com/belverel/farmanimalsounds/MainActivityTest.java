/*
 * Checks the app's starting state. On the first page, the grid holds 24 animal names in name
 * order. Each cell's button shows the name, carries the raw sound resource id as its tag and has a
 * background. The pager has two pages, and the checklist's list is already created.
 */
package com.belverel.farmanimalsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The launcher shows the grid of 24 animals in name order, and the checklist is the next page. */
    @Test
    public void startShowsSoundsGridAndChecklistPage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        assertEquals(24, grid.getAdapter().getCount());
        assertEquals("Barn Cat", grid.getAdapter().getItem(0));
        assertEquals("Turkey", grid.getAdapter().getItem(23));
        // Building the cell through getView with no view to reuse checks the adapter's own output
        // without waiting for the grid's layout.
        Button first = (Button) grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_button);
        assertEquals("Barn Cat", first.getText().toString());
        // The tag's text must parse back to the raw resource id.
        assertEquals(R.raw.barn_cat, Integer.parseInt(first.getTag().toString()));
        assertNotNull(first.getBackground());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The list exists without a swipe because ViewPager by default also creates the page next
        // to the current one.
        assertNotNull(activity.findViewById(R.id.list));
        controller.destroy();
    }
}
