/*
 * Manages inspection configs and their reports through the inspect DAO, and keeps stored report
 * records and rendered HTML files in step. Most lookups wrap one search-key or ID filter in a list
 * for the DAO, and modify calls re-read the config so callers get what was stored. Report creation
 * runs in a fixed order: collect the database resources, have the DAO generate the report, render
 * it to HTML, store the record, then queue a notification. Deleting reports removes their records
 * and then their directories, and deleting a config first deletes its reports the same way.
 */
package com.norrolix.dem.server.service.dma;

import com.norrolix.agent.plugin.inspect.model.InspectReport;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.HtmlTemplate;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.admin.UserFilter;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Inspect;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.InspectFilter;
import com.norrolix.dem.client.model.dma.filter.InspectReportFilter;
import com.norrolix.dem.client.service.dma.IInspectService;
import com.norrolix.dem.server.dao.dma.IInspectDao;
import com.norrolix.dem.server.listener.NotifyListener;
import com.norrolix.dem.server.service.admin.UserService;
import com.norrolix.dem.server.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InspectService extends BaseDmaService implements IInspectService
{
	private static final long serialVersionUID = -8128023519784608368L;
	/**
	 * All config, report, resource and user-link persistence goes through this DAO, obtained from
	 * DaoFactory when the service is created.
	 */
	private IInspectDao inspectDao = DaoFactory.getDao(IInspectDao.class);
	/**
	 * Used only by getUsers, which hands user listing to the admin service.
	 */
	private UserService userService = new UserService();
	
	
	@Override
	public List<Inspect> getInspectConfigs(String searchKey, long pageSize,
			long curPageNumber) {
		InspectFilter filter = new InspectFilter();
		filter.setFilterType(InspectFilter.TYPE_SEARCH_KEY);
		filter.setFilterValue(searchKey);
		// Only the search key narrows the result; page size and page number go to the DAO
		// unchanged.
		return inspectDao.getInspectConfigs(Arrays.asList(filter), pageSize, curPageNumber);
	}

	@Override
	public Inspect getInspectConfigByID(long inspectCfgID) {
		InspectFilter filter = new InspectFilter();
		filter.setFilterType(InspectFilter.TYPE_ID);
		filter.setFilterValue(String.valueOf(inspectCfgID));
		// Returns the first match, or null when the DAO returns null or an empty list.
		List<Inspect> list = inspectDao.getInspectConfigs(Arrays.asList(filter), 0, 0);
		Inspect config=null;
		if(list!=null&&list.size() >0){
			config = list.get(0);
		}
		
		return config;
	}

	@Override
	public void createInspectConfig(Inspect inspectCfg,User currentUser) {
		// currentUser must not be null, because its ID is read and passed to the DAO with the new
		// config.
		inspectDao.createInspectConfig(inspectCfg,currentUser.getId());
	}

	@Override
	public Inspect modifyInspectConfig(Inspect oldCfg,
			Inspect newCfg) {
		inspectDao.modifyInspectConfig(oldCfg, newCfg);
		// Re-reads by the old config's ID, so the result reflects what the DAO stored, or null if
		// no config with that ID remains.
		Inspect  inspectCfg = getInspectConfigByID(oldCfg.getId());
		return inspectCfg;
	}

	@Override
	public void deleteInspectConfigs(List<Inspect> inspCfgs) {
		if (inspCfgs != null && inspCfgs.size() > 0) {
			// One filter object serves every config; only its value changes, and each report
			// lookup finishes before the next change.
			InspectReportFilter rptFilter = new InspectReportFilter();
			rptFilter.setFilterType(InspectReportFilter.TYPE_INSPECT_ID);
			for (Inspect config : inspCfgs) {  
				rptFilter.setFilterValue(Long.toString(config.getId()));
				// Reports, both records and files, are removed before the config itself, so none
				// is left referring to a deleted config.
				deleteInspectReport(getInspectReports(Arrays.asList(rptFilter), -1, -1));
				inspectDao.deleteInspectConfig(String.valueOf(config.getId()));
			}
		}
	}

	@Override
	public long getInspectConfigCount(String searchKey) {
		InspectFilter filter = new InspectFilter();
		filter.setFilterType(InspectFilter.TYPE_SEARCH_KEY);
		filter.setFilterValue(searchKey);
		long inspectCfgCount = inspectDao.getInspectConfigCount(Arrays.asList(filter));
		return inspectCfgCount;
	}

	@Override
	public Inspect modifyInspectConfigForbidden(Inspect inspectCfg, boolean forbidden) {
		// As in modifyInspectConfig, the config is re-read after the update so the caller sees the
		// stored forbidden flag.
		inspectDao.modifyInspectConfigForbidden(String.valueOf(inspectCfg.getId()), forbidden);
		Inspect inspectConfig = getInspectConfigByID(inspectCfg.getId());
		return inspectConfig;
	}

	@Override
	public List<Resource> getInspectConfigRes(String cfgID) {
      return inspectDao.getInspectConfigRes(cfgID);
	}

	@Override
	public List<User> getInspectConfigUsers(long cfgID) {
		 return inspectDao.getInspectConfigUser(cfgID);
	}

	@Override
	public void createInspectReport(Inspect inspectCfg, boolean updateInspectConfig) throws Exception {
		// A config with a null or empty resource list produces no report, file or notification.
		if(  inspectCfg.getResList() == null || inspectCfg.getResList().size()==0)
			return;
		
		InspectReport report ;
		List<Database> dbs = new ArrayList<>();
		for(Resource res: inspectCfg.getResList())
		{
			// Only DB, MP, SP, BP and DDFS_DB resources are cast to Database and passed on; other
			// types are dropped, so a config with none of these still reaches the DAO with an
			// empty list.
			if("DB".equals(res.getType()) || "MP".equals(res.getType()) || "SP".equals(res.getType()) || "BP".equals(res.getType()) || "DDFS_DB".equals(res.getType()))
			{
				dbs.add((Database)res);
			}
		}
		report = inspectDao.genInspectReport(inspectCfg,dbs);
		// The file is written before the record is stored; if rendering throws, the exception
		// propagates and no record or notification follows.
		genInspectReportFile(report);
		if(log.isDebugEnabled())
			log.debug(new StringBuilder(String.valueOf(inspectCfg.getId())).append(" 生成html文件 ").append(report.getFileName()).toString());
		
		inspectDao.createInspectReport(inspectCfg,report,updateInspectConfig);
		if(log.isDebugEnabled())
			log.debug(new StringBuilder(String.valueOf(inspectCfg.getId())).append(" 报告生成记录入库").toString());
		
		// Notification is queued only once both the HTML file and the stored record exist.
		NotifyListener.addInspectNotify(inspectCfg, report);
	}

	@Override
	public void deleteInspectReport(List<InspectReport> inspectRpts) {
		inspectDao.deleteInspectReport(inspectRpts);
		// Records go first, then the directories; inspectRpts is iterated, so it must not be null.
		delInspectReportFile(inspectRpts);
	}

	@Override
	public long getInspectReportCount(long cfgID) {
		return inspectDao.getInspectReportCount(cfgID);
	}

	@Override
	public List<InspectReport> getInspectReports(List<InspectReportFilter> filters, long pageSize, long pageNum) {
		return inspectDao.getInspectReports(filters,pageSize,pageNum);
	}

	@Override
	public List<User> getUsers(long pageSize, long pageNum,
			List<UserFilter> filters) {
		return userService.getUsers(pageSize, pageNum, filters);
	}
	
	// Renders the report as HTML into <inspect repo>/<inspectId>_<reportId>/<fileName>
	private void genInspectReportFile(InspectReport report) throws Exception {
		OutputStreamWriter writer = null;
		try
		{
			// For repo path R, inspect ID 7 and report ID 42, the file is R/7_42/<fileName>;
			// delInspectReportFile builds the same directory name.
			File reportFile = new File(
					new StringBuilder(
							String.valueOf(PathUtil.getInspectRepoPath())).append(
									SystemUtil.FILE_SEPARATOR).append(
											report.getInspectID()).append("_")
											.append(report.getId())
											.toString(),report.getFileName());

			// Creates the per-report directory the first time a report is written into it.
			if (!reportFile.getParentFile().exists()) {
				reportFile.getParentFile().mkdirs();
			}

			writer = new OutputStreamWriter(new FileOutputStream(
					reportFile), "UTF-8");
			
			// The report object is the model for the inspect_detail_db.ftlh template from the
			// classpath template folder, and output is written as UTF-8.
			HtmlTemplate.getInstance("/com/norrolix/agent/plugin/inspect/templates").process("inspect_detail_db.ftlh",report, writer);
			
		} finally {
			// Closing in finally frees the file handle even when template processing throws.
			MiscUtil.close(writer);
		}
	}
	/**
	 * Deletes the whole <inspectId>_<reportId> directory, not only the HTML file, using the layout
	 * from genInspectReportFile.
	 */
	private void delInspectReportFile(List<InspectReport> inspectRpts){
		for(InspectReport inspectReport:inspectRpts){
			FileUtil.delete(new File(
					new StringBuilder(
							String.valueOf(PathUtil.getInspectRepoPath())).append(
									SystemUtil.FILE_SEPARATOR).append(
											inspectReport.getInspectID()).append("_")
											.append(inspectReport.getId())
											.toString()));
		}
	}

}
