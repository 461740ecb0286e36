package com.norrolix.manager.dao;

import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Package;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.SubFunction;
import com.norrolix.manager.model.SubProcedure;
import com.norrolix.manager.model.SubType;
import com.norrolix.manager.model.SubVariable;

import java.util.List;

/**
 * Package metadata and DDL; package text is handled as a separate head and body.
 */
public interface IPackageDao {

	List<Package> getPackages(Schema schema, boolean isAdmin, String slogPackage, boolean isExchange);

	List<String> getPackageNames( String schema, boolean isName);

	List<Package> getPackages(String ownerName, boolean showSystem, boolean isNetOrSync, String schemaName, boolean isAdmin,
							  boolean isSchedule, long pageSize, long offset, boolean doEvent, OrderByObject orderByObject);

	int getPackagesCount(String ownerName, boolean showSystem, boolean isNetOrSync, String schemaName, boolean isAdmin,
						 boolean isSchedule, boolean forward);

	List<String> getAllPackageNames(boolean isAdmin);

	String getClassName(String packageName);

	void createPackage(Package packageObj, String ddlHeadStr, String ddlBodyStr);

	List<String> buildPackageCreateDDL(Package packageObj, String ddlHeadStr, String ddlBodyStr);

	/**
	 * Returns an array; the create and modify methods here take a head and a body string.
	 */
	String[] getPackageText( Package packageObj);

	String[] getPackageDef(Package packageObj);

	/**
	 * Both the old and new head and body texts are passed.
	 */
	void modifyPackage(Package oldPackage, Package newPackage, String oldHeadStr, String oldBodyStr,
                       String newHeadStr, String newBodyStr);

	/**
	 * The parameters differ from modifyPackage: declaration and definition lists replace the old
	 * texts.
	 */
	List<String> buildPackageModifyDDL(Package oldPackage, Package newPackage, String ddlHeadStr,
                                       String ddlBodyStr, String declList, String defList);

	void dropPackage(Package packageObj, boolean isForce);

	/**
	 * errorContinue is passed to the DDL builder, while dropPackage takes isForce.
	 */
	String buildDropDDL(Package packageObj, boolean errorContinue);

	String getDDL(Package packageObj);

	List<String> getPackageNames( String userName, boolean doNothing, boolean onlyOne);

	/**
	 * Fills the caller's lists in place; the second overload also takes an explicit owner.
	 */
	void extractPackageInfo(Package sourcePackage, List<SubVariable> variables, List<SubProcedure> procedures,
							List<SubFunction> functions, List<SubType> subTypes);

	void extractPackageInfo(Package soruce, String owner, List<SubVariable> variables, List<SubProcedure> procedures,
                            List<SubFunction> functions, List<SubType> subTypes);

	void compilePackage(Package packageObj, boolean isForce);

	String buildCompilePackageDDL( Package destPack, boolean isForce);

}
