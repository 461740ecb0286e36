package com.norrolix.dem.server.service.dbtool.dts;
import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.ZipUtil;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.DtsRunnerParameter;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.client.model.dbtool.dts2.ShowablePluginer;
import com.norrolix.dem.client.model.dbtool.preference.DtsPreference;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.server.dao.INotifyCenterDao;
import com.norrolix.dem.server.dao.dbtool.IDtsConfigDao2;
import com.norrolix.dem.server.service.BaseDemService;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.ShowableException;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.model.DataSourceType;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.TransformerRegistry;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DTS业务类,提供DTS功能所需的后台功能实现
 */
public class DtsService2 extends BaseDemService implements IDtsService2 {
	/**
	 * 模型dao
	 */
	private IDtsConfigDao2 dtsConfigDao = DaoFactory.getDao(IDtsConfigDao2.class);

	private void setPreference(DtsPreference dtsPreference, DtsModeType type) {
		if (type != DtsModeType.TRANSFORM) {
			Constant.TASK_BUF_SIZE = dtsPreference.getTaskBufSize();
			Constant.ITEM_BATCH_SIZE = dtsPreference.getItemBatchSize();
			Constant.EXPORT_DETAIL_REPORT = dtsPreference.isDetailReportExport();
		} else {
			Constant.SESSION_COMPILE = dtsPreference.isSessionCompile();
			Constant.MAX_THREADS = dtsPreference.getMaxThreads();
			switch (dtsPreference.getPolicyUseFldr()) {
				case 1:
					Constant.POLICY_USE_FLDR = 1;
					break;
				case 2:
					Constant.POLICY_USE_FLDR = 2;
					break;
				case 3:
					Constant.POLICY_USE_FLDR = 3;
					break;
			}

		}
	}


	@Override
	public ShowablePluginer[] getPluginer(DtsModeType type) {
		IPluginer[] pluginers = new IPluginer[0];
		if (type == DtsModeType.TRANSFORM) {
			pluginers = TransformerRegistry.getInstance().getTransformers();
		} else if (type == DtsModeType.ESTIMATE) {
			pluginers = TransformerRegistry.getInstance().getEstimaters();
		} else if (type == DtsModeType.COMPARE) {
			pluginers = TransformerRegistry.getInstance().getComparators();
		}
		// 迁移模式下过滤掉部分数据源类型和分类的插件
		List<ShowablePluginer> showablePluginers = new ArrayList<>();
		for (IPluginer pluginer : pluginers) {
			if (type == DtsModeType.TRANSFORM
					&& (pluginer.getSourceType() == 16 || pluginer.getDestType() == 16
					|| pluginer.getSourceType() == 14 || pluginer.getCategory().getId() == 6)) {
				continue;
			}
			showablePluginers.add(createShowablePlugin(type, pluginer));
		}
		return showablePluginers.toArray(new ShowablePluginer[showablePluginers.size()]);
	}


	@Override
	public void execute(DtsModeType type, long id, String baseUrl, long executorId, DtsRunnerParameter parameter) {
		doExecute(type, baseUrl, id, executorId, parameter, false, new ArrayList<>(), false);
	}

	@Override
	public void reExecute(DtsModeType type, long id, String baseUrl, long executorId, DtsRunnerParameter parameter, List<Integer> selectedList, boolean onlyRedoErrorData) {
		doExecute(type, baseUrl, id, executorId, parameter, true, selectedList, onlyRedoErrorData);
	}

