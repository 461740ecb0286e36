/*
 * Mode step for the Word import. It sets the page title and description and pairs two labels with
 * the strategies CREATE and TRANSFORM_TABLES.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.word.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformModePage;
import com.norrolix.dts.core.model.TransformStrategy;

/**
 * 从Word文档导入达梦数据库的模式选择页面。
 * 
 */
public class TransformModePage extends BaseTransformModePage {

    /**
     * 构造函数。
     */
    public TransformModePage() {
        setTitle("指定文本文件迁移信息");
        setDescription("指定文本文件要迁移到哪个模式。");
    }

    @Override
    public String[] getObjectNames() {
        // The arrays match by position: index 0 goes with CREATE and index 1 with
        // TRANSFORM_TABLES.
        return new String[] { "创建模式", "表" };
    }
    
    @Override
    public TransformStrategy[] getObjectStrategys(){
    	return new TransformStrategy[]{TransformStrategy.CREATE,TransformStrategy.TRANSFORM_TABLES};
    }

}
