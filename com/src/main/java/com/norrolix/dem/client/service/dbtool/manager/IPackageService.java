package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.SubFunction;
import com.norrolix.manager.model.SubProcedure;
import com.norrolix.manager.model.SubType;
import com.norrolix.manager.model.SubVariable;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("package")
public interface IPackageService extends IRemoteService {

	/**
	 * Gets the packages from the database for the specified schema
	 * 
	 * @param session
	 *            the session object
	 * @param schema
	 *            the schema from which you need the packages
	 * @param systemPackagesOrNot
	 *            include system packages
	 * @return the list of packages
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
	List<com.norrolix.manager.model.Package> getPackages(HttpSession session, Schema schema, boolean systemPackagesOrNot);
	
	/**
	 * Gets packages for the specified schema, filtered by package name filter
	 * 
	 * @param session
	 *            the connection object
	 * @param schema
	 *            the database schema
	 * @param systemPackagesOrNot
	 *            flag to indicate if system packages are to be considered
	 * @param packageNameFilter
	 *            the user specified filter criteria
	 * @param isMatchCase
	 *            true if the search operation is to be case sensitive / false if it
	 *            is to be case insensitive
	 * @return the list of matching packages
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
	List<com.norrolix.manager.model.Package> getPackages(HttpSession session,
			Schema schema, boolean systemPackagesOrNot, String packageNameFilter, boolean isMatchCase);

	/**
	 * Get the list of all package names
	 * 
	 * @param session
	 *            the session object
	 * @param schema
	 *            the schema name of the package
	 * @param systemPackagesOrNot
	 *            include all the packages or only the user defined packages
	 *            (user defined packages)
	 * @return the list of all the packages
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
	List<String> getPackageNames(HttpSession session, String schema, boolean systemPackagesOrNot);
	
	/**
	 * This method is used to get the packages from the database, based on the
	 * specified filter criteria
	 * 
	 * @param session
	 *            the connection object
	 * @param schema
	 *            the name of the schema
	 * @param systemPackagesOrNot
	 *            flag to indicate if system packages are to be considered
	 * @param useNameFilter
	 * @param packageNameFilter
	 *            the user specified filter criteria
	 * @param includeRegExp
	 *            flag to indicate if the user specified filter string is a
	 *            regular expression
	 * @param isMatchCase
	 *            true if the search operation is to be case sensitive / false if it
	 *            is to be case insensitive
	 * @param lowerLimit
	 *            the lower limit of the required range
	 * @param upperLimit
	 *            the upper limit of the required range
	 * @param sortOrder
	 *            true for Ascending order / false for Descending order
	 * @param tableColumn
	 *            the column by which the result needs to be sorted
	 * @return the list of packages
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
	List<com.norrolix.manager.model.Package> getPackages(HttpSession session,
			String schema, boolean systemPackagesOrNot, boolean useNameFilter,
			String packageNameFilter, boolean isMatchCase, boolean includeRegExp, long lowerLimit, long upperLimit,
			boolean sortOrder, OrderByObject tableColumn);
	
	/**
	 * This method is used to get the count of the packages
	 * 
	 * @param session
	 *            the connection object
	 * @param schema
	 *            the name of the schema
	 * @param systemPackagesOrNot
	 *            flag to indicate if system packages are to be considered
	 * @param useNameFilter
	 * @param packageNameFilter
	 *            the user specified filter criteria
	 * @param includeRegExp
	 *            flag to indicate if the user specified filter string is a
	 *            regular expression
	 * @param isMatchCase
	 *            true if the search operation is to be case sensitive / false if it
	 *            is to be case insensitive
	 * @param includeInvalid
	 * @return the count of packages
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
	int getPackagesCount(HttpSession session, String schema,
			boolean systemPackagesOrNot, boolean useNameFilter, String packageNameFilter, boolean isMatchCase,
			boolean includeRegExp, boolean includeInvalid);

	/**
	 * This function returns a list of names of all the packages.
	 * 
	 * @param session
	 *            The connection session object
	 * @param includeSystemPackages
	 * @return List of Names as string of all the packages
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
	List<String> getAllPackageNames(HttpSession session,
			boolean includeSystemPackages);
	
	/**
	 * This function finds Java class name and Java's package name from UDT.
	 * 
	 * @param session
	 * @param className
	 *            - Class name of the package.
	 * @return Java path.
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
	String getClassName(HttpSession session, String className);
	
	/**
	 * This method is used to create a package in the database
	 *
	 * @param session the connection object
	 * @param dpackage the user-defined package
	 * @param packageSpecification the package specification
	 * @param packageBody the package body
	 * @return the newly created package
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
	com.norrolix.manager.model.Package createPackage(HttpSession session,
			com.norrolix.manager.model.Package dpackage, String packageSpecification, String packageBody);
	
	/**
     * Builds the DDL for package creation
     * 
     * @param session the session object
     * @param dpackage the user defined package
     * @param packageSpecification the package specification
     * @param packageBody the package body
     * @return the list containing the DDL used for package creation
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<String> buildPackageCreateDDL(HttpSession session,
            com.norrolix.manager.model.Package dpackage, String packageSpecification, String packageBody);
    
    /**
     * Builds the DDL for package deletion
     * 
     * @param session
     *            the connection object
     * @param dpackage
     *            the user-defined package
     * @param cascade
     *            flag to indicate whether the cascade attribute is to be 
     *            considered while building the DDL
     * @return the DDL used for package deletion
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildPackageDropDDL(HttpSession session,
            com.norrolix.manager.model.Package dpackage, boolean cascade);
    
    /**
	 * This function retrieves the package specification and package body text
	 * for the specified package
	 * 
	 * @param session the connection session object
	 * @param dpackage the package whose specification and body are to be retrived
	 * @return an array containing the package specification and body
	 */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
	String[] getPackageText(HttpSession session,com.norrolix.manager.model.Package dpackage);
	
