/*
 * Gives GWT code-split callbacks a default onFailure that silently ignores failures.
 */
package com.norrolix.common.gwt.callback;

import com.google.gwt.core.client.RunAsyncCallback;

public abstract class CommonRunAsyncCallback implements RunAsyncCallback {

	@Override
	public void onFailure(Throwable reason) {
	}

}
