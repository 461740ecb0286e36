/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves: writes a
 * Java object (maps, lists, strings, numbers, booleans) as a JavaScript literal. JSON is a JavaScript
 * literal, so gson writes it; the output is never obfuscated.
 */
package com.isomorphic.js;

import java.io.Writer;

import com.google.gson.Gson;

public class JSTranslater {
	private static final Gson GSON = new Gson();

	/** A new translater, so one caller's setting does not reach another. */
	public static JSTranslater instance() {
		return new JSTranslater();
	}

	/** No effect: the output is plain JSON either way. */
	public void setObfuscation(boolean obfuscation) {
	}

	public void toJS(Object obj, Writer out) {
		GSON.toJson(obj, out);
	}
}
