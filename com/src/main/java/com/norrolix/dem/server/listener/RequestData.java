/*
 * Holds one request as five string fields: system, authentication code, organization name,
 * statistics batch number and message body. It can be serialized and printed.
 */
package com.norrolix.dem.server.listener;

import java.io.Serializable;

class RequestData implements Serializable {
	/**
	 * This fixed value keeps serialized instances readable by this class as long as its field set
	 * stays compatible.
	 */
	private static final long serialVersionUID = 2531934215692521187L;
	/**
	 * Every field starts as an empty string, not null, so a getter returns "" until its setter is
	 * called. The setters store whatever they are given, null included.
	 */
	private String system = "";
	private String authcode = "";	//认证码
	private String organ = "";	//组织名称
	private String pch = "";	//统计批次号
	private String body = "";	//消息体
	
	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getAuthcode() {
		return authcode;
	}

	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}

	public String getOrgan() {
		return organ;
	}

	public void setOrgan(String organ) {
		this.organ = organ;
	}

	public String getPch() {
		return pch;
	}

	public void setPch(String pch) {
		this.pch = pch;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	@Override
	public String toString() {
		// Prints every field, the authentication code too, in bracketed name=value form. An unset
		// field shows nothing after its equals sign.
		return new StringBuilder("RequestData [system=")
		.append(this.system).append(", authcode=").append(this.authcode).append(", organ=")
		.append(this.organ).append(", pch=").append(this.pch).append(", body=")
		.append(this.body)
		.append("]")
		.toString();
	}
}
