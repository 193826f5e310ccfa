/* Stand-in for the vendor SDK (stubs/): written from the plugin's calls, not the vendor's code. */
package com.oblazo.android.inapp;

import android.content.Context;

import com.oblazo.android.commons.models.LogLevel;
import com.oblazo.android.commons.utils.CorePreferenceUtils;
import com.oblazo.android.inapp.Utils.InAppPreferenceUtils;

/** The in-app configuration; updateConfiguration stores it for the requests that follow. */
public class InAppConfiguration {
    private final Builder builder;

    private InAppConfiguration(Builder builder) { this.builder = builder; }

    public void updateConfiguration(Context context) {
        CorePreferenceUtils.setAppKey(context, builder.appKey);
        InAppPreferenceUtils.setInAppApiURL(context, builder.urlInAppApi);
        InAppPreferenceUtils.prefs(context).edit()
                .putBoolean(InAppPreferenceUtils.CLOSE_WHEN_CLICKED, builder.closePopupWhenClicked)
                .putString("inAppProfile", builder.profile).apply();
    }

    public static class Builder {
        private final String appKey;
        private String urlInAppApi;
        private String profile;
        private boolean closePopupWhenClicked;
        private LogLevel logLevel;
        private int customTimeSlideForCarousel;

        public Builder(String appKey) { this.appKey = appKey; }

        public Builder setUrlInAppApi(String url) {
            urlInAppApi = url;
            return this;
        }

        public Builder setLogDebug(LogLevel level) {
            logLevel = level;
            return this;
        }

        public Builder setCustomTimeSlideForCarousel(int millis) {
            customTimeSlideForCarousel = millis;
            return this;
        }

        public Builder setProfile(String profile) {
            this.profile = profile;
            return this;
        }

        public Builder setClosePopupWhenClicked(boolean close) {
            closePopupWhenClicked = close;
            return this;
        }

        public InAppConfiguration build() { return new InAppConfiguration(this); }
    }
}
