/*
 * Shows every row of the Animals table as a list sorted by name, with a round picture, the name
 * and the sound name for each row. onCreateView inflates the layout and finds the ListView, then
 * checklistStartupEvents fills the parallel lists names, dataNames and dataObj and attaches a
 * CustomAdapter; these steps must run in that order because getView reads dataObj by position.
 * Tapping a row stores its name and sound in the fragment's selectedName and selectedSound fields
 * and opens a bottom sheet. The sheet plays the sound through the static MainActivity.mp player or
 * opens a web search in a WebView dialog, and both read those shared fields.
 */
package com.belverel.farmanimalsounds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists all animals from the database; tapping a row opens a bottom sheet to play its sound or look it up.
 */
public class ChecklistFragment extends Fragment {

    /**
     * The last tapped row; the bottom sheet listener and loadDialogUrl read these fields, not the
     * row's own values.
     */
    public String selectedName, selectedSound;
    public String detailsUrl = "";
    public ListView stickyList;
    public View view;
    LayoutInflater inflater;
    public ArrayList<String> names = new ArrayList<String>();
    public ArrayList<String> dataNames = new ArrayList<String>();
    /**
     * One map per animal at the same index as names, holding "name", "pic" (drawable id) and
     * "sound" (dataName); getView binds rows from here.
     */
    ArrayList<HashMap<String, Object>> dataObj;
    public SqlLiteHelper sqlLiteHelper;
    /**
     * Static copies of the arguments from the latest onCreateView, passed on to
     * checklistStartupEvents.
     */
    public static LayoutInflater ChecklistInflater;
    public static ViewGroup ChecklistViewGroupContainer;
    BottomSheet bottomSheet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ChecklistInflater = inflater;
        ChecklistViewGroupContainer = container;

