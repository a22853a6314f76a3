/*
 * An ImageView that acts as a checkbox: every click toggles the checked state and then runs the
 * caller's click listener. Both constructors install the toggling listener, and setOnClickListener
 * keeps that wrapper in place while storing the caller's listener to run after the toggle. The
 * checked state is merged into the drawable state so state-list drawables show it, and each
 * setChecked call is reported to the OnCheckedChangeListener.
 */
package com.jalvito.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

public class CheckableImageView extends ImageView implements Checkable{

	private boolean mChecked = false;
	
	View.OnClickListener listener;
	
	@Override
    public void setOnClickListener(final View.OnClickListener l){
    	listener = l;
    	
    	super.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {toggle();if(listener!=null)listener.onClick(v);}
		});
    }
	
	public CheckableImageView(Context context) {
		super(context);
		
		super.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {toggle();if(listener!=null)listener.onClick(v);}
		});
	}

	public CheckableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		super.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {toggle();if(listener!=null)listener.onClick(v);}
		});
	}
	
	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean b) {
		// The drawable refresh runs only on a real change, but the listener hears every call;
		// setChecked(true) while already checked still reports true.
		if (b != mChecked) {
            mChecked = b;
            refreshDrawableState();
        }
		
		if(checkedListener!=null)
			checkedListener.onCheckedChanged(mChecked);
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}
	
	OnCheckedChangeListener checkedListener;

	public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
		this.checkedListener = l;
	}
	
	public interface OnCheckedChangeListener{
		void onCheckedChanged(boolean state);
	}
	
	private static final int[] CheckedStateSet = {
        android.R.attr.state_checked
    };
	
	@Override
	public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is asked for so mergeDrawableStates has room to add state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace+1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CheckedStateSet);
        }
        return drawableState;
	}

	
	@Override
    protected void drawableStateChanged() {
		super.drawableStateChanged();
		
		// Redraws so the drawable for the new state appears at once.
		invalidate();	
	}
}
