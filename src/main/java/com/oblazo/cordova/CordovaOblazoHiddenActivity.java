package com.oblazo.cordova;

import com.oblazo.android.push.HiddenActivity;

/**
 * Tap target of the notifications that CDVPushNotification shows.
 */
public class CordovaOblazoHiddenActivity extends HiddenActivity {
}
