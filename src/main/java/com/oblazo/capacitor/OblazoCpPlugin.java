/*
 * Exposes the push SDK to JavaScript as a Capacitor plugin. Most plugin methods read their
 * arguments from the PluginCall and pass them to a static OblazoCp method with a callback. The
 * callback turns the returned model into a JSObject through OblazoParse and resolves the call, or
 * rejects it with the error's message. Incoming pushes and notifications use static state:
 * notificationCall, getPushCallback and oblazoInterface are set when JavaScript registers a
 * listener, and those calls are kept alive so each later event can resolve them again. Push URLs
 * and a pending push string in CpPreferenceUtils decide where the WebView navigates when a push
 * arrives or a redirect is requested.
 */
package com.oblazo.capacitor;

import android.content.Intent;
import android.util.Log;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.oblazo.android.commons.models.ErrorModel;
import com.oblazo.android.push.callbacks.DeviceCallback;
import com.oblazo.android.push.callbacks.EventCallback;
import com.oblazo.android.push.callbacks.InitCallBack;
import com.oblazo.android.push.callbacks.PushTokenCallback;
import com.oblazo.android.push.callbacks.TopicsCallback;
import com.oblazo.android.push.models.Device;
import com.oblazo.android.push.models.Permission;
import com.oblazo.android.push.models.Push;
import com.oblazo.android.push.models.PushErrorModel;
import com.oblazo.android.push.models.Topic;
import com.oblazo.android.push.utils.FirebaseUtils;
import com.oblazo.capacitor.implementations.OblazoCp;
import com.oblazo.capacitor.interfaces.OblazoFirebaseInterface;
import com.oblazo.capacitor.utils.CpPreferenceUtils;
import com.oblazo.capacitor.utils.OblazoParse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to manage the capacitor plugin.
 */
@CapacitorPlugin(name = "OblazoCp")
public class OblazoCpPlugin extends Plugin implements OblazoFirebaseInterface {

    /** CONSTANTS */
    private final String DEVICE = "device";
    private final String TOPICS = "topics";
    private final String TOKEN = "token";
    private final String NOTIFICATION = "notification";
    private final String PUSH = "push";

    /** GLOBALS */
    public static OblazoFirebaseInterface oblazoInterface;
    /**
     * Listener set by onMessageReceived(PluginCall) and kept alive. While it is null, incoming
     * notifications are shown natively instead of being sent to JavaScript.
     */
    public static PluginCall notificationCall;
    /**
     * Listener stored by the registering branch of onOblazoGetPush. Until it is set, the delivery
     * branch drops any push it receives. It is static, so every plugin instance shares it.
     */
    public static PluginCall getPushCallback;

    @PluginMethod
    public void getPushPermissionStatus(final PluginCall call) {
        // The call itself is handed over, so OblazoCp must resolve or reject it; this method never
        // settles it.
        OblazoCp.getPushPermissionStatus(getContext(), call);
    }

    @PluginMethod
    public void requestPushPermission(final PluginCall call) {
        OblazoCp.requestPushPermission(getContext());
        // Resolves with no data right after the request is issued, so the JavaScript promise
        // carries no permission result.
        call.resolve();
    }

    @PluginMethod
    public void initialize(final PluginCall call) {
        JSObject config = call.getObject("config");
        OblazoCp.initialize(getContext(), getActivity(), config, new InitCallBack(getContext()) {
            @Override
            public void onErrorInitialized(ErrorModel error) {
                // The rejection text is the message nested inside the ErrorModel's error message;
                // no code is passed on.
                call.reject(error.getErrorMessage().getErrorMessage());
            }

            @Override
            public void onNewUserRegistered(Device d) {
                // This result has only the device key, unlike onOblazoInitialized, which also adds
                // both permission states.
                JSObject result = new JSObject();
                result.put(DEVICE, OblazoParse.jsonFromDevice(d));
                call.resolve(result);
            }

            @Override
            public void onOblazoInitialized(Permission[] permissions, Device d) {
                JSObject result = new JSObject();
                result.put(DEVICE, OblazoParse.jsonFromDevice(d));
                // Expects at least two permissions, push at index 0 and location at index 1. A
                // shorter array throws ArrayIndexOutOfBoundsException inside the callback.
                result.put("pushPermission", permissions[0].toString());
                result.put("locationPermission", permissions[1].toString());
                call.resolve(result);
            }
        });
    }

    @PluginMethod
    public void deviceGet(final PluginCall call) {
        // deviceGet, deviceEnable and deviceDisable share one shape: the resulting Device is
        // resolved under the "device" key.
        OblazoCp.deviceGet(getContext(), new DeviceCallback(getContext()) {
            @Override
            public void onSuccess(Device device) {
                JSObject result = new JSObject();
                result.put(DEVICE, OblazoParse.jsonFromDevice(device));
                call.resolve(result);
            }

            @Override
            public void onFail(ErrorModel error) {
                call.reject(error.getErrorMessage().getErrorMessage());
            }
        });
    }

