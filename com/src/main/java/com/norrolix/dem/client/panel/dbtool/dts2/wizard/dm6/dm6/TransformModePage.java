/*
 * Supplies seven mode options for the dm6 transform, in matching order across both arrays. The
 * labels are create schema, tables, views, sequences, procedures/functions, packages and synonyms,
 * each followed by its TransformStrategy at the same position. Adding or removing an entry means
 * editing both arrays alike.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm6.dm6;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformModePage;
import com.norrolix.dts.core.model.TransformStrategy;

public class TransformModePage extends BaseTransformModePage {

  @Override
  public String[] getObjectNames() {
    return new String[] { "创建模式", "表", "视图", "序列", "存储过程/函数", "包", "同义词" };
  }

  @Override
  public TransformStrategy[] getObjectStrategys() {
    return new TransformStrategy[] { TransformStrategy.CREATE, TransformStrategy.TRANSFORM_TABLES,
        TransformStrategy.TRANSFORM_VIEWS, TransformStrategy.TRANSFORM_SEQUENCES,
        TransformStrategy.TRANSFORM_PROCEDURE_FUNCTIONS, TransformStrategy.TRANSFORM_PACKAGES,
        TransformStrategy.TRANSFORM_SYNONYM };
  }

}
