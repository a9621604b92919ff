/*
 * Stand-in for the Appnext ad SDK, which can't be had here. It holds only what Game calls and
 * shows no ads.
 */
package com.appnext.appnextsdk;

import android.content.Context;

public class Appnext {

	public Appnext(Context context) {
	}

	public void addMoreGamesLeft(String placementId) {
	}
}
