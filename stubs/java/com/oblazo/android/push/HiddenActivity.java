/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oblazo.android.push.utils.PushServiceUtils;

/** The target of a notification tap: handles the tap's intent and finishes. */
public class HiddenActivity extends Activity {
    public static final String EXTRA_INTENT_ACTION = "StatisticService.EXTRA_INTENT_ACTION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onHandleIntentAction(getIntent());
        finish();
    }

    /** Records the click and starts the action's own intent. */
    protected void onHandleIntentAction(Intent intent) {
        PushServiceUtils.recordClick(this, intent);
        Intent action = intent.getParcelableExtra(EXTRA_INTENT_ACTION);
        if (action != null) {
            startActivity(action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
