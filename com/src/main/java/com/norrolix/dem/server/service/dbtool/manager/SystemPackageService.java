/*
 * Exposes system packages by passing listing and enable/disable requests to ISystemPackageDao,
 * with the HTTP session unused.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ISystemPackageService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.ISystemPackageDao;
import com.norrolix.manager.model.SystemPackage;

import java.util.List;

public class SystemPackageService extends BaseToolService implements ISystemPackageService {

  private ISystemPackageDao spDao;

  public SystemPackageService() {
    this.spDao = DaoFactory.getDao(ISystemPackageDao.class);
  }

  public List<SystemPackage> getSystemPackages(HttpSession httpSession) {
    return spDao.getSystemPackages();
  }

  public void changeSystemPackageStatus(HttpSession httpSession, SystemPackage sytemPackage,
      boolean enable) {
    // The boolean is handed straight to the DAO as the requested enabled state for the given
    // package.
    spDao.changeSystemPackageStatus(sytemPackage, enable);
  }
}
