/*
 * A FrameLayout that shows every touch event sent to it or its children to a MapTouchListener
 * before normal dispatch. The listener is optional and cannot consume or change the outcome, since
 * the result always comes from the normal dispatch.
 */
package com.jalvito.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout{

	MapTouchListener listener;
	
	public interface MapTouchListener{
		
		void onMapTouched(MotionEvent event);
	}
	
    public TouchableWrapper(Context context) {
        super(context);
    }
    
    public TouchableWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public TouchableWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    
    public void setMapTouchListener(MapTouchListener l){
    	listener = l;
    }
    

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
	    if(listener!=null){
	    	listener.onMapTouched(event);
	    }
	    // The listener sees the event before any child does.
	    return super.dispatchTouchEvent(event);
	}

}
