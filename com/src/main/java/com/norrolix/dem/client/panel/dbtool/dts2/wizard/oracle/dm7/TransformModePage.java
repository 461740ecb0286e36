/*
 * Defines which Oracle object kinds the transform mode page offers, as paired label and strategy
 * arrays plus a fixed set of database-level strategies. When the source database major version is
 * 12 or higher, it also adds a checkbox whose changes are written into the shared metadata flag
 * for Oracle-maintained objects. Each time the page is shown, the checkbox is reset from that
 * flag.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.oracle.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformModePage;
import com.norrolix.dts.core.model.TransformStrategy;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.HashSet;
import java.util.Set;

public class TransformModePage extends BaseTransformModePage {

	/**
	 * Stays null when the source version is below 12, so later code must check for null before
	 * using it.
	 */
	private CheckboxItem oracleMaintainedBtn;
	@Override
	public String[] getObjectNames() {
		// Ten labels that line up by index with getObjectStrategys, e.g. "序列" at index 4 pairs
		// with TRANSFORM_SEQUENCES.
		return new String[] { "创建模式", "表", "视图", "物化视图", "序列", "存储过程/函数", "触发器", "包", "同义词", "自定义类型" };
	}

	@Override
	public TransformStrategy[] getObjectStrategys() {
		return new TransformStrategy[] { 
				TransformStrategy.CREATE,
		        TransformStrategy.TRANSFORM_TABLES, 
		        TransformStrategy.TRANSFORM_VIEWS,
		        TransformStrategy.TRANSFORM_MVIEWS,
		        TransformStrategy.TRANSFORM_SEQUENCES,
		        TransformStrategy.TRANSFORM_PROCEDURE_FUNCTIONS,
		        TransformStrategy.TRANSFORM_DATABASE_AND_SCHEMA_TRIGGERS,
		        TransformStrategy.TRANSFORM_PACKAGES,
		        TransformStrategy.TRANSFORM_SYNONYM,
		        TransformStrategy.TRANSFORM_TYPES

		};
	}
	
	@Override
	public Set<TransformStrategy> getDBStrategys()
	{
		// A new set is built on every call and holds seven strategies, so a caller that changes it
		// leaves later results unaffected.
		Set<TransformStrategy> set = new HashSet<TransformStrategy>();
		set.add(TransformStrategy.TRANSFORM_SCHEMAS);
		set.add(TransformStrategy.TRANSFORM_SYNONYM_PUBLICS);
		set.add(TransformStrategy.TRANSFORM_CONTEXTES);
		set.add(TransformStrategy.TRANSFORM_DIRECTORIES);
		set.add(TransformStrategy.TRANSFORM_JOBS);
		set.add(TransformStrategy.TRANSFORM_PROGRAMS);
		set.add(TransformStrategy.TRANSFORM_SCHEDULES);
		return set;
	}
	
	@Override
	protected void createToolStrip(ToolStrip toolStrip) {
	    super.createToolStrip(toolStrip);
	    
	    // Reads the major version from the source session; for example, 11 skips the checkbox
	    // entirely, while 12 or 19 adds it.
	    boolean supportOracleMainted = getMetaData().getSourceSession().getDatabaseMajorVersion() >= 12;
	    	    
	    if (supportOracleMainted) {
    		oracleMaintainedBtn = new CheckboxItem();
    		oracleMaintainedBtn.setTitle("包含Oracle维护的");
    		oracleMaintainedBtn.addChangedHandler(new ChangedHandler() {

                @Override
                public void onChanged(ChangedEvent event) {
                    if (oracleMaintainedBtn.getValueAsBoolean()) {
                        getMetaData().setContainOracleMaintained(true);
                    } else {
                        getMetaData().setContainOracleMaintained(false);
                    }
                }
            });

    	    oracleMaintainedBtn.setValue(true);
    		toolStrip.addFormItem(oracleMaintainedBtn);
	    }
	}
	
	@Override
	public void afterCurrentPageShow() {
	    super.afterCurrentPageShow();
	    
        if (oracleMaintainedBtn != null) {
            // A null flag counts as true, so the checkbox shows checked until the metadata flag
            // has been set to false.
            if (this.getMetaData().getContainOracleMaintained() == null || this.getMetaData().getContainOracleMaintained()) {
                oracleMaintainedBtn.setValue(true);
            } else {
                oracleMaintainedBtn.setValue(false);
            }
        }
    }

}
