/*
 * Pairs an intent with an icon and a name, and shows the name when the item is displayed as text.
 */
package com.alvitix.native_app.model;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class IntentListItem {
	public Drawable icon;
	public String name;
	public Intent intent;

	@Override
	public String toString() {
		return name;
	}
}
