/*
 * Backs the notification center: paging and counting of notifications and task notifications,
 * lookup of the object a notification refers to, and marking or deleting notifications for a user.
 * Reads and counts go straight to the notify-center DAO. getNotifyObject picks a tool-specific DAO
 * by a numeric object-type code, builds that DAO's filter with the object id, and returns the
 * first match. Each mark or delete call changes task history through the notify-center DAO and
 * alert history through the alert DAO, then calls the inherited addNotifyEvent with the acting
 * user's id.
 */
package com.norrolix.dem.server.service;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.BaseModel;
import com.norrolix.dem.client.model.BaseNotifyModel;
import com.norrolix.dem.client.model.NotifyFilter;
import com.norrolix.dem.client.model.TaskNotify;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.model.dbtool.batch.BatchFilter;
import com.norrolix.dem.client.model.dbtool.deploy.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy.DeployFilter;
import com.norrolix.dem.client.model.dbtool.dts2.DtsFilter;
import com.norrolix.dem.client.model.dbtool.dts2.DtsMode;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.inspect.Inspect;
import com.norrolix.dem.client.model.dbtool.inspect.InspectFilter;
import com.norrolix.dem.client.model.dbtool.manager.ImpExp;
import com.norrolix.dem.client.model.dbtool.manager.ImpExpFilter;
import com.norrolix.dem.client.model.dbtool.replace.Replace;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceFilter;
import com.norrolix.dem.client.model.dma.AlertHistory;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.filter.AlertHistoryFilter;
import com.norrolix.dem.client.service.INotifyCenterService;
import com.norrolix.dem.server.dao.INotifyCenterDao;
import com.norrolix.dem.server.dao.dbtool.IBatchDao;
import com.norrolix.dem.server.dao.dbtool.IDeployConfigDao;
import com.norrolix.dem.server.dao.dbtool.IDeployDao2;
import com.norrolix.dem.server.dao.dbtool.IDtsConfigDao2;
import com.norrolix.dem.server.dao.dbtool.IImpExpConfigDao;
import com.norrolix.dem.server.dao.dbtool.IInspectDao;
import com.norrolix.dem.server.dao.dbtool.IReplaceDao;
import com.norrolix.dem.server.dao.dma.IAlertDao;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.dao.dma.IGroupDao;
import com.norrolix.dem.server.service.dma.BaseDmaService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 通知中心服务接口实现
 */
public class NotifyCenterService extends BaseDmaService implements INotifyCenterService {

	/**
	 * Every DAO is fetched from DaoFactory once, when the service is created, and kept for the
	 * life of the instance.
	 */
	private INotifyCenterDao notifyCenterDao = DaoFactory.getDao(INotifyCenterDao.class);
	
	private IDtsConfigDao2 dtsConfigDao = DaoFactory.getDao(IDtsConfigDao2.class);
	
	private IImpExpConfigDao impExpConfigDao = DaoFactory.getDao(IImpExpConfigDao.class);
	
	private IDeployConfigDao deployConfigDao1 = DaoFactory.getDao(IDeployConfigDao.class);
	
	private IDeployDao2 deployConfigDao2 = DaoFactory.getDao(IDeployDao2.class);
	
	private IInspectDao inspectDao = DaoFactory.getDao(IInspectDao.class);
	
	private IBatchDao batchDao = DaoFactory.getDao(IBatchDao.class);
	
	private IReplaceDao upgradeDBDao = DaoFactory.getDao(IReplaceDao.class);
	
	private IAlertDao alertDao = DaoFactory.getDao(IAlertDao.class);
	
	private IGroupDao groupDao = DaoFactory.getDao(IGroupDao.class);
	
	private IDatabaseDao databaseDao = DaoFactory.getDao(IDatabaseDao.class);
	
	/**
	 * Takes the same filter list as getNotifies, so the two calls give the total and one page for
	 * the same query.
	 */
	@Override
	public long getNotifiesCount(List<NotifyFilter> filterList) {
		return notifyCenterDao.getNotifiesCount(filterList);
	}

	/**
	 * The DAO receives pageSize before pageNum, the reverse of the order AuditService.getAudits
	 * uses.
	 */
	@Override
	public List<BaseNotifyModel> getNotifies(List<NotifyFilter> filterList, long pageSize, long pageNum) {
		return notifyCenterDao.getNotifies(filterList, pageSize, pageNum);
	}

