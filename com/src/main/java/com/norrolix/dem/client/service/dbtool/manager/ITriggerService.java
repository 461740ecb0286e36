/*
 * Declares the synchronous GWT RPC contract for trigger operations, which the client reaches
 * through the paired ITriggerServiceAsync. Every method takes the caller's HttpSession first. Each
 * method carries a ServiceAnnotation naming the MANAGER module, a GET or SET operation and the
 * DB_SESSION session kind. GET methods return Trigger lists, a Trigger or DDL text, while SET is
 * used for create, modify, compile, drop and the three status setters. Any signature change here
 * must be repeated in ITriggerServiceAsync with an AsyncCallback appended, or GWT cannot generate
 * the client proxy.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.Trigger;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * GWT's client proxy sends calls to the module base URL plus this relative path, so the
 * server-side mapping has to use the same "trigger" value.
 */
@RemoteServiceRelativePath("trigger")
public interface ITriggerService extends IRemoteService {

    /**
     * The four list getters all take the same HttpSession and Schema pair, so the method name is
     * the only thing that separates them.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<Trigger> getDatabaseTriggers(HttpSession httpSession, Schema schema);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<Trigger> getSchemaTriggers(HttpSession httpSession, Schema schema);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<Trigger> getTableTriggers(HttpSession httpSession, Schema schema);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<Trigger> getViewTriggers(HttpSession httpSession, Schema schema);

    /**
     * GWT RPC sends a serialized copy of the Trigger, so changes made on the server reach the
     * caller only through the returned object, never through the argument.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    Trigger fillTrigger(HttpSession httpSession, Trigger trigger);

    /**
     * formatCase is a bare int with no constants declared here; IUDOperatorService passes the same
     * kind of value to its list getters and list DDL builders.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildDDL(HttpSession httpSession, Trigger trigger, int formatCase);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildDropDDL(HttpSession httpSession, Trigger trigger);

    /**
     * createTrigger, modifyTrigger and compileTrigger each return a Trigger, which arrives as a
     * new deserialized object rather than the one passed in.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    Trigger createTrigger(HttpSession httpSession, Trigger trigger);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    Trigger modifyTrigger(HttpSession httpSession, Trigger trigger);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getDDL(HttpSession httpSession, Trigger trigger);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    Trigger compileTrigger(HttpSession httpSession, Trigger trigger, boolean compile);

    /**
     * Takes the same Trigger and compile flag as compileTrigger, but it is tagged GET and returns
     * a String instead of a Trigger.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildCompileTriggerDDL(HttpSession httpSession, Trigger trigger, boolean compile);

    /**
     * Accepts a whole Trigger list in one call, so the list and every element in it must be
     * serializable by GWT.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getTriggerListDDL(HttpSession httpSession, List<Trigger> triggerList);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void dropTrigger(HttpSession httpSession, Trigger trigger);

    /**
     * The three status setters cover three scopes: one Trigger, every trigger of a Table, and
     * event triggers, where the last one takes no target object at all.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void setTriggerStatus(HttpSession httpSession, Trigger trigger, boolean status);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void setAllTableTriggersStatus(HttpSession httpSession, Table table, boolean status);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void setAllEventTriggersStatus(HttpSession httpSession, boolean status);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getSchemaOFTrigger(HttpSession httpSession, Trigger trigger);

    /**
     * These three list DDL builders share a Schema followed by allSchema, context and forWho. The
     * booleans are positional, so swapping two of them at a call site still compiles.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getTriggerListCreateDDL(HttpSession httpSession, Schema schema, boolean allSchema, boolean context,
            boolean forWho);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getTriggerListDropDDL(HttpSession httpSession, Schema schema, boolean allSchema, boolean context,
            boolean forWho);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String getTriggerListAlterDDL(HttpSession httpSession, Schema schema, boolean allSchema, boolean context,
            boolean forWho);

    /**
     * Returns only names as Strings. It takes just the owner filter, which is also the first
     * filter in getTriggers.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<String> getTriggerNamesByOwnerSchema(HttpSession session, String ownerFilter);

    /**
     * Parameters come in six groups, each a String filter followed by two boolean options, then
     * rangeStart and rangeEnd as longs, an int mode and an OrderByObject. With the session that
     * makes 23 positional arguments.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<Trigger> getTriggers(HttpSession httpSession, String ownerFilter, boolean ownerOption1, boolean ownerOption2,
            String objectFilter, boolean objectOption1, boolean objectOption2, String thirdFilter,
            boolean thirdOption1, boolean thirdOption2, String fourthFilter, boolean fourthOption1,
            boolean fourthOption2, String fifthFilter, boolean fifthOption1, boolean fifthOption2, String sixthFilter,
            boolean sixthOption1, boolean sixthOption2, long rangeStart, long rangeEnd, int mode,
            OrderByObject orderByObject);
}
