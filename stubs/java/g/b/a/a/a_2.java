// Stand-in for the OAID helper (g.b.a.a.a_2): supported everywhere; the id given is the device's ANDROID_ID.
package g.b.a.a;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class a_2 {
    public static boolean b(Context context) {
        return true;
    }

    public static void a(Context context, b_2 callback) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            callback.b(new IllegalStateException("no ANDROID_ID on this device"));
        } else {
            callback.a(id);
        }
    }
}
