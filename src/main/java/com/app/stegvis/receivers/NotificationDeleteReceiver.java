/*
 * Accepts a broadcast and ignores it, since onReceive has an empty body.
 */
package com.app.stegvis.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationDeleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
