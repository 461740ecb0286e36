package com.norrolix.agent.plugin.tpcc.util;

import java.awt.GridBagConstraints;
import java.util.concurrent.ThreadLocalRandom;

/**
 * TPC-C helpers: random values as the TPC-C specification defines them (NURand, a-strings, zip
 * codes, customer last names) and a GridBagConstraints filler for the GUI panels.
 */
public class TPCCUtil {

	/** NURand constants C for C_LAST at load and at run time, C_ID and OL_I_ID */
	public static final int C_LAST_LOAD = 157;
	public static final int C_LAST_RUN = 223;
	public static final int C_ID = 259;
	public static final int OL_I_ID = 7911;

	private static final String[] SYLLABLES = { "BAR", "OUGHT", "ABLE", "PRI", "PRES", "ESE", "ANTI", "CALLY",
			"ATION", "EING" };
	private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	public static void buildGridBagConstraints(GridBagConstraints c, int gridx, int gridy, int gridwidth,
			int gridheight, double weightx, double weighty) {
		c.gridx = gridx;
		c.gridy = gridy;
		c.gridwidth = gridwidth;
		c.gridheight = gridheight;
		c.weightx = weightx;
		c.weighty = weighty;
	}

	/** uniform random integer in [min, max] */
	public static int random(int min, int max) {
		return ThreadLocalRandom.current().nextInt(min, max + 1);
	}

	/** non-uniform random NURand(A, x, y) with the constant C */
	public static int nuRand(int a, int x, int y, int c) {
		return (((random(0, a) | random(x, y)) + c) % (y - x + 1)) + x;
	}

	/** random alphanumeric string, length in [min, max] */
	public static String randomString(int min, int max) {
		char[] s = new char[random(min, max)];
		for (int i = 0; i < s.length; i++) {
			s[i] = ALNUM.charAt(random(0, ALNUM.length() - 1));
		}
		return new String(s);
	}

	/** random numeric string of the given length */
	public static String randomNumber(int length) {
		char[] s = new char[length];
		for (int i = 0; i < length; i++) {
			s[i] = (char) ('0' + random(0, 9));
		}
		return new String(s);
	}

	public static String randomZip() {
		return randomNumber(4) + "11111";
	}

	/** I_DATA / S_DATA: 10% of them hold "ORIGINAL" at a random position */
	public static String randomData() {
		String data = randomString(26, 50);
		if (random(1, 10) == 1) {
			int pos = random(0, data.length() - 8);
			data = data.substring(0, pos) + "ORIGINAL" + data.substring(pos + 8);
		}
		return data;
	}

	/** customer last name from the three digits of num (0..999) */
	public static String lastName(int num) {
		return SYLLABLES[num / 100] + SYLLABLES[(num / 10) % 10] + SYLLABLES[num % 10];
	}

	/** random customer last name as the transactions choose it */
	public static String randomLastName() {
		return lastName(nuRand(255, 0, 999, C_LAST_RUN));
	}

	/** random customer id as the transactions choose it */
	public static int randomCustomerId() {
		return nuRand(1023, 1, 3000, C_ID);
	}

	/** random item id as New-Order chooses it */
	public static int randomItemId() {
		return nuRand(8191, 1, 100000, OL_I_ID);
	}
}
