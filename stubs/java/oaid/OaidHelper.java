// Stand-in for the OAID helper: supported everywhere; the id given is the device's ANDROID_ID.
package oaid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class OaidHelper {
    public static boolean isSupported(Context context) {
        return true;
    }

    public static void getOaid(Context context, OaidCallback callback) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            callback.onError(new IllegalStateException("no ANDROID_ID on this device"));
        } else {
            callback.onOaid(id);
        }
    }
}