        // attachToRoot is false because the Fragment adds the returned view to the container
        // itself.
        view = inflater.inflate(R.layout.checklist, container, false);
        stickyList = (ListView) view.findViewById(R.id.list);
        return checklistStartupEvents(ChecklistInflater, ChecklistViewGroupContainer);

    }

    /**
     * Returns the view from onCreateView and ignores both parameters. It clears and reloads all
     * lists from the database on each call, so calling it again after onCreateView rebuilds the
     * list.
     */
    public View checklistStartupEvents(LayoutInflater new_inflater, ViewGroup new_container) {

        if (sqlLiteHelper == null) {
            sqlLiteHelper = new SqlLiteHelper(getActivity().getApplicationContext());
        }

        SQLiteDatabase db = sqlLiteHelper.getWritableDatabase();

        // Without this clear, a repeated call would append every animal a second time.
        names.clear();
        dataNames.clear();

        db = sqlLiteHelper.getReadableDatabase();
        // Sorting by name makes list position i match the alphabetical order; dataName is the
        // resource base name used for both the drawable and the raw sound.
        String query = " SELECT  Animals.dataName, Animals.name  FROM Animals  ORDER BY Animals.name ASC ";

        Cursor cursor = db.rawQuery(query, null);

        while (cursor.moveToNext()) {
            dataNames.add(cursor.getString(cursor.getColumnIndex("dataName")));
            names.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        db.close();

        dataObj = new ArrayList<HashMap<String, Object>>();

        // Joins the two lists by index. For each i, the drawable id is looked up by name from
        // dataNames.get(i) at run time, not through a compile-time R field.
        for (int i = 0; i < names.size(); i++) {
            HashMap<String, Object> dataMap = new HashMap<>();
            dataMap.put("name", names.get(i));
            dataMap.put("pic", SoundsScreen.res.getIdentifier(dataNames.get(i), "drawable", getActivity().getPackageName()));
            dataMap.put("sound", dataNames.get(i));
            dataObj.add(dataMap);
        }

        // The adapter keeps references to these same list objects, so later clears and reloads
        // also change what it holds.
        CustomAdapter adapter = new CustomAdapter(getActivity(), names, dataNames, getActivity());
        adapter.notifyDataSetChanged();
        stickyList.setAdapter(adapter);
        return view;
    }

    public class CustomAdapter extends BaseAdapter {
        private Context context;
        public Activity myActivity;
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> dataNames = new ArrayList<>();

        ViewHolder viewHolder;
        SharedPreferences.Editor editor;

        public CustomAdapter(Context new_context, ArrayList<String> new_names, ArrayList<String> new_dataNames, Activity new_myactivity) {
            context = new_context;
            names = new_names;
            dataNames = new_dataNames;
            myActivity = new_myactivity;
        }

        public class ViewHeaderHolder {
            public TextView textView;
        }

        public class ViewHolder {
            ImageView pic;
            TextView name;
            TextView sound;
            RelativeLayout row;
        }

        @Override
        public int getCount() {
            // The row count comes from names; dataObj was built from names, so the two have the
            // same size.
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Standard view recycling: a row layout is inflated only when no old view is passed
            // in, and the ViewHolder kept in the tag saves repeated findViewById calls.
            if (view == null) {
                view = ((LayoutInflater)getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.checklist_item, null);

                viewHolder = new ViewHolder();
                viewHolder.pic= (ImageView) view.findViewById(R.id.pic);
                viewHolder.name= (TextView) view.findViewById(R.id.name);
                viewHolder.sound= (TextView) view.findViewById(R.id.sound);

                viewHolder.row= (RelativeLayout) view.findViewById(R.id.row);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // These values are copied into finals so the click listener below keeps this
            // position's data even after the row view is recycled.
            final int picId = (Integer) dataObj.get(position).get("pic");
            final String soundId = dataObj.get(position).get("sound").toString();
            final String nameId = dataObj.get(position).get("name").toString();

            // Each bind decodes and crops the image again; nothing is cached.
            viewHolder.pic.setImageDrawable(getRoundedBitmap(picId));
            viewHolder.name.setText(dataObj.get(position).get("name").toString());
            viewHolder.sound.setText(dataObj.get(position).get("sound").toString());

            // The listener is replaced on every bind so that a recycled row opens the sheet for
            // its current animal.
            viewHolder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedName = nameId;
                    selectedSound = soundId;

                    bottomSheet = new BottomSheet.Builder(getActivity())
                            .icon(getRoundedBitmap(picId))
                            .title(selectedName)
                            .sheet(R.menu.checklistmenu)
                            .listener(new DialogInterface.OnClickListener() {
                                          @Override
                                          public void onClick(DialogInterface dialog, int which) {
                                              // which is the menu item id from
                                              // R.menu.checklistmenu, so each case matches an item
                                              // of that menu.
                                              switch (which) {
                                                  case R.id.play:
                                                      // The raw sound resource is resolved by name, using
                                                      // the same dataName that names the drawable.
                                                      int soundRaw = SoundsScreen.getResId(selectedSound, R.raw.class);
                                                      // The previous static player is reset and released
                                                      // before a new one is created, so a new sound stops
                                                      // the one playing and does not leak the old player.
                                                      if (MainActivity.mp != null) {
                                                          MainActivity.mp.reset();
                                                          MainActivity.mp.release();
                                                      }
                                                      MainActivity.mp = MediaPlayer.create(getActivity(), soundRaw);
                                                      MainActivity.mp.start();
                                                      break;
                                                  case R.id.wikipedia:
                                                      // The animal name is appended as the search term;
                                                      // the dialog title also comes from selectedName.
                                                      detailsUrl = "http://en.wikipedia.org//w/index.php?search=" + selectedName;
                                                      loadDialogUrl(detailsUrl);
                                                      break;
                                                  case R.id.googleimages:
                                                      // tbm=isch asks the search for image results.
                                                      detailsUrl = "https://www.google.com/search?q=" + selectedName + "&tbm=isch";
                                                      loadDialogUrl(detailsUrl);
                                                      break;
                                              }
                                          }
                                      }
                            ).build();
                    bottomSheet.show();
                }
            });


            return view;
        }
    }

    // Crops the image to a centred square and returns it as an anti-aliased rounded drawable
    private Drawable getRoundedBitmap(int resId) {
        Bitmap src = BitmapFactory.decodeResource(getResources(), resId);
        Bitmap dst;
        // Crops to a centred square whose side is the shorter edge. For a 400x300 landscape image:
        // x = 200 - 150 = 50, giving the 300x300 area from x 50 to 350. For a 300x400 portrait
        // image: y = 200 - 150 = 50.
        if (src.getWidth() >= src.getHeight()) {
            dst = Bitmap.createBitmap(
                    src,
                    src.getWidth() / 2 - src.getHeight() / 2,
                    0,
                    src.getHeight(),
                    src.getHeight()
            );
        } else {
            dst = Bitmap.createBitmap(
                    src,
                    0,
                    src.getHeight() / 2 - src.getWidth() / 2,
                    src.getWidth(),
                    src.getWidth()
            );
        }
        RoundedBitmapDrawable roundedBitmapDrawable =
                RoundedBitmapDrawableFactory.create(getResources(), dst);
        // Anti-aliasing smooths the edge of the rounded shape.
        roundedBitmapDrawable.setAntiAlias(true);
        return roundedBitmapDrawable;
    }

    /**
     * Shows the URL in a WebView inside an AlertDialog titled with the selected animal's name;
     * Close is the only button.
     */
    public void loadDialogUrl(String url) {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(selectedName);
        WebView wv;
        wv = new WebView(getActivity());
        wv.loadUrl(url);
        // Loading each followed link into the same view and returning true keeps navigation inside
        // the dialog and does not hand it to an external browser.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        alert.setView(wv);
        alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        alert.show();
    }
}
