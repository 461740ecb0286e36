package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.SystemPackage;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * 系统包信息
 */
@RemoteServiceRelativePath("systemPackage")
public interface ISystemPackageService extends IRemoteService {

  /**
   * 获取系统包列表
   * 
   * @param httpSession
   * @return
   */
  @ServiceAnnotation(operation = Operation.GET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  public List<SystemPackage> getSystemPackages(HttpSession httpSession);

  /**
   * 启用/禁用系统包
   * 
   * @param httpSession
   * @param systemPackage
   * @param enabled
   */
  @ServiceAnnotation(operation = Operation.SET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  public void changeSystemPackageStatus(HttpSession httpSession, SystemPackage systemPackage, boolean enabled);

}
