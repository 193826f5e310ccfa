/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inbox;

import android.content.Context;

import com.oblazo.android.Oblazo;
import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.commons.utils.ErrorUtils;
import com.oblazo.android.inbox.Utils.InboxAuthListener;
import com.oblazo.android.inbox.callbacks.InboxBaseCallback;
import com.oblazo.android.inbox.callbacks.InboxCallback;
import com.oblazo.android.inbox.callbacks.InboxCountersCallback;
import com.oblazo.android.inbox.callbacks.InboxNextPageCallback;
import com.oblazo.android.inbox.callbacks.InboxNotificationsCallback;
import com.oblazo.android.inbox.models.InboxCounters;
import com.oblazo.android.inbox.models.InboxNotification;
import com.oblazo.android.inbox.models.InboxStatus;
import com.oblazo.android.inbox.models.InboxUnread;
import com.oblazo.android.push.models.Push;
import com.oblazo.android.push.utils.PushPreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The inbox: the pushes this device received, newest first, in pages. Deleted notifications are
 * counted but not listed.
 */
public class Inbox {
    private static final String KEY = "inbox";
    public static final int PAGE_SIZE = 10;
    public static final Companion Companion = new Companion();

    private final String lastAccess;
    private final int count;
    private int page;
    private final ArrayList<InboxNotification> notifications = new ArrayList<>();

    private Inbox(String lastAccess, int count) {
        this.lastAccess = lastAccess;
        this.count = count;
    }

    public static class Companion {
        private InboxAuthListener authListener;

        public void setAuthListener(InboxAuthListener authListener) { this.authListener = authListener; }

        /** Answers the first page and marks the inbox as read now. */
        public void getInbox(Context context, InboxCallback callback) {
            ErrorModel error = check(context, authListener);
            if (error != null) {
                callback.onFail(error);
                return;
            }
            List<JSONObject> listed = listed(context);
            String lastAccess = PushPreferenceUtils.prefs(context).getString("inboxLastAccess", null);
            PushPreferenceUtils.prefs(context).edit().putString("inboxLastAccess", now()).apply();
            Inbox inbox = new Inbox(lastAccess, listed.size());
            inbox.load(listed, 0);
            callback.onSuccess(inbox);
        }

        public void getMessagesCount(Context context, InboxCountersCallback callback) {
            ErrorModel error = check(context, authListener);
            if (error != null) {
                callback.onFail(error);
                return;
            }
            int[] counts = new int[InboxStatus.values().length];
            JSONArray all = stored(context);
            for (int i = 0; i < all.length(); i++) counts[status(all.optJSONObject(i)).ordinal()]++;
            callback.onSuccess(new InboxCounters(counts[InboxStatus.CLICK.ordinal()], counts[InboxStatus.SENT.ordinal()],
                    counts[InboxStatus.DELETED.ordinal()], new InboxUnread(
                    PushPreferenceUtils.prefs(context).getString("inboxLastAccess", null), counts[InboxStatus.SENT.ordinal()])));
        }
    }

    private static ErrorModel check(Context context, InboxAuthListener auth) {
        if (PushPreferenceUtils.getDevice(context) == null) return Oblazo.notInitialized();
        if (auth == null || auth.getAuthConfig() == null || auth.getAuthConfig().length() == 0) {
            return ErrorUtils.showError(ErrorUtils.BAD_REQUEST, "No inbox auth");
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date());
    }

    private static JSONArray stored(Context context) { return PushPreferenceUtils.getArray(context, KEY); }

    private static InboxStatus status(JSONObject notification) {
        return InboxStatus.valueOf(notification.optString("status").toUpperCase());
    }

    /** The notifications that are not deleted, newest first. */
    private static List<JSONObject> listed(Context context) {
        JSONArray all = stored(context);
        List<JSONObject> listed = new ArrayList<>();
        for (int i = all.length() - 1; i >= 0; i--) {
            if (status(all.optJSONObject(i)) != InboxStatus.DELETED) listed.add(all.optJSONObject(i));
        }
        return listed;
    }

    private ArrayList<InboxNotification> load(List<JSONObject> listed, int page) {
        this.page = page;
        ArrayList<InboxNotification> loaded = new ArrayList<>();
        for (int i = page * PAGE_SIZE; i < Math.min(listed.size(), (page + 1) * PAGE_SIZE); i++) {
            loaded.add(new InboxNotification(listed.get(i)));
        }
        notifications.addAll(loaded);
        return loaded;
    }

    /** Keeps a received push for the inbox. */
    public static void keep(Context context, Push push) throws JSONException {
        JSONArray all = stored(context);
        all.put(new JSONObject().put("id", all.length() + 1).put("sentAt", now())
                .put("status", InboxStatus.SENT.value()).put("sendingId", push.getSendingId())
                .put("campaignId", push.getCampaignId()).put("message", push.getJsonPush()));
        PushPreferenceUtils.put(context, KEY, all);
    }

    /** Moves the notifications of the given sending ids (all when null) from one status to another. */
    private static List<JSONObject> setStatus(Context context, List<Integer> sendingIds, InboxStatus from, InboxStatus to) throws JSONException {
        JSONArray all = stored(context);
        List<JSONObject> changed = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject notification = all.getJSONObject(i);
            if ((sendingIds == null || sendingIds.contains(notification.optInt("sendingId")))
                    && (from == null || status(notification) == from)) {
                notification.put("status", to.value());
                changed.add(notification);
            }
        }
        PushPreferenceUtils.put(context, KEY, all);
        return changed;
    }

    public static void setStatus(Context context, int sendingId, InboxStatus status) throws JSONException {
        setStatus(context, List.of(sendingId), null, status);
    }

    public void getNextPage(Context context, InboxNextPageCallback callback) {
        ArrayList<InboxNotification> loaded = load(listed(context), page + 1);
        callback.onSuccess(this, loaded);
    }

    public void getInfoFromNotification(Context context, int sendingId, InboxNotificationsCallback callback) {
        for (JSONObject notification : listed(context)) {
            if (notification.optInt("sendingId") == sendingId) {
                callback.onSuccess(new InboxNotification(notification));
                return;
            }
        }
        callback.onFail(ErrorUtils.showError(ErrorUtils.NOT_FOUND, "No notification with sendingId " + sendingId));
    }

    public void modifyStatusFromNotification(Context context, int sendingId, InboxStatus status, InboxNotificationsCallback callback) {
        try {
            List<JSONObject> changed = setStatus(context, List.of(sendingId), null, status);
            if (changed.isEmpty()) {
                callback.onFail(ErrorUtils.showError(ErrorUtils.NOT_FOUND, "No notification with sendingId " + sendingId));
            } else {
                callback.onSuccess(new InboxNotification(changed.get(0)));
            }
        } catch (JSONException e) {
            callback.onFail(ErrorUtils.showError(ErrorUtils.BAD_REQUEST, e.getMessage()));
        }
    }

    public void massiveEditNotificationsWithInitialStatus(Context context, ArrayList<Integer> sendingIds, InboxStatus initialStatus,
                                                          InboxStatus status, InboxBaseCallback callback) {
        try {
            setStatus(context, sendingIds, initialStatus, status);
            callback.onSuccess();
        } catch (JSONException e) {
            callback.onFail(ErrorUtils.showError(ErrorUtils.BAD_REQUEST, e.getMessage()));
        }
    }

    public String getLastAccess() { return lastAccess; }

    public int getCount() { return count; }

    public int getPageSize() { return PAGE_SIZE; }

    public int getPage() { return page; }

    public ArrayList<InboxNotification> getNotifications() { return notifications; }
}