	@Override
	public long getTaskNotifiesCount(List<NotifyFilter> filterList) {
		return notifyCenterDao.getTaskNotifiesCount(filterList);
	}

	@Override
	public List<TaskNotify> getTaskNotifies(List<NotifyFilter> filterList, long pageSize, long pageNum) {
		return notifyCenterDao.getTaskNotifies(filterList, pageSize, pageNum);
	}

	/**
	 * Each type code maps to one DAO lookup by notifyObjectId, and only the first result is
	 * returned. Codes with no case (for example 7, 8 or 12) fall through to the final return and
	 * give null, as does an empty lookup result.
	 */
	@Override
	public BaseModel getNotifyObject(String notifyObjectId, int notifyObjectType) {
		switch (notifyObjectType) {
			// Alert history uses filter type 7 for the id, and both paging arguments are passed as
			// 0.
			case 0:
				AlertHistoryFilter afilter = new AlertHistoryFilter();
				afilter.setFilterType(7);
				afilter.setFilterValue(notifyObjectId);
				List<AlertHistory> alerts = alertDao.getAlertHistories(Arrays.asList(afilter), 0, 0);
				if (alerts != null && alerts.size() > 0) {
					return alerts.get(0);
				}
				return null;
			// DTS lookups share one path with two filters: type 1 carries the id and type 3
			// carries a DtsModeType ordinal. For code 13 the filters hold the id and
			// String.valueOf(COMPARE.ordinal()), and for code 6 they hold ESTIMATE.
			case 6:
			case 1:
			case 13:
				List<DtsFilter> filters = new ArrayList<DtsFilter>();
				DtsFilter dtsFilter = new DtsFilter();
				dtsFilter.setFilterType(1);
				dtsFilter.setFilterValue(String.valueOf(notifyObjectId));
				filters.add(dtsFilter);
				dtsFilter = new DtsFilter();
				dtsFilter.setFilterType(3);
				// Code 1 keeps this TRANSFORM default, because only codes 6 and 13 overwrite it
				// below.
				int dtsType = DtsModeType.TRANSFORM.ordinal();
				if (notifyObjectType == 6) {
					dtsType = DtsModeType.ESTIMATE.ordinal();
				}
				if (notifyObjectType == 13) {
					dtsType = DtsModeType.COMPARE.ordinal();
				}
				dtsFilter.setFilterValue(String.valueOf(dtsType));
				filters.add(dtsFilter);
				Collection<DtsMode> collection = dtsConfigDao.getDtsModes(filters);
				if (collection != null && collection.size() > 0) {
					return collection.iterator().next();
				}
				return null;
			// Codes 2 and 3 share the import/export lookup, and -1 is passed for both paging
			// arguments.
			case 2:
			case 3:
				List<ImpExpFilter> impExpFilters = new ArrayList<ImpExpFilter>();
				ImpExpFilter impExpFilter = new ImpExpFilter();
				impExpFilter.setFilterType(1);
				impExpFilter.setFilterValue(String.valueOf(notifyObjectId));
				impExpFilters.add(impExpFilter);
				List<ImpExp> impExps = impExpConfigDao.getImpExps(impExpFilters, -1 , -1);
				if (impExps != null && impExps.size() > 0) {
					return impExps.get(0);
				}
				return null;
			// Code 4 uses the first deploy DAO and its model package, which differ from the
			// deploy2 types used for codes 14 to 18.
			case 4:
				List<DeployFilter> deployFilters1 = new ArrayList<DeployFilter>();
				DeployFilter deployFilter1 = new DeployFilter();
				deployFilter1.setFilterType(1);
				deployFilter1.setFilterValue(String.valueOf(notifyObjectId));
				deployFilters1.add(deployFilter1);
				Collection<Deploy> collection1 = deployConfigDao1.getDeploys(deployFilters1);
				if (collection1 != null && collection1.size() > 0) {
					return collection1.iterator().next();
				}
				return null;
			// Code 5 has no lookup and always yields null.
			case 5:
				return null;
			case 9:
				InspectFilter inspectFilter = new InspectFilter();
				inspectFilter.setFilterType(1);
				inspectFilter.setFilterValue(notifyObjectId);
				List<Inspect> inspects = inspectDao.getInspects(Arrays.asList(inspectFilter));
				if (inspects != null && inspects.size() > 0) {
					return inspects.get(0);
				}
				return null;
			case 10:
				BatchFilter batchFilter = new BatchFilter();
				batchFilter.setFilterType(1);
				batchFilter.setFilterValue(notifyObjectId);
				List<Batch> batches = batchDao.getBatches(Arrays.asList(batchFilter));
				if (batches != null && batches.size() > 0) {
					return batches.get(0);
				}
				return null;
			// Unlike the other tool lookups, the replace filter puts the id under filter type 0,
			// not 1.
			case 11:
				ReplaceFilter upgradeDBFilter = new ReplaceFilter();
				upgradeDBFilter.setFilterType(0);
				upgradeDBFilter.setFilterValue(notifyObjectId);
				List<Replace> upgradeDBs = upgradeDBDao.getReplaces(Arrays.asList(upgradeDBFilter));
				if (upgradeDBs != null && upgradeDBs.size() > 0) {
					return upgradeDBs.get(0);
				}
				return null;
			// Codes 14 to 18 read from the deploy2 DAO and then attach the deploy's target before
			// returning it.
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
				List<com.norrolix.dem.client.model.dbtool.deploy2.DeployFilter> deployFilters2 = new ArrayList<com.norrolix.dem.client.model.dbtool.deploy2.DeployFilter>();
				com.norrolix.dem.client.model.dbtool.deploy2.DeployFilter deployFilter2 = new com.norrolix.dem.client.model.dbtool.deploy2.DeployFilter();
				deployFilter2.setFilterType(1);
				deployFilter2.setFilterValue(String.valueOf(notifyObjectId));
				deployFilters2.add(deployFilter2);
				Collection<com.norrolix.dem.client.model.dbtool.deploy2.Deploy> collection2 = deployConfigDao2.getDeploys(deployFilters2);
				if (collection2 != null && collection2.size() > 0) {
					com.norrolix.dem.client.model.dbtool.deploy2.Deploy deploy = collection2.iterator().next();
					// The deploy's objectId is tried first as a group id. Only when no group is
					// found is it looked up as a database, and if neither matches, the deploy is
					// returned with no target set.
					Group group = groupDao.getGroupById(String.valueOf(deploy.getObjectId()));
					if (group != null) {
						deploy.setSelectGroup(group);
					} else {
						Database db = databaseDao.getDatabaseByID(String.valueOf(deploy.getObjectId()), Database.PROP_NULL);
						if (db != null) {
							deploy.setSelectDb(db);
						}
					}
					return deploy;
				}
				return null;
		}
		return null;
	}

