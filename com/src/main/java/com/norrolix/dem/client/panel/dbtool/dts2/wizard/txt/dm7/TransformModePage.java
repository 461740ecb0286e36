/*
 * Mode page for text-file transfers offering two choices, 创建模式 and 表; names pair with strategies
 * by index, so both arrays must stay in the same order.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.txt.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformModePage;
import com.norrolix.dts.core.model.TransformStrategy;

public class TransformModePage extends BaseTransformModePage {

	public TransformModePage() {
		
		
		setTitle("指定文本文件迁移信息");
		setDescription("指定文本文件要迁移到哪个模式。");
	}
	@Override
	public String[] getObjectNames() {
		return new String[]{"创建模式", "表"};
    }
	@Override
	public TransformStrategy[] getObjectStrategys() {
		return new TransformStrategy[]
				{
					TransformStrategy.CREATE,//创建模式
					TransformStrategy.TRANSFORM_TABLES,//表
				};
	}
}
