/*
 * Subclasses turn their fields into the string Cache uses as map key.
 */
package com.norrolix.isql.editor.assistant.proposal;

public abstract class CacheKey {
	public abstract String generateKey();
}
