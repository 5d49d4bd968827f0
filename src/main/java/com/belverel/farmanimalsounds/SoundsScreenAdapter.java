/*
 * Turns the parallel names and dataNames lists into a grid of buttons, one per row. Each dataName
 * names both a drawable, looked up with getIdentifier, and a raw sound, looked up with
 * SoundsScreen.getResId. The sound id is stored as the button's tag. A click plays that sound
 * through the shared MainActivity.mp. A long press lets SoundsScreen read the same tag.
 */
package com.belverel.farmanimalsounds;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class SoundsScreenAdapter extends BaseAdapter {
	private Context context;
	        
	ArrayList<String> scientificNames = new ArrayList<String>();
	ArrayList<String> names = new ArrayList<String>();
    ArrayList<String> dataNames = new ArrayList<String>();
    // create variable to hold drawable to set background
    public Drawable ButtonImage;

    ViewHolder viewHolder;
    int headerType;
    public Activity myActivity;
    
    public SoundsScreenAdapter(Context context, ArrayList<String> names, ArrayList<String> dataNames, Activity myActivity) {
    	this.context = context;
        this.names = names;
        this.dataNames = dataNames;
        this.myActivity = myActivity;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    	if (convertView == null) {
    		convertView = inflater.inflate(R.layout.soundsscreenbutton, null);

    		viewHolder = new ViewHolder();
    		viewHolder.button = (Button) convertView.findViewById(R.id.grid_button);
    		convertView.setTag(viewHolder);
    		
    	} else {
    		viewHolder = (ViewHolder) convertView.getTag();
    		viewHolder.button = (Button) convertView.findViewById(R.id.grid_button);
    	}

		// getIdentifier returns 0 when no drawable has that name.
		int currentImage =  SoundsScreen.res.getIdentifier(dataNames.get(position), "drawable", context.getPackageName());
 		viewHolder.button.setText(names.get(position));
 		viewHolder.button.setBackgroundDrawable(context.getResources().getDrawable(currentImage));
 		viewHolder.button.setGravity(Gravity.BOTTOM);
 		viewHolder.button.setPadding(8, 8, 0, 0);
 		// The Integer tag is read back as a string both by playSound and by SoundsScreen's context
 		// menu.
 		viewHolder.button.setTag(SoundsScreen.getResId(dataNames.get(position),R.raw.class));
 		viewHolder.button.setOnClickListener(playSound);
 		viewHolder.button.setTextAppearance(context, R.style.buttonStyle);
 		
 		// Registers each button on the activity, so a long press opens a context menu.
 		myActivity.registerForContextMenu(viewHolder.button);
    	return convertView;
    }
    
    protected class ViewHeaderHolder {
        public TextView textView;
        public TextView scientificTextView;
    }

    public class ViewHolder {
    	Button button;
    }
    
    /**
     * Resets and releases any previous player before creating a new one, so only one MediaPlayer
     * is held at a time in MainActivity.mp.
     */
    View.OnClickListener playSound = new View.OnClickListener() {
        public void onClick(View v) {
              String buttonTag = v.getTag().toString();
              int viewTag = Integer.parseInt(buttonTag);
              if (MainActivity.mp != null ) {
            	  MainActivity.mp.reset();
            	  MainActivity.mp.release();
            	 }
              MainActivity.mp = MediaPlayer.create(context ,viewTag);
              MainActivity.mp.start();
          }
    };
    
    @Override
	public int getCount() {
		// The count comes from names, so dataNames must be at least as long for getView to index
		// it.
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions; there is no stable key per animal.
		return position;
	}

}
