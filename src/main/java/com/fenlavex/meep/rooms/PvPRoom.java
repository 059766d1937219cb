package com.fenlavex.meep.rooms;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.fenlavex.meep.Game;
import com.fenlavex.meep.Meep;
import com.fenlavex.meep.handlers.RoomHandler;
import com.fenlavex.meep.utils.Achievement;
import com.fenlavex.meep.utils.Tools;
import com.fenlavex.meep.utils.multiplayer.Multi;
import com.fenlavex.meep.utils.multiplayer.OutdoorEncoding;
import com.fenlavex.meep.utils.multiplayer.PlayroomEncoding;

/**
 * A room the pet can share with a friend's pet: buttons to find a friend, the search, the prompt
 * of an invitation, and the session. In a session each side sends what its pet wears, its name,
 * mood and dirt, and every action of the room's play, which the room applies to the friend's pet
 * in play(). The host owns the ball.
 */
public abstract class PvPRoom extends RoomHandler {
	static final String[] LABELS = {"Quick game", "Invite", "Invitations"};
	Rectangle[] buttons = {new Rectangle(20, 745, 140, 45), new Rectangle(170, 745, 140, 45), new Rectangle(320, 745, 140, 45)};
	Rectangle acceptRect = new Rectangle(90, 340, 140, 60), declineRect = new Rectangle(250, 340, 140, 60);

	public boolean inSession, multiplayerSearch;
	boolean host;
	/** The inviting friend's name while the invitation is shown, or null. */
	String invitation;
	/** The friend's pet as it looks, from APPEARENCE. */
	Meep friendMeep;
	String friendName = "";

	public PvPRoom(Game game)
	{
		super(game);
	}

	/** Room actions and positions from the friend, and CONNECTED, LEFT_ROOM and DISCONNECT. */
	abstract void play(int... msg);

	/** Sends in the room's layout while in a session. */
	void send(int... msg)
	{
		// The encoding follows the room: the playroom's layout, or the outdoor one for any other
		// room.
		if(inSession)
			m.pvp.sendMessageToOther(this == g.playroom ? PlayroomEncoding.encodeMessage(msg) : OutdoorEncoding.encodeMessage(msg));
	}

	/** Takes a tap on the prompt, the buttons or the search's cancel; false leaves it to the room. */
	boolean touchPvP(float x, float y)
	{
		if(invitation != null)
		{
			if(acceptRect.contains(x, y))
			{
				// Accepting counts as searching until CONNECTED arrives.
				invitation = null;
				multiplayerSearch = true;
				m.pvp.acceptPopupInvite();
			}
			else if(declineRect.contains(x, y))
			{
				invitation = null;
				m.pvp.disconnect();
			}
			return true;
		}
		int button = 0;
		// button ends as 3 when no button is hit.
		while(button < 3 && !buttons[button].contains(x, y))
			button++;
		// The buttons do nothing in a session; while searching only the third, shown as Cancel,
		// responds.
		if(inSession || button == 3 || multiplayerSearch && button < 2)
			return false;
		if(multiplayerSearch)
		{
			multiplayerSearch = false;
			m.pvp.disconnect();
			return true;
		}
		if(!m.pvp.isConnected())
			m.pvp.connect();
		if(button == 0)
			m.pvp.searchForQuickGame(1);
		else if(button == 1)
			m.pvp.challengeFriends();
		else
			m.pvp.viewChallenges();
		// Invitations only opens the list, so it does not enter the search state.
		multiplayerSearch = button < 2;
		return true;
	}

	/** Leaving tells the friend and closes the link. */
	void leavePvP()
	{
		send(Multi.LEFT_ROOM);
		inSession = multiplayerSearch = false;
		invitation = null;
		m.pvp.disconnect();
	}

