// Stand-in for the Truecaller SDK 2.x scope (com.truecaller.android.sdk:truecaller-sdk), which Maven Central does not
// serve: the context, the callback and the consent-screen options the app chose.
package com.truecaller.android.sdk;

import android.content.Context;

public class TruecallerSdkScope {
    final Context context;
    final ITrueCallback callback;
    final int consentMode;
    final int buttonShapeOptions;
    final int loginTextPrefix;
    final int loginTextSuffix;
    final int ctaTextPrefix;
    final int footerType;
    final int consentTitleOption;
    final int sdkOptions;

    private TruecallerSdkScope(Builder b) {
        context = b.context;
        callback = b.callback;
        consentMode = b.consentMode;
        buttonShapeOptions = b.buttonShapeOptions;
        loginTextPrefix = b.loginTextPrefix;
        loginTextSuffix = b.loginTextSuffix;
        ctaTextPrefix = b.ctaTextPrefix;
        footerType = b.footerType;
        consentTitleOption = b.consentTitleOption;
        sdkOptions = b.sdkOptions;
    }

    public static class Builder {
        private final Context context;
        private final ITrueCallback callback;
        private int consentMode;
        private int buttonShapeOptions;
        private int loginTextPrefix;
        private int loginTextSuffix;
        private int ctaTextPrefix;
        private int footerType;
        private int consentTitleOption;
        private int sdkOptions;

        public Builder(Context context, ITrueCallback callback) {
            this.context = context.getApplicationContext();
            this.callback = callback;
        }

        public Builder consentMode(int value) {
            consentMode = value;
            return this;
        }

        public Builder buttonShapeOptions(int value) {
            buttonShapeOptions = value;
            return this;
        }

        public Builder loginTextPrefix(int value) {
            loginTextPrefix = value;
            return this;
        }

        public Builder loginTextSuffix(int value) {
            loginTextSuffix = value;
            return this;
        }

        public Builder ctaTextPrefix(int value) {
            ctaTextPrefix = value;
            return this;
        }

        public Builder footerType(int value) {
            footerType = value;
            return this;
        }

        public Builder consentTitleOption(int value) {
            consentTitleOption = value;
            return this;
        }

        public Builder sdkOptions(int value) {
            sdkOptions = value;
            return this;
        }

        public TruecallerSdkScope build() {
            return new TruecallerSdkScope(this);
        }
    }
}
