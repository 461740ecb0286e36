package com.norrolix.manager.dao;

import com.norrolix.manager.model.SystemPackage;

import java.util.List;

/**
 * Optional system packages of the server. SYSTEM_PACKAGES lists the packages the console offers to
 * enable or disable; the sources name none of them, so it is empty until the list is supplied.
 */
public interface ISystemPackageDao {
	public static final SystemPackage[] SYSTEM_PACKAGES = {};

	List<SystemPackage> getSystemPackages();
	void changeSystemPackageStatus(SystemPackage sp, boolean enable);
}
