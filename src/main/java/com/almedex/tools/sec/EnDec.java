/*
 * Encrypts and decrypts strings with AES, asking the KeyRetriever for the key on every call, so
 * the key source decides which key is used each time. Ciphertext is carried as Base64 text, and
 * KeyGen creates keys and names their algorithm.
 */
package com.almedex.tools.sec;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public class EnDec {
	public static final String LOG_ID = "EnDec";

	public interface KeyGen {

		public String getAlgorithm();

		public SecretKey genKey();

	}

	public interface KeyRetriever {

		public SecretKey retrieveKey();

	}

	private final KeyRetriever retriever;

	public EnDec(KeyRetriever retriever) {
		this.retriever = retriever;
	}

	/**
	 * Reverses encrypt by Base64-decoding, decrypting and building a String with the platform
	 * default charset; any failure is logged and rethrown unchecked.
	 */
	public String decrypt(String str) {
		byte[] desBytes = null;
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, retriever.retrieveKey());

			desBytes = cipher.doFinal(Base64.decode(str, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(LOG_ID, "AES decryption error");
			throw new RuntimeException(e);
		}

		return new String(desBytes);
	}

	public String encrypt(String str) {
		byte[] encrBytes = null;
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, retriever.retrieveKey());

			// Uses the platform default charset, matching the String constructor in decrypt.
			encrBytes = cipher.doFinal(str.getBytes());
		} catch (Exception e) {
			Log.e(LOG_ID, "AES encryption error");
			throw new RuntimeException(e);
		}

		return Base64.encodeToString(encrBytes, Base64.DEFAULT);
	}

}
