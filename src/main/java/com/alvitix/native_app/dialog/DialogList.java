/*
 * Shows a dialog with a message and a list of rows, each with a name and icon, that launch an
 * Intent when tapped. Items are supplied through setItems and handed to the adapter when onCreate
 * runs; tapping a row starts its intent through the dialog's context and then dismisses the
 * dialog. Like the other dialogs in this package, it posts a runnable that composes the header
 * background from a tiled bitmap, a nine-patch mask and a nine-patch shadow, then hides the two
 * helper views.
 */
package com.alvitix.native_app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvitix.native_app.R;
import com.alvitix.native_app.model.IntentListItem;

import java.util.ArrayList;
import java.util.List;

public class DialogList extends Dialog {
	View.OnClickListener btnListener;
	TextView messageTextView;
	
	String message;
	/**
	 * Starts as an empty list so onCreate has a non-null list for the adapter even if setItems was
	 * never called.
	 */
	List<IntentListItem> items = new ArrayList<IntentListItem>();
	
	Context context;
	public DialogList(Context context) {
		super(context, R.style.CustomDialogTheme);
		this.context = context;
	}
	
	public void setMessage(CharSequence message){
		// Kept as a String for onCreate; a null argument throws at toString.
		this.message = message.toString();
		if(messageTextView != null)
			messageTextView.setText(message);
	}

	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.dialog_list);
	    setCanceledOnTouchOutside(true);
	    
	    final View maskView = findViewById(R.id.mask);
	    final View shadowView = findViewById(R.id.shadow);
	    final LinearLayout topBg = (LinearLayout) findViewById(R.id.top_bg);
	    
	    // Posted so it runs on the UI thread after layout, when the header, mask and shadow views
	    // have sizes to render at.
	    topBg.post(new Runnable() {
            @Override
            public void run() {
            	Bitmap original = getBitmapFromView(topBg);
            	Bitmap mask = getBitmapFromViewNinePatch(maskView);
            	Bitmap shadow = getBitmapFromViewNinePatch(shadowView);
            	
            	// Clip the tiled background to the mask shape, then draw the shadow on top
            	Bitmap result = Bitmap.createBitmap(topBg.getWidth(), topBg.getHeight(), Bitmap.Config.ARGB_8888);
            	Canvas c = new Canvas(result);
            	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            	// DST_IN multiplies each background pixel's alpha by the mask's: mask alpha 255
            	// keeps it, 128 halves it, 0 clears it.
            	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            	c.drawBitmap(original, 0, 0, null);
            	c.drawBitmap(mask, 0, 0, paint);
            	c.drawBitmap(shadow, 0, 0, null);
            	paint.setXfermode(null);
            	
            	// Only result stays in use after this; it becomes the header's background.
            	original.recycle();
            	mask.recycle();
            	shadow.recycle();
            	
            	topBg.setBackgroundDrawable(new BitmapDrawable(result));
            	maskView.setVisibility(View.GONE);
            	shadowView.setVisibility(View.GONE);
            	
            }
        });
	    
	    messageTextView = (TextView) findViewById(R.id.msg);
	    messageTextView.setText(message);
	    
	    ListView lv = (ListView) findViewById(R.id.lv);
	    // The list held at this moment is what the adapter shows, so setItems must come before the
	    // first show for its rows to appear.
	    CustomArrayAdapter adapter = new CustomArrayAdapter(context, R.layout.list_item, items);
	    lv.setAdapter(adapter);
	    
	    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
	            // Taken from the adapter, so it is the row shown even after a later setItems.
	            IntentListItem item = (IntentListItem) parent.getItemAtPosition(position);
	            // Launched through the context passed to the constructor; dismiss follows so the
	            // dialog closes once the launch is started.
	            context.startActivity(item.intent);
	            dismiss();
	        }
	    });
	}
	
	public void setItems(List<IntentListItem> items){
		// Only replaces the reference; onCreate hands whichever list is held when it runs to the
		// adapter.
		this.items = items;
	}
	
	public Bitmap getBitmapFromView(View v){
		// Background must be a BitmapDrawable; REPEAT tiles it to fill the view's size.
		BitmapDrawable bd = (BitmapDrawable) v.getBackground();
		bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bd.setBounds(0, 0, v.getWidth(), v.getHeight());
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas ca = new Canvas(b);
		bd.draw(ca);
		return b;
	}
	
	public Bitmap getBitmapFromViewNinePatch(View v){
		// Background must be a NinePatchDrawable, stretched to the view's bounds.
		NinePatchDrawable bd = (NinePatchDrawable) v.getBackground();
		bd.setBounds(0, 0, v.getWidth(), v.getHeight());
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas ca = new Canvas(b);
		bd.draw(ca);
		return b;
	}
	
	/**
	 * Renders each IntentListItem as a row with its name in text1 and its drawable in icon.
	 */
	public class CustomArrayAdapter extends ArrayAdapter<IntentListItem>{
		List<IntentListItem> items;
		
		public CustomArrayAdapter(Context context, int resource,
				List<IntentListItem> objects) {
			super(context, resource, objects);
			
			// The same list given to ArrayAdapter, read by position in getView.
			items = objects;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// context here is the enclosing dialog's field, since the adapter is an inner class.
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// A new row is inflated on every call; convertView is not used.
			View view = li.inflate(R.layout.list_item, null);
			
			TextView text = (TextView) view.findViewById(R.id.text1);
			// position comes from the ListView, which stays within ArrayAdapter's count of this
			// same list.
			text.setText(items.get(position).name);
			ImageView img = (ImageView) view.findViewById(R.id.icon);
			img.setImageDrawable(items.get(position).icon);
			
			return view;
		}
		
	}
}