    @PluginMethod
    public void deviceEnable(final PluginCall call) {
        OblazoCp.deviceEnable(getContext(), new DeviceCallback(getContext()) {
            @Override
            public void onSuccess(Device device) {
                JSObject result = new JSObject();
                result.put(DEVICE, OblazoParse.jsonFromDevice(device));
                call.resolve(result);
            }

            @Override
            public void onFail(ErrorModel error) {
                call.reject(error.getErrorMessage().getErrorMessage());
            }
        });
    }

    @PluginMethod
    public void deviceDisable(final PluginCall call) {
        OblazoCp.deviceDisable(getContext(), new DeviceCallback(getContext()) {
            @Override
            public void onSuccess(Device device) {
                JSObject result = new JSObject();
                result.put(DEVICE, OblazoParse.jsonFromDevice(device));
                call.resolve(result);
            }

            @Override
            public void onFail(ErrorModel error) {
                call.reject(error.getErrorMessage().getErrorMessage());
            }
        });
    }

    @PluginMethod
    public void topicsList(final PluginCall call) {
        OblazoCp.topicsList(getContext(), new TopicsCallback() {
            @Override
            public void onSuccess(Topic[] topics) {
                JSObject result = new JSObject();
                result.put(TOPICS, OblazoParse.jsonArrayFromTopicArray(topics));
                call.resolve(result);
            }

            @Override
            public void onFail(ErrorModel error) {
                call.reject(error.getErrorMessage().getErrorMessage());
            }
        });
    }

    @PluginMethod
    public void topicsSubscribe(final PluginCall call) throws JSONException {
        // The "topics" key must hold an array. Each element is read with getString, so
        // ["news","sports"] becomes a two-element String array, and a JSONException from any
        // element escapes this method.
        JSArray jsArray = call.getArray(TOPICS);

        String[] topicsArray = new String[jsArray.length()];
        for(int i = 0; i<jsArray.length();i++){
            topicsArray[i] = jsArray.getString(i);
        }

        // The topics returned by the callback, not the requested names, are resolved under
        // "topics".
        OblazoCp.topicsSubscribe(getContext(), topicsArray, new TopicsCallback() {
            @Override
            public void onSuccess(Topic[] topics) {
                JSObject result = new JSObject();
                result.put(TOPICS, OblazoParse.jsonArrayFromTopicArray(topics));
                call.resolve(result);
            }

            @Override
            public void onFail(ErrorModel error) {
                call.reject(error.getErrorMessage().getErrorMessage());
            }
        });
    }

    @PluginMethod
    public void topicsUnsubscribe(final PluginCall call) throws JSONException {
        // Same conversion as topicsSubscribe: "topics" must be present and every element must be
        // readable with getString.
        JSArray jsArray = call.getArray(TOPICS);

        String[] topicsArray = new String[jsArray.length()];
        for(int i = 0; i<jsArray.length();i++){
            topicsArray[i] = jsArray.getString(i);
        }

        OblazoCp.topicsUnsubscribe(getContext(), topicsArray, new TopicsCallback() {
            @Override
            public void onSuccess(Topic[] topics) {
                JSObject result = new JSObject();
                result.put(TOPICS, OblazoParse.jsonArrayFromTopicArray(topics));
                call.resolve(result);
            }

            @Override
            public void onFail(ErrorModel error) {
                call.reject(error.getErrorMessage().getErrorMessage());
            }
        });
    }

    @PluginMethod
    public void sendCustomEvent(final PluginCall call) throws JSONException {
        // The customEvent object is forwarded unchanged, and success resolves with no data.
        JSObject customEvent = call.getObject("customEvent");
        OblazoCp.sendCustomEvent(getContext(), customEvent, new EventCallback(getContext()) {
            @Override
            public void onSuccess() {
                call.resolve();
            }

            @Override
            public void onError(ErrorModel error) {
                call.reject(error.getErrorMessage().getErrorMessage());
            }
        });
    }

    @PluginMethod(returnType = PluginMethod.RETURN_NONE)
    public void setDefaultViewUrl(final PluginCall call) {
      // Any exception here is printed and swallowed, and with RETURN_NONE the call is never
      // resolved.
      try {
        final String defaultView = call.getString("defaultView");
        CpPreferenceUtils.setPushUrl(getContext(), defaultView);
        // Clearing the native URL lets a later redirect use this default view, because the native
        // URL takes precedence when both are set.
        CpPreferenceUtils.setNativePushUrl(getContext(), "");
      } catch (Exception err) {
        err.printStackTrace();
      }
    }

