/*
 * An Android activity that adds nothing to Activity.
 */
package com.selvavel.rose;

import android.app.Activity;

public class LivewallpaperSettings extends Activity {
}
