package com.fenlavex.meep.desktop;

import com.badlogic.gdx.Gdx;
import com.fenlavex.meep.Main;
import com.fenlavex.meep.interfaces.PvPCommunicator;
import com.fenlavex.meep.utils.multiplayer.Multi;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the games service (sign-in, achievements, real-time multiplayer). Sign-in is
 * immediate and achievements are logged. Two games on this machine play together over a loopback
 * socket on the port in the system property meep.pvp.port (47100 if unset): the first that
 * searches, invites or looks at invitations listens and hosts, the next connects. Each frame is a
 * kind, a length and that many bytes.
 */
public class DesktopPvPCommunicator implements PvPCommunicator {
	static final String TAG = "Games";
	/** Frame kinds: bytes for the friend's game, ready to play, an invitation with the inviter's name. */
	static final int MESSAGE = 0, PLAY = 1, INVITE = 2;

	/** The game served, set by whoever starts it. */
	public Main main;
	boolean connected;
	Link link;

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
		connected = true;
		Gdx.app.log(TAG, "signed in");
	}

	@Override
	public void sendMessageToOther(byte... bytes) {
		Link l = link;
		if (l != null) l.write(MESSAGE, bytes);
	}

	@Override
	public void searchForQuickGame(int minOpponents) {
		open(PLAY, new byte[0]);
	}

	@Override
	public void challengeFriends() {
		open(INVITE, main.g.name.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public void viewChallenges() {
		open(MESSAGE, null);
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
		return connected;
	}

	@Override
	public void acceptPopupInvite() {
		Link l = link;
		if (l == null) return;
		l.invited = false;
		l.write(PLAY, new byte[0]);
		l.agree(true);
	}

	/** Ends the link; this game hears DISCONNECT as the friend's does. */
	@Override
	public synchronized void disconnect() {
		if (link == null) return;
		link.close();
		link = null;
		Gdx.app.postRunnable(() -> main.g.simpleMessageFromPvP(Multi.DISCONNECT));
	}

	@Override
	public void startGame() {
	}

	/** A new link replaces the old one quietly. hello is the first frame, or null to wait for one. */
	synchronized void open(int kind, byte[] hello) {
		if (link != null) link.close();
		link = new Link(kind, hello);
	}

	/** The friend closed the link: an invitation not yet answered is withdrawn, else DISCONNECT. */
	synchronized void ended(Link l) {
		l.close();
		if (link != l) return;
		link = null;
		Gdx.app.postRunnable(l.invited ? () -> main.g.revokeInvitation() : () -> main.g.simpleMessageFromPvP(Multi.DISCONNECT));
	}

	/** One pairing with the friend's game, read on its own thread. */
	class Link extends Thread {
		final int kind;
		final byte[] hello;
		volatile boolean closed, invited;
		boolean host, played, friendPlays;
		ServerSocket server;
		Socket socket;
		DataOutputStream out;

		Link(int kind, byte[] hello) {
			this.kind = kind;
			this.hello = hello;
			played = hello != null;
			setDaemon(true);
			start();
		}

		@Override
		public void run() {
			try {
				InetAddress loopback = InetAddress.getLoopbackAddress();
				int port = Integer.getInteger("meep.pvp.port", 47100);
				try {
					server = new ServerSocket(port, 1, loopback);
					host = true;
				} catch (BindException e) {
					host = false;
				}
				if (closed) close();
				Gdx.app.postRunnable(() -> main.g.simpleMessageFromPvP(Multi.QUEUE_START));
				socket = host ? server.accept() : new Socket(loopback, port);
				if (closed) close();
				out = new DataOutputStream(socket.getOutputStream());
				if (hello != null) write(kind, hello);
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int frame = in.readByte();
					byte[] bytes = new byte[in.readUnsignedShort()];
					in.readFully(bytes);
					if (frame == MESSAGE) {
						Gdx.app.postRunnable(() -> main.g.messageFromPvP(bytes));
						continue;
					}
					if (frame == INVITE && !played) {
						invited = true;
						Gdx.app.postRunnable(() -> main.g.showInvitation(new String(bytes, StandardCharsets.UTF_8)));
					}
					agree(false);
				}
			} catch (IOException e) {
				ended(this);
			}
		}

		/** Once both sides want to play, the game checks the friend's room and hears who hosts. */
		synchronized void agree(boolean mine) {
			if (mine) played = true;
			else friendPlays = true;
			if (played && friendPlays) {
				Gdx.app.postRunnable(() -> main.g.simpleMessageFromPvP(host ? Multi.HOST_ME : Multi.HOST_OTHER));
				Gdx.app.postRunnable(() -> main.g.simpleMessageFromPvP(Multi.ESTABLISH_ROOM));
			}
		}

		synchronized void write(int frame, byte[] bytes) {
			try {
				out.writeByte(frame);
				out.writeShort(bytes.length);
				out.write(bytes);
				out.flush();
			} catch (IOException e) {
				// The link is going: its reading side ends it.
			}
		}

		void close() {
			closed = true;
			try {
				if (server != null) server.close();
				if (socket != null) socket.close();
			} catch (IOException e) {
			}
		}
	}
}
