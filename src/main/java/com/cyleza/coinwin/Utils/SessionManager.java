/*
 * Keeps five of the twenty settings values the constructor receives: name, e-mail, website, FAQ
 * and privacy policy. The rest are dropped. The getters return these values under names chosen for
 * the screens, so the FAQ comes back as the info HTML and the website as the share URL.
 */
package com.cyleza.coinwin.Utils;

// The app settings that SplashScreen fetches (app_settings), kept for the other screens.
public class SessionManager {

    private final String appName, appEmail, appWebsite, appFaq, appPrivacyPolicy;

    /**
     * Every parameter is a positional String, so callers must pass them in exactly this order. A
     * swapped pair still compiles and shows the wrong text.
     */
    public SessionManager(String appName, String appLogo, String appVersion, String appAuthor,
                          String appContact, String appEmail, String appWebsite,
                          String appDescription, String appDevelopedBy, String appFaq,
                          String appPrivacyPolicy, String redeemCurrency, String redeemPoints,
                          String redeemMoney, String minimumRedeemPoints, String paymentMethod1,
                          String paymentMethod2, String paymentMethod3, String paymentMethod4,
                          String watermarkImage) {
        this.appName = appName;
        this.appEmail = appEmail;
        this.appWebsite = appWebsite;
        this.appFaq = appFaq;
        this.appPrivacyPolicy = appPrivacyPolicy;
    }

    // the one "are the settings loaded" value: empty until app_settings has named the app
    public String getAppName() {
        return appName;
    }

    public String getAppEmail() {
        return appEmail;
    }

    public String getInfoHtml() {
        return appFaq;
    }

    public String getPrivacyPolicy() {
        return appPrivacyPolicy;
    }

    public String getShareUrl() {
        return appWebsite;
    }
}
