package com.fenlavex.meep.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.fenlavex.meep.Main;

import javax.swing.JOptionPane;

/**
 * Starts the game in a 480x800 window with the desktop stand-ins for the phone's services.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Meep");
		config.setWindowedMode(480, 800);
		config.setForegroundFPS(60);
		DesktopPvPCommunicator pvp = new DesktopPvPCommunicator();
		// main is set before the application starts, so the PvP side can reach it from the first
		// callback.
		pvp.main = new Main(new DesktopCommunicator(), pvp);
		new Lwjgl3Application(pvp.main, config) {
			// The backend cancels every text prompt, so the pet's name is asked in a dialog.
			@Override
			public Lwjgl3Input createInput(Lwjgl3Window window) {
				return new DefaultLwjgl3Input(window) {
					// Escape is the phone's BACK key.
					@Override
					public boolean isKeyPressed(int key) {
						return super.isKeyPressed(key) || key == Keys.BACK && super.isKeyPressed(Keys.ESCAPE);
					}

					@Override
					public void getTextInput(TextInputListener listener, String title, String text, String hint, OnscreenKeyboardType type) {
						// The dialog runs on its own thread, so frames keep rendering while it is
						// open. The answer goes back to the render thread.
						new Thread(() -> {
							String input = JOptionPane.showInputDialog(null, title, text);
							Gdx.app.postRunnable(() -> {
								// The dialog returns null on Cancel or close.
								if (input == null) listener.canceled();
								else listener.input(input);
							});
						}).start();
					}
				};
			}
		};
	}
}
