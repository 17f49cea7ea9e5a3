/*
 * Activity with no code of its own; Activity's defaults apply.
 */
package com.brivotro.kou.view.ui;

import android.app.Activity;

public class TempActivity extends Activity {
}
