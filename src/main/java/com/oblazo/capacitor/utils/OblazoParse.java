/*
 * Converts Oblazo SDK model objects (pushes, devices, topics, customers, inbox data) into org.json
 * objects and arrays, and reads string lists and channel names back from bridge input. Each
 * converter builds a fresh JSONObject, copies getter values under fixed keys and calls helpers for
 * nested parts: a push goes through jsonFromAction and the button helpers, and an inbox goes
 * through jsonArrayFromInboxNotifications, jsonFromCategory and the private InboxPush overload of
 * jsonFromPush. Most converters catch JSONException, print it and return whatever keys were
 * written before the failure, so callers get a partial object rather than an exception. Every
 * method is static and no state is shared.
 */
package com.oblazo.capacitor.utils;

import com.oblazo.android.commons.models.Channel;
import com.oblazo.android.commons.models.CoreAction;
import com.oblazo.android.customer.models.Customer;
import com.oblazo.android.customer.models.CustomerField;
import com.oblazo.android.inbox.Inbox;
import com.oblazo.android.inbox.models.InboxCategory;
import com.oblazo.android.inbox.models.InboxCounters;
import com.oblazo.android.inbox.models.InboxNotification;
import com.oblazo.android.inbox.models.InboxPush;
import com.oblazo.android.inbox.models.InboxPushButton;
import com.oblazo.android.push.models.Device;
import com.oblazo.android.push.models.ExternalApp;
import com.oblazo.android.push.models.Push;
import com.oblazo.android.push.models.PushButton;
import com.oblazo.android.push.models.Topic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OblazoParse {

    /**
     * Maps a delivered Push onto fixed keys; "id" and "pushId" both carry getId(). Where a getter
     * returns a null object, org.json's put removes the key instead of storing null, so absent
     * fields simply do not appear. "action" and "buttons" are written only when present, and each
     * button goes through the single-button helper, so its topics are included.
     */
    public static JSONObject jsonFromPush(Push push) throws JSONException {
        JSONObject pushJson = new JSONObject();
        try{
            pushJson.put("id", push.getId());
            pushJson.put("appKey", push.getAppKey());
            pushJson.put("title", push.getTitle());
            pushJson.put("body", push.getBody());
            pushJson.put("icon", push.getIcon());
            pushJson.put("image", push.getImage());
            pushJson.put("gif", push.getGif());
            pushJson.put("layout", push.getLayout());
            pushJson.put("data", push.getData());
            pushJson.put("silent", push.getSilent());
            if (push.getAction() != null){
                pushJson.put("action", OblazoParse.jsonFromAction(push.getAction()));
            }
            pushJson.put("securedData", push.getSecuredData());
            pushJson.put("sendingId", push.getSendingId());
            pushJson.put("CampaignId", push.getCampaignId());
            pushJson.put("pushId", push.getId());
            if(push.getButtons() != null) {
                JSONArray buttons = new JSONArray();
                // Buttons keep their list order, and an empty, non-null list still writes an empty
                // "buttons" array rather than leaving the key out.
                for (int i = 0; i < push.getButtons().size(); i++) {
                    buttons.put(OblazoParse.jsonFromPushButtons(push.getButtons().get(i)));
                }
                pushJson.put("buttons", buttons);
            }

        }catch (JSONException e) {
            e.printStackTrace();
        }
        return pushJson;
    }

    /**
     * Shapes an inbox message, which has fewer keys than a delivered Push: no id, app key or
     * sending and campaign identifiers. Being private, it is reached only from the two inbox
     * notification converters.
     */
    private static JSONObject jsonFromPush(InboxPush inboxPush){
        JSONObject pushJson = new JSONObject();
        try {
            pushJson.put("title", inboxPush.getTitle());
            pushJson.put("body", inboxPush.getBody());
            pushJson.put("image", inboxPush.getImage());
            if (inboxPush.getAction() != null){
                pushJson.put("action", OblazoParse.jsonFromAction(inboxPush.getAction()));
            }
            if (inboxPush.getButtons() != null){
                // Each InboxPushButton is rebuilt through PushButton(String) from its toString()
                // output, so this relies on that constructor reading that string form; the list
                // overload then writes it without topics.
                ArrayList<PushButton> buttons = new ArrayList <>();
                for (int i = 0; i < inboxPush.getButtons().size(); i++) {
                    InboxPushButton button = inboxPush.getButtons().get(i);
                    buttons.add(new PushButton(button.toString()));
                }
                pushJson.put("buttons", OblazoParse.jsonFromPushButtons(buttons));
            }
            pushJson.put("data", inboxPush.getData());
            pushJson.put("securedData", inboxPush.getSecuredData());
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return pushJson;
    }

    /**
     * Copies the action fields; "clickedButton" is left out only when the value is -1, so 0 or any
     * other value is written.
     */
    private static JSONObject jsonFromAction(CoreAction action){
        JSONObject actionJson = new JSONObject();
        try {
            actionJson.put("destroy", action.isDestroy());
            actionJson.put("topics", action.getTopics());
            actionJson.put("type", action.getType());
            actionJson.put("app", action.getApp());
            actionJson.put("url", action.getUrl());
            actionJson.put("call", action.getCall());
            actionJson.put("market", action.getMarket());
            actionJson.put("share", action.getShare());
            if(action.getClickedButton() != -1){
                actionJson.put("clickedButton", action.getClickedButton());
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return actionJson;
    }

    /**
     * Single-button form, which writes label, action (when the button has one) and topics. The list
     * overload below writes only label and action.
     */
    private static JSONObject jsonFromPushButtons(PushButton pushButton){
        JSONObject buttonJson = new JSONObject();
        try {
            buttonJson.put("label", pushButton.getLabel());
            if (pushButton.getAction() != null){
                buttonJson.put("action", OblazoParse.jsonFromAction(pushButton.getAction()));
            }
            buttonJson.put("topics", pushButton.getTopics());
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return buttonJson;
    }

    /**
     * A null list gives an empty array. A JSONException on any button ends the loop, leaving only
     * the buttons already added.
     */
    private static JSONArray jsonFromPushButtons(ArrayList<PushButton> pushButtons){
        JSONArray pushButtonsArray = new JSONArray();
        if (pushButtons != null){
            try {
                for(PushButton pushButton : pushButtons) {
                    JSONObject buttonJson = new JSONObject();
                    buttonJson.put("label", pushButton.getLabel());
                    if(pushButton.getAction() != null){
                        buttonJson.put("action", OblazoParse.jsonFromAction(pushButton.getAction()));
                    }
                    pushButtonsArray.put(buttonJson);
                }

            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return pushButtonsArray;
    }

    /**
     * "externalApps" is always written as an array, empty when the device has none. A null device
     * throws NullPointerException, which this catch does not handle.
     */
    public static JSONObject jsonFromDevice(Device device){
        JSONObject deviceJson = new JSONObject();
        try{
            deviceJson.put("enable", device.getEnabled());
            deviceJson.put("deviceId", device.getDeviceId());
            deviceJson.put("pushToken", device.getPushToken());
            deviceJson.put("platform", device.getPlatform());
            deviceJson.put("version", device.getVersion());
            deviceJson.put("productName", device.getProductName());
            deviceJson.put("productVersion", device.getProductVersion());
            deviceJson.put("osName", device.getOsName());
            deviceJson.put("osVersion", device.getOsVersion());
            deviceJson.put("deviceBrand", device.getDeviceBrand());
            deviceJson.put("deviceModel", device.getDeviceModel());
            deviceJson.put("operator", device.getOperator());
            deviceJson.put("deviceType", device.getDeviceType());
            deviceJson.put("appVersion", device.getAppVersion());
            deviceJson.put("locale", device.getLocale());
            deviceJson.put("timeZone", device.getTimeZone());
            deviceJson.put("timeOffset", device.getTimeOffset());
            deviceJson.put("externalApps", jsonArrayFromExternalApps(device.getExternalApps()));
            deviceJson.put("externalCode", device.getExternalCode());

        }catch (JSONException e){
            e.printStackTrace();
        }
        return deviceJson;
    }

    /**
     * Each app becomes an object with id, name and a "code" taken from getAndroidCode(). A null
     * array gives an empty array, and a failure stops at that app, keeping the earlier ones.
     */
    private static JSONArray jsonArrayFromExternalApps(ExternalApp[] externalApps) {
        JSONArray externalAppsArray = new JSONArray();
        if(externalApps != null){
            try {
                for(ExternalApp externalApp : externalApps) {
                    JSONObject externalAppsJson = new JSONObject();
                    externalAppsJson.put("id", externalApp.getId());
                    externalAppsJson.put("name", externalApp.getName());
                    externalAppsJson.put("code", externalApp.getAndroidCode());
                    externalAppsArray.put(externalAppsJson);
                }

            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return externalAppsArray;
    }

    /**
     * Unlike the other array helpers this has no null guard: a null array throws
     * NullPointerException from the for-each, so callers must pass an array, possibly empty.
     * jsonFromTopic handles its own JSONException, so a failing topic still adds a partial object
     * and later topics are still converted.
     */
    public static JSONArray jsonArrayFromTopicArray(Topic[] topics) {
        JSONArray topicsArray = new JSONArray();
        for (Topic topic: topics) {
            topicsArray.put(OblazoParse.jsonFromTopic(topic));
        }
        return topicsArray;
    }
    private static JSONObject jsonFromTopic(Topic topic){
        JSONObject topicJson = new JSONObject();
        try{
            topicJson.put("code", topic.getCode());
            topicJson.put("name", topic.getName());
            topicJson.put("visible", topic.isVisible());
            topicJson.put("subscribed", topic.isSubscribed());
            topicJson.put("parentCode", topic.getParentCode());

        }catch (JSONException e){
            e.printStackTrace();
        }
        return topicJson;
    }

    /**
     * Reads each element with getString, e.g. ["a","b"] gives [a, b], while a null or empty array
     * gives an empty list. If the second of three elements cannot be read, the list holds only the
     * first, because the catch sits outside the loop.
     */
    public static ArrayList<String> parseArrayList(JSONArray jsonArray){
        ArrayList<String> arrayList = new ArrayList<>();
        if(jsonArray != null){
            try {
                if (jsonArray.length() > 0){
                    for (int i = 0; i < jsonArray.length(); i++) {
                        arrayList.add(jsonArray.getString(i));
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * Matching is exact and case-sensitive: "inapp" and "chat" map to their channels, and any
     * other text, such as "push" or "InApp", falls to PUSH. A null argument throws
     * NullPointerException, since a Java switch on a String dereferences it.
     */
    public static Channel parseChannel(String channel) {
        switch (channel) {
            case "inapp":
                return Channel.INAPP;
            case "chat":
                return Channel.CHAT;
            case "push":
            default:
                return Channel.PUSH;
        }
    }

    /**
     * Also catches NullPointerException, so a null customer yields an empty object instead of an
     * exception. The copy in CordovaOblazoCustomer must be kept in step.
     */
    public static JSONObject jsonFromCustomer(Customer customer){
        JSONObject customerJson = new JSONObject();
        try{
            customerJson.put("id", customer.getId());
            customerJson.put("customerId", customer.getCustomerId());
            customerJson.put("applicationId", customer.getApplicationId());
            customerJson.put("createdAt", customer.getCreatedAt());
            customerJson.put("updatedAt", customer.getUpdatedAt());
        }catch (JSONException | NullPointerException  e){
            e.printStackTrace();
        }
        return customerJson;
    }

    /**
     * Flattens the list into one object keyed by field key. A pair with a null key or value is
     * skipped, and a repeated key keeps the later value, e.g. (color, red) then (color, blue)
     * gives {"color":"blue"}. A null list throws NullPointerException, which is not caught.
     */
    public static JSONObject jsonFromCustomerField (ArrayList<CustomerField> customerFields) {
        JSONObject customerFieldJson = new JSONObject();
        try{
            for (int i = 0; i < customerFields.size(); i++){
                String key = customerFields.get(i).getCustomerFieldKey();
                String value = customerFields.get(i).getCustomerFieldValue();
                if(key != null && value != null){
                    customerFieldJson.put(key, value);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return customerFieldJson;
    }

    /**
     * The unread counter's lastAccess and count are lifted to the top level beside click, sent and
     * deleted, and appear only when getUnread() is non-null. A null counters argument is caught as
     * NullPointerException and gives an empty object.
     */
    public static JSONObject jsonFromMessagesCount(InboxCounters counters){
        JSONObject countersJson = new JSONObject();
        try {
            countersJson.put("click", counters.getClick());
            countersJson.put("sent", counters.getSent());
            countersJson.put("deleted", counters.getDeleted());
            if(counters.getUnread() != null){
                countersJson.put("lastAccess", counters.getUnread().getLastAccess());
                countersJson.put("count", counters.getUnread().getCount());
            }
        }catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return countersJson;
    }

    /**
     * The page index goes under "numPage". "notifications" is always present, because the helper
     * returns an empty array for null. "newNotifications" is added only when the caller passes a
     * list, so null omits the key and an empty list gives an empty array.
     */
    public static JSONObject jsonFromInbox(Inbox inbox, ArrayList<InboxNotification> newNotifications){
        JSONObject inboxJson = new JSONObject();
        try {
            inboxJson.put("lastAccess", inbox.getLastAccess());
            inboxJson.put("count", inbox.getCount());
            inboxJson.put("pageSize", inbox.getPageSize());
            inboxJson.put("numPage", inbox.getPage());
            inboxJson.put("notifications", OblazoParse.jsonArrayFromInboxNotifications(inbox.getNotifications()));
            if(newNotifications != null){
                inboxJson.put("newNotifications", OblazoParse.jsonArrayFromInboxNotifications(newNotifications));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return inboxJson;
    }

    /**
     * Builds the same per-notification shape as jsonFromInboxNotification, so a change to one must
     * be mirrored in the other. The try wraps the whole loop, so one JSONException drops that
     * notification and all that follow, keeping those already added.
     */
    public static JSONArray jsonArrayFromInboxNotifications(ArrayList<InboxNotification> inboxNotifications){
        JSONArray notificationsArray = new JSONArray();
        if (inboxNotifications != null){
            try {
                for(InboxNotification inboxNotification : inboxNotifications) {
                    JSONObject notificationJson = new JSONObject();
                    notificationJson.put("id", inboxNotification.getId());
                    notificationJson.put("sentAt", inboxNotification.getSentAt());
                    notificationJson.put("status", inboxNotification.getStatus());
                    notificationJson.put("sendingId", inboxNotification.getSendingId());
                    notificationJson.put("campaignId", inboxNotification.getCampaignId());
                    if(inboxNotification.getCategory() != null){
                        notificationJson.put("category", OblazoParse.jsonFromCategory(inboxNotification.getCategory()));
                    }
                    if(inboxNotification.getMessage() != null){
                        notificationJson.put("message", OblazoParse.jsonFromPush(inboxNotification.getMessage()));
                    }
                    notificationsArray.put(notificationJson);
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return notificationsArray;
    }

    /**
     * Category and message are included only when non-null, and the message uses the private
     * InboxPush conversion. A failure keeps the keys already written for this notification.
     */
    public static JSONObject jsonFromInboxNotification(InboxNotification inboxNotification){
        JSONObject notificationJson = new JSONObject();
        try {
            notificationJson.put("id", inboxNotification.getId());
            notificationJson.put("sentAt", inboxNotification.getSentAt());
            notificationJson.put("status", inboxNotification.getStatus());
            notificationJson.put("sendingId", inboxNotification.getSendingId());
            notificationJson.put("campaignId", inboxNotification.getCampaignId());
            if(inboxNotification.getCategory() != null){
                notificationJson.put("category", OblazoParse.jsonFromCategory(inboxNotification.getCategory()));
            }
            if(inboxNotification.getMessage() != null){
                notificationJson.put("message", OblazoParse.jsonFromPush(inboxNotification.getMessage()));
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return notificationJson;
    }

    /**
     * Reads the id, code and name fields directly rather than through getters. A null category
     * throws NullPointerException, which is not caught, so callers check for null first.
     */
    public static JSONObject jsonFromCategory(InboxCategory category) {
        JSONObject cat = new JSONObject();
        try {
            cat.put("id", category.id);
            cat.put("code", category.code);
            cat.put("name", category.name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cat;
    }
}
