/*
 * Builds the main UI of a DemMain in a fixed order: create the UI, initialise it, then draw the
 * main vertical layout.
 */
package com.norrolix.dem.client.entrypoint.handler;

import com.norrolix.dem.client.entrypoint.DemMain;
import com.norrolix.dem.client.model.Handler;

public class HomePageLoadHandler implements Handler {
	private DemMain demMain;
	
	public HomePageLoadHandler(DemMain demMain) {
		this.demMain = demMain;
	}

	@Override
	public void handle() {
		this.demMain.createUI();
		this.demMain.init();
		this.demMain.getMainVLayout().draw();
	}
}
