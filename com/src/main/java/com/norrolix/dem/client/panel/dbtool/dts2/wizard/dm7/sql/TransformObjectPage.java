/*
 * Object page for the SQL-file wizard that supplies its own table mapping dialog. The dialog
 * enables either the table-structure form or the data form, depending on the SqlTransformFile
 * option, and then runs the base initialisation.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.sql;

import com.norrolix.dem.client.dialog.dbtool.dts2.transform.MappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ToDm7TableMappingDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformObjectPage;
import com.norrolix.dts.core.model.SqlTransformFile;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformerConfigMode;

public class TransformObjectPage extends BaseTransformObjectPage {

	@Override
	public MappingDialog createTableMappingDialog(TransformItem transformItem) {
		// The anonymous subclass turns on database expressions and turns off the fldr and parallel
		// export features for this target.
		return new ToDm7TableMappingDialog() {

			protected boolean supportDatabaseExpr() {
				return true;
			}

			protected boolean supportFldr() {
				return false;
			}

			protected boolean supportParallelExport() {
				return false;
			}

			public void initDialog() {
				TransformerConfigMode config = (TransformerConfigMode) TransformObjectPage.this.getMetaData().getConfig();
				SqlTransformFile transformFile = (SqlTransformFile) config.getTransformFile();
				// Option 2 makes only data settings editable, and option 1 makes only table
				// settings editable. Any other value leaves both forms as they are.
				if (transformFile.getOption() == 2) {
					tableTransformStrategyForm.disable();
					dataTransformStrategyForm.enable();
				} else if (transformFile.getOption() == 1) {
					tableTransformStrategyForm.enable();
					dataTransformStrategyForm.disable();
				}

				// The base initDialog runs after the forms are enabled or disabled.
				super.initDialog();
			}
		};
	}

}
