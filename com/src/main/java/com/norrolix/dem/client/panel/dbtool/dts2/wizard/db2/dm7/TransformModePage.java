/*
 * Supplies the transform mode page's options for this wizard as two arrays of four entries each.
 * The labels are create schema, tables, views and sequences, listed in the same order as their
 * TransformStrategy values.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.db2.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformModePage;
import com.norrolix.dts.core.model.TransformStrategy;

public class TransformModePage extends BaseTransformModePage {

  @Override
  public String[] getObjectNames() {
    return new String[] { "创建模式", "表", "视图", "序列" };
  }

  @Override
  public TransformStrategy[] getObjectStrategys() {
    return new TransformStrategy[] { TransformStrategy.CREATE, TransformStrategy.TRANSFORM_TABLES,
        TransformStrategy.TRANSFORM_VIEWS, TransformStrategy.TRANSFORM_SEQUENCES };
  }

}
