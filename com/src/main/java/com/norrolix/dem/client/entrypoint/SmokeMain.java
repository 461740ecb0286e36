/*
 * Entry point for the smoke dispatch; it ignores the URL and does nothing when loaded.
 */
package com.norrolix.dem.client.entrypoint;

import com.google.gwt.core.client.EntryPoint;

public class SmokeMain implements EntryPoint {
	public SmokeMain(String url) {
	
	}

	@Override
	public void onModuleLoad() {

	}
}
