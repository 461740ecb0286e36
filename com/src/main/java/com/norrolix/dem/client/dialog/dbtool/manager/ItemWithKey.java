package com.norrolix.dem.client.dialog.dbtool.manager;

/**
 * An option value with its key.
 */
class ItemWithKey {

	private Integer key;

	private String value;

	public ItemWithKey(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	public Integer getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
