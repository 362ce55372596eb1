/*
 * Stand-in for Baidu's mobile analytics (com.baidu.mobstat), which no registry here serves.
 * The analytics service is not rebuilt: each event is only logged.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

    public static void onEvent(Context context, String eventId, String label, int count) {
        Log.i("StatService", "event " + eventId + " " + label + " " + count);
    }
}
