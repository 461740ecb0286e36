package com.norrolix.common.util.msg;

import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;

import java.io.Serializable;

/**
 * 以JSON传送的消息：消息体转为JSON文本放在payload中；token是加密的发送时刻，
 * 接收方据此检查消息是否在有效期内。
 */
public class MSG implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 消息体的JSON文本 */
	public String payload;

	/** 加密的发送时刻（毫秒） */
	public String token;

	public MSG(Object body) {
		this.payload = body == null ? null : JsonUtil.toJson(body);
	}

	/** 以当前时刻重设token，返回本消息 */
	public MSG resetToken() {
		this.token = StringUtil.encrypt(String.valueOf(System.currentTimeMillis()));
		return this;
	}

	/**
	 * token是否有效：能解密出时刻，且validity（毫秒）大于0时与当前时刻相差不超过validity。
	 */
	public boolean checkToken(Integer validity) {
		if (StringUtil.isEmpty(token)) {
			return false;
		}
		try {
			long time = Long.parseLong(StringUtil.decrypt(token).trim());
			return validity == null || validity <= 0 || Math.abs(System.currentTimeMillis() - time) <= validity;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
