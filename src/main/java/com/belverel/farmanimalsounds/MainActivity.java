package com.belverel.farmanimalsounds;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * The start: two pages, the sounds grid (SoundsScreen) first and the checklist (ChecklistFragment)
 * second. SoundsScreen is created first because ChecklistFragment reads SoundsScreen.res.
 */
public class MainActivity extends FragmentActivity {
    // The one shared player; whoever plays a sound releases the previous one first.
    public static MediaPlayer mp;
    // Names the screen whose context menu is open, read by its onContextItemSelected.
    public static String contextMenuSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new SoundsScreen() : new ChecklistFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }
}