	/**
     * Fetches the package source
     * 
     * @param session
     *            the session object
     * @param dpackage
     * @return an array containing the package specification and package body
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String[] getPackageDef(HttpSession session,
            com.norrolix.manager.model.Package dpackage);
    
    /**
     * Builds the DDL for package modification
     * 
     * @param session
     *            The session object
     * @param oldPackage
     *            The user defined package, which has already been stored in the database
     * @param newPackage
     *            The user defined package, after the modifications are made
     * @param packageSpecification
     *            The new package specification
     * @param packageBody
     *            The new package body
     * @param oldPackageSpecification
     *            The old package specification for user defined package
     * @param oldPackageBody
     *            The old package body for user defined package
     * @return the DDL used for package modification
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<String> buildPackageModifyDDL(HttpSession session,
            com.norrolix.manager.model.Package oldPackage,
            com.norrolix.manager.model.Package newPackage,
            String packageSpecification, String packageBody,
            String oldPackageSpecification, String oldPackageBody);
    
    /**
     * Builds the DDL for dropping a package
     * 
     * @param session the connection object
     * @param oldPackage the old user-defined package
     * @return the DDL used for dropping the package
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildDropDDL(HttpSession session,com.norrolix.manager.model.Package oldPackage);
    
    /**
     * This method is used to modify the specifications of a package present in
     * the given schema
     * 
     * @param session
     *            the session object
     * @param oldPackage
     *            The user defined package, which has already been stored in the database
     * @param newPackage
     *            The user defined package, after the modifications are made
     * @param packageSpecification
     *            The new package specification
     * @param packageBody
     *            The new package body
     * @param oldPackageSpecification
     *            The old package specification for user defined package
     * @param oldPackageBody
     *            The old package body for user defined package
     * @return The modified package
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
	 com.norrolix.manager.model.Package modifyPackage(HttpSession session,
			com.norrolix.manager.model.Package oldPackage,
			com.norrolix.manager.model.Package newPackage, String packageSpecification,
			String packageBody, String oldPackageSpecification, String oldPackageBody);
    
    /**
     * This function retrieves the DDL of the package.
     * 
     * @param session
     * @param dpackage dpackage
     * @return the DDL of the package
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
	 String getDDL(HttpSession session, com.norrolix.manager.model.Package dpackage);
    
    /**
     * Returns the DDL statement for creating a list of packages.
     * 
     * @param session the session object
     * @param dpackages the list of packages to include in the DDL
     * @return the DDL statement
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getPackageListCreateDDL(HttpSession session,
            List<com.norrolix.manager.model.Package> dpackages);
    
    /**
     * Returns the DDL statement for dropping a list of packages.
     * 
     * @param session the session object
     * @param dpackages the list of packages to include in the DDL
     * @return the DDL statement
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getPackageListDropDDL(HttpSession session,
            List<com.norrolix.manager.model.Package> dpackages);
    
    /**
	 * This function drops the given package.
	 * 
	 * @param session
	 *            The connection session object
	 * @param dpackage
	 *            the package to drop
	 */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
	 void dropPackage(HttpSession session, com.norrolix.manager.model.Package dpackage);
    /**
     * This function returns the DDL statement for creating a list of packages in the given schema.
     * 
     * @param session
     *            The connection session object
     * @param schema
     *            Schema name
     * @param systemPackagesOrNot
     *            Include system packages or not
     * @return the DDL statement
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
	String getPackageListCreateDDL(HttpSession session, Schema schema,boolean systemPackagesOrNot);
    
    /**
     * This function returns the DDL statement for dropping a list of packages in the given schema.
     * 
     * @param session
     *            The connection session object
     * @param schema
     *            Schema name
     * @param systemPackagesOrNot
     *            Include system packages or not
     * @return the DDL statement
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
	String getPackageListDropDDL(HttpSession session, Schema schema,boolean systemPackagesOrNot);
    
    /**
     * Returns the DDL statement for creating a package
     * 
     * @param session the session object
     * @param dpackage the package for which the DDL has to be retrieved
     * @return the DDL as a string
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getPackageCreateDDL(HttpSession session,
            com.norrolix.manager.model.Package dpackage);
    
    /**
     * This function is used to compile the package in database. 
     * 
     * @param session
     *            The session object
     * @param dpackage
     *            the package to compile
     * @param compilePackageOrNot
     *            Compile only package or not
     * @return the compiled package
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
	com.norrolix.manager.model.Package compilePackage(HttpSession session,com.norrolix.manager.model.Package dpackage, boolean compilePackageOrNot);
    
    /**
     * This function builds the DDL for compiling package in database. 
     * 
     * @param session
     *            The session object
     * @param dpackage
     *            the package to compile
     * @param compilePackageOrNot
     *            Compile only package or not
     * @return the compile DDL of the package
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildCompileTypeDDL(HttpSession session,com.norrolix.manager.model.Package dpackage, boolean compilePackageOrNot);
    /**
	 * This function extracts all the global variables in the package
	 * 
	 * @param session
	 * @param dpackage
	 *            - dpackage model object.
	 * @return the list of package variables
	 */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
	List<SubVariable> extractPackageVariables(HttpSession session,com.norrolix.manager.model.Package dpackage);

	/**
	 * This function extracts all the stored procedures in the package
	 *
	 * @param session
	 * @param dpackage
	 *            - dpackage model object.
	 * @return the list of package procedures
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
	List<SubProcedure> extractPackageProcedures(HttpSession session,com.norrolix.manager.model.Package dpackage);

	/**
	 * This function extracts all the functions in the package
	 *
	 * @param session
	 * @param dpackage
	 *            - dpackage model object.
	 * @return the list of package functions
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
	List<SubFunction> extractPackageFunctions(HttpSession session, com.norrolix.manager.model.Package dpackage);

	/**
	 * This function extracts all the types in the package
	 *
	 * @param session
	 * @param dpackage
	 *            dpackage model object.
	 * @return the list of package types
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
	List<SubType> extractPackageTypes(HttpSession session, com.norrolix.manager.model.Package dpackage);
}
