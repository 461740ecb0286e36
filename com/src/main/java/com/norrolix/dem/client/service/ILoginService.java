package com.norrolix.dem.client.service;

import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.model.AutoLoginModel;
import com.norrolix.dem.client.model.admin.SYSConfigFilter;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.shared.DemConfig;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.Map;

/**
 * Served before a user is logged in, so no method checks the user's privileges.
 */
@RemoteServiceRelativePath("login")
public interface ILoginService extends IRemoteService {

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.SET, name = "用户登录", checkPrivilege = false, auditParameter = false, session = ServiceAnnotation.Session.DEM_SESSION)
    User login(CryptFieldModel loginNameFieldModel, CryptFieldModel passwordFieldModel, String timestamp,
            long autoLoginTimestamp, int autoLoginValidTime);

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, checkPrivilege = false, audit = false, session = ServiceAnnotation.Session.NONE)
    Map<String, String> getSysProperties();

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, checkPrivilege = false, audit = false, session = ServiceAnnotation.Session.DEM_SESSION)
    DemConfig getSysConfigs(SYSConfigFilter filter);

    @ServiceAnnotation(module = DemModule.BASE, operation = ServiceAnnotation.Operation.GET, checkPrivilege = false, audit = false, session = ServiceAnnotation.Session.NONE)
    AutoLoginModel getAutoLoginModel(String url);
}
