/*
 * Lists packages, reads their text and DDL, builds and runs create, modify, drop and compile
 * statements, and extracts variables, procedures, functions and types from a package. Nearly every
 * method forwards to one IPackageDao obtained from DaoFactory. The methods with their own logic
 * assemble script text. They fetch each package's text or drop statement, end each with a
 * semicolon, and separate entries with blank lines. The schema-based script methods first list
 * packages through the short getPackages overload and then read each package separately.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IPackageService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IPackageDao;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Package;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.SubFunction;
import com.norrolix.manager.model.SubProcedure;
import com.norrolix.manager.model.SubType;
import com.norrolix.manager.model.SubVariable;

import java.util.ArrayList;
import java.util.List;

public class PackageService extends BaseToolService implements IPackageService {

	/**
	 * One DAO instance per service, shared by every method.
	 */
	private IPackageDao packageDao = DaoFactory.getDao(IPackageDao.class);

	@Override
	public List<Package> getPackages(HttpSession httpSession, Schema schema,
			boolean isClass) {
		// Passes null as the name symbol and false for the name flag, which is the same as calling
		// the five-argument overload with those values.
		return packageDao.getPackages(schema, isClass, null, false);
	}

	@Override
	public List<String> buildPackageCreateDDL(HttpSession httpSession,
			Package pkg, String pkgDef, String pkgBodyDef) {
		return packageDao.buildPackageCreateDDL(pkg, pkgDef, pkgBodyDef);
	}

	@Override
	public String buildPackageDropDDL(HttpSession httpSession, Package pkg,
			boolean cascade) {
		// Unlike buildDropDDL and dropPackage below, this passes the caller's cascade choice
		// through instead of fixing it to false.
		return packageDao.buildDropDDL(pkg, cascade);
	}

	@Override
	public Package createPackage(HttpSession httpSession, Package pkg,
			String pkgDef, String pkgBody) {
		packageDao.createPackage(pkg, pkgDef, pkgBody);
		// Returns the same Package it was given, after the DAO call.
		return pkg;
	}

	@Override
	public String[] getPackageDef(HttpSession httpSession, Package pkg) {
		return packageDao.getPackageDef(pkg);
	}

	@Override
	public List<String> buildPackageModifyDDL(HttpSession httpSession,
			Package pkg, Package orgPkg, String pkgDef, String orgPkgDef,
			String pkgBody, String orgPkgBody) {
		return packageDao.buildPackageModifyDDL(pkg, orgPkg, pkgDef, orgPkgDef,
				pkgBody, orgPkgBody);
	}

	@Override
	public Package modifyPackage(HttpSession httpSession, Package pkg,
			Package orgPkg, String pkgDef, String orgPkgDef, String pkgBody,
			String orgPkgBody) {
		packageDao.modifyPackage(pkg, orgPkg, pkgDef, orgPkgDef, pkgBody,
				orgPkgBody);
		return pkg;
	}

	@Override
	public String getDDL(HttpSession httpSession, Package pkg) {
		return packageDao.getDDL(pkg);
	}

	@Override
	public List<Package> getPackages(HttpSession httpSession, Schema schema,
			boolean isClass, String symbol, boolean name) {
		return packageDao.getPackages(schema, isClass, symbol, name);
	}

	@Override
	public List<String> getPackageNames(HttpSession httpSession, String schemaName,
			boolean isClass) {
		return packageDao.getPackageNames(schemaName, isClass);
	}

	@Override
	public List<Package> getPackages(HttpSession httpSession,
			String schSymbol, boolean schName, boolean schLike,
			String symbol, boolean name, boolean like,
			long pageSize, long pageNum,
			boolean isClass, OrderByObject obj) {
		return packageDao.getPackages(schSymbol, schName, schLike, symbol, name, like, pageSize,
				pageNum, isClass, obj);
	}

	@Override
	public int getPackagesCount(HttpSession httpSession,
			String schSymbol, boolean schName, boolean schLike,
			String symbol, boolean name, boolean like,
			boolean isClass) {
		return packageDao.getPackagesCount(schSymbol, schName, schLike, symbol, name, like, isClass);
	}

	@Override
	public List<String> getAllPackageNames(HttpSession httpSession, boolean isClass) {
		return packageDao.getAllPackageNames(isClass);
	}

	@Override
	public String getClassName(HttpSession httpSession, String name) {
		return packageDao.getClassName(name);
	}

	@Override
	public String[] getPackageText(HttpSession httpSession, Package pkg) {
		return packageDao.getPackageText(pkg);
	}

	@Override
	public String buildDropDDL(HttpSession httpSession, Package pkg) {
		// Always builds the non-cascading drop statement.
		return packageDao.buildDropDDL(pkg, false);
	}

	@Override
	public void dropPackage(HttpSession httpSession, Package pkg) {
		// Drops without cascade, matching buildDropDDL above.
		packageDao.dropPackage(pkg, false);
	}

	@Override
	public String getPackageListCreateDDL(HttpSession httpSession,
			List<Package> packageList) {
		// Builds one script from each package's text. It appends the first element, adding a
		// semicolon if that element lacks one. Only when the second element is not empty does it
		// add a blank line and that element. A blank line then precedes the next package. For text
		// {"A", "B"} the piece is "A;\n\nB\n\n"; for {"A;", ""} it is "A;\n\n". An empty list
		// yields an empty string.
		StringBuilder sql = new StringBuilder();
		for(Package pkg : packageList){
			String[] defs = packageDao.getPackageText(pkg);
			sql.append(defs[0]);
			if(!defs[0].endsWith(";")){
				sql.append(";");
			}
			// Only the first element is checked for a closing semicolon; the second is appended as
			// returned.
			if(CStringUtil.isNotEmpty(defs[1])){
				sql.append("\n").append("\n");
				sql.append(defs[1]);
			}
			sql.append("\n").append("\n");
		}
		return sql.toString();
	}

	@Override
	public String getPackageListDropDDL(HttpSession httpSession,
			List<Package> packageList) {
		StringBuilder sql = new StringBuilder();
		for(Package pkg : packageList){
			// Each drop statement is non-cascading and is passed to CStringUtil.appendSemicolon
			// before the blank line that separates it from the next.
			sql.append(packageDao.buildDropDDL(pkg, false));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n").append("\n");
		}
		return sql.toString();
	}

	@Override
	public String getPackageListCreateDDL(HttpSession httpSession,
			Schema schema, boolean isClass) {
		// One query for the package list, then one getPackageText call per package, so the DAO is
		// called n + 1 times for n packages.
		List<Package> packageList = getPackages(httpSession, schema, isClass);
		StringBuilder sql = new StringBuilder();
		for(Package pkg : packageList){
			String[] defs = packageDao.getPackageText(pkg);
			sql.append(defs[0]);
			if(!defs[0].endsWith(";")){
				sql.append(";");
			}
			if(CStringUtil.isNotEmpty(defs[1])){
				sql.append("\n").append("\n");
				sql.append(defs[1]);
			}
			sql.append("\n").append("\n");
		}
		return sql.toString();
	}

	@Override
	public String getPackageListDropDDL(HttpSession httpSession,
			Schema schema, boolean isClass) {
		// Lists the packages through the short getPackages overload (null symbol, false name
		// flag), then builds one non-cascading drop per package.
		List<Package> packageList = getPackages(httpSession, schema, isClass);
		StringBuilder sql = new StringBuilder();
		for(Package pkg : packageList){
			sql.append(packageDao.buildDropDDL(pkg, false));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n").append("\n");
		}
		return sql.toString();
	}

	@Override
	public String getPackageCreateDDL(HttpSession httpSession, Package pkg) {
		// Same layout as the list version, for a single package, but without the trailing blank
		// line.
		StringBuilder sql = new StringBuilder();
		String[] defs = getPackageText(httpSession, pkg);
		sql.append(defs[0]);
		if(!defs[0].endsWith(";")){
			sql.append(";");
		}
		if(CStringUtil.isNotEmpty(defs[1])){
			sql.append("\n").append("\n");
			sql.append(defs[1]);
		}
		return sql.toString();
	}

	@Override
	public Package compilePackage(HttpSession httpSession, Package pkg,
			boolean debug) {
		packageDao.compilePackage(pkg, debug);
		return pkg;
	}

	@Override
	public String buildCompileTypeDDL(HttpSession httpSession, Package pkg,
			boolean debug) {
		return packageDao.buildCompilePackageDDL(pkg, debug);
	}

	@Override
	public List<SubVariable> extractPackageVariables(HttpSession httpSession, Package pkg) {
		List<SubVariable> varList = new ArrayList<SubVariable>();
		// extractPackageInfo takes four output lists. Each of these four methods passes one fresh
		// list in its own position and null in the other three, then returns whatever the DAO
		// added to that list.
		packageDao.extractPackageInfo(pkg, varList, null, null, null);
		return varList;
	}

	@Override
	public List<SubProcedure> extractPackageProcedures(HttpSession httpSession, Package pkg) {
		List<SubProcedure> procList = new ArrayList<SubProcedure>();
		packageDao.extractPackageInfo(pkg, null, procList, null, null);
		return procList;
	}

	@Override
	public List<SubFunction> extractPackageFunctions(HttpSession httpSession, Package pkg) {
		List<SubFunction> funcList = new ArrayList<SubFunction>();
		packageDao.extractPackageInfo(pkg, null, null, funcList, null);
		return funcList;
	}

	@Override
	public List<SubType> extractPackageTypes(HttpSession httpSession, Package pkg) {
		List<SubType> typeList = new ArrayList<SubType>();
		packageDao.extractPackageInfo(pkg, null, null, null, typeList);
		return typeList;
	}
}
