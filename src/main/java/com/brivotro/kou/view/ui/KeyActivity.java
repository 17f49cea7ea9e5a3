/*
 * Empty activity that the key button opens, even without login.
 */
package com.brivotro.kou.view.ui;

import android.app.Activity;

public class KeyActivity extends Activity {
}
