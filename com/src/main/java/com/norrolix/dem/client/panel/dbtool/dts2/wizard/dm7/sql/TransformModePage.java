/*
 * Mode settings page for the SQL-file wizard, which changes what it offers based on the transform
 * file's option. Each override reads the SqlTransformFile from the wizard config and checks
 * whether getOption() is 2. With option 2 only tables are offered; otherwise eleven object kinds
 * are offered. getObjectNames and getObjectStrategys return parallel arrays, and
 * afterCurrentPageShow hides or shows the matching widgets before the base page runs.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.sql;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformModePage;
import com.norrolix.dts.core.model.SqlTransformFile;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.TransformerConfigMode;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;

/**
 * 迁移SQL文件模式配置页
 * 
 * @ClassName: TransformModePage
 */
public class TransformModePage extends BaseTransformModePage {

	@Override
	public String[] getObjectNames() {
		// The casts assume the config is a TransformerConfigMode that holds a SqlTransformFile;
		// any other type throws ClassCastException.
		TransformerConfigMode config = (TransformerConfigMode) getMetaData().getConfig();
		SqlTransformFile transformFile = (SqlTransformFile) config.getTransformFile();
		if (transformFile.getOption() == 2) {
			return new String[] { "表" };
		}
		// Keep this list the same length and order as getObjectStrategys, so that label i matches
		// strategy i; for example, index 1 "表" matches TRANSFORM_TABLES.
		return new String[] { //
				"创建模式", //
				"表", //
				"视图", //
				"物化视图", //
				"序列", //
				"存储过程/函数", //
				"触发器", //
				"包", //
				"类", //
				"同义词", //
				"自定义类型", //
		};
	}

	@Override
	public TransformStrategy[] getObjectStrategys() {
		TransformerConfigMode config = (TransformerConfigMode) getMetaData().getConfig();
		SqlTransformFile transformFile = (SqlTransformFile) config.getTransformFile();
		if (transformFile.getOption() == 2) {
			return new TransformStrategy[] { //
					TransformStrategy.TRANSFORM_TABLES, //
			};
		}
		return new TransformStrategy[] { //
				TransformStrategy.CREATE, //
				TransformStrategy.TRANSFORM_TABLES, //
				TransformStrategy.TRANSFORM_VIEWS, //
				TransformStrategy.TRANSFORM_MVIEWS, //
				TransformStrategy.TRANSFORM_SEQUENCES, //
				TransformStrategy.TRANSFORM_PROCEDURE_FUNCTIONS, //
				TransformStrategy.TRANSFORM_DATABASE_AND_SCHEMA_TRIGGERS, //
				TransformStrategy.TRANSFORM_PACKAGES, //
				TransformStrategy.TRANSFORM_CLASSES, //
				TransformStrategy.TRANSFORM_SYNONYM, //
				TransformStrategy.TRANSFORM_TYPES, //
		};
	}

	@Override
	public void afterCurrentPageShow() {
		TransformerConfigMode config = (TransformerConfigMode) getMetaData().getConfig();
		SqlTransformFile transformFile = (SqlTransformFile) config.getTransformFile();
		if (transformFile.getOption() == 2) {
			// 纯数据源文件导出不允许配置模式迁移策略、目标用户
			schemaTable.hideFields(schemaTable.getAllFields()[3]);
			destSchemaItem.hide();
			// Only checkbox items are toggled; every other form item keeps its current visibility.
			for (FormItem field : selectTransformObjectForm.getFields()) {
				if (field instanceof CheckboxItem) {
					// property_strategy stores a strategy ordinal. The null check avoids unboxing
					// a missing value, and checkboxes without the attribute are hidden.
					if (((CheckboxItem) field).getAttributeAsInt("property_strategy")!=null && ((CheckboxItem) field).getAttributeAsInt("property_strategy").intValue() == TransformStrategy.TRANSFORM_TABLES.ordinal()) {
						((CheckboxItem) field).show();
					}else{
						((CheckboxItem) field).hide();
					}
				}
			}
		} else {
			// This undoes everything the option-2 branch hides, so the fields come back if the
			// page is shown again after the option changes.
			schemaTable.showFields(schemaTable.getAllFields()[3]);
			destSchemaItem.show();
			for (FormItem field : selectTransformObjectForm.getFields()) {
				if (field instanceof CheckboxItem) {
					((CheckboxItem) field).show();
				}
			}
		}
		super.afterCurrentPageShow();
	}

}
