/*
 * Broadcast receiver that, on any intent, asks the logger's report thread for a stat upload and
 * emits a debug note.
 */
package com.quanorel.seaweed.base.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Time ticker receiver.时间控制器接收者
 */
public class ReportCheckReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        RLog.handleAction(3);
        RLog.logDebugMessage("ReportCheckReceiver time click");
    }
}
