/*
 * Declares the multiplayer service the game calls for connecting, matchmaking, challenges, sending
 * raw bytes to the opponent, achievements, and forwarding pause and resume.
 */
package com.fenlavex.meep.interfaces;

public interface PvPCommunicator {
    void unlockAchievement(String name);
    void showAchievements();
    void connect();
    void sendMessageToOther(byte... bytes);
    void searchForQuickGame(int minOpponents);
    void challengeFriends();
    void viewChallenges();
    void onPause();
    void onResume();
    void showToast(String msg);

    boolean isConnected();
    void acceptPopupInvite();

    void disconnect();

    void startGame();
}
