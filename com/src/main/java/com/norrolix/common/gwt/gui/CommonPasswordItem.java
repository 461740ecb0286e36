/*
 * A password field whose visible value holds one placeholder character per position, starting at
 * START_UNICODE and counting up, while the real text is kept in pwd. On reading, each placeholder
 * within range is mapped back to the stored character at its offset, and any other character is
 * taken as newly typed.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.cutil.CStringUtil;
import com.smartgwt.client.widgets.form.fields.PasswordItem;

public class CommonPasswordItem extends PasswordItem {

	private String pwd = "";

	private static final char START_UNICODE = '①';

	public void setValue(String value) {
		if (CStringUtil.isEmpty(value)) {
			value = "";
		}
		pwd = value;
		super.setValue(getPlaceHolders(pwd.length()));
	}

	public String getValueAsString() {
		// Example: with pwd "ab" the field shows two placeholders; typing 'c' gives placeholder0,
		// placeholder1, 'c', which maps back to "abc". The field is then redrawn with three
		// placeholders.
		pwd = getNewPwd(super.getValueAsString(), pwd);

		super.setValue(getPlaceHolders(pwd.length()));
		return pwd;
	}

	private String getNewPwd(String newValue, String pwd) {

		if (CStringUtil.isEmpty(newValue))
			return "";

		StringBuilder sb = new StringBuilder();

		char[] newChars = newValue.toCharArray();
		for (int i = 0; i < newChars.length; i++) {
			char tmpChar = newChars[i];

			if (Math.abs((tmpChar - START_UNICODE)) > pwd.length()) {
				sb.append(tmpChar);
			} else {
				sb.append(pwd.charAt(tmpChar - START_UNICODE));
			}

		}

		return sb.toString();
	}

	private String getPlaceHolders(int length) {
		if (length <= 0)
			return "";
		char[] chars = new char[length];
		for (int i = 0; i < length; i++)
			chars[i] = (char) ('①' + i);
		return new String(chars);
	}

}
