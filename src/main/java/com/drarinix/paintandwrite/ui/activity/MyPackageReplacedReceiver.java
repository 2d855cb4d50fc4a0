package com.drarinix.paintandwrite.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Hands Android's MY_PACKAGE_REPLACED broadcast on to the running MainActivity, whose
 * PackageReplacedReceiver listens for the local "ACTION_MY_PACKAGE_REPLACED".
 */
public class MyPackageReplacedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action string must match the one MainActivity's PackageReplacedReceiver listens for,
        // or the app update goes unnoticed.
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .sendBroadcast(new Intent("ACTION_MY_PACKAGE_REPLACED"));
    }
}
