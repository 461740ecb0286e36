/*
 * Declares the GWT RPC contract for system configuration, log files and delivery tests, served
 * under admin_config in the SYSCONFIG module. Only saveConfigs and deleteDemLogFiles are SET
 * operations with a name label and auditParameter. The rest, including the mail, SMS and messaging
 * tests, are tagged GET, and all of them require a DEM session.
 */
package com.norrolix.dem.client.service.admin;

import com.norrolix.dem.client.model.admin.DemLog;
import com.norrolix.dem.client.model.admin.SYSConfigFilter;
import com.norrolix.dem.client.model.admin.SmsSendResponse;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemConfig;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("admin_config")
public interface ISYSConfigService extends IRemoteService {

    @ServiceAnnotation(module = DemModule.SYSCONFIG, operation = Operation.GET, session = Session.DEM_SESSION)
    DemConfig getConfigs(SYSConfigFilter filter);

    @ServiceAnnotation(module = DemModule.SYSCONFIG, operation = Operation.SET, name = "修改系统配置", auditParameter = true, session = Session.DEM_SESSION)
    void saveConfigs(DemConfig dbSYSConfigs);

    @ServiceAnnotation(module = DemModule.SYSCONFIG, operation = Operation.GET, session = Session.DEM_SESSION)
    DemLog getDemLogFileInfos();

    @ServiceAnnotation(module = DemModule.SYSCONFIG, operation = Operation.SET, name = "删除系统日志", auditParameter = true, session = Session.DEM_SESSION)
    void deleteDemLogFiles(List<String> deleteNames);

    @ServiceAnnotation(module = DemModule.SYSCONFIG, operation = Operation.GET, session = Session.DEM_SESSION)
    String apiLoginPwdCrypt(String enOrDecryptKey, boolean encrypt);

    @ServiceAnnotation(module = DemModule.SYSCONFIG, operation = Operation.GET, session = Session.DEM_SESSION)
    boolean mailSendTest(String sender, String addressee);

    /**
     * Unlike mailSendTest, which returns a plain boolean, this returns an SmsSendResponse object.
     */
    @ServiceAnnotation(module = DemModule.SYSCONFIG, operation = Operation.GET, session = Session.DEM_SESSION)
    SmsSendResponse smsSendTest(long smsPlatformId, String apiSecret, String entpriseId, boolean isSelfClient);

    /**
     * Takes nothing and returns nothing, so a caller learns of a server-side failure only through
     * the async callback's failure path.
     */
    @ServiceAnnotation(module = DemModule.SYSCONFIG, operation = Operation.GET, session = Session.DEM_SESSION)
    void testMessaging();
}
