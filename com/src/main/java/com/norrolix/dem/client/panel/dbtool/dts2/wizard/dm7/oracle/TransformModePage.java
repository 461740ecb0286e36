/*
 * Lists four movable object kinds, tables, views, sequences and synonyms, as labels and as
 * TransformStrategy values in matching order. getDBStrategys adds a separate set of database-level
 * strategies for schemas, contexts and directories. That set is built as a new HashSet on each
 * call, so its iteration order is not defined.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.oracle;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformModePage;
import com.norrolix.dts.core.model.TransformStrategy;

import java.util.HashSet;
import java.util.Set;

public class TransformModePage  extends BaseTransformModePage {



	@Override
	public String[] getObjectNames() {
		return new String[]{"表","视图","序列","同义词"};
	}

	@Override
	public TransformStrategy[] getObjectStrategys() {
		return new TransformStrategy[]{
			TransformStrategy.TRANSFORM_TABLES,
			TransformStrategy.TRANSFORM_VIEWS,
			TransformStrategy.TRANSFORM_SEQUENCES,
			TransformStrategy.TRANSFORM_SYNONYM
		};
	}

	@Override
	public Set<TransformStrategy> getDBStrategys() {
		Set<TransformStrategy> strategys = new HashSet<>();
		strategys.add(TransformStrategy.TRANSFORM_SCHEMAS);
		strategys.add(TransformStrategy.TRANSFORM_CONTEXTES);
		strategys.add(TransformStrategy.TRANSFORM_DIRECTORIES);
		return strategys;
	}
}
