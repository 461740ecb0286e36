/*
 * Provides the callback form of IUDOperatorService for GWT RPC. Each declaration repeats a
 * synchronous method's name and parameters, returns void, and adds a last AsyncCallback typed with
 * that method's result. Both overload pairs appear here as well, and the callback's parameter name
 * varies between callback and asyncCallback without affecting the match.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.UDOperatorDialogInitParameter;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.DependObject;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.UDOperator;
import com.norrolix.manager.model.UDOperatorOverride;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IUDOperatorServiceAsync extends IRemoteServiceAsync {

    void getUDOperatoDialogInitParameter(HttpSession httpSession,
                                         AsyncCallback<UDOperatorDialogInitParameter> callback);

    /**
     * Both getUDOperatorList overloads are mirrored, and the callback is the final parameter in
     * each.
     */
    void getUDOperatorList(HttpSession httpSession, Schema schema, int formatCase, AsyncCallback<List<UDOperator>> callback);

    void getUDOperatorList(HttpSession httpSession, String ownerFilter, boolean ownerOption1, boolean ownerOption2,
                           String filter, boolean filterOption1, boolean filterOption2, long rangeStart, long rangeEnd,
                           int mode, OrderByObject orderByObject, AsyncCallback<List<UDOperator>> callback);

    /**
     * The synchronous int result is boxed, so the callback type is AsyncCallback<Integer>, and
     * onSuccess receives an Integer such as 0 when nothing matches.
     */
    void getUDOperatorCount(HttpSession httpSession, String ownerFilter, boolean ownerOption1, boolean ownerOption2,
                            String filter, boolean filterOption1, boolean filterOption2, int mode,
                            AsyncCallback<Integer> callback);

    void getSchemaFunctionList(HttpSession httpSession, String schemaName, AsyncCallback<List<String>> callback);

    void createUDOperator(HttpSession httpSession, UDOperator udOperator, AsyncCallback<UDOperator> callback);

    void buildDDL(HttpSession httpSession, UDOperator udOperator, AsyncCallback<String> callback);

    void getUDOperatorListCreateDDL(HttpSession httpSession, Schema schema, int formatCase, AsyncCallback<String> callback);

    /**
     * Both drops return nothing synchronously, so they take Void callbacks whose onSuccess
     * receives null.
     */
    void dropUDOperator(HttpSession httpSession, UDOperator udOperator, AsyncCallback<Void> callback);

    void buildDropDDL(HttpSession httpSession, UDOperator udOperator, AsyncCallback<String> callback);

    void getUDOperatorListDropDDL(HttpSession httpSession, Schema schema, int formatCase, AsyncCallback<String> callback);

    void dropUDOperatorOverride(HttpSession httpSession, UDOperatorOverride udOperatorOverride, AsyncCallback<Void> callback);

    void buildDropOverrideDDL(HttpSession httpSession, UDOperatorOverride udOperatorOverride, AsyncCallback<String> callback);

    void getDDL(HttpSession httpSession, UDOperator udOperator, AsyncCallback<String> asyncCallback);

    void getUDOperatorOverrideDDL(HttpSession httpSession, UDOperatorOverride udOperatorOverride, AsyncCallback<String> asyncCallback);

    @Deprecated
    void getDependToObjectList(HttpSession httpSession, UDOperator udOperator, AsyncCallback<List<DependObject>> asyncCallback);

    /**
     * These two overloads are chosen by the second argument's type, and each callback carries the
     * matching return type.
     */
    void resetUDOperatorOverrideArgType(HttpSession httpSession, UDOperatorOverride udOperatorOverride, AsyncCallback<UDOperatorOverride> callback);

    void resetUDOperatorOverrideArgType(HttpSession httpSession, UDOperator udOperator, AsyncCallback<UDOperator> callback);
}
