package com.galvibex;

import com.galvibex.server.NoteServer;

/**
 * Starts the server stand-in once per Robolectric sandbox on a free port and points Constant.BASE_URL at it;
 * call it before the app's code first touches Constant.
 */
public class TestServer {

	private static NoteServer server;

	public static synchronized NoteServer get() {
		if (server == null) {
			server = NoteServer.start(0);
			System.setProperty("BASE_URL", server.baseUrl());
		}
		return server;
	}
}
