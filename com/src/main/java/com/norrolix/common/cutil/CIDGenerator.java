package com.norrolix.common.cutil;

/**
 * id生成器(可供GWT客户端和服务端共同使用)<br/>
 */
public class CIDGenerator {

	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";

	private static long id = 0;

	/**
	 * 本进程(页面)内递增的id, 从1开始
	 */
	public static synchronized Long getId() {
		return Long.valueOf(++id);
	}

	/**
	 * 32位随机串, 以字母开头, 由小写字母和数字组成(可作文件名、表名)
	 */
	public static String generate() {
		StringBuilder sb = new StringBuilder(32);
		sb.append(CHARS.charAt(10 + (int) (Math.random() * 26)));
		for (int i = 1; i < 32; i++) {
			sb.append(CHARS.charAt((int) (Math.random() * CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * 由当前时间和递增id组成的id串
	 */
	public static String generateId() {
		return System.currentTimeMillis() + "_" + getId();
	}

	/**
	 * 可作界面组件ID的串(字母开头, 只含字母、数字和下划线)
	 */
	public static String generateStrId() {
		return "id_" + generateId();
	}
}
