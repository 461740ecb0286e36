package com.norrolix.dem.server.listener;

import java.io.Serializable;

/**
 * The JSON answer of the integrated manager to one posted {@link RequestData}; code 200 means the
 * data was taken.
 */
class ResponseData implements Serializable {
	private static final long serialVersionUID = -2871354937760153210L;
	private int code;

	public int getCode() {
		return code;
	}
}
