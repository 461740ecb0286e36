/*
 * Replaces DefaultMOTable's GET so that each read first lets the table model update for the
 * requested instance. It then hands the cell to its column's get, which for RdbmsMOMutableColumn
 * loads the database data. Rows or columns that cannot be resolved get noSuchInstance or
 * noSuchObject plus an error log line.
 */
package com.norrolix.dem.server.listener.snmp;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;

import org.snmp4j.agent.mo.DefaultMOMutableTableModel;
import org.snmp4j.agent.mo.DefaultMOTable;
import org.snmp4j.agent.mo.MOColumn;
import org.snmp4j.agent.mo.MOTableCellInfo;
import org.snmp4j.agent.mo.MOTableIndex;
import org.snmp4j.agent.mo.MOTableModel;
import org.snmp4j.agent.mo.MOTableRow;
import org.snmp4j.agent.request.SubRequest;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;

public class RdbmsMOTable<R extends MOTableRow, C extends MOColumn, M extends MOTableModel<R>>
        extends DefaultMOTable<R, C, M> {

    private Log log = LogFactory.getLog(RdbmsMOTable.class);

    public RdbmsMOTable(OID oid, MOTableIndex indexDef, C[] columns) {
        // Without a given model, an empty DefaultMOMutableTableModel is used.
        this(oid, indexDef, columns, (M) new DefaultMOMutableTableModel());
    }

    public RdbmsMOTable(OID oid, MOTableIndex indexDef, C[] columns, M model) {
        super(oid, indexDef, columns, model);
    }

    @Override
    public void get(SubRequest request) {
        OID cellOID = request.getVariableBinding().getOid();
        MOTableCellInfo cell = getCellInfo(cellOID);

        // A cell is served only when the OID resolves to an index and to a column position within
        // the table's column count.
        if ((cell.getIndex() != null) && (cell.getColumn() >= 0) &&
                (cell.getColumn() < getColumnCount())) {
            // MoTableModel should update the model according to the request
            // instance OID
            update(request.getScope(), request);
            C col = getColumn(cell.getColumn());
            R row = model.getRow(cell.getIndex());
            // If the model still has no row after update, the answer is noSuchInstance.
            if (row == null) {
                request.getVariableBinding().setVariable(Null.noSuchInstance);
                log.error("the OID["+cellOID.toString()+"] is error that no such object available on this agent at this OID.");
            }
            else if (col != null) {
                col.get(request, row, cell.getColumn());
            }
            else {
                // noAccess
                request.getStatus().setErrorStatus(6);
            }
        }
        else if (cell.getColumn() >= 0) {
            // A known column whose index does not resolve answers noSuchInstance, while an OID
            // outside any column answers noSuchObject.
            request.getVariableBinding().setVariable(Null.noSuchInstance);
            log.error("the OID["+cellOID.toString()+"] is error that no such instance currently exists at this OID.");
        }
        else {
            request.getVariableBinding().setVariable(Null.noSuchObject);
            log.error("the OID["+cellOID.toString()+"] is error that no such object available on this agent at this OID.");
        }

        // Completes the request after whichever branch ran.
        request.completed();
    }

}
