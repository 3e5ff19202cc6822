/*
 * Keeps a secret key in private SharedPreferences as Base64 text cut into ten pieces, each stored
 * under a name made by repeatedly hashing a prefix plus a random number. retrieveKey loads the key
 * once and caches it; when no sequence entry exists it asks the KeyGen for a new key and writes it
 * through storeSK. The stored sequence string gives the order in which loadSK rejoins the pieces.
 */
package com.almedex.tools.sec;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.google.common.primitives.Ints;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Random;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class KPrefStore implements EnDec.KeyRetriever {
	private static final String LOG_ID = "KPS";

	// how many parts to split the key in
	private static final int PARTS_COUNT = 10;
	private static final String PART_PREFIX = "kp";
	/**
	 * Hash rounds for the main part names; storeSK also writes each part a second time under a
	 * name hashed with half as many rounds, which loadSK never computes.
	 */
	private static final int ITER = 2000;
	private static final String SEQ = "SEQ";

	Context context;
	EnDec.KeyGen generator;
	SecretKey key;
	SharedPreferences prefs;

	public KPrefStore(final Context ctx, String target, EnDec.KeyGen generator) {
		this.context = ctx;
		Log.d(LOG_ID, "KPS Target: " + target);

		prefs = ctx.getSharedPreferences(target, Context.MODE_PRIVATE);
		this.generator = generator;
	}

	protected String[] breakUpStr(String sec) {
		Log.i(LOG_ID, "Breaking up String");
		String[] str = new String[PARTS_COUNT];
		// Every part gets length/PARTS_COUNT characters and the last also takes the remainder: a
		// 25-character string gives nine 2-character parts and a last part of 7. Below ten
		// characters every part is empty except the last, which holds the whole string.
		int size = sec.length() / PARTS_COUNT;
		for (int x = 0; x < PARTS_COUNT; x++) {
			str[x] = sec.substring(x * size, (x + 1) * size);
			Log.d(LOG_ID, "Part " + x);
		}
		if (sec.length() > size * (PARTS_COUNT - 1)) {
			str[PARTS_COUNT - 1] = str[PARTS_COUNT - 1]
					+ sec.substring(size * (PARTS_COUNT));
			Log.d(LOG_ID, "Store rest in last string");
		}
		return str;
	}

	protected int[] genSeq() {
		ArrayList<Integer> ints = new ArrayList<Integer>();
		Random rand = new Random();
		for (int x = 0; x < PARTS_COUNT; x++) {
			int n;
			do {
				// Draws from 0 to 20 inclusive and redraws on a repeat, so the ten numbers are
				// distinct.
				n = rand.nextInt(PARTS_COUNT * 2 + 1);
			} while (ints.contains(n));
			ints.add(n);
		}

		return Ints.toArray(ints);
	}

	protected String getHashedKey(int iter, String enK) {
		String hash = null;

		try {
			MessageDigest mDigest = MessageDigest.getInstance("SHA-256");
			mDigest.reset();
			byte[] mString = enK.getBytes("UTF-8");
			// Digests iter + 1 times in all; the Base64 DEFAULT text of the result is the
			// preference name, so loadSK must hash the same way.
			mString = mDigest.digest(mString);
			for (int i = 0; i < iter; i++) {
				mString = mDigest.digest(mString);
			}
			hash = Base64.encodeToString(mString, Base64.DEFAULT);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return hash;
	}

	protected SecretKey loadSK(String algorithm) {
		String seqS = prefs.getString(SEQ, null);
		if (seqS != null) {
			int[] seq = parseSeq(seqS);
			String encoded = "";

			for (int part : seq) {
				// re-generate the lookup key to read from
				String str = PART_PREFIX + part;
				Log.d(LOG_ID, "Loading part for key: [" + str + "]");
				String lkey = getHashedKey(ITER, str);

				// Falls back to the same name with its trailing whitespace replaced by one space
				// when the exact hash is not stored.
				if (!prefs.contains(lkey)) {
					lkey = lkey.trim() + " ";
				}

				Log.d(LOG_ID, "Loading part for hashedkey: [" + lkey + "]");
				String v = prefs.getString(lkey, null);
				Log.d(LOG_ID, "Found: " + (v != null));
				encoded += v;
			}

			byte[] keyBytes = Base64.decode(encoded, Base64.DEFAULT);

			Log.d(LOG_ID, "Decoded Bytes: " + keyBytes.length);
			SecretKey sk = new SecretKeySpec(keyBytes, algorithm);
			return sk;
		} else {
			Log.i(LOG_ID, "No Key Available, generating new Key");
			SecretKey sk = generator.genKey();
			storeSK(sk);
			return sk;
		}
	}

	protected int[] parseSeq(String seq) {
		String[] parts = seq.split("\\.");

		int[] values = new int[parts.length];
		for (int x = 0; x < parts.length; x++) {
			values[x] = Integer.parseInt(parts[x]);
		}

		return values;
	}

	@Override
	public SecretKey retrieveKey() {
		if (key == null) {
			// Loads or generates only on the first call; later calls reuse the cached key.
			key = loadSK(generator.getAlgorithm());
		}
		return key;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void storeSK(SecretKey sk) {

		Log.d(LOG_ID, "Encoded Bytes: " + sk.getEncoded().length);
		String encoded = Base64.encodeToString(sk.getEncoded(), Base64.DEFAULT);
		String[] str = breakUpStr(encoded);

		SharedPreferences.Editor editor = prefs.edit();

		// generate a random sequence to store the parts in
		int[] seq = genSeq();

		// store the parts w/ the lookup key
		for (int x = 0; x < PARTS_COUNT; x++) {
			String pStr = PART_PREFIX + seq[x];
			// Uses the next sequence number, wrapping from the last part back to seq[0].
			String fPStr = PART_PREFIX + (x + 1 >= PARTS_COUNT ? seq[x + 1 - PARTS_COUNT] : seq[x + 1]);
			String lFKey = getHashedKey(ITER / 2, fPStr);
			String lkey = getHashedKey(ITER, pStr);
			editor.putString(lkey, str[x]);
			editor.putString(lFKey, str[x]);
			Log.d(LOG_ID, "Store key part[" + lkey + "]");
			Log.d(LOG_ID, "Store fake part[" + fPStr + "]");
		}
		String fin = "";
		for (int x = 0; x < PARTS_COUNT; x++) {
			// Builds text such as "4.17.0." with a trailing dot; the split in parseSeq drops the
			// empty last piece.
			fin += seq[x] + ".";
		}
		editor.putString(SEQ, fin);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			editor.apply();
		else
			editor.commit();
	}

}
