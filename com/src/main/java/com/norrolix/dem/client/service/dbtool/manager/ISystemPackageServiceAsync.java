/*
 * Asynchronous calls that list the system packages and enable or disable one, each handing its
 * result to the trailing AsyncCallback.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.SystemPackage;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * changeSystemPackageStatus reports only success or failure. Its Void callback gets null and
 * carries no updated SystemPackage.
 */
public interface ISystemPackageServiceAsync extends IRemoteServiceAsync {

  /**
   * 获取系统包列表
   * 
   * @param httpSession
   * @param asyncCallback
   */
  void getSystemPackages(HttpSession httpSession, AsyncCallback<List<SystemPackage>> asyncCallback);

  /**
   * 启用/禁用系统包
   * 
   * @param httpSession
   * @param systemPackage
   * @param enabled
   * @param asyncCallback
   */
  void changeSystemPackageStatus(HttpSession httpSession, SystemPackage systemPackage, boolean enabled,
      AsyncCallback<Void> asyncCallback);
}
