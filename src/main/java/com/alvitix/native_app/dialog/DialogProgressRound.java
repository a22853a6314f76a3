/*
 * Shows a dialog whose button, when tapped, hides itself, shows a progress bar and then calls the
 * caller's listener. setButtonOnClickListener keeps the listener and sets it on the button if
 * onCreate has already found it. The constructor that takes a theme also places the window at the
 * bottom center, raised by half the screen height, and dims what lies behind it.
 */
package com.alvitix.native_app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alvitix.native_app.R;

public class DialogProgressRound extends Dialog
{
	ProgressBar				progress;
	ImageButton				btn;
	ImageView				icon;

	View.OnClickListener	btnListener;

	Context					context;

	public void setButtonOnClickListener(View.OnClickListener listener)
	{
		this.btnListener = listener;
		if (btn != null)
		{
			btn.setOnClickListener(listener);
		}
	}

	public DialogProgressRound(Context context, int theme)
	{
		super(context, theme);
		this.context = context;

		WindowManager.LayoutParams wmlp = getWindow().getAttributes();

		wmlp.alpha = 1.0f;
		// Dims what lies behind the window by 60 percent.
		wmlp.dimAmount = 0.600000f;
		// verticalMargin is a fraction of the screen height, so 0.5 lifts it half the screen up
		// from the bottom.
		wmlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		wmlp.verticalMargin = 0.500000f;

		getWindow().setAttributes(wmlp);
	}

	public DialogProgressRound(Context context)
	{
		super(context, R.style.CustomDialogTheme);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_progress_round);
		progress = (ProgressBar) findViewById(R.id.progress);
		btn = (ImageButton) findViewById(R.id.btn);
		icon = (ImageView) findViewById(R.id.icon);
		if (btnListener != null)
		{
			btn.setOnClickListener(btnListener);
		}
		// The wrapper reads btnListener only when clicked, so it calls whatever listener the field
		// holds at that moment, after swapping the button for the progress bar.
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DialogProgressRound.this.btn.setVisibility(View.GONE);
				DialogProgressRound.this.progress.setVisibility(View.VISIBLE);
				if (btnListener != null) btnListener.onClick(v);
			}
		});
	}
}
