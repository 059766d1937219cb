/*
 * Declares the platform services that shared game code calls: notifications, toasts, yes/no
 * confirmation through a callback, purchases, ads, orientation, links, analytics, device info and
 * sharing.
 */
package com.fenlavex.meep.interfaces;

public interface Communicator {
    void setNotification(String title, String msg, int hour, int minute);
    void cancelNotification();
    void showToast(String msg, boolean longToast);

    void confirm(ConfirmInterface call, String str);

    void purchaseItem(String item);
    void showInterstitial();
    void showBanners(boolean show);

    void setOrientation(boolean landscape);

    void openURL(String url);
    void sendAnalyticsData(String category, String btn);

    String getPackage();
    String getLanguage();
    String[] getListingDetails();

    void share(String subject, String message, String picture, String title);

    public void postConstruct(boolean direct);
}