	public void messageFromPvP(int... msg)
	{
		switch(msg[0])
		{
		case Multi.HOST_ME:
		case Multi.HOST_OTHER:
			host = msg[0] == Multi.HOST_ME;
			break;
		case Multi.CONNECTED:
			inSession = true;
			multiplayerSearch = false;
			g.playSound(a.roomConnectS, 1);
			g.unlockAchievement(Achievement.multiplayer);
			Meep me = g.meep;
			send(Multi.APPEARENCE, me.shirt, me.hat, me.glasses, me.pupils, me.skin, me.beard, me.shirtColor, me.hatColor, me.glassesColor, me.beardColor);
			// The name goes as one value per char after NAME; the receiver keeps only the low 8
			// bits of each.
			int[] name = new int[g.name.length() + 1];
			name[0] = Multi.NAME;
			for(int i = 1; i < name.length; i++)
				name[i] = g.name.charAt(i - 1);
			send(name);
			send(Multi.MOOD, me.mood);
			// Dirt goes as hundredths: 0.456 is sent as 45 and read back as 0.45.
			send(Multi.DIRT, (int) (me.dirt[0] * 100), (int) (me.dirt[1] * 100), (int) (me.dirt[2] * 100));
			break;
		case Multi.APPEARENCE:
			// The new pet wears the saved look of this side until the friend's is put on.
			friendMeep = new Meep(g);
			friendMeep.shirt = msg[1];
			friendMeep.hat = msg[2];
			friendMeep.glasses = msg[3];
			friendMeep.pupils = msg[4];
			friendMeep.skin = msg[5];
			friendMeep.beard = msg[6];
			friendMeep.shirtColor = msg[7];
			friendMeep.hatColor = msg[8];
			friendMeep.glassesColor = msg[9];
			friendMeep.beardColor = msg[10];
			friendMeep.equipDefaultShirt();
			friendMeep.equipDefaultHat();
			friendMeep.equipDefaultGlasses();
			friendMeep.equipDefaultPupils();
			friendMeep.equipDefaultSkin();
			friendMeep.equipDefaultBeard();
			Tools.setupMeepForLoadingScreen(friendMeep);
			break;
		case Multi.NAME:
			friendName = "";
			for(int i = 1; i < msg.length; i++)
				friendName += (char) (msg[i] & 0xFF);
			break;
		case Multi.MOOD:
			friendMeep.mood = msg[1];
			friendMeep.setIdle();
			break;
		case Multi.DIRT:
			for(int i = 0; i < 3; i++)
				friendMeep.dirt[i] = msg[i + 1] / 100f;
			break;
		case Multi.LEFT_ROOM:
		case Multi.DISCONNECT:
			// play() is called here itself, because inSession is now false and the call below no
			// longer runs.
			if(inSession)
				m.pvp.showToast(friendName + " left the room.");
			inSession = multiplayerSearch = false;
			play(msg);
		}
		// Every message also reaches the room; CONNECTED sets inSession above, so the room answers
		// it too.
		if(inSession)
			play(msg);
	}

	public void showInvitation(String friendsName)
	{
		invitation = friendsName;
	}

	public void revokeInvitation()
	{
		invitation = null;
	}

	/** The friend's pet standing on (x, y) with its name, and an arrow while it is above the screen. */
	void drawFriend(float x, float y)
	{
		friendMeep.draw(x, y, g.delta);
		a.font.getData().setScale(.4f);
		a.font.setColor(Color.WHITE);
		a.font.draw(b, friendName, x - 100, y + 175, 200, Align.center, false);
		// Above the top of the screen at y 800, an arrow at y 760 shows where the friend is.
		if(y > 800)
			m.drawTexture(a.pvpArrowR, x, 760);
	}

	/** The buttons, or the search and its cancel, and the prompt of an invitation over the room. */
	void drawPvP()
	{
		a.font.getData().setScale(.4f);
		if(!inSession)
		{
			// While searching, only the third button is drawn, labelled Cancel.
			for(int i = multiplayerSearch ? 2 : 0; i < 3; i++)
				button(buttons[i], multiplayerSearch ? "Cancel" : LABELS[i]);
			if(multiplayerSearch)
			{
				// The search fades in over the second the queue's start gives.
				a.font.setColor(1, 1, 1, 1 - MathUtils.clamp(g.multiplayerT, 0, 1));
				a.font.draw(b, "Searching...", 20, 776, 290, Align.center, false);
			}
		}
		if(invitation != null)
		{
			// The prompt dims the room under it at 0.7 alpha.
			b.setColor(1, 1, 1, .7f);
			b.draw(a.blackR, 0, 0, 480, 800);
			button(acceptRect, "Accept");
			button(declineRect, "No");
			a.font.draw(b, invitation + " invites you to play.", 0, 460, 480, Align.center, false);
		}
	}

	void button(Rectangle r, String label)
	{
		b.setColor(1, 1, 1, .5f);
		b.draw(a.blackR, r.x, r.y, r.width, r.height);
		b.setColor(Color.WHITE);
		a.font.setColor(Color.WHITE);
		a.font.draw(b, label, r.x, r.y + r.height / 2 + 9, r.width, Align.center, false);
	}
}
