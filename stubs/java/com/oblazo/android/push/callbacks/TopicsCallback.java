/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.push.callbacks;

import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.push.models.Topic;

public abstract class TopicsCallback {
    public abstract void onSuccess(Topic[] topics);

    public abstract void onFail(ErrorModel error);
}
