package com.norrolix.dts.plugin.support.service;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.service.BaseTransformService;
import com.norrolix.dts.core.service.db.OracleDbService;

import java.util.ArrayList;
import java.util.List;

/**
 * Transform service for an Oracle source reached through JDBC or ODBC: schemas, view text and
 * check constraints come from the ALL_* dictionary views; the rest is read through the JDBC
 * metadata of BaseTransformService.
 */
public class OracleTransformService extends BaseTransformService {

    @Override
    public String[] getSchemas(Session session) {
        setConnection(session.getConnection());
        ResultSetProcessor<String[]> rsp = rs -> {
            List<String> schemas = new ArrayList<String>();
            while (rs.next()) {
                schemas.add(rs.getString(1));
            }
            return schemas.toArray(new String[schemas.size()]);
        };
        return super.select("SELECT USERNAME FROM ALL_USERS ORDER BY USERNAME", rsp);
    }

    @Override
    public String getViewDefinition(Session session, Table view) throws DataAccessException {
        setConnection(session.getConnection());
        ResultSetProcessor<String> rsp = rs -> rs.next() ? rs.getString(1) : "";
        return super.select("SELECT TEXT FROM ALL_VIEWS WHERE OWNER = ? AND VIEW_NAME = ?",
                new Object[] {view.getSchemaName(), view.getName()}, rsp);
    }

    /**
     * Check constraints of the table, without those Oracle keeps for NOT NULL columns.
     */
    @Override
    public CheckConstraint[] getCheckInfo(Session session, Table table) throws DataAccessException {
        setConnection(session.getConnection());
        ResultSetProcessor<CheckConstraint[]> rsp = rs -> {
            List<CheckConstraint> checks = new ArrayList<CheckConstraint>();
            while (rs.next()) {
                String condition = rs.getString(1);
                if (condition == null || OracleDbService.NOT_NULL_CHECK.matcher(condition).matches()) {
                    continue;
                }
                CheckConstraint check = new CheckConstraint();
                check.setCheckInfo(condition);
                check.setName(rs.getString(2));
                check.setValid("ENABLED".equals(rs.getString(3)));
                checks.add(check);
            }
            return checks.toArray(new CheckConstraint[checks.size()]);
        };
        return super.select("SELECT SEARCH_CONDITION, CONSTRAINT_NAME, STATUS FROM ALL_CONSTRAINTS"
                + " WHERE CONSTRAINT_TYPE = 'C' AND OWNER = ? AND TABLE_NAME = ?",
                new Object[] {table.getSchemaName(), table.getName()}, rsp);
    }
}
