/*
 * Serves user-defined operators and their overrides by delegating to one IUDOperatorDao, with
 * extra work in a few methods. The dialog setup gathers schemas and a combined list of type names
 * from several DAOs. The script builders join DAO-built statements with blank lines. The
 * UDOperator reset reloads the operator by id and then refreshes the overrides whose argument
 * types start with CLASS. The other methods forward their arguments unchanged, and the session is
 * never handed to a DAO.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.UDOperatorDialogInitParameter;
import com.norrolix.dem.client.service.dbtool.manager.IUDOperatorService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IAliasDao;
import com.norrolix.manager.dao.IPackageDao;
import com.norrolix.manager.dao.ISchemaDao;
import com.norrolix.manager.dao.IUDOperatorDao;
import com.norrolix.manager.model.Alias;
import com.norrolix.manager.model.DependObject;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.UDOperator;
import com.norrolix.manager.model.UDOperatorOverride;

import java.util.ArrayList;
import java.util.List;

public class UDOperatorService extends BaseToolService implements IUDOperatorService {

	private static final long serialVersionUID = -8091691725372933712L;

	/**
	 * Created once per instance, whereas the schema, alias and package DAOs are fetched anew on
	 * each call to the dialog setup.
	 */
	private IUDOperatorDao udOperatorDao = DaoFactory.getDao(IUDOperatorDao.class);

	@Override
	public UDOperatorDialogInitParameter getUDOperatoDialogInitParameter(HttpSession httpSession) {
		UDOperatorDialogInitParameter initParameter = new UDOperatorDialogInitParameter();
		/** 设置所有模式的列表 */
		ISchemaDao schemaDao = DaoFactory.getDao(ISchemaDao.class);
		initParameter.setSchemaList(schemaDao.getSchemas());
		/** 设置参数类型信息 */
		IAliasDao aliasDao = DaoFactory.getDao(IAliasDao.class);
		IPackageDao pkgDao = DaoFactory.getDao(IPackageDao.class);
		// When aliases are disabled an empty list is used, so no alias names enter the type list.
		List<Alias> aliasList = aliasDao.isAliasEnable() ? aliasDao.getAlias() : new ArrayList<Alias>(1);
		// The order is fixed: built-in types, then alias full names, then package names from
		// getAllPackageNames(true). Example: three built-in types, two aliases and one package
		// give six entries in that order.
		List<String> dbTypeList = new ArrayList<String>();
		/** 数据类型 */
		for (String dbType : SQLUtil.DM_DB_TYPES) {
			dbTypeList.add(dbType);
		}
		/** 别名类型 */
		for (Alias alias : aliasList) {
			dbTypeList.add(alias.getFullName());
		}
		/** 自定义类型 */
		for (String className : pkgDao.getAllPackageNames(true)) {
			dbTypeList.add(className);
		}

		initParameter.setDbTypeList(dbTypeList);

		return initParameter;
	}

	@Override
	public List<UDOperator> getUDOperatorList(HttpSession httpSession, Schema schema, int type) {
		return udOperatorDao.getUDOperatorList(schema, type);
	}

	@Override
	public List<UDOperator> getUDOperatorList(HttpSession httpSession, String schSymbol, boolean schName,
			boolean schLike, String symbol, boolean name, boolean like, long pageSize, long pageNum, int type,
			OrderByObject order) {
		return udOperatorDao.getUDOperatorList(schSymbol, schName, schLike, symbol, name, like, pageSize, pageNum, type,
				order);
	}

	@Override
	public int getUDOperatorCount(HttpSession httpSession, String schSymbol, boolean schName, boolean schLike,
			String symbol, boolean name, boolean like, int type) {
		return udOperatorDao.getUDOperatorCount(schSymbol, schName, schLike, symbol, name, like, type);
	}

	@Override
	public List<String> getSchemaFunctionList(HttpSession httpSession, String schName) {
		return udOperatorDao.getSchemaFunctionList(schName);
	}

	@Override
	public UDOperator createUDOperator(HttpSession httpSession, UDOperator udOperator) {
		udOperatorDao.createUDOperator(udOperator);
		return udOperator;
	}

	/**
	 * 构建创建语句
	 */
	@Override
	public String buildDDL(HttpSession httpSession, UDOperator udOperator) {
		return udOperatorDao.buildDDL(udOperator);
	}

	/**
	 * 初始化用户定义对象的DDL内容
	 */
	@Override
	public String getUDOperatorListCreateDDL(HttpSession httpSession, Schema schema, int objType) {
		List<UDOperator> udOperatorList = getUDOperatorList(httpSession, schema, objType);
		StringBuilder sql = new StringBuilder();
		// Each operator's DDL is followed by two newlines, and no operators gives an empty string.
		for (UDOperator udOperator : udOperatorList) {
			sql.append(udOperatorDao.buildDDL(udOperator));
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}

	/**
	 * 删除用户操作符
	 */
	@Override
	public void dropUDOperator(HttpSession httpSession, UDOperator udOperator) {
		udOperatorDao.dropUDOperator(udOperator);
	}

	/**
	 * 构建删除语句
	 */
	@Override
	public String buildDropDDL(HttpSession httpSession, UDOperator udOperator) {
		StringBuilder sql = new StringBuilder();
		// The DAO returns a list of statements for one operator, and each is followed by two
		// StringUtil line separators.
		for (String ddl : udOperatorDao.buildDropDDL(udOperator)) {
			sql.append(ddl);
			sql.append(StringUtil.LINE_SEPARATOR);
			sql.append(StringUtil.LINE_SEPARATOR);
		}
		return sql.toString();
	}

	/**
	 * 初始化DDL内容
	 */
	@Override
	public String getUDOperatorListDropDDL(HttpSession httpSession, Schema schema, int objType) {
		List<UDOperator> udOperatorList = getUDOperatorList(httpSession, schema, objType);
		StringBuilder sql = new StringBuilder();
		// For each operator, every drop statement gets two SystemUtil line separators and the
		// whole block then gets two more newlines, so operators are set apart by extra blank
		// lines.
		for (UDOperator udOperator : udOperatorList) {
			List<String> sqlList = udOperatorDao.buildDropDDL(udOperator);
			for (String ddl : sqlList) {
				sql.append(ddl);
				sql.append(SystemUtil.LINE_SEPARATOR);
				sql.append(SystemUtil.LINE_SEPARATOR);
			}
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}

	/**
	 * 删除操作符重载
	 */
	@Override
	public void dropUDOperatorOverride(HttpSession httpSession, UDOperatorOverride udOperatorOverride) {
		udOperatorDao.dropUDOperatorOverride(udOperatorOverride);
	}

	/**
	 * 构建删除操作符重载的SQL语句
	 */
	@Override
	public String buildDropOverrideDDL(HttpSession httpSession, UDOperatorOverride udOperatorOverride) {
		return udOperatorDao.buildDropOverrideDDL(udOperatorOverride);
	}

	/** 用户定义操作符(包含重载定义) */
	@Override
	public String getDDL(HttpSession httpSession, UDOperator udOperator) {
		return udOperatorDao.getDDL(udOperator);
	}

	/** 用户定义操作符重载 */
	@Override
	public String getUDOperatorOverrideDDL(HttpSession httpSession, UDOperatorOverride udOperatorOverride) {
		return udOperatorDao.getUDOperatorOverrideDDL(udOperatorOverride);
	}

	/** 获取用户定义操作符所有依赖对象列表 */
	@Override
	@Deprecated
	public List<DependObject> getDependToObjectList(HttpSession httpSession, UDOperator udOperator) {
		return udOperatorDao.getDependToObjectList(udOperator);
	}

	/**
	 * 重置UDO Override所有参数类型
	 */
	@Override
	public UDOperatorOverride resetUDOperatorOverrideArgType(HttpSession httpSession,
			UDOperatorOverride udOperatorOverride) {
		return udOperatorDao.resetUDOperatorOverrideArgType(udOperatorOverride);
	}

	/**
	 * 重置UDO所有参数类型
	 */
	@Override
	public UDOperator resetUDOperatorOverrideArgType(HttpSession httpSession, UDOperator udOperator) {
		// Reloads the operator by passing its id as the name symbol, with every flag false, zero
		// paging and type, and no ordering; only the first row returned is used.
		List<UDOperator> udOperatorList = udOperatorDao.getUDOperatorList("", false, false, udOperator.getId(), false,
				false, 0, 0, 0, null);
		// If nothing comes back, the operator keeps its current values and the override pass below
		// still runs.
		if (udOperatorList != null && udOperatorList.size() > 0) {
			udOperator.reset(udOperatorList.get(0));
		}

		/** 重置此操作符下含CLASS参数类型的重载 */
		for (UDOperatorOverride udOperatorOverride : udOperator.getUdOperatorOverrideList()) {
			// Sets the parent link before any reset, so each override points at this operator even
			// when its types are left as they are.
			udOperatorOverride.setParent(udOperator);
			// Only overrides whose left or right argument type begins with CLASS are refreshed
			// through the DAO, and both type strings must be non-null for this check.
			if (udOperatorOverride.getLeftArgType().startsWith("CLASS")
					|| udOperatorOverride.getRightArgType().startsWith("CLASS")) {
				udOperatorOverride.reset(udOperatorDao.resetUDOperatorOverrideArgType(udOperatorOverride));
			}
		}
		// Returns the same instance it was given, now updated in place.
		return udOperator;
	}
}