	private void doExecute(DtsModeType type, String baseUrl, long id, long executorId, DtsRunnerParameter parameter, final boolean retry, List<Integer> selectedList, boolean onlyRedoErrorData) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		pluginer.setData("O", null);
		// 获取当前正在执行的ID
		long runningId = getRunningExecuteIdByDao(type, String.valueOf(id));
		// 已经存在运行实例，限制本次执行
		if (runningId > 0) {
			throw new ShowableException("该" + type.name() + "正在执行，请刷新后再打开!");
		}
		//drivers目录没有在页面中设,取system.property中配置
		if (com.norrolix.common.util.StringUtil.isEmpty(parameter.getDtsDriversDir())) {
			String driverDir = System.getProperty("norrolix.dts.drivers.dir");
			if (com.norrolix.common.util.StringUtil.isNotEmpty(driverDir)) {
				parameter.setDtsDriversDir(driverDir);
			}
		}
		//libraryPath没有在页面设置,取system.property中配置
		if (com.norrolix.common.util.StringUtil.isEmpty(parameter.getLibraryPath())) {
			String libraryPath = System.getProperty("java.library.path");
			if (com.norrolix.common.util.StringUtil.isNotEmpty(libraryPath)) {
				parameter.setLibraryPath(libraryPath);
			}
		}
		// 标识能否添加告警
		boolean canAddExEcuteResult = true;
		if (!retry) {
			clearExecuteResultByDao(type, String.valueOf(id), canAddExEcuteResult);
			//每次重新执行把之前日志清掉
			String path = getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id + SystemUtil.FILE_SEPARATOR + "logAndData";
			FileUtil.delete(path);
		}
		doStartDtsRunner(type, id, executorId, baseUrl, parameter, retry, selectedList, onlyRedoErrorData);
	}

	private void doStartDtsRunner(DtsModeType type, long id, long executeId, String baseUrl, DtsRunnerParameter parameter, boolean retry, List<Integer> selectedList, boolean onlyRedoErrorData) {
		//组裝启动DtsdRunner参数
		Map<String, String> paramMap = buildDtsRunnerParams(type, id, executeId, baseUrl, parameter, retry, selectedList, onlyRedoErrorData);
		//读取java模板文件中的java参数
		String modeFileName = "DtsRunner.bat";
		if (SystemUtil.getOS() != 1) {
			modeFileName = "DtsRunner.sh";
		}
		File modeFilePath = new File(PathUtil.getDtsResPath() + "/" + "template" + "/" + modeFileName);
		StringBuffer cmd = new StringBuffer();
		if (modeFilePath.exists()) {
			try {
				List<String> lines = FileUtil.readLines(modeFilePath);
				//组织java运行命令
				for (String line : lines) {
					if (line.indexOf("{0}") != -1) {
						line = line.replace("{0}", paramMap.get("JAVA_EXE_FULL_PATH"));
						line = line.replace("{1}", paramMap.get("DTS_LIB"));
						line = line.replace("{2}", paramMap.get("DRIVER_PATH"));
						line = line.replace("{3}", paramMap.get("LOG4J_LOG_PATH"));
						line = line.replace("{4}", paramMap.get("LOG4J_CONFIG_PATH"));
						line = line.replace("{5}", paramMap.get("LIBRARY_PATH"));
						line = line.replace("{6}", paramMap.get("RUN_PARAM"));
					}
					cmd.append(line);
					cmd.append(com.norrolix.common.util.StringUtil.LINE_SEPARATOR);
				}
			} catch (IOException e) {
				log("read dts module file failed!", e);
			}
		}
		if (cmd.length() == 0) {
			cmd.append(buildDtsRunnerCmd(paramMap));
		}
		String startDtsRunnerPath = getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id + SystemUtil.FILE_SEPARATOR + "DtsRunner" + ((SystemUtil.getOS() == 1) ? ".bat" : ".sh");
		File startDtsRunnerFile = new File(startDtsRunnerPath);
		try {
			FileUtil.writeText(startDtsRunnerFile, cmd.toString(), SystemUtil.CURRENT_OS_ENCODING);
			List<String> commandList = new ArrayList<>();
			if (SystemUtil.getOS() == 1) {
				commandList.add("cmd.exe");
				commandList.add("/c");
				commandList.add("start"); // windows下弹出窗口
				commandList.add("\"DMDTS - Console\"");
				commandList.add("call");
				commandList.add("\"" + startDtsRunnerPath + "\"");
				commandList.add("exit"); // 关闭窗口
			} else {
				if (DEM.HW_TEST_700) {
					SystemUtil.chmod700ToFile(startDtsRunnerFile);
				} else {
					SystemUtil.chmod755ToFile(startDtsRunnerFile);
				}
				commandList.add(startDtsRunnerPath);
				commandList.add("start"); // 针对其他os系统下调用启动java方法
			}
			Process process = Runtime.getRuntime().exec(commandList.toArray(new String[commandList.size()]));
			process.waitFor();
			process.destroy();
		} catch (Exception e) {
			throw new ShowableException("启动" + type.getName() + "失败!");
		}
	}

	/*
	 * 返回JAVA参数
	 */
	private Map<String, String> buildDtsRunnerParams(DtsModeType type, long id, long executeId, String baseUrl, DtsRunnerParameter parameter, boolean retry, List<Integer> selectedList, boolean onlyRedoErrorData) {
		Map<String, String> params = new HashMap<>();
		//1、组装java.exe路径
		String javaPath = System.getProperty("java.home"); // 获取java home dir
		String runPath = PathUtil.getWebAppPath() + SystemUtil.FILE_SEPARATOR + "WEB-INF/lib";
		if (SystemUtil.getOS() == 1) {
			// windows
			params.put("JAVA_EXE_FULL_PATH", javaPath + "\\bin\\java.exe");
		} else {
			params.put("JAVA_EXE_FULL_PATH", javaPath + "/bin/java");
		}
		//2、获取dts class根路径(class路径都通过runPath路径拼接得到),windows下通过;间隔,linux下通过：间隔多个路径
		params.put("DTS_LIB", runPath + "/*" + (SystemUtil.getOS() == 1 ? ";" : ":") + runPath + "/../classes");
		//3、设置驱动目录参数
		if (System.getProperty("norrolix.dts.drivers.dir") != null) {
			params.put("DRIVER_PATH", System.getProperty("norrolix.dts.drivers.dir"));
		} else {
			params.put("DRIVER_PATH", PathUtil.getWebAppPath() + SystemUtil.FILE_SEPARATOR + "jdbcdriver");
		}
		//4、日志配置文件，使用统一配置文件
		String log4jPath = getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id + SystemUtil.FILE_SEPARATOR + "log4j.xml";
		try {
			FileUtil.copy(new File(runPath + "/../../download/dts/template/log4j.xml"), new File(log4jPath));
		} catch (Throwable e) {
		}
		params.put("LOG4J_CONFIG_PATH", log4jPath);
		params.put("LOG4J_LOG_PATH", getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id + SystemUtil.FILE_SEPARATOR + "logAndData");
		if (StringUtil.isNotEmpty(parameter.getLibraryPath())) {
			checkScriptPathValue(parameter.getLibraryPath());
			params.put("LIBRARY_PATH", parameter.getLibraryPath());
		}
		//5、执行参数,url等需要做加密
		StringBuffer args = new StringBuffer();
		args.append(StringUtil.encrypt(baseUrl));
		args.append(" ");
		args.append(id);
		args.append(" ");
		args.append(executeId);
		args.append(" ");
		args.append(StringUtil.encrypt(getUploadPath(type) + File.separator + id));
		args.append(" ");
		args.append(StringUtil.encrypt(JsonUtil.toJson(parameter.getDtsPreference())));
		args.append(" ");
		args.append(type.ordinal());
		args.append(" ");
		args.append(retry);
		args.append(" ");
		args.append(onlyRedoErrorData);
		args.append(" ");
		args.append(StringUtil.encrypt(JsonUtil.toJson(selectedList)));
		params.put("RUN_PARAM", args.toString());
		return params;
	}

	/*
	 * 校验写入启动脚本引号内的路径值
	 */
	private static void checkScriptPathValue(String value) {
		String special = SystemUtil.getOS() == 1 ? "\"%\r\n" : "\"$`\\\r\n";
		for (char c : value.toCharArray()) {
			if (special.indexOf(c) >= 0) {
				throw new ShowableException("库路径包含非法字符!");
			}
		}
	}

	/*
	 * 构建CMD命令
	 */
	private String buildDtsRunnerCmd(Map<String, String> paramMap) {
		StringBuffer cmd = new StringBuffer();
		// 当前为非windows
		if (SystemUtil.getOS() != 1) {
			cmd.append("nohup ");
		}
		cmd.append("\"").append(paramMap.get("JAVA_EXE_FULL_PATH")).append("\"");
		cmd.append(" -cp \"").append(paramMap.get("DTS_LIB")).append("\"");
		cmd.append(" -Dnl=zh_CN ");
		cmd.append(" -D").append("norrolix.dts.drivers.dir").append("=\"").append(paramMap.get("DRIVER_PATH")).append("\"");
		cmd.append(" -Ddameng.log.file=\"").append(paramMap.get("LOG4J_CONFIG_PATH")).append("\"");
		cmd.append(" -DDtsLogDir=\"").append(paramMap.get("LOG4J_LOG_PATH")).append("\"");
		if (paramMap.get("LIBRARY_PATH") != null) {
			cmd.append(" -Djava.library.path=\"").append(paramMap.get("LIBRARY_PATH")).append("\"");
		}
		cmd.append(" com.norrolix.dem.server.service.dbtool.dts.runner.DtsRunner2 ");
		cmd.append(paramMap.get("RUN_PARAM"));
		if (SystemUtil.getOS() != 1) {
			cmd.append(" > /dev/null 2>&1 &");
		}
		cmd.append(com.norrolix.common.util.StringUtil.LINE_SEPARATOR).append("exit").append(com.norrolix.common.util.StringUtil.LINE_SEPARATOR);
		return cmd.toString();
	}

	@Override
	public boolean stopExecute(DtsModeType type, long id, long executorId) {
		recordTime(id);
		List<String> filters = new ArrayList<>();
		filters.add("java");
		filters.add("DtsRunner2");
		filters.add(String.valueOf(id));
		filters.add(String.valueOf(executorId));
		try {
			List<Integer> processIds = ProcessUtil.getProcessIdList(filters);
			if (processIds != null && processIds.size() > 0) {
				ProcessUtil.stopProcessByPID(processIds.get(0), 9);
			}
			processIds = ProcessUtil.getProcessIdList(filters);
			if (processIds == null || processIds.size() == 0) {
				return executeOnDb(() -> {
					IDtsConfigDao2 dtsConfigDao = DaoFactory.getDao(IDtsConfigDao2.class);
					dtsConfigDao.stopTasks(String.valueOf(id), String.valueOf(executorId), DtsShowableTask.class, type.ordinal());
					INotifyCenterDao notifyCenterDao = DaoFactory.getDao(INotifyCenterDao.class);
					int taskType = 1;
					if (type == DtsModeType.ESTIMATE) {
						taskType = 6;
					} else if (type == DtsModeType.COMPARE) {
						taskType = 13;
					}
					try {
						notifyCenterDao.addTaskNotify(String.valueOf(id), String.valueOf(executorId), taskType, TaskStatus.CANCELED.ordinal(), "");
					} catch (Exception e) {
						return false;
					}
					return true;
				});
			} else {
				throw new ShowableException("停止执行失败!");
			}
		} catch (Exception e) {
			throw newShowableException(e);
		}
	}

	@Override
	public String[] transformDownloadAll(long id) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		String dir = getUploadPath(DtsModeType.TRANSFORM) + SystemUtil.FILE_SEPARATOR + id + SystemUtil.FILE_SEPARATOR + TransformFile.getFileDir(false);
		String downloadDir = dir.substring((PathUtil.getDtsRepoPath() + SystemUtil.FILE_SEPARATOR).length(), dir.length());
		File dirFile = new File(dir);
		File[] files = dirFile.listFiles();
		if (files == null || files.length == 0) {
			throw new ShowableException("没有导出文件可下载!");
		}
		String destFileName = DataSourceType.getTypeName(pluginer.getSourceType()) + "_" + DataSourceType.getTypeName(pluginer.getDestType()) + "_" + id + ".zip";
		String destFile = dir + SystemUtil.FILE_SEPARATOR + destFileName;
		FileUtil.delete(destFile);
		try {
			ZipUtil.zip(files, destFile);
		} catch (Exception e) {
			throw newShowableException(e);
		}
		return new String[]{downloadDir, destFileName};
	}

	@Override
	public String[] transformDownloadFile(long id, boolean useDemDtsRunner, String dir, String fileName) {
		recordTime(id);
		String downloadDir = dir.substring((PathUtil.getDtsRepoPath() + SystemUtil.FILE_SEPARATOR).length(), dir.length());
		IPluginer pluginer = getPluginer(id);
		// 该插件导出多个文件时打包为zip下载
		if (pluginer.getId() == 1005) {
			File dirFile = new File(dir);
			File[] files = dirFile.listFiles();
			if (files == null || files.length == 0) {
				throw new ShowableException("没有导出文件可下载!");
			}
			if (files.length == 1) {
				return new String[]{downloadDir, fileName};
			} else {
				String destFileName = DataSourceType.getTypeName(pluginer.getSourceType()) + "_" + DataSourceType.getTypeName(pluginer.getDestType()) + "_" + id + ".zip";
				String destFile = dir + SystemUtil.FILE_SEPARATOR + destFileName;
				if (!new File(destFile).exists()) {
					try {
						ZipUtil.zip(files, destFile);
					} catch (Exception e) {
						throw newShowableException(e);
					}
				}
				return new String[]{downloadDir, destFileName};
			}
		}
		return new String[]{downloadDir, fileName};
	}

	@Override
	public DtsCMetaData fillMetaData(DtsModeType type, long id, int typeId) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		pluginer.getConfiguration().fill(pluginer, false);
		DtsCMetaData cMetaData = new DtsCMetaData(id, typeId);
		cMetaData.setSourceSession(getHttpSessionFromSession(type, id, true, (DTSSession) pluginer.getMetaData().getSourceSession(), typeId));
		if (pluginer.getMetaData().getDestSession() != null) {
			cMetaData.setDestSession(getHttpSessionFromSession(type, id, false, (DTSSession) pluginer.getMetaData().getDestSession(), typeId));
		}
		return cMetaData;
	}



	@Override
	public String exportConfig(DtsModeType type, long id) {
		recordTime(id);
		try {
			File file = getConfigFile(type, id);
			if (file == null) {
				throw new ShowableException("配置文件未生成或页面已过期,无法提供导出!");
			}
			return getSubUploadPath(type) + "/" + id + "/" + file.getName();
		} catch (Exception e) {
			throw new ShowableException(e.getMessage());
		}
	}

}
