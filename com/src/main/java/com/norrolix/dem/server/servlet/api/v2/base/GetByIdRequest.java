/*
 * Reads the required "id" parameter and stores it as a string, after validating it as plain text,
 * a long or an int according to the type chosen at construction. The no-argument constructor keeps
 * TYPE_STRING.
 */
package com.norrolix.dem.server.servlet.api.v2.base;

import com.norrolix.dem.server.servlet.api.v2.BaseRequest;

import javax.servlet.http.HttpServletRequest;

public class GetByIdRequest extends BaseRequest {

	public static final int TYPE_STRING = 1;
	public static final int TYPE_LONG = 2;
	public static final int TYPE_INT = 3;
	private int type = TYPE_STRING;
	
	public String id;
	
	public GetByIdRequest(int type) {
		this.type = type;
	}

	public GetByIdRequest() {
	}
	
	@Override
	protected void decode(HttpServletRequest request) throws Exception {
		switch (type) {
		case TYPE_STRING:
			id = getRequestParameterStringValue(request, "id", true);
			break;
		case TYPE_LONG:
			// The number is converted back to text, so "007" is stored as "7".
			id = String.valueOf(getRequestParameterLongValue(request, "id", true));
			break;
		case TYPE_INT:
			id = String.valueOf(getRequestParameterIntValue(request, "id", true));
			break;
		// An unrecognised type leaves id unset (null).
		default:
			break;
		}
	}

}
