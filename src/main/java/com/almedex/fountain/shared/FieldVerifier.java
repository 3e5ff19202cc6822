package com.almedex.fountain.shared;

public class FieldVerifier {

	/**
	 * This verifier is used both on the client and the server. It is not
	 * intended to be comprehensive; it simply catches a few common errors.
	 * 
	 * On the client it is used to provide fast feedback to the user. On the
	 * server it is used to assure that hackers don't submit invalid data.
	 */
	public static boolean isValidName(String name) {
		if (name == null) {
			return false;
		}
		// Names must be at least 4 characters; for example "abc" fails and "abcd" passes.
		return name.length() > 3;
	}
}
