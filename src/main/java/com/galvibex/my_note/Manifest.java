/*
 * Declares this package's custom JPush message permission name as a string constant.
 */
package com.galvibex.my_note;

public final class Manifest {

	public static final class permission {

		public static final String JPUSH_MESSAGE = "com.galvibex.my_note.permission.JPUSH_MESSAGE";
	}
}
