/*
 * Server-side service for profiles that hands each request to one IProfileDao from DaoFactory and
 * returns its result unchanged. Its only logic of its own is in the two list builders at the end.
 * They load every profile through getProfiles and join per-profile DDL from getProfileDDL or
 * buildDropProfileDDL into one script, with a blank line after each.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IProfileService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IProfileDao;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Profile;

import java.util.Iterator;
import java.util.List;

public class ProfileService extends BaseToolService implements IProfileService {

	private static final long serialVersionUID = -5495926549381333810L;

	/**
	 * Fetched once per service instance; every method, including the script builders, uses this
	 * same DAO.
	 */
	private IProfileDao profileDao = DaoFactory.getDao(IProfileDao.class);

	/**
	 * 获得所有的概要文件
	 */
	@Override
	public List<Profile> getProfiles(HttpSession httpSession) {
		return profileDao.getProfiles();
	}
	
	/**
	 * 根据条件获取概要文件
	 */
	@Override
	public List<Profile> getProfiles(HttpSession httpSession,String symbol, boolean name,boolean like,long pageSize,long pageNum,OrderByObject orderBy){
		return profileDao.getProfiles(symbol,name,like,pageSize,pageNum,orderBy);
	}
	
	/**
	 * Takes the same symbol, name and like filters as the paged getProfiles, without the paging or
	 * ordering arguments.
	 */
	@Override
	public int getProfilesCount(HttpSession httpSession,String symbol,boolean name,boolean like) {
		return profileDao.getProfilesCount(symbol, name, like);
	}
	
	/**
	 * 获得概要文件名称列表
	 */
	@Override
	public List<String> getProfileNames(HttpSession httpSession) {
		return profileDao.getProfileNames();
	}
	
	/**
	 * 获取某个概要文件的DDL
	 */
	@Override
	public String getProfileDDL(HttpSession httpSession,Profile profile){
		return profileDao.getProfileDDL(profile);
	}
	
	/**
	 * 创建概要文件
	 */
	@Override
	public void createProfile(HttpSession httpSession,Profile profile){
		profileDao.createProfile(profile);
	}
	
	/**
	 * 编辑某个概要文件
	 */
	@Override
	public void modifyProfile(HttpSession httpSession,Profile newProfile,Profile oldProfile){
		profileDao.modifyProfile(newProfile,oldProfile);
	}
	
	/**
	 * 删除某个概要文件
	 */
	@Override
	public void dropProfile(HttpSession httpSession,Profile profile,boolean cascade){
		profileDao.dropProfile(profile,cascade);
	}
	
	/**
	 * 生成创建概要文件DDL
	 */
	@Override
	public String buildCreateProfileDDL(HttpSession httpSession,Profile profile){
		return profileDao.buildCreateProfileDDL(profile);
	}
	
	/**
	 * 生成编辑概要文件DDL
	 */
	@Override
	public String buildModifyProfileDDL(HttpSession httpSession,Profile newProfile,Profile oldProfile){
		return profileDao.buildModifyProfileDDL(newProfile, oldProfile);
	}
	
	/**
	 * 生成删除概要文件DDL
	 */
	@Override
	public String buildDropProfileDDL(HttpSession httpSession,Profile profile,boolean cascade){
		return profileDao.buildDropProfileDDL(profile,cascade);
	}
	
	/**
	 * 获取资源限制
	 */
	@Override
	public List<String[]> getProfileResourceLimit(HttpSession httpSession,Profile profile){
		return profileDao.getProfileResourceLimit(profile);
	}
	
	/**
	 * 生成复制DDL
	 */
	@Override
	public String buildProfileListCreateDDL(HttpSession httpSession) {
		// Calls this class's own methods rather than the DAO, so overriding them changes the
		// script; with no profiles the result is an empty string.
		List<Profile> roleList=getProfiles(httpSession);
		StringBuilder sql=new StringBuilder();
		Iterator<Profile> iterator=roleList.iterator();
		while(iterator.hasNext()){
			Profile profile=iterator.next();
			sql.append(getProfileDDL(httpSession, profile));
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}
	
	/**
	 * 生成删除DDL
	 */
	@Override
	public String buildProfileListDropDDL(HttpSession httpSession) {
		List<Profile> roleList=getProfiles(httpSession);
		StringBuilder sql=new StringBuilder();
		Iterator<Profile> iterator=roleList.iterator();
		while(iterator.hasNext()){
			Profile profile=iterator.next();
			// Cascade is always false in the bulk drop script, so each statement is built as a
			// non-cascading drop.
			sql.append(buildDropProfileDDL(httpSession, profile,false));
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}
}
