/*
 * Unchecked exception with an optional message and cause that implements both Serializable and
 * GWT's IsSerializable, so GWT RPC can carry it.
 */
package com.norrolix.common.gwt.gui;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

public class ShowableException extends RuntimeException implements
		Serializable, IsSerializable {

	public ShowableException() {
		super();
	}

	public ShowableException(String message) {
		super(message);
	}

	public ShowableException(String message, Throwable cause) {
		super(message, cause);
	}
}
