/*
 * Client-side asynchronous counterpart of IPackageService for GWT RPC. Each method keeps the
 * leading parameters of its synchronous twin and adds an AsyncCallback last, typed with the
 * synchronous return type, so the package list, count, DDL text or updated package arrives later
 * through onSuccess, or the error through onFailure. GWT pairs the two interfaces by method name
 * and parameter types, so a change to one must be made in the other.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.SubFunction;
import com.norrolix.manager.model.SubProcedure;
import com.norrolix.manager.model.SubType;
import com.norrolix.manager.model.SubVariable;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * Every method returns void because the result can only reach the caller through its callback, and
 * every call takes the HttpSession first, as the synchronous methods do.
 */
public interface IPackageServiceAsync  extends IRemoteServiceAsync{
	
	 void getPackages(HttpSession session, Schema schema, boolean systemPackagesOrNot,AsyncCallback<List<com.norrolix.manager.model.Package>> callback); 
	 
	 void getPackages(HttpSession session, Schema schema, boolean systemPackagesOrNot, String packageNameFilter, boolean isMatchCase,AsyncCallback<List<com.norrolix.manager.model.Package>> callback);
	 
	 /**
	  * Arguments are matched by position, so useNameFilter, packageNameFilter, isMatchCase and
	  * includeRegExp must keep the synchronous order; swapping two of the boolean flags would
	  * still compile and still pair with the service, but would silently exchange their meaning.
	  */
	 void getPackages(HttpSession session, String schema,
				boolean systemPackagesOrNot, boolean useNameFilter, String packageNameFilter,
				boolean isMatchCase, boolean includeRegExp, long lowerLimit, long upperLimit,
				boolean sortOrder, OrderByObject tableColumn, AsyncCallback<List<com.norrolix.manager.model.Package>> callback);
	 
	 void getPackageListDropDDL(HttpSession session,
	            List<com.norrolix.manager.model.Package> dpackages,AsyncCallback<String> callback);
	 
	 /**
	  * The synchronous dropPackage returns void, so the callback is typed with Void and its
	  * success value carries nothing beyond the fact that the call completed.
	  */
	 void dropPackage(HttpSession session, com.norrolix.manager.model.Package dpackage,AsyncCallback<Void> callback);
	 
	 void getPackageNames(HttpSession session,String schema,boolean systemPackagesOrNot,AsyncCallback<List<String>>cb);
	 
	 /**
	  * The synchronous method returns a primitive int, which is boxed here, so the callback is
	  * typed with Integer rather than int.
	  */
	 void getPackagesCount(HttpSession session, String schema,
				boolean systemPackagesOrNot, boolean useNameFilter, String packageNameFilter, boolean isMatchCase,
				boolean includeRegExp, boolean includeInvalid,AsyncCallback<Integer> callback);
	 
	 void getAllPackageNames(HttpSession session,boolean includeSystemPackages,AsyncCallback<List<String>>cb);
	 
	 void getClassName(HttpSession session, String className,AsyncCallback<String> callback);
	 
	 void createPackage(HttpSession session,
				com.norrolix.manager.model.Package dpackage, String packageSpecification, String packageBody,AsyncCallback<com.norrolix.manager.model.Package>callback);
	 
	 void buildPackageCreateDDL(HttpSession session,
	            com.norrolix.manager.model.Package dpackage, String packageSpecification, String packageBody,AsyncCallback<List<String>>callback);
	 
	 void buildPackageDropDDL(HttpSession session,
	            com.norrolix.manager.model.Package dpackage, boolean cascade,AsyncCallback<String>callback);
	 
	 /**
	  * The callback receives the same String[] the synchronous getPackageText returns;
	  * getPackageDef below delivers a result of the same shape.
	  */
	 void getPackageText(HttpSession session,com.norrolix.manager.model.Package dpackage,AsyncCallback<String[]>callback);
	 
	 void getPackageDef(HttpSession session,
	            com.norrolix.manager.model.Package dpackage,AsyncCallback<String[]>callback);
	 
	/**
	 * The new specification and body come before the old ones, in the same order as modifyPackage
	 * below; all four are String, so passing them in the wrong order would compile without
	 * complaint.
	 */
	void buildPackageModifyDDL(HttpSession session,
	            com.norrolix.manager.model.Package oldPackage,
	            com.norrolix.manager.model.Package newPackage,
	            String packageSpecification, String packageBody,
	            String oldPackageSpecification, String oldPackageBody,AsyncCallback<List<String>>callback);
	 
	void buildDropDDL(HttpSession session,com.norrolix.manager.model.Package oldPackage,AsyncCallback<String>callback);
	
	void modifyPackage(HttpSession session,
			com.norrolix.manager.model.Package oldPackage,
			com.norrolix.manager.model.Package newPackage, String packageSpecification,
			String packageBody, String oldPackageSpecification, String oldPackageBody,AsyncCallback<com.norrolix.manager.model.Package>callback);
	
	 void getDDL(HttpSession session, com.norrolix.manager.model.Package dpackage,AsyncCallback<String>callback);
	 
	 void getPackageListCreateDDL(HttpSession session,
	            List<com.norrolix.manager.model.Package> dpackages,AsyncCallback<String> callback);
	 
	 /**
	  * The Schema-based overloads of getPackageListCreateDDL and getPackageListDropDDL differ from
	  * the List-based ones only by parameter types, which is how each one pairs with its own
	  * synchronous overload.
	  */
	 void getPackageListCreateDDL(HttpSession session, Schema schema,boolean systemPackagesOrNot,AsyncCallback<String>callback);
	
	 void getPackageListDropDDL(HttpSession session, Schema schema,boolean systemPackagesOrNot,AsyncCallback<String>callback);
	 
	 void getPackageCreateDDL(HttpSession session,
	            com.norrolix.manager.model.Package dpackage,AsyncCallback<String>callback);
	 
	 void compilePackage(HttpSession session,com.norrolix.manager.model.Package dpackage, boolean compilePackageOrNot,AsyncCallback<com.norrolix.manager.model.Package>callback);
	
	 void buildCompileTypeDDL(HttpSession session,com.norrolix.manager.model.Package dpackage, boolean compilePackageOrNot,AsyncCallback<String>callback);
	
	 /**
	  * The parameter is named typeSchema here but dpackage in the synchronous interface; only its
	  * type and position count for pairing, so the differing name has no effect on the call.
	  */
	 void extractPackageVariables(HttpSession session, com.norrolix.manager.model.Package typeSchema, AsyncCallback<List<SubVariable>> callback);
	
	 void extractPackageProcedures(HttpSession session, com.norrolix.manager.model.Package typeSchema, AsyncCallback<List<SubProcedure>> callback);
	
	 void extractPackageFunctions(HttpSession session,com.norrolix.manager.model.Package dpackage,AsyncCallback<List<SubFunction>> callback);
	
	 void extractPackageTypes(HttpSession session, com.norrolix.manager.model.Package dpackage,AsyncCallback<List<SubType>>callback);
    
}
