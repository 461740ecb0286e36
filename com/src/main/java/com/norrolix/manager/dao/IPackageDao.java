/*
 * Data-access contract for packages. Listing and name methods take an isClass flag. Create and
 * modify take the definition and body as separate Strings, and modify also takes the original
 * package, definition and body. Drop takes a cascade flag and compile a debug flag, and each
 * passes that flag to a builder that returns a String. extractPackageInfo returns void, so any
 * output comes back through the package or the four lists passed in.
 */
package com.norrolix.manager.dao;

import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Package;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.SubFunction;
import com.norrolix.manager.model.SubProcedure;
import com.norrolix.manager.model.SubType;
import com.norrolix.manager.model.SubVariable;

import java.util.List;

public interface IPackageDao {

	/**
	 * Filters by a Schema object with no paging. The overload below instead takes schema and
	 * object filters as symbol, name and like triples, plus page size, page number and an
	 * OrderByObject.
	 */
	List<Package> getPackages(Schema schema, boolean isClass, String symbol, boolean name);

	List<String> getPackageNames( String schemaName, boolean isClass);

	List<Package> getPackages(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name,
							  boolean like, long pageSize, long pageNum, boolean isClass, OrderByObject obj);

	/**
	 * Takes the paged getPackages filters minus pageSize, pageNum and OrderByObject, and returns
	 * int rather than long. Callers should pass identical filter values to both so the count
	 * matches the pages.
	 */
	int getPackagesCount(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name,
						 boolean like, boolean isClass);

	List<String> getAllPackageNames(boolean isClass);

	String getClassName(String name);

	void createPackage(Package pkg, String pkgDef, String pkgBody);

	List<String> buildPackageCreateDDL(Package pkg, String pkgDef, String pkgBody);

	/**
	 * getPackageText and getPackageDef both return String arrays, while create and modify accept
	 * the definition and body as single Strings.
	 */
	String[] getPackageText( Package pkg);

	String[] getPackageDef(Package pkg);

	void modifyPackage(Package pkg, Package orgPkg, String pkgDef, String orgPkgDef,
                       String pkgBody, String orgPkgBody);

	List<String> buildPackageModifyDDL(Package pkg, Package orgPkg, String pkgDef,
                                       String orgPkgDef, String pkgBody, String orgPkgBody);

	void dropPackage(Package pkg, boolean cascade);

	String buildDropDDL(Package pkg, boolean cascade);

	String getDDL(Package pkg);

	/**
	 * Adds a fullName flag to the two-argument getPackageNames.
	 */
	List<String> getPackageNames( String schemaName, boolean isClass, boolean fullName);

	void extractPackageInfo(Package pkg, List<SubVariable> variables, List<SubProcedure> procedures,
							List<SubFunction> functions, List<SubType> subTypes);

	/**
	 * Same as the four-list overload above, with an extra owner String.
	 */
	void extractPackageInfo(Package pkg, String owner, List<SubVariable> variables, List<SubProcedure> procedures,
                            List<SubFunction> functions, List<SubType> subTypes);

	void compilePackage(Package pkg, boolean debug);

	String buildCompilePackageDDL( Package pkg, boolean debug);

}
