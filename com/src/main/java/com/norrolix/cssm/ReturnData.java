/*
 * Base result type whose protected returnCode every subclass can also read and write directly.
 */
package com.norrolix.cssm;

public class ReturnData {
	protected int returnCode;

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int return_code) {
		this.returnCode = return_code;
	}
	
	
}
