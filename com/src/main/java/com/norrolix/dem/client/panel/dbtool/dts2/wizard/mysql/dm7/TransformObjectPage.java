/*
 * Object page whose table mapping dialog adds an extra bit to the table strategies it supports.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.mysql.dm7;

import com.norrolix.dem.client.dialog.dbtool.dts2.transform.MappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ToDm7TableMappingDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformObjectPage;
import com.norrolix.dts.core.model.TransformItem;

public class TransformObjectPage extends BaseTransformObjectPage {

	/**
	 * Each call creates a new anonymous ToDm7TableMappingDialog instead of sharing one instance.
	 */
	@Override
	public MappingDialog createTableMappingDialog(TransformItem transformItem) {
		return new ToDm7TableMappingDialog() {
			// The OR keeps every default bit and sets 0x100. A default of 0x0F becomes 0x10F, and
			// a default that already contains 0x100 is unchanged.
			@Override
			protected int supportTransformTableStrategies() {
				// adds one more table strategy flag on top of the default set
				return super.supportTransformTableStrategies() | 0x100;
			}
		};
	}

}
