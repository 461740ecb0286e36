/*
 * Provides the callback form of ITriggerService for GWT RPC. Each method keeps its synchronous
 * twin's name and leading parameters, returns void, and ends with an AsyncCallback whose type
 * argument is the twin's return type. Results and failures come back later through onSuccess or
 * onFailure rather than as return values, so a caller's follow-up work belongs inside that
 * callback.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.Trigger;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface ITriggerServiceAsync extends IRemoteServiceAsync {

    /**
     * Declarations here are ordered differently from ITriggerService, for example
     * getSchemaTriggers comes after getViewTriggers. This has no effect, because GWT pairs methods
     * by name and parameter types, not by position.
     */
    void getDatabaseTriggers(HttpSession httpSession, Schema schema, AsyncCallback<List<Trigger>> callback);

    void getTableTriggers(HttpSession httpSession, Schema schema, AsyncCallback<List<Trigger>> callback);

    void getViewTriggers(HttpSession httpSession, Schema schema, AsyncCallback<List<Trigger>> callback);

    void getSchemaTriggers(HttpSession httpSession, Schema schema, AsyncCallback<List<Trigger>> callback);

    void fillTrigger(HttpSession httpSession, Trigger trigger, AsyncCallback<Trigger> callback);

    /**
     * formatCase keeps its position before the callback, matching the synchronous buildDDL
     * exactly.
     */
    void buildDDL(HttpSession httpSession, Trigger trigger, int formatCase, AsyncCallback<String> callback);

    void buildDropDDL(HttpSession httpSession, Trigger trigger, AsyncCallback<String> callback);

    void createTrigger(HttpSession httpSession, Trigger trigger, AsyncCallback<Trigger> callback);

    void modifyTrigger(HttpSession httpSession, Trigger trigger, AsyncCallback<Trigger> callback);

    void getDDL(HttpSession httpSession, Trigger trigger, AsyncCallback<String> callback);

    void compileTrigger(HttpSession httpSession, Trigger trigger, boolean compile, AsyncCallback<Trigger> callback);

    void buildCompileTriggerDDL(HttpSession httpSession, Trigger trigger, boolean compile, AsyncCallback<String> callback);

    void getTriggerListDDL(HttpSession httpSession, List<Trigger> triggerList, AsyncCallback<String> callback);

    /**
     * A void synchronous method becomes AsyncCallback<Void>, whose onSuccess receives null once
     * the call completes.
     */
    void dropTrigger(HttpSession httpSession, Trigger trigger, AsyncCallback<Void> callback);

    void setTriggerStatus(HttpSession httpSession, Trigger trigger, boolean status, AsyncCallback<Void> callback);

    /**
     * The status setters also report only completion: each passes a Void callback.
     */
    void setAllTableTriggersStatus(HttpSession httpSession, Table table, boolean status, AsyncCallback<Void> callback);

    void setAllEventTriggersStatus(HttpSession httpSession, boolean status, AsyncCallback<Void> callback);

    void getSchemaOFTrigger(HttpSession httpSession, Trigger trigger, AsyncCallback<String> callback);

    /**
     * The three list DDL methods keep allSchema, context and forWho in the synchronous order, with
     * the callback after them.
     */
    void getTriggerListCreateDDL(HttpSession httpSession, Schema schema, boolean allSchema, boolean context,
            boolean forWho, AsyncCallback<String> callback);

    void getTriggerListDropDDL(HttpSession httpSession, Schema schema, boolean allSchema, boolean context,
            boolean forWho, AsyncCallback<String> callback);

    void getTriggerListAlterDDL(HttpSession httpSession, Schema schema, boolean allSchema, boolean context,
            boolean forWho, AsyncCallback<String> callback);

    /**
     * The parameter named session here and in the synchronous twin does not affect pairing, since
     * only types are compared.
     */
    void getTriggerNamesByOwnerSchema(HttpSession session, String ownerFilter, AsyncCallback<List<String>> callback);

    /**
     * Mirrors the 23 arguments of ITriggerService.getTriggers in the same order, with the callback
     * as the 24th. A parameter added on one side must be added at the same spot on the other.
     */
    void getTriggers(HttpSession httpSession, String ownerFilter, boolean ownerOption1, boolean ownerOption2,
            String objectFilter, boolean objectOption1, boolean objectOption2, String thirdFilter,
            boolean thirdOption1, boolean thirdOption2, String fourthFilter, boolean fourthOption1,
            boolean fourthOption2, String fifthFilter, boolean fifthOption1, boolean fifthOption2, String sixthFilter,
            boolean sixthOption1, boolean sixthOption2, long rangeStart, long rangeEnd, int mode,
            OrderByObject orderByObject, AsyncCallback<List<Trigger>> callback);

}
