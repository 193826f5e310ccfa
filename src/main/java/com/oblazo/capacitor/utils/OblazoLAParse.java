/*
 * Flattens live-activity models into plain maps and lists for the plugin bridge. Live activities
 * become Object-valued maps under the shared key constants, one map per item for lists. Devices
 * become String-valued maps with every value turned into text. Topic lists are copied into a new
 * list. Null fields are left out of the maps rather than stored as null.
 */
package com.oblazo.capacitor.utils;

import com.oblazo.android.liveactivity.models.LADevice;
import com.oblazo.android.liveactivity.models.LiveActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OblazoLAParse {

    /**
     * Key names for the live-activity maps, shared by liveActivityToMap and any caller that reads
     * those maps back.
     */
    public static final String JSON_LA_ID = "laId";
    public static final String JSON_CREATED_AT = "createdAt";
    public static final String JSON_UPDATED_AT = "updatedAt";
    public static final String JSON_APPLICATION_ID = "applicationId";
    public static final String JSON_LIVE_ACTIVITY_EXTERNAL_ID = "liveActivityExternalId";
    public static final String JSON_STATUS = "status";
    public static final String JSON_ANDROID_TOPIC_ID = "androidTopicId";


    /**
     * Convert a LiveActivity in Map<String,Object>
     */
    public static Map<String, Object> liveActivityToMap(LiveActivity liveActivity) {
        // Each key is added only when its getter is non-null, so a live activity with every field
        // null yields an empty map.
        Map<String, Object> liveActivityMap = new HashMap<>();
        if (liveActivity.getLiveActivityId() != null) {
            liveActivityMap.put(JSON_LA_ID, liveActivity.getLiveActivityId());
        }
        if (liveActivity.getCreatedAt() != null) {
            liveActivityMap.put(JSON_CREATED_AT, liveActivity.getCreatedAt());
        }
        if (liveActivity.getUpdatedAt() != null) {
            liveActivityMap.put(JSON_UPDATED_AT, liveActivity.getUpdatedAt());
        }
        if (liveActivity.getApplicationId() != null) {
            liveActivityMap.put(JSON_APPLICATION_ID, liveActivity.getApplicationId());
        }
        if (liveActivity.getLiveActivityExternalId() != null) {
            liveActivityMap.put(JSON_LIVE_ACTIVITY_EXTERNAL_ID, liveActivity.getLiveActivityExternalId());
        }
        if (liveActivity.getStatus() != null) {
            liveActivityMap.put(JSON_STATUS, liveActivity.getStatus());
        }
        if (liveActivity.getAndroidTopicId() != null) {
            liveActivityMap.put(JSON_ANDROID_TOPIC_ID, liveActivity.getAndroidTopicId());
        }
        return liveActivityMap;
    }


    /**
     * Convert a list of LiveActivity in List of Maps<String,Object>
     */
    public static ArrayList<Map<String, Object>> liveActivityListToMap(List<LiveActivity> liveActivities) {
        ArrayList<Map<String, Object>> listOfMaps = new ArrayList<>();
        // A null list throws NullPointerException here; an empty list gives an empty result.
        for (LiveActivity liveActivity : liveActivities) {
            listOfMaps.add(liveActivityToMap(liveActivity));
        }
        return listOfMaps;
    }


    /**
     * Convert LADevice in Map<String,String>
     */
    public static Map<String, String> lADeviceToMap(LADevice laDevice) {
        // The map holds only Strings, so booleans and non-string fields are converted to text.
        Map<String, String> laDeviceMap = new HashMap<>();
        // "enable" is always present, as "true" or "false"; all other keys are optional.
        if (laDevice.getEnabled()) {
            laDeviceMap.put("enable", "true");
        } else {
            laDeviceMap.put("enable", "false");
        }
        if (laDevice.getDeviceId() != null) {
            laDeviceMap.put("deviceId", laDevice.getDeviceId());
        }
        if (laDevice.getPlatform() != null) {
            laDeviceMap.put("platform", laDevice.getPlatform());
        }
        if (laDevice.getVersion() != null) {
            laDeviceMap.put("version", laDevice.getVersion());
        }
        if (laDevice.getProductName() != null) {
            laDeviceMap.put("productName", laDevice.getProductName());
        }
        if (laDevice.getProductVersion() != null) {
            laDeviceMap.put("productVersion", laDevice.getProductVersion());
        }
        if (laDevice.getOsName() != null) {
            laDeviceMap.put("osName", laDevice.getOsName());
        }
        if (laDevice.getOsVersion() != null) {
            laDeviceMap.put("osVersion", laDevice.getOsVersion());
        }
        if (laDevice.getDeviceBrand() != null) {
            laDeviceMap.put("deviceBrand", laDevice.getDeviceBrand());
        }
        if (laDevice.getDeviceModel() != null) {
            laDeviceMap.put("deviceModel", laDevice.getDeviceModel());
        }
        if (laDevice.getOperator() != null) {
            laDeviceMap.put("operator", laDevice.getOperator());
        }
        if (laDevice.getDeviceType() != null) {
            laDeviceMap.put("deviceType", laDevice.getDeviceType());
        }
        if (laDevice.getAppVersion() != null) {
            laDeviceMap.put("appVersion", laDevice.getAppVersion());
        }
        if (laDevice.getLocale() != null) {
            laDeviceMap.put("locale", laDevice.getLocale());
        }
        if (laDevice.getTimeZone() != null) {
            laDeviceMap.put("timeZone", laDevice.getTimeZone());
        }
        if (laDevice.getTimeOffset() != null) {
            // timeOffset and externalCode go through toString to fit the String-valued map.
            laDeviceMap.put("timeOffset", laDevice.getTimeOffset().toString());
        }
        if (laDevice.getExternalCode() != null) {
            laDeviceMap.put("externalCode", laDevice.getExternalCode().toString());
        }
        return laDeviceMap;
    }

    /**
     * Copy an ArrayList of topics into a new ArrayList of String
     */
    public static ArrayList<String> topicToMap(ArrayList<String> topics) {
        // A new list is returned, so later changes to it do not touch the caller's list; a null
        // input gives an empty list.
        ArrayList<String> topicsArray = new ArrayList<>();
        if (topics != null) {
            topicsArray.addAll(topics);
        }
        return topicsArray;
    }
}
