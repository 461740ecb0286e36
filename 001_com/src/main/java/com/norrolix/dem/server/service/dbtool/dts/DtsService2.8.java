package com.norrolix.dem.server.service.dbtool.dts;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.ObjectUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLReader;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.estimate.EstimateDbConfigParam;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.server.service.BaseDemService;
import com.norrolix.dem.shared.ShowableException;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.log.DtsLog;
import com.norrolix.dts.core.model.BaseConfigMode;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Cipher;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Context;
import com.norrolix.dts.core.model.DMClass;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.dts.core.model.Directory;
import com.norrolix.dts.core.model.Job;
import com.norrolix.dts.core.model.MView;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.Program;
import com.norrolix.dts.core.model.Schedule;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.model.TxtTransformFile;
import com.norrolix.dts.core.model.estimate.EstimaterConfigMode;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.transformer.BaseMetaData;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.transformer.compare.BaseComparator;
import com.norrolix.dts.plugin.support.task.Dm7FastLoader;
import com.norrolix.manager.dao.IUserDao;
import com.norrolix.manager.model.User;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class DtsService2 extends BaseDemService implements IDtsService2 {

	@FunctionalInterface
	public interface dbExecute<T>{
		public T execute() throws Throwable;
	}
	
	@Override
	public List<User> getDmUsers(DtsModeType type, long id, boolean source) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		Session session = source ? pluginer.getMetaData().getSourceSession() : pluginer.getMetaData().getDestSession();
		// The DAO resolves its session from SessionContext. The session is swapped in around the
		// call and the previous one is always put back, even if getUsers throws.
		Session orgSession=SessionContext.currentSession();
		try {
			IUserDao userDao = DaoFactory.getDao(IUserDao.class);
			SessionContext.setCurrentSession(session);
			return userDao.getUsers();
		}finally {
			SessionContext.setCurrentSession(orgSession);
		}
		
	}

	@Override
	public List<Cipher> getDmCiphers(DtsModeType type, long id, boolean source) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		IDbService service = source ? pluginer.getSourceService() : pluginer.getDestService();
		Session session = source ? pluginer.getMetaData().getSourceSession() : pluginer.getMetaData().getDestSession();
		return service.getCiphers(session);
	}

	@Override
	public String getFullObjectName(DtsModeType type, long id, boolean source, TransformObject transformDBObject) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		Dialect dialect = source ? pluginer.getSourceDialect() : pluginer.getDestDialect();
		return dialect.getFullObjectName(transformDBObject);
	}
	
	@Override
	public String buildDmControl(DtsModeType type, long id,String tableName,BaseItem item, Column[] destColumns){
		recordTime(id);
		return Dm7FastLoader.buildControl(tableName, (TransformItem)item, destColumns);
	}

	/**
	 * Page numbers start at 1. A size or number of 0 or less returns the whole list unchanged.
	 * With size 10 and page 3, indexes 20 to 29 are returned, cut short at the list end. A page
	 * past the end gives an empty list.
	 */
	private <T> List<T> page(List<T> totals, long pageSize, long pageNum) {
		if (pageSize <= 0 || pageNum <= 0) {
			return totals;
		}
		List<T> items = new ArrayList<T>();
		// The start index is narrowed to int, so a product above Integer.MAX_VALUE wraps around.
		for (int i = (int) ((pageNum - 1) * pageSize); (i < (pageNum * pageSize)) && (i < totals.size()); i++) {
			items.add(totals.get(i));
		}
		return items;
	}
	
	/**
	 * Runs exec on a freshly injected DEM session and then restores the caller's session. Any
	 * Throwable is printed and turns into a null result, so callers cannot tell a failure apart
	 * from a real null.
	 */
	public <T> T executeOnDb(dbExecute<T> exec){
		Session orgSession=SessionContext.currentSession();
		Session newSession=null;
		try {
			newSession=SESSION_MANAGER.injectDEMSession();
			SessionContext.setCurrentSession(newSession);
			return exec.execute();
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}finally {
			SessionContext.setCurrentSession(orgSession);
			// This runs after the original session is restored. newSession may still be null here
			// if injectDEMSession threw.
			SESSION_MANAGER.removeDEMSession(newSession);
		}
		
	}

	@Override
	public String getDefinition(DtsModeType type, long id,BaseItem item, boolean isbody, boolean source) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		DialectAdapter dialectAdapter = pluginer.getDialectAdapter();
		// The item types map to dialect definition calls. Types 5 and 6 share the procedure form,
		// and 8 and 11 share the synonym form. Any unlisted type gives an empty string, not null.
		switch (item.getItemType()) {
		case 2:
			return dialectAdapter.getDestViewDefinition((Table) item.getSourceObject(), (Table)item.getDestObject());
		case 4:
			return dialectAdapter.getDestSequenceDefinition((Sequence) item.getSourceObject(), (Sequence) item.getDestObject());
		case 5:
		case 6:
			return dialectAdapter.getDestProcedureDefinition((Procedure) item.getSourceObject(), (Procedure)item.getDestObject());
		case 7:
			return dialectAdapter.getDestPackageDefinition((DMPackage) item.getSourceObject(), (DMPackage) item.getDestObject(), isbody);
		case 8:
		case 11:
			return dialectAdapter.getDestSynonymDefinition((Synonym) item.getSourceObject(), (Synonym) item.getDestObject());
		case 9:
			return dialectAdapter.getDestClassDefinition((DMClass) item.getSourceObject(), (DMClass) item.getDestObject(), isbody);
		case 12:
			return dialectAdapter.getDestTriggerDefinition((Trigger) item.getSourceObject(), (Trigger) item.getDestObject());
		case 14:
			return dialectAdapter.getDestMViewDefinition((MView) item.getSourceObject(), (MView) item.getDestObject());
		case 15:
			return dialectAdapter.getDestTypeDefinition((DMType) item.getSourceObject(), (DMType) item.getDestObject(), isbody);
		case 17:
			return dialectAdapter.getDestDirectoryDefinition((Directory) item.getSourceObject(), (Directory) item.getDestObject());
		case 19:
			return dialectAdapter.getDestContextDefinition((Context) item.getSourceObject(), (Context) item.getDestObject());
		case 20:
			return dialectAdapter.getDestJobDefinition((Job) item.getSourceObject(), (Job) item.getDestObject());
		case 21:
			return dialectAdapter.getDestProgramDefinition((Program) item.getSourceObject(), (Program) item.getDestObject());
		case 22:
			return dialectAdapter.getDestScheduleDefinition((Schedule) item.getSourceObject(), (Schedule) item.getDestObject());
		default:
			break;
		}
		return "";
	}
	
	@Override
	public List<String[]> parseFldrProperties(DtsModeType type, long id,boolean ctrl,String paras) {
		recordTime(id);
		List<Dm7FastLoader.PropertiesItem> items = Dm7FastLoader.parseProperties(ctrl,paras);
		List<String[]> itemStrs = new ArrayList<>();
		for (Dm7FastLoader.PropertiesItem item : items) {
			itemStrs.add(new String[]{item.getName(), item.getValue()});
		}
		return itemStrs;
	}
	
	@Override
	public List<String[]> getFldrSupportItems(DtsModeType type, long id) {
		recordTime(id);
		Dm7FastLoader.PropertiesItem[] items = Dm7FastLoader.supportItems();
		List<String[]> itemStrs = new ArrayList<>();
		for (Dm7FastLoader.PropertiesItem item : items) {
			itemStrs.add(new String[]{item.getName(), item.getValue()});
		}
		return itemStrs;
	}

	@Override
	public String getTableSqlHead(DtsModeType type, long id,Table table, boolean source) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		Dialect dialect = source ? pluginer.getSourceDialect(): pluginer.getDestDialect();
		return dialect.getTableSqlHead(table);
	}

	@Override
	public String[] getTableCreateSql(DtsModeType type, long id,Table table, boolean source) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		Dialect dialect = source ? pluginer.getSourceDialect() : pluginer.getDestDialect();
		// getTableDefinition is called for its side effect. It fills the head and body that the
		// dialect's getters read next, so the order must stay.
		dialect.getTableDefinition(table);
		return new String[]{dialect.getCreateTableSqlHead(), dialect.getCreateTableSqlBody()};
	}

	@Override
	public String [] getFileGroups(DtsModeType type, long id,boolean isHuge, boolean source) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		IDbService service = source ? pluginer.getSourceService() : pluginer.getDestService();
		Session session=source?pluginer.getMetaData().getSourceSession():pluginer.getMetaData().getDestSession();
		// A missing service yields an empty array rather than null.
		if (service == null) {
			return new String[]{};
		}
		if (isHuge) {
			return service.getHugeFileGroups(session);
		} else {
			return service.getFileGroups(session);
		}
	}
	
	@Override
	public void transformConfigFileFormat(long id, TxtTransformFile transformFile){
		recordTime(id);
		IPluginer pluginer=getPluginer(id);
		TransformerMetaData metaData=(TransformerMetaData)pluginer.getMetaData();
		TransformFile[] files=metaData.getTransformFiles();
		int len=files.length;
		TxtTransformFile txtFile=null;
		for (int i = 0; i < len; i++) {
			// Every transform file must be a TxtTransformFile, otherwise a ClassCastException is
			// thrown. All of them receive the same format settings.
			txtFile = (TxtTransformFile) files[i];
			txtFile.setColumnSeparator(transformFile.getColumnSeparator());
			txtFile.setRowSeparator(transformFile.getRowSeparator());
			txtFile.setTextQuote(transformFile.getTextQuote());
			txtFile.setColumnSepHex(transformFile.isColumnSepHex());
			txtFile.setRowSepHex(transformFile.isRowSepHex());
			txtFile.setTextSepHex(transformFile.isTextSepHex());
			txtFile.setShowColumnHeaders(transformFile.isShowColumnHeaders());
			txtFile.setNullString(transformFile.getNullString());
			txtFile.setMultiThreadTranfer(transformFile.isMultiThreadTranfer());
		}
	}

	@Override
	public void writePage(DtsModeType type, long id, String pageName){
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		BaseMetaData metaData = pluginer.getMetaData();
		// The TRANSFORM type uses a == check while ESTIMATE and COMPARE compare ordinals. Both
		// forms test the same enum constant.
		if(pageName.equals("Config")&&type==DtsModeType.TRANSFORM) {
			//判断是否设置了数据类型映射，设置了则配置使用自定义的
			if(((TransformerMetaData)metaData).getDataTypeMappings()!=null&&((TransformerMetaData)metaData).getDataTypeMappings().size()>0) {
				((TransformerMetaData)metaData).setUseDefaultDataTypeMap(false);
			}else {
				((TransformerMetaData)metaData).setUseDefaultDataTypeMap(true);
			
			}
		}
		pluginer.getConfiguration().writePage(pluginer, pageName);

		FileOutputStream fos = null;
		File configFile = null;
		try {
			// The config is stored at uploadPath/id/id.xml. Missing directories are created, and
			// the file is truncated on each write.
			configFile = new File(this.getUploadPath(type) + File.separator + id + File.separator + id + ".xml");
			if (!configFile.getParentFile().exists()) {
				configFile.getParentFile().mkdirs();
			}
			if (!configFile.exists()) {
				configFile.createNewFile();
			}
			fos = new FileOutputStream(configFile,false);
			pluginer.getConfiguration().write(pluginer, fos);
			
			saveFileOnDb(type, String.valueOf(id), configFile.getAbsolutePath(), true);
		} catch (Exception e) {
			throw new ShowableException("保存配置信息失败!",e);
		} finally {
			MiscUtil.close(fos);
		}
		
		// The estimate lists were given full paths by configConfigPage, and that is what was
		// written to the file above. Stripping them here, after the write, changes only the
		// in-memory copy back to bare names for the page. A second writePage without
		// configConfigPage in between would save bare names.
		if (pageName.equals("Config")&&type.ordinal() == DtsModeType.ESTIMATE.ordinal()) {
			EstimaterConfigMode configMode = (EstimaterConfigMode)pluginer.getMetaData().getConfig();
			if (configMode.getCodeDriverPaths() != null) {
				dealEstimateFilePath(configMode.getCodeDriverPaths(), type, id, "codeJarFile");
			}
			if (configMode.getCodeFilePaths() != null) {
				dealEstimateFilePath(configMode.getCodeFilePaths(), type, id, "codefile");
			}
			if (configMode.getSqlFilePaths() != null) {
				dealEstimateFilePath(configMode.getSqlFilePaths(), type, id, "sqlfile");
			}
		}
	}

	@Override
	public BaseConfigMode fillPage(DtsModeType type, long id, String pageName){
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		BaseMetaData metaData = pluginer.getMetaData();
		// The config XML is parsed once and cached on the metadata. Later calls reuse the cached
		// document even if the file on disk has changed.
		if (metaData.getConfigDocument() == null) {
			XMLReader xmlReader = XMLHandlerFactory.getDom4jXMLReader();
			File configFile = getConfigFile(type, id);
			if (configFile == null) {
				return null;
			}
			Object doc = (Object) xmlReader.parse(configFile);
			metaData.setConfigDocument(doc);
		}
		boolean runtime = true;
		// Only the "Object" page is filled with runtime set to false. Every other page name uses
		// true.
		if (pageName.equals("Object")) {
			runtime = false;
		}
		boolean flag = pluginer.getConfiguration().fillPage(pluginer, pageName, runtime);
		if (!flag) {
			return null;
		}
		// The estimate lists are edited in place to bare file names before the copy below, so the
		// copy also carries bare names.
		if (pageName.equals("Config") && type.ordinal() == DtsModeType.ESTIMATE.ordinal()) {
			//添加这个页面特殊判断，取出对象中list类型，需要手动替换原有数据
			EstimaterConfigMode configMode = (EstimaterConfigMode)pluginer.getMetaData().getConfig();
			if (configMode.getCodeDriverPaths() != null) {
				dealEstimateFilePath(configMode.getCodeDriverPaths(), type, id, "codeJarFile");
			}
			if (configMode.getCodeFilePaths() != null) {
				dealEstimateFilePath(configMode.getCodeFilePaths(), type, id, "codefile");
			}
			if (configMode.getSqlFilePaths() != null) {
				dealEstimateFilePath(configMode.getSqlFilePaths(), type, id, "sqlfile");
			}

		}
		// The item list is detached before the deep copy so the returned config excludes it. It is
		// put back afterwards so the plugin's own config is unchanged. If depthObject throws, the
		// items stay detached.
		List<? extends BaseItem> totalItems = pluginer.getMetaData().getConfig().getItems();
		pluginer.getMetaData().getConfig().setItems(null);
		BaseConfigMode configMode = (BaseConfigMode) ObjectUtil.depthObject(pluginer.getMetaData().getConfig());
		pluginer.getMetaData().getConfig().setItems(totalItems);

		if (pageName.equals("Object") && type.ordinal() == DtsModeType.COMPARE.ordinal()) {
			List<? extends BaseItem> items = metaData.getItems();
			if (items == null) {
				return configMode;
			}
			List<BaseItem> importItems = new ArrayList<>();
			for (BaseItem item : items) {
				// Items of type 3 are left out of the re-import. Everything else goes through
				// removeInvalidObjects before importObject.
				if (item.getItemType() == 3) {
					continue;
				}
				importItems.add(item);
			}
			((BaseComparator) pluginer).removeInvalidObjects(importItems);
			// The index -1 addresses the full item list. A missing list is replaced by an empty
			// one, so importObject and setTotalItems always get a list.
			List<BaseItem> totalItems1 = getTotalItems(pluginer, -1);
			if (totalItems1 == null) {
				totalItems1 = new ArrayList<>();
			} else {
				((BaseComparator) pluginer).removeInvalidObjects(totalItems1);
			}
			pluginer.importObject(importItems, totalItems1, false);
			setTotalItems(pluginer, -1, totalItems1);
			return configMode;
		}
		return configMode;
	}
	
	/**
	 * Inverse of buildEstimateFilePath. It assumes every entry starts with the same
	 * upload/id/destPath prefix. For an upload path "/u", id 7 and "sqlfile", the prefix
	 * "/u/7/sqlfile/" is 13 characters and "/u/7/sqlfile/a.sql" becomes "a.sql". A shorter entry
	 * throws StringIndexOutOfBoundsException.
	 */
	private void dealEstimateFilePath(List<String> fileList,DtsModeType type, long id,String destPath) {
		String path = this.getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id + SystemUtil.FILE_SEPARATOR + destPath + SystemUtil.FILE_SEPARATOR;
		for (int i = 0; i < fileList.size(); i++) {
			fileList.set(i, fileList.get(i).substring(path.length()));
		}
	}

	@Override
	public TransformFile transformGetFileFormat(long id){
		recordTime(id);
		IPluginer pluginer=getPluginer(id);
		TransformerMetaData metaData=(TransformerMetaData)pluginer.getMetaData();
		if(metaData.getConfigDocument()==null) {
			XMLReader xmlReader = XMLHandlerFactory.getDom4jXMLReader();
			File configFile=getConfigFile(DtsModeType.TRANSFORM, id);
			if(configFile==null) {
				return null;
			}
			Object doc = (Object) xmlReader.parse(configFile);
			metaData.setConfigDocument(doc);
		}
		boolean flag=pluginer.getConfiguration().fillPage(pluginer, "FileFormat", true);
		if (!flag) {
			return null;
		}
		// 优先使用单个转换文件，否则取列表中的第一个
		if(metaData.getTransformFile()!=null) {
			return metaData.getTransformFile();
		} else if (metaData.getTransformFiles() != null && metaData.getTransformFiles().length > 0) {
			return metaData.getTransformFiles()[0];
		}
		return null;
	}

	@Override
	public void configConfigPage(DtsModeType type, long id, DtsCMetaData cmetaData){
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		BaseMetaData metaData = pluginer.getMetaData();

		BaseConfigMode config = cmetaData.getConfig();
		// Object type 4 imports objects from the job's own "importOjects" directory under the
		// upload path.
		if (config.getSelectObjectType() == 4) {
			String baseDir = this.getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id + SystemUtil.FILE_SEPARATOR + "importOjects";
			config.setImportBaseDir(baseDir);
		}
		if (type == DtsModeType.ESTIMATE) {
			EstimaterConfigMode configMode = (EstimaterConfigMode)config;
			if (configMode.getCodeDriverPaths() != null) {
				buildEstimateFilePath(configMode.getCodeDriverPaths(), type, id, "codeJarFile");
			}
			if (configMode.getCodeFilePaths() != null) {
				buildEstimateFilePath(configMode.getCodeFilePaths(), type, id, "codefile");
			}
			if (configMode.getSqlFilePaths() != null) {
				buildEstimateFilePath(configMode.getSqlFilePaths(), type, id, "sqlfile");
			}
		}
		metaData.setConfig(cmetaData.getConfig());
	}

	/**
	 * 由于页面的估价配置文件路径是存储的文件名字，所以需要加上路径
	 */
	private void buildEstimateFilePath(List<String> fileList,DtsModeType type, long id,String destPath) {
		String path = this.getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id + SystemUtil.FILE_SEPARATOR + destPath + SystemUtil.FILE_SEPARATOR;
		Path basePath = Paths.get(path).toAbsolutePath().normalize();
		for (int i = 0; i < fileList.size(); i++) {
			String name = fileList.get(i);
			// Each name is resolved against the normalized absolute base directory. A null name,
			// or one that climbs out of it (for example "../x"), is rejected before any element is
			// rewritten with the base-directory prefix.
			if (name == null || !basePath.resolve(name).normalize().startsWith(basePath)) {
				throw new IllegalArgumentException("文件名无效: " + name);
			}
			// The stored value keeps the un-normalized prefix string, so dealEstimateFilePath can
			// strip exactly path.length() characters to recover the bare name.
			fileList.set(i, path + name);
		}
	}

	@Override
	public EstimateDbConfigParam estimateGetDbInfo(long id) {
		EstimateDbConfigParam sourceDb = null;
		//取的目标路径下的评估日志文件
		String path = (getUploadPath(DtsModeType.ESTIMATE) + SystemUtil.FILE_SEPARATOR + id+SystemUtil.FILE_SEPARATOR+"logAndData/dts_estimate.log");
		FileInputStream io = null;
		InputStreamReader reader = null;
		try {
			io=new FileInputStream(path);
			reader = new InputStreamReader(io,"utf-8");
			BufferedReader br = new BufferedReader(reader);
			String line;
			int logMsgIndex;
			EstimateDbConfigParam destDb = null;
			// Only lines where DtsLog finds a message start are used, and only from that offset.
			// The source config comes from the first line that parses. The destination is tried on
			// each later line, and the source is returned as soon as one parses.
			while ((line=br.readLine())!=null) {
				logMsgIndex = DtsLog.getLogMsgBegin(line);
				if(logMsgIndex == -1){
					continue;
				}
				line = line.substring(logMsgIndex);
				if (sourceDb == null) {
					sourceDb = parseSourceDbConfig(line);
				}
				// destDb is never assigned, so this test depends only on sourceDb.
				if (destDb == null && sourceDb != null) {
					sourceDb.setDestDbConfigParam(parseDestDbConfig(line));
					if (sourceDb.getDestDbConfigParam() != null) {
						return sourceDb;
					}
				}

			}
			// The source may be returned without a destination. It is null if the log has no
			// source line or the file cannot be read.
			return sourceDb;
		} catch (Exception e) {
			log.infoOrSysout("评估报告获取数据库信息失败", e);
			return sourceDb;
		} finally {
			MiscUtil.close(io);
			MiscUtil.close(reader);
		}

	}

}
