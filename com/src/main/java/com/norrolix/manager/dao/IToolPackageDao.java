/*
 * Holds the fixed catalogue of database tool packages and the operations to list them and change
 * their status. Each ToolPackage in the catalogue holds a display name, two calls to one procedure
 * that differ only in the argument 1 or 0, and a select that checks the package. The three
 * constant arrays are the full set and two role-specific subsets. The paged getter adds name
 * matching and ordering, and changeToolPackageStatus takes one entry plus a flag.
 */
package com.norrolix.manager.dao;

import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.ToolPackage;

import java.util.List;

public interface IToolPackageDao {

	/**
	 * Eleven entries in a fixed order. TOOL_PACKAGES_SYSDBA and TOOL_PACKAGES_SYSDBO split exactly
	 * these between them with no overlap and keep this relative order, so a package added here
	 * also belongs in one of the subsets. Only the scheduler entry's check passes an argument, a
	 * package name, to its check function.
	 */
	public static final ToolPackage[] TOOL_PACKAGES = new ToolPackage[] {
			new ToolPackage("INFORMATION SCHEMA", "call SP_INIT_INFOSCH(1)", "call SP_INIT_INFOSCH(0)",
					"select SF_CHECK_INFOSCH()"),
			new ToolPackage("AGENT SYSTEM", "call SP_INIT_JOB_SYS(1)", "call SP_INIT_JOB_SYS(0)",
					"select SP_CHECK_JOB_SYS()"),
			new ToolPackage("ALIAS SYSTEM", "call SP_INIT_DTYPE_SYS(1)", "call SP_INIT_DTYPE_SYS(0)",
					"select SF_CHECK_DTYPE_SYS()"),
			new ToolPackage("DATA REPLICATION SYSTEM", "call SP_INIT_REP_SYS(1)", "call SP_INIT_REP_SYS(0)",
					"select SP_CHECK_RPS_SYS()"),
			new ToolPackage("DEBUG SYSTEM", "call SP_INIT_DBG_SYS(1)", "call SP_INIT_DBG_SYS(0)",
					"select SF_CHECK_DBG_SYS()"),
			new ToolPackage("CPT SYSTEM", "call SP_INIT_CPT_SYS(1)", "call SP_INIT_CPT_SYS(0)",
					"select SF_CHECK_CPT_SYS()"),
			new ToolPackage("GEOGRAPHY SYSTEM", "call SP_INIT_GEO_SYS(1)", "call SP_INIT_GEO_SYS(0)",
					"select SF_CHECK_GEO_SYS()"),
			new ToolPackage("SYSTEM VIEWS", "call SP_CREATE_SYSTEM_VIEWS(1)", "call SP_CREATE_SYSTEM_VIEWS(0)",
					"select SF_CHECK_SYSTEM_VIEWS()"),
			new ToolPackage("SYSTEM PACKAGES", "call SP_CREATE_SYSTEM_PACKAGES(1)",
					"call SP_CREATE_SYSTEM_PACKAGES(0)", "select SF_CHECK_SYSTEM_PACKAGES()"),
			new ToolPackage("AWR PACKAGES", "call SP_INIT_AWR_SYS(1)", "call SP_INIT_AWR_SYS(0)",
					"select SF_CHECK_AWR_SYS()"),
			new ToolPackage("SCHEDULER PACKAGES", "call SP_INIT_DBMS_SCHEDULER_SYS(1)",
					"call SP_INIT_DBMS_SCHEDULER_SYS(0)", "select SF_CHECK_SYSTEM_PACKAGE('DBMS_SCHEDULER')") };

	/**
	 * Three entries, agent, data replication and CPT, in the same order as in TOOL_PACKAGES.
	 */
	public static final ToolPackage[] TOOL_PACKAGES_SYSDBA = new ToolPackage[] {
			new ToolPackage("AGENT SYSTEM", "call SP_INIT_JOB_SYS(1)", "call SP_INIT_JOB_SYS(0)",
					"select SP_CHECK_JOB_SYS()"),
			new ToolPackage("DATA REPLICATION SYSTEM", "call SP_INIT_REP_SYS(1)", "call SP_INIT_REP_SYS(0)",
					"select SP_CHECK_RPS_SYS()"),
			new ToolPackage("CPT SYSTEM", "call SP_INIT_CPT_SYS(1)", "call SP_INIT_CPT_SYS(0)",
					"select SF_CHECK_CPT_SYS()") };

	/**
	 * The other eight entries of TOOL_PACKAGES, in its order.
	 */
	public static final ToolPackage[] TOOL_PACKAGES_SYSDBO = new ToolPackage[] {
			new ToolPackage("INFORMATION SCHEMA", "call SP_INIT_INFOSCH(1)", "call SP_INIT_INFOSCH(0)",
					"select SF_CHECK_INFOSCH()"),
			new ToolPackage("ALIAS SYSTEM", "call SP_INIT_DTYPE_SYS(1)", "call SP_INIT_DTYPE_SYS(0)",
					"select SF_CHECK_DTYPE_SYS()"),
			new ToolPackage("DEBUG SYSTEM", "call SP_INIT_DBG_SYS(1)", "call SP_INIT_DBG_SYS(0)",
					"select SF_CHECK_DBG_SYS()"),
			new ToolPackage("GEOGRAPHY SYSTEM", "call SP_INIT_GEO_SYS(1)", "call SP_INIT_GEO_SYS(0)",
					"select SF_CHECK_GEO_SYS()"),
			new ToolPackage("SYSTEM VIEWS", "call SP_CREATE_SYSTEM_VIEWS(1)", "call SP_CREATE_SYSTEM_VIEWS(0)",
					"select SF_CHECK_SYSTEM_VIEWS()"),
			new ToolPackage("SYSTEM PACKAGES", "call SP_CREATE_SYSTEM_PACKAGES(1)",
					"call SP_CREATE_SYSTEM_PACKAGES(0)", "select SF_CHECK_SYSTEM_PACKAGES()"),
			new ToolPackage("AWR PACKAGES", "call SP_INIT_AWR_SYS(1)", "call SP_INIT_AWR_SYS(0)",
					"select SF_CHECK_AWR_SYS()"),
			new ToolPackage("SCHEDULER PACKAGES", "call SP_INIT_DBMS_SCHEDULER_SYS(1)",
					"call SP_INIT_DBMS_SCHEDULER_SYS(0)", "select SF_CHECK_SYSTEM_PACKAGE('DBMS_SCHEDULER')") };

	public List<ToolPackage> getToolPackages();

	public List<ToolPackage> getToolPackagesForSysdba();

	public List<ToolPackage> getToolPackagesForSysdbo();

	public void changeToolPackageStatus(ToolPackage toolPackage, boolean isCreate);

	/**
	 * Unlike the other paged lookups, this one has no exact-name flag: symbol and like alone set
	 * the match. No count method pairs with it.
	 */
	public List<ToolPackage> getToolPackages(String symbol, boolean like, long pageSize, long pageNum,
			OrderByObject obj);
}
