package com.norrolix.common.util;

/**
 * HTML工具。
 */
public class HtmlUtil {

	/** 转义&amp;、&lt;、&gt;、双引号和单引号，null为空串 */
	public static String escapeHtml(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(str.length() + 16);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
