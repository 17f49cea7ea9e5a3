/*
 * Empty activity opened when a gated button finds no token.
 */
package com.brivotro.kou.view.ui;

import android.app.Activity;

public class LoginActivity extends Activity {
}
