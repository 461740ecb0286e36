/*
 * Routes metadata requests to a database-specific transform service chosen from the JDBC driver
 * class name in the session. When no such service is found, it falls back to the inherited generic
 * behavior. getService resolves and creates the service by reflection on each call, so every
 * overridden method builds a new delegate instance. Error handling differs: some overrides let
 * every error propagate, some log base failures and return null, and getTables falls back to the
 * base version when the delegate throws.
 */
package com.norrolix.dts.plugin.support.service;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.BaseTransformService;
import com.norrolix.dts.core.service.ITransformService;

import java.util.Set;

/**
 * 基于JDBC的转换器
 * 
 * 
 */
public class JdbcTransformService extends BaseTransformService{

    @Override
    public Column[] getColumns(Session session, Table table, boolean createTable) throws DataAccessException {
        // An exception from the delegate propagates; the base version runs only when no delegate
        // is found.
        ITransformService transformService = getService(session);
        if (transformService != null) {
            return transformService.getColumns(session, table, createTable);
        }
        return super.getColumns(session, table, createTable);
    }

    @Override
    public Table[] getTables(Session session, String schemaName,
            String[] tableTypes, String likeStr) {
        ITransformService transformService = getService(session);
        if (transformService != null) {
            // An exception from the delegate is swallowed here and the inherited lookup runs
            // instead, so a delegate failure still yields a result.
            try {
                return transformService.getTables(session, schemaName, tableTypes, likeStr);                
            } catch (Exception e) {
            }
        }
        return super.getTables(session, schemaName, tableTypes, likeStr);
    }

    @Override
    public Column[] getColumns(Session session, String sql) {
        ITransformService transformService = getService(session);
        if (transformService != null) {
            return transformService.getColumns(session, sql);
        }
        return super.getColumns(session, sql);
    }

    @Override
    public PrimaryKey getPrimaryKey(Session session, Table table) throws DataAccessException {
        ITransformService transformService = getService(session);
        if (transformService != null) {
            return transformService.getPrimaryKey(session, table);
        }

        // Only the inherited path is guarded: a base failure is logged and null returned, while a
        // delegate failure propagates. Schemas, foreign keys and indices below follow the same
        // pattern.
        try {
            return super.getPrimaryKey(session, table);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    @Override
    public String[] getSchemas(Session session) throws DataAccessException {
       ITransformService transformService = getService(session);
        if (transformService != null) {
            return transformService.getSchemas(session);
        }
        try {
            return super.getSchemas(session);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    @Override
    public ForeignKey[] getForeignKeys(Session session, Table table) throws DataAccessException {
        ITransformService transformService = getService(session);
        if (transformService != null) {
            return transformService.getForeignKeys(session,table);
        }
        try {
            return super.getForeignKeys(session,table);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    @Override
    public Index[] getIndices(Session session, Table table) throws DataAccessException {
        ITransformService transformService = getService(session);
        if (transformService != null) {
            return transformService.getIndices(session,table);
        }
        try {
            return super.getIndices(session,table);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    @Override
    public CheckConstraint[] getCheckInfo(Session session, Table table) {
        // Check info, table info and view definitions simply pick delegate or base, with no catch,
        // so errors from either propagate.
        ITransformService transformService = getService(session);
        if(transformService==null) {
            return super.getCheckInfo(session, table);
        }
        return transformService.getCheckInfo(session, table);
    }

    @Override
    public void fillTableInfo(Session session, Table table,
            Set<TransformStrategy> transformStrategies) {
        ITransformService transformService = getService(session);
        if(transformService==null) {
            super.fillTableInfo(session, table, transformStrategies);
            return;
        }
        transformService.fillTableInfo(session, table, transformStrategies);
    }

    @Override
    public String getViewDefinition(Session session, Table table) {
        ITransformService transformService = getService(session);
        if(transformService==null) {
            return super.getViewDefinition(session, table);
        }
        return transformService.getViewDefinition(session, table);
    }
    
    protected ITransformService getService(Session session) {
        // The session must hold "DriverClassName". "dmType" only tells the two DM driver versions
        // apart, Constant.DM7 or the literal "dm6"; a DM driver with any other dmType maps to no
        // service.
        String driverClassName = session.get("DriverClassName").toString();
        String dmtype = (String) session.get("dmType");
        String serviceName = null;
        if ("dm.jdbc.driver.DmDriver".equals(driverClassName)
                && dmtype != null && dmtype.equals(Constant.DM7)) {
             serviceName = "Dm7TransformService";
        } else if ("dm.jdbc.driver.DmDriver".equals(driverClassName)
                && dmtype != null && dmtype.equals("dm6")) {
             serviceName = "Dm6TransformService";
        } else if ("com.microsoft.sqlserver.jdbc.SQLServerDriver".equals(driverClassName) ) {
            serviceName = "SQLServerTransformService";
        } else if ("com.microsoft.jdbc.sqlserver.SQLServerDriver".equals(driverClassName) ) {
            serviceName = "SQLServerTransformService";
        } else if ("oracle.jdbc.driver.OracleDriver".equals(driverClassName) || "oracle.jdbc.OracleDriver".equals(driverClassName)) {
            serviceName = "OracleTransformService";
        } else if ("COM.ibm.db2.jdbc.net.DB2Driver".equals(driverClassName) || "com.ibm.db2.jcc.DB2Driver".equals(driverClassName)) {
            serviceName = "DB2TransformService";
        } else if ("com.mysql.jdbc.Driver".equals(driverClassName)) {
            serviceName = "MysqlTransformService";
        } else if ("org.postgresql.Driver".equals(driverClassName)) {
            serviceName = "PostgresqlTransformService";
        } else if ("com.informix.jdbc.IfxDriver".equals(driverClassName)) {
            serviceName = "InformixTransformService";
        } else if ("com.kingbase.Driver".equals(driverClassName) || "com.kingbase8.Driver".equals(driverClassName)) {
            serviceName = "KingbaseTransformService";
        } else if ("sun.jdbc.odbc.JdbcOdbcDriver".equals(driverClassName) ) {
            serviceName = "OdbcTransformService";
        }  else if ("com.oscar.Driver".equals(driverClassName) ) {
            serviceName = "OscarTransformService";
        } else if ("com.sybase.jdbc4.jdbc.SybDataSource".equals(driverClassName)) {
            serviceName = "SybaseTransformService";
        }
        
        // An unrecognised driver returns null, which each caller above treats as the signal to use
        // the inherited behavior.
        if(serviceName == null){
            return null;
        }
        try {
            // The chosen simple name is prefixed with this package and loaded with this class's
            // class loader. Any failure to create it also returns null, so callers fall back to
            // the base behavior without an error.
            return (ITransformService) ReflectUtil.newInstance("com.norrolix.dts.plugin.support.service." + serviceName, getClass().getClassLoader());
        } catch (Exception e) {
            return null;
        }
    }

}
