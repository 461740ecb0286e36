/*
 * Object page whose table mapping dialog is a ToDm7TableMappingDialog with a wider strategy mask.
 * The inherited mask is OR'd with one extra bit, so every strategy the parent allows stays
 * allowed. A new dialog is created on each call.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.sqlserver.dm7;

import com.norrolix.dem.client.dialog.dbtool.dts2.transform.MappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ToDm7TableMappingDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformObjectPage;
import com.norrolix.dts.core.model.TransformItem;

public class TransformObjectPage extends BaseTransformObjectPage {
	@Override
	public MappingDialog createTableMappingDialog(final TransformItem transformItem) {
		return new ToDm7TableMappingDialog() {

			@Override
			protected int supportTransformTableStrategies() {
				// also allow the table strategy flag 0x100
				return super.supportTransformTableStrategies() | 0x100;
			}

		};
	}
}
