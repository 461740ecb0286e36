/*
 * Builds the mapping dialogs that the transform object page opens for sequences, views, procedures
 * and tables. Each dialog is an anonymous subclass that switches on extra features through
 * overridden hooks, and every call returns a new dialog. The table dialog widens its strategy bit
 * mask and ties column encryption to the destination session.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.dm7.dm7;

import com.norrolix.dem.client.dialog.dbtool.dts2.transform.MappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ProcedureMappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.SequenceMappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ToDm7TableMappingDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.transform.ViewMappingDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformObjectPage;
import com.norrolix.dts.core.model.TransformItem;

public class TransformObjectPage extends BaseTransformObjectPage {

    @Override
    protected MappingDialog createSequenceMappingDialog(TransformItem transformItem) {
        // Only the privilege hook is turned on; every other feature keeps the base dialog's
        // default.
        return new SequenceMappingDialog() {
            @Override
            protected boolean supportPrivilege() {
                return true;
            }
        };
    }

    @Override
    protected MappingDialog createViewMappingDialog(TransformItem transformItem) {
        // Comments, privileges and triggers are all enabled for view mappings.
        return new ViewMappingDialog() {
            @Override
            protected boolean supportComment() {
                return true;
            }

            @Override
            protected boolean supportPrivilege() {
                return true;
            }

            @Override
            protected boolean supportTrigger() {
                return true;
            }
        };
    }

    @Override
    protected MappingDialog createProcedureMappingDialog(TransformItem transformItem) {
        return new ProcedureMappingDialog() {
            @Override
            protected boolean supportPrivilege() {
                return true;
            }
        };
    }

    @Override
    public MappingDialog createTableMappingDialog(TransformItem transformItem) {

        return new ToDm7TableMappingDialog() {
            // ORs three more bits into the parent's mask, and bits already set stay set; for
            // example, a parent value of 0x3F gives 0x1FF.
            @Override
            protected int supportTransformTableStrategies() {
                // enable additional table transform strategy flags
                return super.supportTransformTableStrategies() | 0x40 | 0x80 | 0x100;
            }

            // Column encryption is offered only while the destination session reports security,
            // which is read each time this hook runs.
            @Override
            protected boolean supportColumnEncrypt() {
                return metaData.getDestSession().isSecurity();
            }
        };

    }

}
