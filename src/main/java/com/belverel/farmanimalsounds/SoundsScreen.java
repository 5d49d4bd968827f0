/*
 * Shows every row of the Animals table as a grid of sound buttons and lets a long press save that
 * button's sound as a ringtone, notification or alarm. soundsScreenStartupEvents sets the static
 * res, which SoundsScreenAdapter.getView reads, before it builds the adapter from two aligned name
 * lists. onCreateContextMenu finds the pressed button and keeps its image, text and sound tag in
 * fields. onContextItemSelected then hands those fields to saveAs and reports the result with a
 * crouton. MainActivity.contextMenuSetting and MainActivity.mp are shared with other screens.
 */
package com.belverel.farmanimalsounds;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SoundsScreen extends Fragment implements View.OnClickListener {
	/**
	 * These static fields are shared across instances, and res is read by
	 * SoundsScreenAdapter.getView, so it must be set before the grid draws.
	 */
	public static LayoutInflater SoundsScreenInflater;
	public static ViewGroup SoundsScreenViewGroupContainer;
	public static Resources res;
	public static Button selectedButton;
	public static String selectedButtonText = "";
	
	ProgressDialog progressDialog;
	Drawable smallImage;
	public String SoundBoardName = "";
	public int i = 0;
    Map<Integer, Integer> hm = new LinkedHashMap<Integer, Integer>();
    String rawSoundValue = null;
    
    public int screenHeight = 0;
    public int screenWidth = 0;
    
    public String saveType = "";
    
    // Crouton Settings
	public int croutonTimerDisplay = 4000;  // 4 Seconds
	/**
	 * Built once when the field is initialized, so changing croutonTimerDisplay afterwards does
	 * not change the 4000 ms duration.
	 */
	public Configuration croutonConfiguration = new Configuration.Builder().setDuration(croutonTimerDisplay).build();
	/**
	 * Filled in step with dataNames so that index i of each list describes the same table row; the
	 * adapter is handed these same list objects.
	 */
	public ArrayList<String> names = new ArrayList<String>();
    public ArrayList<String> dataNames = new ArrayList<String>();
    
    // create variable to hold drawable to set background
    public Drawable ButtonImage;
    // create variable to hold text to set button text
    public String ButtonText;

	public SoundsScreenAdapter soundsScreenAdapter;
	
	public GridView gridView, myGridView;
	public SQLiteDatabase db;
	public Map<Integer, Integer> mSoundPoolMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		SoundsScreenInflater = inflater;
		SoundsScreenViewGroupContainer = container;
		View v = inflater.inflate(R.layout.sounds_screen, container, false);
        gridView = (GridView) v.findViewById(R.id.gridView);
		
		
		// The view returned is the GridView found inside the inflated layout, not the layout
		// itself.
		return soundsScreenStartupEvents(SoundsScreenInflater, SoundsScreenViewGroupContainer);
		
	}

	public View soundsScreenStartupEvents(LayoutInflater inflater, ViewGroup container) {
		// Initialize resources to set images of buttons, amount of buttons show, etc...
		res = getResources();
    	SoundBoardName = getActivity().getApplicationContext().getString(R.string.app_name);
    	// Create the database
    	SqlLiteHelper helper = new SqlLiteHelper(getActivity().getApplicationContext());
    	// Open database connection
    	SQLiteDatabase db = helper.getReadableDatabase();

		names.clear();
        dataNames.clear();
    	
    	// Load all animals sorted by name
		String query = " SELECT  * FROM Animals ORDER BY name ASC";
    	Cursor c = db.rawQuery(query, null);   
		// Each row appends to both lists, so they keep the same length and order.
		while (c.moveToNext()) {
			// Insert into ArrayList.
			dataNames.add(c.getString(c.getColumnIndex("dataName")));
			names.add(c.getString(c.getColumnIndex("name")));
		}
		
		// Rows are already copied into the lists, so the cursor and connection can close before
		// the adapter is built.
		c.close();
		db.close();
		
		soundsScreenAdapter = new SoundsScreenAdapter(getActivity(), names, dataNames, getActivity());
		soundsScreenAdapter.notifyDataSetChanged();
        gridView.invalidateViews();
		gridView.setAdapter(soundsScreenAdapter);
		// Lets a long press on a grid cell reach onCreateContextMenu.
		registerForContextMenu(gridView);

		return gridView;
        
	}
	
	/**
	 * Reads, by reflection, the public static int field named variableName on c; for example "cow"
	 * on R.raw yields the value of R.raw.cow. It returns 0 when the field is missing or
	 * unreadable, and prints the exception.
	 */
	public static int getResId(String variableName, Class<?> c) {
	    Field field;
	    int resId = 0;
	    
	    try {
	        field = c.getField(variableName);
	    
	        try {
	            resId = field.getInt(null);
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	        }
	    } 
	    catch (Exception e) {
	        e.printStackTrace();
	    }
	    
	    return resId;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	  super.onCreateContextMenu(menu, v, menuInfo);
	  // Marks the menu as coming from this screen, which onContextItemSelected checks before
	  // acting.
	  MainActivity.contextMenuSetting = "SoundsScreen";
	  
  	  GridView gv = (GridView) v;
	  AdapterView.AdapterContextMenuInfo cmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
	  Button soundButton = new Button(getActivity());
	  
	  int i;
	  int numVisibleChildren = gv.getChildCount();
	  int firstVisiblePosition = gv.getFirstVisiblePosition();
	  // Converts the adapter position into a visible child index: with the first visible position
	  // 6 and a press at position 8, child 2 is used. If nothing matches, soundButton stays the
	  // newly created Button.
	  for (i = 0; i< numVisibleChildren; i++) {
	      int positionOfView = firstVisiblePosition + i;
	      if (positionOfView == cmi.position) {
	    	  ViewGroup soundLayoutGroup = (ViewGroup) gv.getChildAt(i);
	          soundButton = (Button) soundLayoutGroup.getChildAt(0);
	      }
	  }
		// sets drawable into ButtonImage variable
		ButtonImage = soundButton.getBackground();
		// sets drawable into button text to variable.
		ButtonText = soundButton.getText().toString();
	    rawSoundValue = soundButton.getTag().toString();
	    
	    menu.setHeaderTitle(ButtonText);
	  // All items share group 0, the button id and order 0, so a selection can only be told apart
	  // by its title.
	  menu.add(0, soundButton.getId(), 0, "Save as Ringtone");
	  menu.add(0, soundButton.getId(), 0, "Save as Notification");
	  menu.add(0, soundButton.getId(), 0, "Save as Alarm");
	  menu.add(0, soundButton.getId(), 0, "Cancel");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
      if (MainActivity.contextMenuSetting == "SoundsScreen" && item.getTitle() != "Cancel") {
  		// Select the item and save the sounds  
		    int rawSound = Integer.parseInt(rawSoundValue);
		    String selectedOption = item.getTitle().toString();
			boolean success = saveAs(rawSound, ButtonText, selectedOption);
			if (success == true) {
				// saveType was set by saveAs during the call just made.
				showCroutonSuccess(Style.INFO, croutonConfiguration, ButtonImage, ButtonText, saveType);
			} else {
				showCroutonFailure("Unable to Save Sound", Style.ALERT, croutonConfiguration);
			}
        }

	  return true;
	}  
	  
	/**
	 * Reads the whole raw resource into memory, picks a folder from the option title, writes the
	 * file there, asks the media scanner to scan it and inserts a MediaStore row. It returns false
	 * when reading or writing throws.
	 */
	public boolean saveAs(int ressound, String buttonName, String selectedOption) {
		// read the sound bytes
		byte[] buffer = null;
		String path = "";
		InputStream fIn = null;
		
		try {
			fIn = getActivity().getResources().openRawResource(ressound);
		} catch(Exception e) {
			// Unable to open the soundfile
			showCroutonFailure("Unable to Save Sound", Style.ALERT, croutonConfiguration);
			
		}
		int size = 0;
		
		try {
			// The buffer is sized from available() and filled by a single read call.
			size = fIn.available();
			buffer = new byte[size];
			fIn.read(buffer);
			fIn.close();
		} catch (IOException e) {
			// unable to open the sound file
			return false;
		}
		
		// write the bytes in file on the SDCARD
		if (selectedOption == "Save as Ringtone") {
			path = "/sdcard/media/audio/ringtones/";
			saveType = "Ringtone";
		} else if (selectedOption == "Save as Notification") {
			path = "/sdcard/media/audio/notifications/";
			saveType = "Notification";
		} else if (selectedOption == "Save as Alarm") {
			path = "/sdcard/media/audio/alarms/";
			saveType = "Alarm";
		}
		
		// For a button named "Cow" this gives "Cow - " followed by the app name and ".ogg".
		String filename = buttonName+" - "+SoundBoardName+".ogg";

		boolean exists = (new File(path)).exists();
		// mkdirs also creates any missing parent folders.
		if (!exists) { new File(path).mkdirs(); }
		FileOutputStream save = null;
		
		try {
			save = new FileOutputStream (path+filename);
			save.write(buffer);
			save.flush();
			save.close();
		} catch (FileNotFoundException e) {
			// unable to create your file
			return false;
		} catch (IOException e) {
			// Closing is still attempted after a write failure, and any second exception is
			// ignored.
			try { save.close(); } catch (IOException e2) { }
			return false;
		}
		
		// tell the media scanner that a new audio file is available
		getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+path+filename)));
		// then register the new audio in the MediaStore
		
		
		
			File soundFile = new File(path, filename);
			
		    // The ringtone, notification and alarm flags are all set true for every option; only
		    // the folder differs.
		    ContentValues values = new ContentValues();
		    values.put(MediaStore.MediaColumns.DATA, soundFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, buttonName+" - "+SoundBoardName);
		    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
		    values.put(MediaStore.Audio.Media.ARTIST, SoundBoardName);
		    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		    values.put(MediaStore.Audio.Media.IS_ALARM, true);
		    values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		    //Insert it into the database
		    getActivity().getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(soundFile.getAbsolutePath()), values);
		    
		
		return true;
	}
	
    /**
     * Builds a custom crouton showing the sound's image, its name and the save type. Afterwards it
     * clears saveType and ButtonImage and stops any sound that is still playing.
     */
    public void showCroutonSuccess(Style croutonStyle, Configuration configuration, Drawable pic, String name, String saveOption) {
        	// Custom View
        	View view = getActivity().getLayoutInflater().inflate(R.layout.crouton_custom_view, null);

        	// Revieve the view and set the picture
        	ImageView viewImage = (ImageView) view.findViewById(R.id.croutonPic);
        	viewImage.setImageDrawable(pic);
        	        
        	// Recieve the view and set the text	
        	TextView viewName = (TextView) view.findViewById(R.id.croutonName);
        	viewName.setText(name);
        	
        	// Recieve the view and set the text	
        	TextView viewSaveTypeTextView = (TextView) view.findViewById(R.id.croutonSaveTypeTextView);
        	viewSaveTypeTextView.setText("Sound saved as "+saveOption);
        	
        	
        	Crouton crouton;
            crouton = Crouton.make(getActivity(), view);
            
            
            // Show the Crouton top
            crouton.setOnClickListener(SoundsScreen.this)
                    .setConfiguration(configuration)
                    .show();
            
            saveType = "";
            ButtonImage = null;
            
            // Stops the player that the adapter's click listener started.
            if (MainActivity.mp != null ) {MainActivity.mp.stop();}

        }
	/**
	 * Shows a plain text crouton in the given style for the configured duration.
	 */
	public void showCroutonFailure(String croutonText, Style croutonStyle, Configuration configuration) {
    	// Create the crouton then show it
        Crouton crouton;
        	
            crouton = Crouton.makeText(getActivity(), croutonText, croutonStyle);
            
            // Show the Crouton top
            crouton.setOnClickListener(SoundsScreen.this)
                    .setConfiguration(configuration)
                    .show();
        
    	}	
	
	@Override
	public void onClick(View v) {
		
			
	}

	
	@Override
	public void onDestroy() {
		// Removes this activity's pending croutons before the fragment is destroyed.
		Crouton.clearCroutonsForActivity(getActivity());
		super.onDestroy();
	}
	
}
