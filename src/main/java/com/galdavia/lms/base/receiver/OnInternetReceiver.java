package com.galdavia.lms.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdavia.lms.base.UploadLogService;
import com.galdavia.util.SMALog;
import com.galdavia.util.Utils;

/**
 * Application-wide connectivity receiver: when the device is back online, the teacher's usage logs
 * recorded offline are sent (UploadLogService sends only rows not uploaded yet).
 */
public class OnInternetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Utils.isInternetAvailable(context)) {
            return;
        }
        try {
            context.startService(new Intent(context, UploadLogService.class));
        } catch (Exception e) {
            // Starting a service is refused while the app is in the background on newer Android.
            SMALog.e(e);
        }
    }
}
