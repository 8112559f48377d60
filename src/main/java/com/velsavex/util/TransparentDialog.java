/*
 * A dialog in the DialogTheme style whose window background is made transparent before the layout
 * resource is set as its content, so only that layout's own drawing shows.
 */
package com.velsavex.util;

import android.app.Dialog;
import android.content.Context;

import com.velsavex.R;

/**
 *   继承自Dialog 用来设置透明背景
*/
public class TransparentDialog extends Dialog {
    public TransparentDialog(Context context) {
        super(context, R.style.DialogTheme);
        initWindow(context);
    }

    private void initWindow(Context context) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.layout);
    }


}
