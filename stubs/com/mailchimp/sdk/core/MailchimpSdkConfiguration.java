// Stand-in for the Mailchimp SDK's MailchimpSdkConfiguration, which no registry here serves:
// the SDK key of the audience and the context whose private storage keeps it.
package com.mailchimp.sdk.core;

import android.content.Context;

public class MailchimpSdkConfiguration {
    private final Context context;
    private final String sdkKey;

    private MailchimpSdkConfiguration(Context context, String sdkKey) {
        this.context = context;
        this.sdkKey = sdkKey;
    }

    public Context getContext() {
        return context;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public static class Builder {
        private final Context context;
        private final String sdkKey;

        public Builder(Context context, String sdkKey) {
            this.context = context;
            this.sdkKey = sdkKey;
        }

        // The stand-in writes no debug log and adds no device tags: both switches are taken and left.
        public Builder isDebugModeEnabled(boolean debugModeEnabled) {
            return this;
        }

        public Builder isAutoTaggingEnabled(boolean autoTaggingEnabled) {
            return this;
        }

        public MailchimpSdkConfiguration build() {
            return new MailchimpSdkConfiguration(context, sdkKey);
        }
    }
}
