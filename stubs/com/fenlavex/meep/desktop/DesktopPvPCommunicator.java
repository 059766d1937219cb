package com.fenlavex.meep.desktop;

import com.badlogic.gdx.Gdx;
import com.fenlavex.meep.interfaces.PvPCommunicator;

/**
 * Stand-in for the games service (sign-in, achievements, real-time multiplayer). Achievements
 * and toasts are logged; there is no one to play with.
 */
public class DesktopPvPCommunicator implements PvPCommunicator {
	static final String TAG = "Games";

	@Override
	public void unlockAchievement(String name) {
		Gdx.app.log(TAG, "achievement unlocked: " + name);
	}

	@Override
	public void showAchievements() {
		Gdx.app.log(TAG, "achievements shown");
	}

	@Override
	public void connect() {
	}

	@Override
	public void sendMessageToOther(byte... bytes) {
	}

	@Override
	public void searchForQuickGame(int minOpponents) {
	}

	@Override
	public void challengeFriends() {
	}

	@Override
	public void viewChallenges() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void showToast(String msg) {
		Gdx.app.log(TAG, "toast: " + msg);
	}

	@Override
	public boolean isConnected() {
		return false;
	}

	@Override
	public void acceptPopupInvite() {
	}

	@Override
	public void disconnect() {
	}

	@Override
	public void startGame() {
	}
}
