/*
 * Mode page for the text-file wizard that offers tables only. Each time it is shown, it hides the
 * schema table's field at index 3 and the target schema item.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.txt;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformModePage;
import com.norrolix.dts.core.model.TransformStrategy;

/**
 * 迁移文本文件模式配置页
 * 
 * @ClassName: TransformModePage
 */
public class TransformModePage extends BaseTransformModePage {

	@Override
	public String[] getObjectNames() {
		return new String[] { //
				"表", //
		};
	}

	@Override
	public TransformStrategy[] getObjectStrategys() {
		return new TransformStrategy[] { //
				TransformStrategy.TRANSFORM_TABLES, //
		};
	}

	@Override
	public void afterCurrentPageShow() {
		// 文本文件不允许配置模式迁移策略、目标用户
		schemaTable.hideFields(schemaTable.getAllFields()[3]);
		// Unlike the SQL-file page, nothing here shows these widgets again, so they stay hidden
		// for this wizard.
		destSchemaItem.hide();
		super.afterCurrentPageShow();
	}

}
