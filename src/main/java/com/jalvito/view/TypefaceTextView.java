package com.jalvito.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alvitix.native_app.R;

import java.util.HashMap;

/**
 * Text view that loads its typeface from an asset path given in XML.
 */
public class TypefaceTextView extends TextView{

	/**
	 * Typefaces by asset path, shared with the other Typeface views so each font is loaded once.
	 */
	public static HashMap<String, Typeface> mTypefaces;

	/**
	 * Reads no attributes, so the default typeface stays.
	 */
	public TypefaceTextView(Context context) {
		super(context);
	}

	public TypefaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(context, attrs);
	}

	public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(context, attrs);
	}

	private void setTypeface(Context context, AttributeSet attrs) {
		if (mTypefaces == null) {
			mTypefaces = new HashMap<String, Typeface>();
		}
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TypefaceView);
		if (array != null) {
			// The typeface attribute is read as the asset path; without it the default typeface
			// stays.
			String typefaceAssetPath = array.getString(R.styleable.TypefaceView_typeface);
			if (typefaceAssetPath != null) {
				Typeface typeface = null;
				if (mTypefaces.containsKey(typefaceAssetPath)) {
					typeface = mTypefaces.get(typefaceAssetPath);
				} else {
					AssetManager assets = context.getAssets();
					typeface = Typeface.createFromAsset(assets, typefaceAssetPath);
					mTypefaces.put(typefaceAssetPath, typeface);
				}
				setTypeface(typeface);
			}
			array.recycle();
		}
	}

}
