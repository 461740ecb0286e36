/*
 * Lists the Oracle object kinds the compare mode page offers: the transform mode page's object
 * strategies without the leading schema-creation entry, leaving nine with matching labels. It also
 * returns the same seven database-level strategies as the transform mode page.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.oracle.dm7.compare;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.compare.BaseCompareModePage;
import com.norrolix.dts.core.model.TransformStrategy;

import java.util.HashSet;
import java.util.Set;

public class CompareModePage extends BaseCompareModePage {

	@Override
	public String[] getObjectNames() {
		// Nine labels aligned by index with getObjectStrategys, e.g. "表" at index 0 pairs with
		// TRANSFORM_TABLES.
		return new String[] { "表", "视图", "物化视图", "序列", "存储过程/函数", "触发器", "包", "同义词", "自定义类型" };
	}

	@Override
	public TransformStrategy[] getObjectStrategys() {
		return new TransformStrategy[] {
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
		// Built anew on every call, so callers may modify the returned set without affecting later
		// calls.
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
}
