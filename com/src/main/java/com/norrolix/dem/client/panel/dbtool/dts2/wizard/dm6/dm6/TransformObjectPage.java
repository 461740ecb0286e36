/*
 * Customizes the mapping dialogs that the shared object page opens for each object kind. Each
 * factory returns an anonymous dialog subclass. The sequence, view and procedure dialogs turn on
 * privilege support, and the view dialog also turns on comments. The table dialog widens its
 * supported table strategy mask.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm6.dm6;

import com.norrolix.dem.client.dialog.dbtool.dts2.transform.MappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ProcedureMappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.SequenceMappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.TableMappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ViewMappingDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformObjectPage;
import com.norrolix.dts.core.model.TransformItem;

public class TransformObjectPage extends BaseTransformObjectPage {

  @Override
  protected MappingDialog createSequenceMappingDialog(TransformItem transformItem) {
    // Only supportPrivilege is overridden; all other sequence dialog behavior comes from
    // SequenceMappingDialog.
    return new SequenceMappingDialog() {
      @Override
      protected boolean supportPrivilege() {
        return true;
      }
    };
  }

  @Override
  protected MappingDialog createViewMappingDialog(TransformItem transformItem) {
    // The view dialog enables both comment and privilege support, unlike the sequence and
    // procedure dialogs, which enable privilege only.
    return new ViewMappingDialog() {

      @Override
      protected boolean supportComment() {
        return true;
      }

      @Override
      protected boolean supportPrivilege() {
        return true;
      }

    };
  }

  @Override
  protected MappingDialog createProcedureMappingDialog(TransformItem transformItem) {
    // Procedure dialogs get privilege support only.
    return new ProcedureMappingDialog() {
      @Override
      protected boolean supportPrivilege() {
        return true;
      }
    };
  }

  @Override
  public MappingDialog createTableMappingDialog(TransformItem transformItem) {
    return new TableMappingDialog() {
      @Override
      protected int supportTransformTableStrategies() {
        // The bitwise OR keeps every bit the base mask returns and adds 0x40, 0x80 and 0x100. For
        // example, a base of 0x01 gives 0x1C1. These are the same three bits that
        // TransformStrategyPage adds to its rule mask.
        return super.supportTransformTableStrategies() | 0x40 | 0x80 | 0x100;
      }
    };
  }
}
