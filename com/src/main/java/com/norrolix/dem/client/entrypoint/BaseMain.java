/*
 * Base entry point that only stores the auto-login model for subclasses; its own onModuleLoad does
 * nothing.
 */
package com.norrolix.dem.client.entrypoint;

import com.norrolix.dem.client.model.AutoLoginModel;
import com.google.gwt.core.client.EntryPoint;

public class BaseMain implements EntryPoint {
	protected AutoLoginModel autoLoginModel;

	public BaseMain(AutoLoginModel autoLoginModel) {
		this.autoLoginModel = autoLoginModel;
	}

	@Override
	public void onModuleLoad() {
	}
}
