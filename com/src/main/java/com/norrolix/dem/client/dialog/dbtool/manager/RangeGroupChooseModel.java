package com.norrolix.dem.client.dialog.dbtool.manager;

/**
 * One checkable range or group name in ChooseLabelDialog.
 */
class RangeGroupChooseModel {

	private String name;

	private boolean select;

	public RangeGroupChooseModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
