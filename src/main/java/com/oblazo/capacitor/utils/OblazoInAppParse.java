/*
 * Converts in-app message models from the library into org.json objects for the plugin.
 * jsonFromInApp is the entry point and nests the results of the schema, properties, show-count and
 * action converters; separate helpers cover topic lists, error models and JSON string arrays. Each
 * converter builds a fresh object, writes optional fields only when non-null, and prints and
 * swallows JSONException. On an exception the caller still gets the object as built so far rather
 * than null.
 */
package com.oblazo.capacitor.utils;

import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.inapp.models.InApp;
import com.oblazo.android.inapp.models.InAppAction;
import com.oblazo.android.inapp.models.InAppErrorModel;
import com.oblazo.android.inapp.models.InAppProperties;
import com.oblazo.android.inapp.models.InAppSchema;
import com.oblazo.android.inapp.models.InAppShow;
import com.oblazo.android.inapp.models.InAppTopic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OblazoInAppParse {

    public static JSONObject jsonFromInApp(InApp inApp) {
        JSONObject jsonInApp = new JSONObject();
        try {
            // inAppId, lastVersionId, showOnce and version are always written; every other key
            // appears only when its value is non-null.
            jsonInApp.put("inAppId", inApp.getInAppId());
            jsonInApp.put("lastVersionId", inApp.getLastVersionId());
            jsonInApp.put("showOnce", inApp.isShowOnce());
            if (inApp.getCacheTtl() != null) {
                jsonInApp.put("cacheTtl", inApp.getCacheTtl());
            }
            if (inApp.getCreationDate() != null) {
                jsonInApp.put("creationDate", inApp.getCreationDate());
            }
            if (inApp.getExpiredDate() != null) {
                jsonInApp.put("expiredDate", inApp.getExpiredDate());
            }
            if (inApp.getProperties() != null) {
                jsonInApp.put("properties", jsonFromProperties(inApp.getProperties()));
            }
            if (inApp.getSchema() != null) {
                jsonInApp.put("schema", jsonFromSchema(inApp.getSchema()));
            }
            jsonInApp.put("version", inApp.getVersion());
            if (inApp.getCustomData() != null) {
                // customData is nested as a JSON object rather than stored as a plain value.
                jsonInApp.put("customData", new JSONObject(inApp.getCustomData()));
            }

            if (inApp.getInAppShow() != null) {
                jsonInApp.put("inAppShow", jsonFromInAppShow(inApp.getInAppShow()));
            }

            if (inApp.getName() != null) {
                jsonInApp.put("name", inApp.getName());
            }

            if(inApp.getFilters()!=null){
                // Filters serialize themselves through their own toJSON.
                jsonInApp.put("filters", inApp.getFilters().toJSON());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonInApp;
    }

    /**
     * Convierte un InAppSchema a un JSONObject.
     *
     * @param inAppSchema el esquema InApp.
     * @return un JSONObject.
     */
    public static JSONObject jsonFromSchema(InAppSchema inAppSchema) {
        // All three schema fields are written unconditionally.
        JSONObject jsonSchema = new JSONObject();
        try {
            jsonSchema.put("code", inAppSchema.getCode());
            jsonSchema.put("width", inAppSchema.getWidth());
            jsonSchema.put("height", inAppSchema.getHeight());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonSchema;
    }

    /**
     * Convierte un InAppShow a un JSONObject.
     *
     * @param inAppShow el esquema InAppShow.
     * @return un JSONObject.
     */
    public static JSONObject jsonFromInAppShow(InAppShow inAppShow) {
        JSONObject jsonInAppShow = new JSONObject();
        try {
            // The three show counters are always written, with no null checks.
            jsonInAppShow.put("timesClicked", inAppShow.getTimesClicked());
            jsonInAppShow.put("timesShowed", inAppShow.getTimesShowed());
            jsonInAppShow.put("wasDismissed", inAppShow.getWasDismissed());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonInAppShow;
    }

    /**
     * Convierte un InAppProperties a un JSONObject.
     *
     * @param inAppProperties las propiedades InAppProperties.
     * @return un JSONObject.
     */
    public static JSONObject jsonFromProperties(InAppProperties inAppProperties) {
        JSONObject jsonProperties = new JSONObject();
        try {
            if (inAppProperties.getAction() != null) {
                jsonProperties.put("action", jsonFromAction(inAppProperties.getAction()));
            }
            if (inAppProperties.getContentUrl() != null) {
                jsonProperties.put("contentUrl", inAppProperties.getContentUrl());
            }
            // showTime, numberOfShows, numberOfClicks and dismissForever are always present;
            // borderRadius is lifted flat out of the layout rather than nested.
            jsonProperties.put("showTime", inAppProperties.getShowTime());
            if (inAppProperties.getLayout() != null) {
                jsonProperties.put("borderRadius", inAppProperties.getLayout().getBorderRadius());
            }
            jsonProperties.put("numberOfShows", inAppProperties.getNumberOfShows());
            jsonProperties.put("numberOfClicks", inAppProperties.getNumberOfClicks());
            jsonProperties.put("dismissForever", inAppProperties.getDismissForever());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonProperties;
    }

    /**
     * Builds the nested "action" object for jsonFromProperties.
     */
    private static JSONObject jsonFromAction(InAppAction inAppAction) {
        JSONObject jsonAppAction = new JSONObject();
        try {
            // "destroy" is written only when true, so a missing key means false.
            if (inAppAction.isDestroy()) {
                jsonAppAction.put("destroy", inAppAction.isDestroy());
            }
            if (inAppAction.getTopics() != null) {
                jsonAppAction.put("topics", inAppAction.getTopics());
            }
            if (inAppAction.getType() != null) {
                jsonAppAction.put("type", inAppAction.getType());
            }
            if (inAppAction.getApp() != null) {
                jsonAppAction.put("app", inAppAction.getApp());
            }
            if (inAppAction.getUrl() != null) {
                jsonAppAction.put("url", inAppAction.getUrl());
            }
            if (inAppAction.getCall() != null) {
                jsonAppAction.put("call", inAppAction.getCall());
            }
            if (inAppAction.getMarket() != null) {
                jsonAppAction.put("market", inAppAction.getMarket());
            }
            if (inAppAction.getShare() != null) {
                jsonAppAction.put("share", inAppAction.getShare());
            }
            if (inAppAction.getWebview() != null) {
                jsonAppAction.put("webview", inAppAction.getWebview());
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return jsonAppAction;
    }

    /**
     * Convierte una lista de InAppTopic a un JSONArray.
     *
     * @param topics la lista de InAppTopic.
     * @return un JSONArray.
     */
    public static JSONArray jsonArrayFromTopicArray(ArrayList<InAppTopic> topics) {
        JSONArray jsonTopics = new JSONArray();
        // The list is iterated directly, so a null list throws NullPointerException; an empty list
        // yields an empty array.
        for (InAppTopic topic : topics) {
            jsonTopics.put(jsonFromTopic(topic));
        }
        return jsonTopics;
    }

    /**
     * Convierte un InAppTopic a un JSONObject.
     *
     * @param topic el InAppTopic.
     * @return un JSONObject.
     */
    private static JSONObject jsonFromTopic(InAppTopic topic) {
        JSONObject jsonTopic = new JSONObject();
        try {
            // org.json's put removes the key when the value is null, so any null topic field, such
            // as parentCode, is simply absent.
            jsonTopic.put("code", topic.getCode());
            jsonTopic.put("name", topic.getName());
            jsonTopic.put("visible", topic.isVisible());
            jsonTopic.put("subscribed", topic.isSubscribed());
            jsonTopic.put("parentCode", topic.getParentCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonTopic;
    }

    /**
     * Convierte un InAppErrorModel a un JSONObject.
     *
     * @param inApp       el objeto InApp.
     * @param errorModel el modelo de error de InApp.
     * @return un JSONObject.
     */
    public static JSONObject jsonFromInAppShowError(InApp inApp, InAppErrorModel errorModel) {
        JSONObject jsonError = new JSONObject();
        try {
            if (inApp != null) {
                // The in-app is embedded as its toString string, not as a nested object; a null
                // inApp just omits the key.
                jsonError.put("inApp", inApp.toString());
            }
            jsonError.put("errorCode", errorModel.getErrorCode());
            jsonError.put("errorMessage", errorModel.getErrorMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonError;
    }

    /**
     * Convierte un ErrorModel a un JSONObject.
     *
     * @param error el ErrorModel.
     * @return un JSONObject.
     */
    public static JSONObject jsonFromErrorModel(ErrorModel error) {
        // Overload for the generic ErrorModel; it produces the same two keys as the
        // InAppErrorModel version.
        JSONObject jsonError = new JSONObject();
        try {
            jsonError.put("errorCode", error.getErrorCode());
            jsonError.put("errorMessage", error.getErrorMessage());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return jsonError;
    }

    /**
     * Convierte un InAppErrorModel a un JSONObject.
     *
     * @param inAppErrorModel el modelo de error de InApp.
     * @return un JSONObject.
     */
    public static JSONObject jsonFromErrorModel(InAppErrorModel inAppErrorModel) {
        JSONObject jsonError = new JSONObject();
        try {
            jsonError.put("errorCode", inAppErrorModel.getErrorCode());
            jsonError.put("errorMessage", inAppErrorModel.getErrorMessage());
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return jsonError;
    }


    /**
     * Turns a JSON array into a String array of the same length.
     */
    public static String[] parseArrayList(JSONArray stringJSONArray) {
        String[] stringArray = new String[stringJSONArray.length()];
        try {
            for (int i = 0; i < stringJSONArray.length(); i++) {
                // If getString fails at some index, the loop stops and that slot and all later
                // slots stay null.
                stringArray[i] = stringJSONArray.getString(i);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return stringArray;
    }
}
