/*
 * Loads a font from an asset path given by the TypefaceView typeface attribute and applies it to a
 * button inflated from XML. It shares TypefaceTextView's cache, so each path is read from assets
 * once by whichever view asks for it first.
 */
package com.jalvito.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.alvitix.native_app.R;

import java.util.HashMap;

/**
 * Button that loads its typeface from an asset path given in XML.
 */
public class TypefaceButton extends Button{

	/**
	 * Built from code there are no attributes, so the default typeface stays.
	 */
	public TypefaceButton(Context context) {
		super(context);
	}

	public TypefaceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(context, attrs);
	}

	public TypefaceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(context, attrs);
	}

	private void setTypeface(Context context, AttributeSet attrs) {
		// The shared cache is created by whichever Typeface view is built first, so both classes
		// make this null check.
		if (TypefaceTextView.mTypefaces == null) {
			TypefaceTextView.mTypefaces = new HashMap<String, Typeface>();
		}
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TypefaceView);
		if (array != null) {
			// The typeface attribute is read as the asset path; without it the default typeface
			// stays.
			String typefaceAssetPath = array.getString(R.styleable.TypefaceView_typeface);
			if (typefaceAssetPath != null) {
				Typeface typeface = null;
				// Two buttons with the same path get the same Typeface object; only the first one
				// reads the asset.
				if (TypefaceTextView.mTypefaces.containsKey(typefaceAssetPath)) {
					typeface = TypefaceTextView.mTypefaces.get(typefaceAssetPath);
				} else {
					AssetManager assets = context.getAssets();
					typeface = Typeface.createFromAsset(assets, typefaceAssetPath);
					TypefaceTextView.mTypefaces.put(typefaceAssetPath, typeface);
				}
				setTypeface(typeface);
			}
			array.recycle();
		}
	}

}
