package com.velsavex;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's text toast has no view; on a phone running this app's targetSdkVersion (29) it has the
 * framework's message view, which SdkManager.showToast reads. Registered in robolectric.properties.
 */
@Implements(Toast.class)
public class PhoneToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // Going through ShadowToast keeps its bookkeeping, so getTextOfLatestToast still sees this
        // toast.
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView message = new TextView(context);
        // android.R.id.message is the id SdkManager.showToast finds the view by.
        message.setId(android.R.id.message);
        message.setText(text);
        toast.setView(message);
        return toast;
    }
}