    @PluginMethod(returnType = PluginMethod.RETURN_NONE)
    public void clearViewUrl(final PluginCall call) {
      // With both URLs empty, neither redirect branch in onOblazoGetPush or oblazoPushRedirect
      // navigates the WebView.
      CpPreferenceUtils.setPushUrl(getContext(), "");
      CpPreferenceUtils.setNativePushUrl(getContext(), "");
    }

    @PluginMethod(returnType = PluginMethod.RETURN_CALLBACK)
    public void onOblazoGetPush(final PluginCall getPushCallback) throws JSONException {
        // A null push selects the registration branch of the two-argument overload.
        onOblazoGetPush(getPushCallback, null);
    }

    @Override
    public void onOblazoGetPush(final PluginCall getPushCallback, final JSONObject push) throws JSONException {
        if (push != null){
            // A push that arrives before any listener has registered is dropped here.
            if (OblazoCpPlugin.getPushCallback != null){
                if (bridge != null) {
                  final String url = CpPreferenceUtils.getPushUrl(getContext());
                  final String urlNative = CpPreferenceUtils.getNativePushUrl(getContext());                 
                  // A non-empty native URL wins over the default view URL.
                  if(urlNative != null && !urlNative.equals("")){
                    // WebView calls are posted so they run on the WebView's thread, as Android
                    // requires.
                    bridge.getWebView().post(new Runnable() {
                      @Override
                      public void run() {
                        String currentUrl = bridge.getWebView().getUrl();
                        // Skips the load when the WebView already shows that URL, so the page is
                        // not reloaded.
                        if (!currentUrl.equals(urlNative)) {
                          bridge.getWebView().loadUrl(urlNative);
                        }
                      }
                    });
                    
                  } else {
                    if(url != null && !url.equals("")){
                      bridge.getWebView().post(new Runnable() {
                        @Override
                        public void run() {
                          // The default view is joined to the bridge's local URL with a slash, so
                          // a stored "home" loads the local URL followed by "/home".
                          String urlLocal = bridge.getLocalUrl() + "/" + url;
                          bridge.getWebView().loadUrl(urlLocal);
                        }
                      });
                    }
                  }
                }
                JSObject result = new JSObject();
                result.put(PUSH, push);

                // Keeping the stored call alive lets it be resolved again for each later push.
                OblazoCpPlugin.getPushCallback.setKeepAlive(true);
                OblazoCpPlugin.getPushCallback.resolve(result);
            }
        }else {
            // Stores the call statically and registers this instance, so native code can reach it
            // later through oblazoInterface.
            OblazoCpPlugin.getPushCallback = getPushCallback;
            oblazoInterface = this;
            bridge.getWebView().post(new Runnable() {
              @Override
              public void run() {
                try {
                  String url = CpPreferenceUtils.getPushUrl(getContext());
                  // With no default view set, the WebView's current URL is saved as the native
                  // URL, so later pushes navigate back to this page.
                  if(url == null || url.equals("")){
                    CpPreferenceUtils.setNativePushUrl(getContext(), bridge.getWebView().getUrl());
                    Log.d("IndigigallCpPlugin", "set url to: "+bridge.getWebView().getUrl());
                  }
                  
                  if (CpPreferenceUtils.getPushString(getContext()) != null && !CpPreferenceUtils.getPushString(getContext()).equals("")) {
                      JSObject result = new JSObject();
                      Push push = new Push(getContext(), CpPreferenceUtils.getPushString(getContext()));
                      try {
                          result.put(PUSH, OblazoParse.jsonFromPush(push));
                      } catch (JSONException e) {
                          e.printStackTrace();
                      }

                      OblazoCpPlugin.getPushCallback.setKeepAlive(true);
                      OblazoCpPlugin.getPushCallback.resolve(result);
                      CpPreferenceUtils.setPushString(getContext(), "");
                  }
                } catch (Throwable thrown) {
                  // Runnable.run cannot declare checked exceptions, so the generic helper throws
                  // the original Throwable without wrapping it.
                  throw rethrow(thrown);
                }
              }

              /** Rethrows the original exception unchanged, even if it is checked. */
              @SuppressWarnings("unchecked")
              private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast to T is erased at runtime, so any Throwable, checked or not, passes
                // through unchanged.
                throw (T) thrown;
              }
            });
            // Keeps the registering call open after this method returns, so the delivery branch
            // can resolve it later.
            getPushCallback.setKeepAlive(true);
        }
    }

    @PluginMethod(returnType = PluginMethod.RETURN_CALLBACK)
    public void getPush(final PluginCall getPushCallback) throws JSONException {
        JSObject result = new JSObject();
        // Reads the push from the Activity's current intent. The call is resolved once and not
        // kept alive, although it is declared RETURN_CALLBACK.
        Intent intent = getActivity().getIntent();
        result.put(PUSH, OblazoCp.getPush(getContext(),intent));
        getPushCallback.resolve(result);
    }

    @PluginMethod(returnType = PluginMethod.RETURN_CALLBACK)
    public void onMessageReceived(final PluginCall notificationCall) {
        // The call is kept alive before it is stored, so each later notification can resolve the
        // same call.
        notificationCall.setKeepAlive(true);
        OblazoCpPlugin.notificationCall = notificationCall;
        OblazoCpPlugin.oblazoInterface = this;
    }

    @PluginMethod()
    public void isPushSecure(final PluginCall call){
        JSObject notification = call.getObject(NOTIFICATION);
        // OblazoCp receives the call and must settle it.
        OblazoCp.isPushSecure(this.getContext(), notification, call);
    }

    @PluginMethod()
    public void oblazoPushRedirect(final PluginCall call) throws JSONException {
      // Navigation happens only when a pending push string exists, but the call is resolved in
      // every case. The stored push string is not cleared here.
      if (CpPreferenceUtils.getPushString(getContext()) != null && !CpPreferenceUtils.getPushString(getContext()).equals("")) {
        if (bridge != null) {
          final String url = CpPreferenceUtils.getPushUrl(getContext());
          final String urlNative = CpPreferenceUtils.getNativePushUrl(getContext());                 
          if(urlNative != null && !urlNative.equals("")){
            bridge.getWebView().post(new Runnable() {
              @Override
              public void run() {
                // Unlike onOblazoGetPush, this loads the native URL even when the WebView is
                // already on it.
                bridge.getWebView().loadUrl(urlNative);
              }
            });
            
          } else {
            if(url != null && !url.equals("")){
              bridge.getWebView().post(new Runnable() {
                @Override
                public void run() {
                  String urlLocal = bridge.getLocalUrl() + "/" + url;
                  bridge.getWebView().loadUrl(urlLocal);
                }
              });
            }
          }
        }
      }
      call.resolve();
    }

    @Override
    public void onMessageReceived(JSONObject notification) {
        if (notification != null){
            if (notificationCall != null){
                try {
                    // The notification is copied into a JSObject by round-tripping through its
                    // string form. If that parse fails, it is resolved wrapped under the
                    // "notification" key instead.
                    notificationCall.resolve(new JSObject(notification.toString()));
                } catch (JSONException e) {
                    JSObject result = new JSObject();
                    result.put(NOTIFICATION, notification);
                    notificationCall.resolve(result);
                }
            }else {
                // With no JavaScript listener registered, the notification is displayed natively.
                FirebaseUtils.showNotification(getContext(), notification);
            }
        }
    }

    @PluginMethod()
    public void getToken(final PluginCall call){
        OblazoCp.getToken(this.getContext(), new PushTokenCallback() {
            @Override
            public void onSuccess(String token) {
                JSObject result = new JSObject();
                // The token string is resolved under the "token" key.
                result.put(TOKEN, token);
                call.resolve(result);
            }

            @Override
            public void onError(PushErrorModel pushError) {
                call.reject(pushError.getErrorMessage().getErrorMessage());
            }
        });
    }

    @PluginMethod()
    public void isOblazoPushNotification(final PluginCall call) throws JSONException {
        JSObject notification = call.getObject(NOTIFICATION);
        // A missing "notification" key is refused without being forwarded.
        if (notification != null){
            OblazoCp.isOblazoPushNotification(this.getContext(), notification, call);
        } else {
            call.reject("Not a Oblazo Push");
        }
    }

    @PluginMethod()
    public void logIn(final PluginCall call) {
        String externalCode = call.getString("externalCode");
        // externalCode is passed as read, and the updated Device is resolved under "device".
        OblazoCp.logIn(getContext(), externalCode, new DeviceCallback(getContext()) {
            @Override
            public void onSuccess(Device device) {
                JSObject result = new JSObject();
                result.put(DEVICE, OblazoParse.jsonFromDevice(device));
                call.resolve(result);
            }

            @Override
            public void onFail(ErrorModel error) {
                call.reject(error.getErrorMessage().getErrorMessage());
            }
        });
    }

    @PluginMethod()
    public void logOut(final PluginCall call) {
        // Mirrors logIn without an external code: the returned Device is resolved under "device".
        OblazoCp.logOut(getContext(), new DeviceCallback(getContext()) {
            @Override
            public void onSuccess(Device device) {
                JSObject result = new JSObject();
                result.put(DEVICE, OblazoParse.jsonFromDevice(device));
                call.resolve(result);
            }

            @Override
            public void onFail(ErrorModel error) {
                call.reject(error.getErrorMessage().getErrorMessage());
            }
        });
    }
}
