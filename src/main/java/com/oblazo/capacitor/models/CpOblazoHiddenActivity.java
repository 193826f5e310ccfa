/*
 * Handles the intent behind a tapped push notification. When the plugin has both a listener and a
 * push callback, it parses the push JSON extra, hands it to the listener, then starts the app's
 * own launch activity. Otherwise it stores the raw push string in preferences and lets the base
 * class handle the intent. Any exception on either path is printed and swallowed, so a bad push
 * string never crashes the activity.
 */
package com.oblazo.capacitor.models;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.oblazo.android.push.HiddenActivity;
import com.oblazo.capacitor.OblazoCpPlugin;
import com.oblazo.capacitor.utils.CpPreferenceUtils;

import org.json.JSONObject;

public class CpOblazoHiddenActivity extends HiddenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onHandleIntentAction(Intent intent) {
        try {
            // Both static plugin fields must be non-null for direct delivery; if either is null,
            // the push takes the storing path below.
            if (OblazoCpPlugin.oblazoInterface != null && OblazoCpPlugin.getPushCallback != null) {
                if (intent.hasExtra("com.oblazo.android.EXTRA_PUSH")) {
                    // The extra holds the push serialized as a JSON string, the same string
                    // written by CpOblazoUtils.getIntent, so it can be parsed back here.
                    JSONObject push = new JSONObject(intent.getStringExtra("com.oblazo.android.EXTRA_PUSH"));
                    OblazoCpPlugin.oblazoInterface.onOblazoGetPush(null, push);
                    Context context = getApplicationContext();
                    // Launch intent for this app's own package, used to bring the app itself
                    // forward once the listener has the push.
                    Intent capIntent = context.getPackageManager().getLaunchIntentForPackage(getPackageName());
                    if (capIntent != null) {
                        capIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    }
                    context.startActivity(capIntent);
                }
            } else {
                // No plugin listener yet: keep the push so it can be delivered later
                if (intent.hasExtra("com.oblazo.android.EXTRA_PUSH")) {
                    CpPreferenceUtils.setPushString(this.getApplicationContext(), intent.getStringExtra("com.oblazo.android.EXTRA_PUSH"));
                }
                // Base handling runs only on this branch; the delivery branch above handles the
                // intent itself.
                super.onHandleIntentAction(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
