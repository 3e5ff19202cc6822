/*
 * Encrypts text with a key that one KPrefStore generated and stored. It then opens a second
 * KPrefStore on the same preferences name and checks that the second store retrieves the same key
 * and decrypts the text. AES supplies 128-bit keys through the standard KeyGenerator, and a
 * missing algorithm is rethrown unchecked.
 */
package com.almedex.tools.sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Job 22: text encrypted with the key one KPrefStore generated is decrypted by a new KPrefStore on
 * the same preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class EnDecTest {

	static final EnDec.KeyGen AES = new EnDec.KeyGen() {
		@Override
		public String getAlgorithm() {
			return "AES";
		}

		@Override
		public SecretKey genKey() {
			try {
				KeyGenerator generator = KeyGenerator.getInstance("AES");
				generator.init(128);
				return generator.generateKey();
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException(e);
			}
		}
	};

	@Test
	public void keySplitAcrossPreferencesDecryptsInANewInstance() {
		Context context = RuntimeEnvironment.getApplication();
		KPrefStore first = new KPrefStore(context, "keys", AES);
		String secret = new EnDec(first).encrypt("creatinine 2.4");
		assertNotEquals("creatinine 2.4", secret);
		KPrefStore second = new KPrefStore(context, "keys", AES);
		// The equal keys show that the second store read the saved key rather than generating
		// another.
		assertEquals(first.retrieveKey(), second.retrieveKey());
		assertEquals("creatinine 2.4", new EnDec(second).decrypt(secret));
		assertEquals(21, context.getSharedPreferences("keys", Context.MODE_PRIVATE).getAll().size());
	}
}
