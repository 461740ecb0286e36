/*
 * Declares the synchronous GWT RPC contract for the current user, served relative to the module
 * base at current_user. It covers reading and updating the user, saving and fetching preferences,
 * listing WuhanAIInfo entries and logging out. Each method is tagged with module BASE and session
 * DEM_SESSION. The three SET methods also carry a display name, and two of them set
 * auditParameter.
 */
package com.norrolix.dem.client.service;

import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dbtool.ai.WuhanAIInfo;
import com.norrolix.dem.client.model.dbtool.preference.Preference;
import com.norrolix.dem.client.model.dbtool.preference.PreferenceFilter;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * The generated proxy builds its request URL from this relative path.
 */
@RemoteServiceRelativePath("current_user")
public interface ICurrentUserService extends IRemoteService {
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    User getCurrentUser(long userId);

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.SET, name = "用户修改", auditParameter = true, session = ServiceAnnotation.Session.DEM_SESSION)
    User modifyCurrentUser(User user);

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.SET, name = "修改首选项", auditParameter = true, session = ServiceAnnotation.Session.DEM_SESSION)
    void savePreference(Preference preference);

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    Preference getPreference(PreferenceFilter filter);

    /**
     * Takes no arguments, and both the List and WuhanAIInfo must be GWT-serializable for the reply
     * to reach the client.
     */
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DEM_SESSION)
    List<WuhanAIInfo> getWuhanAIInfos();

    /**
     * Audited by display name only, without auditParameter, and it takes no arguments.
     */
    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.SET, name = "用户退出系统", session = ServiceAnnotation.Session.DEM_SESSION)
    void logout();

}
