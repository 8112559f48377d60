/*
 * Declares an empty abstract Activity subclass with no members of its own.
 */
package com.velsavex.ad.xiaomi;

import android.app.Activity;

public abstract class BaseActivity extends Activity {
}
