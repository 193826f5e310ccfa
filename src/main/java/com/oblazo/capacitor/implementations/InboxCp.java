/*
 * Adapts plugin calls to the SDK inbox. Fetching the inbox and the message counts goes through
 * static companion calls, while paging, reading a notification and changing statuses need the
 * inbox instance held in myInbox. Status names from JSON are mapped to inbox statuses without
 * regard to case, with sent as the fallback. As the auth listener, the class hands the SDK
 * whatever auth object has been stored.
 */
package com.oblazo.capacitor.implementations;

import android.content.Context;

import com.getcapacitor.JSObject;
import com.oblazo.android.commons.utils.ErrorUtils;
import com.oblazo.android.inbox.Inbox;
import com.oblazo.android.inbox.Utils.InboxAuthListener;
import com.oblazo.android.inbox.callbacks.InboxBaseCallback;
import com.oblazo.android.inbox.callbacks.InboxCallback;
import com.oblazo.android.inbox.callbacks.InboxCountersCallback;
import com.oblazo.android.inbox.callbacks.InboxNextPageCallback;
import com.oblazo.android.inbox.callbacks.InboxNotificationsCallback;
import com.oblazo.android.inbox.models.InboxStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inbox plugin assigns myInbox and auth. Calls that need myInbox do nothing while it is null.
 */
public class InboxCp implements InboxAuthListener {

    public Inbox myInbox;
    public JSONObject auth;

    public void getInbox(Context context, final InboxCallback callback) {
        Inbox.Companion.getInbox(context, callback);
    }

    public void getMessagesCount(Context context, final InboxCountersCallback callback) {
        Inbox.Companion.getMessagesCount(context, callback);
    }

    public void getNextPage(Context context, final InboxNextPageCallback callback) {
        if (this.myInbox != null) {
            this.myInbox.getNextPage(context, callback);
        }
    }

    /**
     * Reads the id list, target status and initial status; a JSON error is printed and the values
     * parsed before it are kept. listId stays null when no id list is given, and a missing initial
     * status maps to sent. Without a status the callback fails with error 3004.
     */
    public void massiveEditWithInitialStatus(Context context, JSObject object, final InboxBaseCallback callback) {
        String status = null;
        String initialStatus = null;
        ArrayList<Integer> listId = null;

        try {
            if (object.length() > 0) {
                JSONArray jsonArray = null;
                if (object.has("sendingIdList")) {
                    jsonArray = object.getJSONArray("sendingIdList");
                }
                if (object.has("status")) {
                    status = object.getString("status");
                }
                if (object.has("initialStatus")) {
                    initialStatus = object.getString("initialStatus");
                }
                if (jsonArray != null) {
                    listId = new ArrayList<>();
                    // Each entry must be an integer; a non-numeric entry raises JSONException and
                    // ends parsing.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        listId.add(jsonArray.getInt(i));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (status != null) {
            if (this.myInbox != null) {
                this.myInbox.massiveEditNotificationsWithInitialStatus(context, listId, getStatus(initialStatus), getStatus(status), callback);
            }
        } else {
            callback.onFail(ErrorUtils.showError(3004, "No status params"));
        }
    }

    /**
     * Maps "click" to click and "delete" or "deleted" to deleted, ignoring case; null or any other
     * text, such as "read", gives sent.
     */
    private InboxStatus getStatus(String status) {
        InboxStatus mStatus = InboxStatus.SENT;
        if (status != null) {
            if (status.toLowerCase().equals("click")) {
                mStatus = InboxStatus.CLICK;
            } else if (status.toLowerCase().equals("delete") || status.toLowerCase().equals("deleted")) {
                mStatus = InboxStatus.DELETED;
            }
        }
        return mStatus;
    }

    public void getInfoFromNotification(Context context, int sendingId, final InboxNotificationsCallback callback) {
        if (this.myInbox != null) {
            this.myInbox.getInfoFromNotification(context, sendingId, callback);
        }
    }

    /**
     * sendingId defaults to 0 when it is absent or when parsing stops early. When no status is
     * found the method returns without any SDK call, and the status mapping matches getStatus.
     */
    public void modifyStatus(Context context, JSONObject object, final InboxNotificationsCallback callback) {
        String status = null;
        int sendingId = 0;

        try {
            if (object.length() > 0) {
                if (object.has("sendingId")) {
                    sendingId = object.getInt("sendingId");
                }
                if (object.has("status")) {
                    status = object.getString("status");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (status != null) {
            InboxStatus mStatus = InboxStatus.SENT;
            if (status.toLowerCase().equals("click")) {
                mStatus = InboxStatus.CLICK;
            } else if (status.toLowerCase().equals("delete") || status.toLowerCase().equals("deleted")) {
                mStatus = InboxStatus.DELETED;
            }
            if (this.myInbox != null) {
                this.myInbox.modifyStatusFromNotification(context, sendingId, mStatus, callback);
            }
        }
    }

    @Override
    public JSONObject getAuthConfig() {
        if (this.auth != null) {
            return this.auth;
        }
        return new JSObject();
    }
}
