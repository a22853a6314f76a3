/*
 * An EditText that takes its typeface from an asset path given in the TypefaceView typeface
 * attribute and reports selection changes to registered listeners. Fonts are shared through the
 * static cache TypefaceTextView.mTypefaces, keyed by asset path, so each file is loaded once for
 * all these views. Reporting can be paused and resumed through a flag. The one-argument
 * constructor reads no attributes and keeps the default typeface.
 */
package com.jalvito.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.alvitix.native_app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TypefaceEditText extends EditText{
	
	public interface OnSelectionChangedListener{
		void onSelectionChanged(int start, int end);
	}
		
	private List<OnSelectionChangedListener> listeners;
	
	/**
	 * While false, selection changes reach no listener; starts true.
	 */
	boolean checkingSelectionChangedEnabled = true;
	
	/**
	 * Works only after a constructor has created the list; a listener added twice is called twice.
	 */
	public void addOnSelectionChangedListener(OnSelectionChangedListener o){
		listeners.add(o);
	}

	public TypefaceEditText(Context context) {
		super(context);
		listeners = new ArrayList<OnSelectionChangedListener>();
	}

	public TypefaceEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(context, attrs);
		listeners = new ArrayList<OnSelectionChangedListener>();
	}

	public TypefaceEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(context, attrs);
		listeners = new ArrayList<OnSelectionChangedListener>();
	}
	
	
	public void disableCheckingSelectionChanged(){
		checkingSelectionChangedEnabled = false;
	}
	
	public void enableCheckingSelectionChanged(){
		checkingSelectionChangedEnabled = true;
	}
	

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		// listeners is still null while the super constructor runs
		if(listeners!=null && checkingSelectionChangedEnabled)
		for (OnSelectionChangedListener l : listeners) {
			l.onSelectionChanged(selStart, selEnd);
		}
		
	}
	
	 private void setTypeface(Context context, AttributeSet attrs) {
			// The shared cache is created on first use by any of the typeface views.
			if (TypefaceTextView.mTypefaces == null) {
				TypefaceTextView.mTypefaces = new HashMap<String, Typeface>();
			}
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TypefaceView);
			if (array != null) {
				// The typeface attribute is read as the asset path; without it the default
				// typeface stays.
				String typefaceAssetPath = array.getString(R.styleable.TypefaceView_typeface);
				if (typefaceAssetPath != null) {
					Typeface typeface = null;
					// Another view naming the same asset path reuses the cached Typeface instead
					// of loading the file again.
					if (TypefaceTextView.mTypefaces.containsKey(typefaceAssetPath)) {
						typeface = TypefaceTextView.mTypefaces.get(typefaceAssetPath);
					} else {
						AssetManager assets = context.getAssets();
						typeface = Typeface.createFromAsset(assets, typefaceAssetPath);
						TypefaceTextView.mTypefaces.put(typefaceAssetPath, typeface);
					}
					setTypeface(typeface);
				}
				// The TypedArray is returned once the attribute is read and must not be used after
				// this.
				array.recycle();
			}
		}

}
