/*
 * Declares the synchronous GWT RPC contract, served under the relative path "ud_operator", for
 * UDOperator and UDOperatorOverride objects. Every method takes the HttpSession first and is
 * tagged with MANAGER, DB_SESSION and GET or SET. SET is used for create, both drops and the two
 * reset overloads. Two method names are overloaded, and IUDOperatorServiceAsync must declare each
 * overload again with a callback appended.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.UDOperatorDialogInitParameter;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.manager.model.DependObject;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.UDOperator;
import com.norrolix.manager.model.UDOperatorOverride;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * The client proxy appends "ud_operator" to the module base URL, so the server mapping has to use
 * the same value.
 */
@RemoteServiceRelativePath("ud_operator")
public interface IUDOperatorService extends IRemoteService {
    /**
     * This is the only method that takes nothing beyond the session.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    UDOperatorDialogInitParameter getUDOperatoDialogInitParameter(HttpSession httpSession);

    /**
     * There are two overloads of getUDOperatorList. This one takes a Schema and a formatCase,
     * while the next takes filters, and Java picks between them by argument types.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<UDOperator> getUDOperatorList(HttpSession httpSession, Schema schema, int formatCase);

    /**
     * Shares its leading filter arguments with getUDOperatorCount: ownerFilter with two options,
     * filter with two options, plus mode. The count omits the range and OrderByObject, so a caller
     * can pass identical filter values to both and get a matching total.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<UDOperator> getUDOperatorList(HttpSession httpSession, String ownerFilter, boolean ownerOption1,
            boolean ownerOption2, String filter, boolean filterOption1, boolean filterOption2, long rangeStart,
            long rangeEnd, int mode, OrderByObject orderByObject);

    /**
     * Returns a primitive int, which the async twin receives boxed as Integer.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    int getUDOperatorCount(HttpSession httpSession, String ownerFilter, boolean ownerOption1, boolean ownerOption2,
            String filter, boolean filterOption1, boolean filterOption2, int mode);

    /**
     * Takes the schema as a plain String name, unlike the list and DDL methods that take a Schema
     * object.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<String> getSchemaFunctionList(HttpSession httpSession, String schemaName);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    UDOperator createUDOperator(HttpSession httpSession, UDOperator udOperator);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildDDL(HttpSession httpSession, UDOperator udOperator);

    /**
     * The list create and drop DDL builders take the same Schema and formatCase pair as the first
     * getUDOperatorList overload.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getUDOperatorListCreateDDL(HttpSession httpSession, Schema schema, int formatCase);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void dropUDOperator(HttpSession httpSession, UDOperator udOperator);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildDropDDL(HttpSession httpSession, UDOperator udOperator);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getUDOperatorListDropDDL(HttpSession httpSession, Schema schema, int formatCase);

    /**
     * The override-level drop and its buildDropOverrideDDL text builder parallel the
     * operator-level dropUDOperator and buildDropDDL, but take a UDOperatorOverride.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void dropUDOperatorOverride(HttpSession httpSession, UDOperatorOverride udOperatorOverride);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildDropOverrideDDL(HttpSession httpSession, UDOperatorOverride udOperatorOverride);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getDDL(HttpSession httpSession, UDOperator udOperator);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getUDOperatorOverrideDDL(HttpSession httpSession, UDOperatorOverride udOperatorOverride);

    @Deprecated
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<DependObject> getDependToObjectList(HttpSession httpSession, UDOperator udOperator);

    /**
     * This overload pair differs only in the second parameter type, and each returns the same type
     * it receives.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    UDOperatorOverride resetUDOperatorOverrideArgType(HttpSession httpSession, UDOperatorOverride udOperatorOverride);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    UDOperator resetUDOperatorOverrideArgType(HttpSession httpSession, UDOperator udOperator);
}
