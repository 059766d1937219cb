package com.fenlavex.meep.desktop;

import com.badlogic.gdx.Gdx;
import com.fenlavex.meep.interfaces.Communicator;
import com.fenlavex.meep.interfaces.ConfirmInterface;

import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * Stand-in for the phone platform (notifications, toasts, dialogs, store, ads, analytics,
 * sharing, orientation). It logs what the phone would show, asks its questions in a dialog, sizes
 * the window for the orientation, and never completes a purchase: the store is unpaid.
 */
public class DesktopCommunicator implements Communicator {
	static final String TAG = "Platform";

	@Override
	public void setNotification(String title, String msg, int hour, int minute) {
		Gdx.app.log(TAG, String.format("notification at %02d:%02d: %s: %s", hour, minute, title, msg));
	}

	@Override
	public void cancelNotification() {
		Gdx.app.log(TAG, "notification cancelled");
	}

	@Override
	public void showToast(String msg, boolean longToast) {
		Gdx.app.log(TAG, "toast: " + msg);
	}

	@Override
	public void confirm(ConfirmInterface call, String str) {
		// The dialog waits off the game's thread; the answer is handed back to it.
		new Thread(() -> {
			boolean yes = JOptionPane.showConfirmDialog(null, str, "Meep", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
			Gdx.app.postRunnable(yes ? call::yes : call::no);
		}).start();
	}

	@Override
	public void purchaseItem(String item) {
		Gdx.app.log(TAG, "purchase of " + item + " not completed: no store here");
	}

	@Override
	public void showInterstitial() {
		Gdx.app.log(TAG, "interstitial ad");
	}

	@Override
	public void showBanners(boolean show) {
		Gdx.app.log(TAG, "banners " + (show ? "shown" : "hidden"));
	}

	@Override
	public void setOrientation(boolean landscape) {
		Gdx.graphics.setWindowedMode(landscape ? 800 : 480, landscape ? 480 : 800);
	}

	@Override
	public void openURL(String url) {
		Gdx.app.log(TAG, "open " + url);
	}

	@Override
	public void sendAnalyticsData(String category, String btn) {
		Gdx.app.log(TAG, "analytics: " + category + ": " + btn);
	}

	@Override
	public String getPackage() {
		return "com.fenlavex.meep";
	}

	@Override
	public String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	@Override
	public String[] getListingDetails() {
		return new String[0];
	}

	@Override
	public void share(String subject, String message, String picture, String title) {
		Gdx.app.log(TAG, "share " + picture + ": " + subject + ": " + message);
	}

	@Override
	public void postConstruct(boolean direct) {
	}
}
