// Stand-in for a SmartGWT class that 2.5 lacks.
package com.smartgwt.client.widgets;

import com.smartgwt.client.core.DataClass;

public class SCStatefulImgConfig extends DataClass {
	public SCStatefulImgConfig set_base(String _base) {
		setAttribute("_base", _base);
		return this;
	}

	public String get_base() {
		return getAttribute("_base");
	}

	public SCStatefulImgConfig setSelected(String selected) {
		setAttribute("Selected", selected);
		return this;
	}

	public SCStatefulImgConfig setOver(String over) {
		setAttribute("Over", over);
		return this;
	}

	public SCStatefulImgConfig setDown(String down) {
		setAttribute("Down", down);
		return this;
	}

	public SCStatefulImgConfig setDisabled(String disabled) {
		setAttribute("Disabled", disabled);
		return this;
	}
}
