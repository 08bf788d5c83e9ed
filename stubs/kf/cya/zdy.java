/*
 * Stand-in for an outside SDK whose name is hidden in the app (kf.cya.zdy); it cannot be had here
 * and is not decoded. a(Activity) is the one call the app makes; it does nothing.
 */
package kf.cya;

import android.app.Activity;

public class zdy {
	public static void a(Activity activity) {
	}
}
