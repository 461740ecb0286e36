/*
 * Serves mainframe (host) queries and updates by passing them to mainframe, user, script and alert
 * DAOs, with a few rules of its own on top. When callers ask for PROP_HEALTH_GRADE, each
 * mainframe's current stats are scored in memory by a Grade built from CPU, memory, swap and disk
 * usage items. Deletion refuses hosts that are alive and, unless cascading, hosts that still carry
 * database monitors, and it returns the first blocker as a message. Network-config checking
 * compares the inner and outer IPs of submitted hosts with those of every stored host to flag
 * clashes. Subscription changes are confirmed to the user by email.
 */
package com.norrolix.dem.server.service.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeCore;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeCoreHistory;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeScript;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeScriptStat;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeStat;
import com.norrolix.agent.plugin.inspect.grade.Grade;
import com.norrolix.agent.plugin.inspect.grade.items.CpuUsedGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.DiskUsedGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.MemUsedGradeItem;
import com.norrolix.agent.plugin.inspect.grade.items.SwapUsedGradeItem;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.MainframeCoreFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeCoreHistoryFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeDiskFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeScriptFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeScriptStatFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeStatFilter;
import com.norrolix.dem.client.service.dma.IMainframeService;
import com.norrolix.dem.server.dao.admin.IUserDao;
import com.norrolix.dem.server.dao.dma.IAlertDao;
import com.norrolix.dem.server.dao.dma.IMainframeDao;
import com.norrolix.dem.server.dao.dma.IUdScriptDao;
import com.norrolix.dem.server.util.DemMailUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainframeService  extends BaseDmaService implements IMainframeService
{
	/**
	 * The four DAOs are obtained from DaoFactory when the service is created.
	 */
	private IMainframeDao mfDao = DaoFactory.getDao(IMainframeDao.class);
	private IUserDao userDao = DaoFactory.getDao(IUserDao.class);
	private IUdScriptDao udScriptDao = DaoFactory.getDao(IUdScriptDao.class);
	private IAlertDao alertDao = DaoFactory.getDao(IAlertDao.class);
	@Override
	public long getMainframeCount(List<MainframeFilter> filters)
	{
		return mfDao.getMainframeCount(filters);
	}
	@Override
	public List<Mainframe> getMainframes(long pageSize, long pageNum, List<MainframeFilter> filters, int fillProps) {
		List<Mainframe> mfList = mfDao.getMainframes(pageSize, pageNum, filters, fillProps);
		// The DAO gets fillProps unchanged; the health grade is added here afterwards whenever the
		// PROP_HEALTH_GRADE bit is set.
		if((fillProps & Mainframe.PROP_HEALTH_GRADE) != 0){
			for(Mainframe mf : mfList){
				setHealthGrade(mf);
			}
			return mfList;
		}
		return mfList;
	}
	@Override
	public List<MainframeStat> getMainframeStats(MainframeStatFilter filter, long pageSize, long pageNum)
	{
		return mfDao.getMainframeStats(filter, pageSize, pageNum);
	}
	@Override
	public List<MainframeStat> getMainframeDisks(MainframeDiskFilter filter)
	{
		return mfDao.getMainframeDisks(filter);
	}
	@Override
	public void modifyMainframe(String id, String name)
	{
		mfDao.modifyMainframe(id, name);
	}
	@Override
	public String deleteMainframes(List<Mainframe> mfList, boolean cascade)
	{
		// A null or empty list returns null, the same as success, so a non-null return is always a
		// blocking message.
		if(mfList == null || mfList.size() == 0)
			return null;

		for(Mainframe mf : mfList){
			// Each entry is re-read by ID, so alive state and name come from storage rather than
			// the caller's copy; entries no longer stored are skipped.
			mf = getMainframeById(mf.getId(), Mainframe.PROP_NULL);
			if(mf == null)
				continue;

			// Returns at the first blocker; mainframes earlier in the list are already deleted by
			// then and stay deleted.
			if(mf.isAlive())
				return new StringBuilder("不能删除存活的主机[").append(mf.getName()).append("]!").toString();

			// Without cascade, a host that still has database monitors blocks deletion; with
			// cascade the DAO delete runs directly.
			if(cascade == false)
				if(mfDao.isMainframeExistDb(mf.getId()))
					return new StringBuilder("主机[").append(mf.getName()).append("]上存在数据库监控，若要删除请先删除主机上的数据库监控!").toString();

			mfDao.deleteMainframe(mf.getId());
		}

		return null;
	}
	/**
	 * Loads with PROP_NULL and adds the health grade afterwards only if fillProps asks for it;
	 * returns null when no mainframe matches.
	 */
	public Mainframe getMainframeById(String mfId, int fillProps){
		Mainframe mf = null;
		MainframeFilter filter = new MainframeFilter();
		// filter by mainframe id
		filter.setFilterType(2);
		filter.setFilterValue(mfId);
		List<Mainframe> mfList = mfDao.getMainframes(0, 0, Arrays.asList(filter), Mainframe.PROP_NULL);
		if(mfList != null && mfList.size() > 0){
			mf = mfList.get(0);
			if((fillProps & Mainframe.PROP_HEALTH_GRADE) != 0){
				setHealthGrade(mf);
			}
		}
		return mf;
	}
	@Override
	public String checkSaveMainframeNetCfg(List<Mainframe> mfList){
		Map<String, List<String>>mfInnerMap = new HashMap<>();
		Map<String, List<String>>mfOuterMap = new HashMap<>();
		// Records the submitted IDs so stored copies of them are skipped, which lets submitted,
		// possibly edited IPs take the place of the stored ones.
		Map<String, Integer>mfIndexMap = new HashMap<>();

		for(int i = 0; i < mfList.size(); i++){
			Mainframe mf = mfList.get(i);
			mfIndexMap.put(mf.getId(), i);

			if(mf.getMfInfo() == null)
				continue;

			collateData(mfInnerMap, mf.getMfInfo().getInnerIp(), mf.getId());
			collateData(mfOuterMap, mf.getMfInfo().getOuterIp(), mf.getId());
		}

		// Null filters and page arguments 0, 0 are passed to load the stored mainframes for
		// comparison.
		List<Mainframe> allMFList = getMainframes(0, 0, null, Mainframe.PROP_NULL);
		for(int i = 0; i < allMFList.size(); i++){
			Mainframe mf = allMFList.get(i);
			if(mfIndexMap.containsKey(mf.getId()))
				continue;

			if(mf.getMfInfo() == null)
				continue;

			collateData(mfInnerMap, mf.getMfInfo().getInnerIp(), mf.getId());
			collateData(mfOuterMap, mf.getMfInfo().getOuterIp(), mf.getId());
		}

		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < mfList.size(); i++){
			Mainframe mf = mfList.get(i);
			if(mf.getMfInfo() == null)
				continue;

			List<String> innerIpList = mfInnerMap.get(mf.getMfInfo().getInnerIp());
			// A list longer than one means at least two distinct hosts share this IP, because
			// collateData never adds an ID twice.
			if(innerIpList != null && innerIpList.size() > 1)
				sb.append(i).append(",");

			List<String> outerIpList = mfOuterMap.get(mf.getMfInfo().getOuterIp());
			if(outerIpList != null && outerIpList.size() > 1)
				sb.append(i).append(",");
		}

		return sb.toString();
	}
	/**
	 * Groups host IDs by IP. Empty IPs are ignored, so hosts without an IP never clash, and a
	 * repeated ID is not added again, so a host never clashes with itself.
	 */
	private void collateData(Map<String, List<String>>map, String ip, String id){
		if(StringUtil.isEmpty(ip))
			return;

		List<String> list = map.get(ip);
		if(list == null){
			list = new ArrayList<>();
			map.put(ip, list);
		}

		if(!list.contains(id))
			list.add(id);
	}
	@Override
	public void setMainframeNetCfg(List<Mainframe> mfList){
		// Hosts without info are skipped; for the others the info is flagged as network-configured
		// and tied to the host ID before being saved.
		for(Mainframe mf : mfList){
			MainframeInfo mfInfo = mf.getMfInfo();
			if(mfInfo == null)
				continue;

			mfInfo.setNetCfg(true);
			mfInfo.setMfId(mf.getId());
			mfDao.setMainframeNetCfg(mfInfo);
		}
	}

	@Override
	public Boolean addSubscriptionMainframe(long userId, String mfId){
		// The subscription is stored only if the confirmation mail is sent; an unknown user or a
		// failed mail returns false. A missing mainframe is named "NULL" in the subject.
		boolean ret = false;
		User user = userDao.getUserByID(userId);
		Mainframe mainframe = mfDao.getMainframeById(mfId, Mainframe.PROP_NULL);
		String name = mainframe != null ? mainframe.getName():"NULL";
		if (user != null){
			if(DemMailUtil.sendEMail(new String[]{user.getEmail()}, null, new StringBuilder(String.valueOf(DateFormat.getDateTimeInstance().format(new Date()))).append(" DEM订阅").append("主机: ").append(name).append("成功!").toString(), "订阅成功!", null)){
				mfDao.addSubscriptionMainframe(userId, mfId);
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public void cancleSubscriptionMainframe(long userId, String mfId){
		// The subscription is removed first whatever happens next; the mail goes out only for a
		// known user, and its result is ignored.
		mfDao.cancleSubscriptionMainframe(userId, mfId);
		Mainframe mainframe = mfDao.getMainframeById(mfId, Mainframe.PROP_NULL);
		String name = mainframe != null ? mainframe.getName():"NULL";
		User user = userDao.getUserByID(userId);

		if(user != null){
			DemMailUtil.sendEMail(new String[]{user.getEmail()}, null, new StringBuilder(String.valueOf(DateFormat.getDateTimeInstance().format(new Date()))).append(" DEM取消订阅").append("主机: ").append(name).append("成功!").toString(), "取消订阅成功!", null);
		}
	}

	/**
	 * Ratio items are checked only when their total is positive, which avoids dividing by zero;
	 * for example, 6 of 8 GB memory used gives 0.75. CPU is checked whenever stats exist, and
	 * without stats the fields are set from a Grade with no items checked.
	 */
	private void setHealthGrade(Mainframe mf){
		try
		{
			Grade grade = new Grade();
			MainframeStat mfStat = mf.getMfStat();
			if(mfStat != null){
				grade.check(new CpuUsedGradeItem(mfStat.getCpuUsedPercent()));
				if(mfStat.getMemTotal() > 0)
					grade.check(new MemUsedGradeItem((double)mfStat.getMemUsed() / mfStat.getMemTotal()));
				if(mfStat.getSwapTotal() > 0)
					grade.check(new SwapUsedGradeItem((double)mfStat.getSwapUsed() / mfStat.getSwapTotal()));
				if(mfStat.getDiskData() != null && mfStat.getDiskData().getTotalMountSize() > 0)
					grade.check(new DiskUsedGradeItem((double)mfStat.getDiskData().getTotalMountUsed() / mfStat.getDiskData().getTotalMountSize()));
			}
			mf.setHealthFullGrade(grade.getFullScore());
			mf.setHealthGrade(grade.getScore());
			mf.setGradeItems(grade.getGradeItems());
		}
		catch (Throwable ignore)
		{
			log.debug("set health grade of mf failed!", ignore);
		}
	}

	@Override
	public long getMainframeCoreCount(String mainframeId, MainframeCoreFilter filter) {
		return mfDao.getMainframeCoreCount(mainframeId, filter);
	}

	@Override
	public List<MainframeCore> getMainframeCores(String mainframeId, MainframeCoreFilter filter) {
		return mfDao.getMainframeCores(mainframeId, filter);
	}

	@Override
	public void createMainframeCore(MainframeCore mfCore) {
		mfDao.createMainframeCore(mfCore);
	}

	@Override
	public void modifyMainframeCore(MainframeCore mfCore) {
		mfDao.modifyMainframeCore(mfCore);
	}

	@Override
	public MainframeCore modifyMainframeCoreForbidden(MainframeCore mfCore) {
		return mfDao.modifyMainframeCoreForbidden(mfCore);
	}

	@Override
	public void deleteMainframeCore(MainframeCore mfCore) {
		mfDao.deleteMainframeCore(mfCore);
	}

	@Override
	public long getMainframeCoreHistoryCount(long mfCoreId, MainframeCoreHistoryFilter searchFilter, MainframeCoreHistoryFilter selectFilter) {
		return mfDao.getMainframeCoreHistoryCount(mfCoreId,searchFilter,selectFilter);
	}
	@Override
	public List<MainframeCoreHistory> getMainframeCoreHistory(long mfCoreId, MainframeCoreHistoryFilter searchFilter, MainframeCoreHistoryFilter selectFilter, long pageSize,
			long curPageNumber) {
		return mfDao.getMainframeCoreHistory(mfCoreId,searchFilter,selectFilter,pageSize,curPageNumber);
	}
	@Override
	public void markSelectMainframeHistory(List<Long> mfCoreHistoryIdList) {
		mfDao.markSelectMainframeCoreHistory(mfCoreHistoryIdList);
	}
	@Override
	public void markAllMainframeHistory(long mfCoreId) {
		mfDao.markAllMainframeCoreHistory(mfCoreId);
	}
	@Override
	public void deleteSelectMainframeCoreHistory(List<Long> mfCoreHistoryIdList) {
		 mfDao.deleteSelectMainframeCoreHistory(mfCoreHistoryIdList);
	}

	@Override
	public List<MainframeScript> getMainframeScriptList(MainframeScriptFilter filter) {
		return udScriptDao.getMainframeScriptList(filter);
	}

	@Override
	public long getMainframeScriptStatCount(MainframeScriptStatFilter filter) {
		return udScriptDao.getMainframeScriptStatCount(filter);
	}

	@Override
	public List<MainframeScriptStat> getMainframeScriptStatList(MainframeScriptStatFilter filter, long pageSize, long curPageNumber) {
		return udScriptDao.getMainframeScriptStatList(filter, pageSize, curPageNumber);
	}

	@Override
	public void ignoreAllMainframeAlertHistories() {
		// Ignores the alert histories of every type in Resource.MF_TYPES in one DAO call.
		alertDao.ignoreAllAlertHistories(Resource.MF_TYPES);
	}

	@Override
	public List<Mainframe> getPaneObjects(List<MainframeFilter> filters){
		// Pane objects are queried for the ID of the current request user taken from the base
		// service, so that user must be present.
		return mfDao.getPaneObjects(getRequestUser().getId(),filters);
	}
}