	/**
	 * The notify event is always added after the DAO call. If the DAO throws, the event is not
	 * added.
	 */
	@Override
	public void markTaskNotifies(List<Long> taskHisIdList, Long userId) {
		notifyCenterDao.markTaskNotifies(taskHisIdList, userId);
		addNotifyEvent(Arrays.asList(userId));
	}

	@Override
	public void deleteTaskHistoryNotifies(List<Long> idList, Long userId) {
		notifyCenterDao.deleteTaskHistoryNotifies(idList, userId);
		addNotifyEvent(Arrays.asList(userId));
	}

	/**
	 * Each list reaches its DAO when it is null or non-empty. An empty list skips only that DAO,
	 * while addNotifyEvent is still called for userId.
	 */
	@Override
	public void markNotifies(List<Long> taskHisIdList, List<Long> alertHisIdList, Long userId) {
		if (taskHisIdList == null || (taskHisIdList != null && taskHisIdList.size() > 0)) {
			notifyCenterDao.markTaskNotifies(taskHisIdList, userId);
		}
		if (alertHisIdList == null || (alertHisIdList != null && alertHisIdList.size() > 0)) {
			alertDao.markAlertHistoryNotifies(alertHisIdList, userId);
		}
		addNotifyEvent(Arrays.asList(userId));
	}

	/**
	 * Uses the same null-or-non-empty rule as markNotifies, with the delete methods of the
	 * notify-center and alert DAOs.
	 */
	@Override
	public void deleteHistoryNotifies(List<Long> taskHisIdList, List<Long> alertHisIdList, Long userId) {
		if (taskHisIdList == null || (taskHisIdList != null && taskHisIdList.size() > 0)) {
			notifyCenterDao.deleteTaskHistoryNotifies(taskHisIdList, userId);
		}
		if (alertHisIdList == null || (alertHisIdList != null && alertHisIdList.size() > 0)) {
			alertDao.deleteAlertHistoryNotifies(alertHisIdList, userId);
		}
		addNotifyEvent(Arrays.asList(userId));
	}

}
