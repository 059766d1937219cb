package com.fenlavex.meep.misc;

/**
 * Texts shown by the game.
 */
public class Language {
	public static String NAMING = "Name your pet";
	public static String EXIT = "Do you want to quit?";
	/** Notification text after the pet's name, indexed by stat: hunger, fun, sleep. */
	public static String[] NOTIFICATION = {"is hungry!", "is bored!", "is sleepy!"};
}
