/*
 * Customizes the per-object mapping dialogs that the base object page asks for: each factory
 * override builds a new anonymous dialog subclass with extra options switched on. The sequence,
 * view and procedure dialogs enable privileges. The table dialog is the ToDm7 variant with three
 * more strategy bits.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm6.dm7;

import com.norrolix.dem.client.dialog.dbtool.dts2.transform.MappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ProcedureMappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.SequenceMappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ToDm7TableMappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ViewMappingDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformObjectPage;
import com.norrolix.dts.core.model.TransformItem;

public class TransformObjectPage extends BaseTransformObjectPage {

	@Override
	protected MappingDialog createSequenceMappingDialog(TransformItem rootItem) {
		return new SequenceMappingDialog() {

			@Override
			protected boolean supportPrivilege() {
				return true;
			}

		};
	}

	/**
	 * Only the view dialog turns on comments as well as privileges.
	 */
	@Override
	protected MappingDialog createViewMappingDialog(TransformItem rootItem) {
		return new ViewMappingDialog() {

			@Override
			protected boolean supportComment() {
				return true;
			}

			@Override
			protected boolean supportPrivilege() {
				return true;
			}

		};
	}

	@Override
	protected MappingDialog createProcedureMappingDialog(TransformItem rootItem) {
		return new ProcedureMappingDialog() {

			@Override
			protected boolean supportPrivilege() {
				return true;
			}

		};
	}

	/**
	 * Adds bits 0x40, 0x80 and 0x100 to whatever mask the base dialog returns: if it returned 0x3F
	 * the result is 0x1FF, and bits already set stay set.
	 */
	@Override
	public MappingDialog createTableMappingDialog(TransformItem rootItem) {
		return new ToDm7TableMappingDialog() {

			@Override
			protected int supportTransformTableStrategies() {
				// enable additional table strategy flags
				return super.supportTransformTableStrategies() | 0x40 | 0x80 | 0x100;
			}

		};
	}

}
