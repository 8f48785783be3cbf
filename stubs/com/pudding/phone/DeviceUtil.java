/* Stand-in for the pudding base toolkit's device helper (com.pudding.phone); not the real library. */
package com.pudding.phone;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {

    /** ANDROID_ID when the device has one, else a random UUID made once and kept in preferences. */
    public static String getUniqueDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) return id;
        SharedPreferences prefs = context.getSharedPreferences("pudding_device", Context.MODE_PRIVATE);
        id = prefs.getString("device_uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_uuid", id).commit();
        }
        return id;
    }
}
