/*
 * Customises the SNMP4J managed-object factory for the RDBMS MIB. Generic columns become
 * RdbmsMOMutableColumn, which fills each cell when it is read. Tables become RdbmsMOTable, which
 * routes each GET to those columns.
 */
package com.norrolix.dem.server.listener.snmp;

import org.snmp4j.agent.MOAccess;
import org.snmp4j.agent.mo.DefaultMOFactory;
import org.snmp4j.agent.mo.MOColumn;
import org.snmp4j.agent.mo.MOFactory;
import org.snmp4j.agent.mo.MOTable;
import org.snmp4j.agent.mo.MOTableIndex;
import org.snmp4j.agent.mo.MOTableModel;
import org.snmp4j.agent.mo.MOTableRow;
import org.snmp4j.agent.mo.snmp.DisplayString;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

public class RdbmsMOFactory extends DefaultMOFactory {

    private static MOFactory instance;

    /**
     * Creates the shared factory on the first call and registers the SNMPv2 textual conventions on
     * it once; later calls return that same object.
     */
    public static MOFactory getInstance() {
        if (instance == null) {
            instance = new RdbmsMOFactory();
            addSNMPv2TCs(instance);
        }
        return instance;
    }

    @Override
    public <V extends Variable> MOColumn<V> createColumn(int columnID, int syntax,
            MOAccess access) {
        return new RdbmsMOMutableColumn<V>(columnID, syntax, access);
    }

    /**
     * Octet-string columns with a default value are built as plain DisplayString columns, so reads
     * of them skip the per-request database lookup done by RdbmsMOMutableColumn.
     */
    public <V extends OctetString> MOColumn<V> createColumn(int columnID, MOAccess access,
            V defaultValue) {
        return (MOColumn<V>) new DisplayString(columnID, access, defaultValue);
    }

    @Override
    public <R extends MOTableRow, M extends MOTableModel<R>> MOTable<R, MOColumn, M> createTable(
            OID oid, MOTableIndex indexDef, MOColumn[] columns, M model) {
        return new RdbmsMOTable<>(oid, indexDef, columns, model);
    }
}
