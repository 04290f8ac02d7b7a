/*
 * Sits in the app's package so Robolectric's naming rule finds it; its only change is one call
 * ahead of App's own start-up.
 */
package com.galvibex.my_note;

import com.galvibex.TestServer;

/**
 * Robolectric takes this class in place of the manifest's App in every test (its rule: "Test" + the
 * application's name). It starts the server stand-in before any app code reads Constant, whichever test class
 * runs first in a sandbox, and then runs App.onCreate as it is.
 */
public class TestApp extends App {

	@Override
	public void onCreate() {
		TestServer.get();
		super.onCreate();
	}
}
