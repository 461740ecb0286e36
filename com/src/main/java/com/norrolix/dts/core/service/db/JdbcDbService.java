/*
 * Routes each metadata request for a JDBC session to a database-specific IDbService, picked from
 * the session's driver class name, and falls back to the BaseDbService behaviour when no such
 * service applies. Every public method first calls getService, which builds a fresh service
 * instance by reflection on each call. When a service exists, the request is handed straight to
 * it; otherwise the inherited implementation runs. Several fallbacks catch and log errors from the
 * inherited code instead of throwing them.
 */
package com.norrolix.dts.core.service.db;

import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.BaseDbService;
import com.norrolix.dts.core.service.IDbService;

import java.util.List;
import java.util.Set;
import java.util.function.Function;

public class JdbcDbService extends BaseDbService {
	@Override
	public void fillColumns(Session session, Table[] tables, boolean[] createTables) throws DataAccessException {
		// A null result means the driver is not recognised or its service class could not be
		// created, so the inherited column logic runs.
		IDbService dbService = getService(session);
		if (dbService != null) {
			dbService.fillColumns(session, tables, createTables);
			return;
		}
		super.fillColumns(session, tables, createTables);
	}

	@Override
	public Table[] getTables(Session session, String schemaName, String[] tableTypes, List<TransformObjectFilter> filters,
			Function<Table, Boolean> func) {
		IDbService dbService = getService(session);
		// Any exception from the specific service is dropped and the inherited table listing is
		// tried instead, so callers still get a result from the generic path.
		if (dbService != null)
			try {
				return dbService.getTables(session, schemaName, tableTypes, filters, func);
			} catch (Exception e) {
			}
		return super.getTables(session, schemaName, tableTypes, filters, func);
	}

	@Override
	public Column[] getColumns(Session session, String sql) {
		IDbService dbService = getService(session);
		// Unlike getTables, exceptions from the specific service are not caught here and reach the
		// caller.
		if (dbService != null)
			return dbService.getColumns(session, sql);
		return super.getColumns(session, sql);
	}

	@Override
	public void fillPrimaryKey(Session session, Table[] tables) throws DataAccessException {
		IDbService dbService = getService(session);
		if (dbService != null) {
			dbService.fillPrimaryKey(session, tables);
			return;
		}
		// Only failures of the inherited path are logged and swallowed; failures of a specific
		// service propagate.
		try {
			super.fillPrimaryKey(session, tables);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	@Override
	public String[] getSchemas(Session session) throws DataAccessException {
		IDbService dbService = getService(session);
		if (dbService != null)
			return dbService.getSchemas(session);
		try {
			return super.getSchemas(session);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		// Reached only when the inherited lookup failed, so callers must handle a null schema
		// list.
		return null;
	}

	@Override
	public void fillForeignKeys(Session session, Table[] tables) throws DataAccessException {
		IDbService dbService = getService(session);
		if (dbService != null) {
			dbService.fillForeignKeys(session, tables);
			return;
		}
		try {
			super.fillForeignKeys(session, tables);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	@Override
	public void fillIndices(Session session, Table[] tables) throws DataAccessException {
		IDbService dbService = getService(session);
		if (dbService != null) {
			dbService.fillIndices(session, tables);
			return;
		}
		try {
			super.fillIndices(session, tables);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	@Override
	public void fillCheckInfo(Session session, Table[] tables) {
		IDbService dbService = getService(session);
		if (dbService == null) {
			super.fillCheckInfo(session, tables);
			return;
		}
		dbService.fillCheckInfo(session, tables);
	}

	@Override
	public void fillTableInfo(Session session, Table[] tables, List<Set<TransformStrategy>> transformStrategies) {
		IDbService dbService = getService(session);
		if (dbService == null) {
			super.fillTableInfo(session, tables, transformStrategies);
			return;
		}
		dbService.fillTableInfo(session, tables, transformStrategies);
	}

	@Override
	public void fillViewDefinition(Session session, Table[] tables, boolean containSub) {
		IDbService dbService = getService(session);
		if (dbService == null) {
			super.fillViewDefinition(session, tables, containSub);
			return;
		}
		// The specific service is asked through fillDefinition, while the fallback uses the
		// inherited fillViewDefinition.
		dbService.fillDefinition(session, tables, containSub);
	}

	// Picks a database-specific service by the JDBC driver class name
	private IDbService getService(Session session) {
		// The session must hold a "DriverClassName" entry; "dmType" is optional and only read for
		// one driver.
		String driverClassName = session.get("DriverClassName").toString();
		String dmtype = (String) session.get("dmType");
		String serviceName = null;
		// One driver class serves two variants, so the service is chosen by dmType; any other or
		// missing dmType leaves serviceName null and the generic path is used.
		if ("dm.jdbc.driver.DmDriver".equals(driverClassName) && dmtype != null && dmtype.equals(Constant.DM7)) {
			serviceName = "Dm7DbService";
		} else if ("dm.jdbc.driver.DmDriver".equals(driverClassName) && dmtype != null && dmtype.equals("dm6")) {
			serviceName = "Dm6DbService";
		} else if ("com.microsoft.sqlserver.jdbc.SQLServerDriver".equals(driverClassName))
			serviceName = "SQLServerDbService";
		else if ("com.microsoft.jdbc.sqlserver.SQLServerDriver".equals(driverClassName))
			serviceName = "SQLServerDbService";
		else if ("oracle.jdbc.driver.OracleDriver".equals(driverClassName)
				|| "oracle.jdbc.OracleDriver".equals(driverClassName))
			serviceName = "OracleDbService";
		else if ("COM.ibm.db2.jdbc.net.DB2Driver".equals(driverClassName)
				|| "com.ibm.db2.jcc.DB2Driver".equals(driverClassName))
			serviceName = "DB2DbService";
		else if ("com.mysql.jdbc.Driver".equals(driverClassName))
			serviceName = "MysqlDbService";
		else if ("org.postgresql.Driver".equals(driverClassName))
			serviceName = "PostgresqlDbService";
		else if ("com.informix.jdbc.IfxDriver".equals(driverClassName))
			serviceName = "InformixDbService";
		else if ("com.kingbase.Driver".equals(driverClassName) || "com.kingbase8.Driver".equals(driverClassName))
			serviceName = "KingbaseDbService";
		else if ("sun.jdbc.odbc.JdbcOdbcDriver".equals(driverClassName)) {
			serviceName = "OdbcDbService";
		} else if ("com.oscar.Driver".equals(driverClassName)) {
			serviceName = "OscarDbService";
		} else if ("com.sybase.jdbc4.jdbc.SybDataSource".equals(driverClassName)) {
			serviceName = "SybaseDbService";
		}

		// Unlisted drivers get no specific service.
		if (serviceName == null)
			return null;
		try {
			// A new instance is created on every call from this class's loader; any load or cast
			// failure yields null, so the caller quietly uses the inherited behaviour.
			return (IDbService) ReflectUtil.newInstance("com.norrolix.dts.core.service.db." + serviceName,
					getClass().getClassLoader());
		} catch (Exception e) {
		}
		return null;
	}

}
