package com.norrolix.dem.server.service.dbtool.deploy;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.console.lic.LicData;
import com.norrolix.console.lic.LicReadDll;
import com.norrolix.dem.client.model.Dummy;
import com.norrolix.dem.client.model.dbtool.deploy.BaseDeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployDBInitParam;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployExistDb;
import com.norrolix.dem.client.model.dbtool.deploy.DeployGroup;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDCSDb;
import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.empp.DeployEMppEp;
import com.norrolix.dem.client.model.dbtool.deploy.mcopy.DeployMcopyEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.service.dbtool.deploy.IDeployService;
import com.norrolix.dem.server.service.BaseService;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.ShowableException;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeployService extends BaseService implements IDeployService {
	private static String deployUploadPath = PathUtil.getDeploy1RepoPath();

	/**
	 * @see com.norrolix.dem.client.service.dbtool.deploy.IDeployService#isSercurityKey(String deployId,String keyFileName)
	 */
	@Override
	public boolean isSercurityKey(String deployId, String keyFileName) {
		// The key file must already have been uploaded under <deploy repo>/<deployId>/key/. A name
		// that resolves outside that directory is rejected just like a missing one.
		String keyFilePath = resolveUploadPath(deployId, "key", keyFileName);
		if (keyFilePath == null) {
			throw new ShowableException("无效的key文件!");
		}
		LicData licData = new LicData();
		LicReadDll.getLicInfo(keyFilePath, licData);
		// An all-blank series number means the license could not be read from the file. The
		// uploaded file is removed so that it cannot be used again, and any error from the delete
		// is ignored so the user still sees the invalid-key message.
		if (new String(licData.getSeries_no()).trim().length() == 0) {
			try {
				FileUtil.delete(keyFilePath);
			} catch (Exception ignore) {
				// 忽略
			}
			throw new ShowableException("无效的key文件!");
		}
		// "0000-00-00" 表示永久使用，格式如 yyyy-MM-dd
		String expirtystring = new String(licData.getExpiry_date());
		expirtystring = expirtystring.trim();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date expiryDate = null;
		try {
			// If parsing fails, only the stack trace is printed and expiryDate stays null, so the
			// after() call below throws a NullPointerException instead of reporting an invalid
			// key.
			expiryDate = format.parse(expirtystring);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date currentDate = new Date();
		// The key counts as expired when its date is today or earlier, unless it is the permanent
		// marker. SimpleDateFormat is lenient by default, so "0000-00-00" usually parses to a date
		// in the past, and only the string check keeps such a key valid.
		if (!expiryDate.after(currentDate) && !"0000-00-00".equals(expirtystring)) {
			try {
				FileUtil.delete(keyFilePath);
			} catch (Exception ignore) {
				// 忽略
			}
			throw new ShowableException("key已过期!");
		}

		// The server series byte is read as a character. Only 'A' returns true; every other value
		// returns false, and that is not treated as an error.
		if ((char) licData.getServer_series() == 'A') {
			return true;
		}
		return false;
	}

	@Override
	public Dummy dummy(Dummy d) {
		return d;
	}

	@Override
	public boolean existSslKeyStoreFile(String deployId, String fileName) {
		// recordTime is called before the path check, so even a rejected file name is recorded
		// against this deployId.
		recordTime(deployId);
		String filePath = resolveUploadPath(deployId, "ssl", fileName);
		if (filePath == null) {
			return false;
		}
		File file = new File(filePath);
		return file.exists();
	}

	private static String resolveUploadPath(String deployId, String subDir, String fileName) {
		String dirPath = deployUploadPath + SystemUtil.FILE_SEPARATOR + deployId
				+ SystemUtil.FILE_SEPARATOR + subDir;
		String filePath = dirPath + SystemUtil.FILE_SEPARATOR + fileName;
		try {
			File base = new File(deployUploadPath + SystemUtil.FILE_SEPARATOR).getCanonicalFile();
			File dir = new File(dirPath).getCanonicalFile();
			// Both paths are canonicalized so that "..", "." and symbolic links are resolved
			// before the containment checks; comparing the raw strings would let a file name like
			// "../x" climb out of the upload directory.
			File file = new File(filePath).getCanonicalFile();
			// Two checks are made: the sub directory must lie strictly inside the upload root, and
			// the file strictly inside the sub directory. A deployId or fileName that escapes
			// either level, or one that is empty so the path resolves to the directory itself,
			// gives null.
			if (isWithin(base, dir) && isWithin(dir, file)) {
				return filePath;
			}
		} catch (IOException e) {
			// 路径无法解析
		}
		// Null means the path escaped its directory or could not be canonicalized; callers treat
		// this as "no such file" or as an invalid key.
		return null;
	}

	/**
	 * Path.startsWith compares whole name elements, so "/a/bc" is not within "/a/b". Equality is
	 * excluded, so a directory never counts as within itself.
	 */
	private static boolean isWithin(File parent, File child) {
		return !child.equals(parent) && child.toPath().startsWith(parent.toPath());
	}

	private void exportEnv(StringBuffer summary, DeployMetaData metaData) {
		summary.append(getSectionTitle("配置环境说明"));
		List<DeployMainframe> useMainframes = metaData.getUseMainframes();
		List<String[]> valuesList = new ArrayList<String[]>();
		for (DeployMainframe deployMainframe : useMainframes) {
			List<String> values = new ArrayList<String>();
			// 机器名
			values.add(deployMainframe.getMainframe().getMfInfo().getHostName());
			// ip地址
			StringBuffer sb = new StringBuffer();
			if (deployMainframe.getMainframe().getMfInfo().getIpList() != null) {
				for (MainframeIp ip : deployMainframe.getMainframe().getMfInfo().getIpList()) {
					sb.append(ip.getName()).append("\n");
				}
			}
			values.add(sb.toString());
			sb = new StringBuffer();
			// A host with no instances is listed as running only the monitor.
			if (deployMainframe.getEpList().size() != 0) {
				for (DeployEp ep : deployMainframe.getEpList()) {
					sb.append((StringUtil.isEmpty(ep.getEpTypeStr()) ? "实例" : ep.getEpTypeStr())
							+ (ep.getInstName() == null ? ""
							: (":" + ep.getInstName())));
					sb.append("\n");
				}
			} else {
				sb.append("监视器");
				sb.append("\n");
			}
			values.add(sb.toString());
			// 操作系统
			values.add(deployMainframe.getMainframe().getMfInfo().getOsName());
			sb = new StringBuffer();
			sb.append("外网IP:" + deployMainframe.getMainframe().getMfInfo().getOuterIp());
			sb.append("\n");
			sb.append("内网IP:" + deployMainframe.getMainframe().getMfInfo().getInnerIp());
			// 备注
			values.add(sb.toString());
			valuesList.add(values.toArray(new String[0]));
		}
		// There are five headers and five widths, one for each value added per host above. Widths
		// only limit lines that have no newline, because multi-line cells are split at '\n' first.
		summary.append(format2table(new String[]{"机器名", "ip地址", "初始状态", "操作系统", "备注"},
				valuesList, new int[]{15, 25, 30, 20, 20}));
	}

	/**
	 *
	 * @param titles 标题数组，可以为null.
	 * @param valuesList 格式化的字符串。
	 */
	protected String format2table(String[] titles, List<String[]> valuesList) {
		// When titles is null, the column count comes from the first row, so an empty valuesList
		// throws. Column widths start at the title lengths and grow to the longest cell.
		int[] maxColLens = new int[titles != null ? titles.length : valuesList.get(0).length];
		int i = 0;
		if (titles != null) {
			for (String title : titles) {
				maxColLens[i++] = title.length();
			}
		}
		for (int row = 0; row < valuesList.size(); row++) {
			String[] rowStr = valuesList.get(row);
			for (int col = 0; col < rowStr.length; col++) {
				String value = rowStr[col];
				if (StringUtil.isNotEmpty(value)) {
					if (value.length() > maxColLens[col]) {
						maxColLens[col] = value.length();
					}
				}
			}
		}
		return format2table(titles, valuesList, maxColLens);
	}

	/**
	 *
	 * @param titles 标题数组，可以为null.
	 * @param valuesList 格式化的字符串。
	 * @param maxColLens 每行列的最大字符数，不包括分隔符。
	 */
	private String format2table(String[] titles,
								List<String[]> valuesList,
								int[] maxColLens) {
		StringBuffer summary = new StringBuffer();
		if (titles != null) {
			summary.append(getLineStr(titles, maxColLens));
			summary.append("\n");
		}
		for (int row = 0; row < valuesList.size(); row++) {
			summary.append(getLineStr(valuesList.get(row), maxColLens));
			summary.append("\n");
		}
		return summary.toString();
	}

	/**
	 * Each cell prints only its text up to the first newline, or its first maxColLen characters.
	 * Whatever is left goes on a continuation line that this method builds by calling itself, and
	 * the recursion stops once no cell has non-blank text left. For example, with width 3, "abcde"
	 * prints "abc" and then "de" on the next line.
	 */
	private String getLineStr(String[] strs, int[] maxColLens) {
		StringBuffer str = new StringBuffer();
		Map<Integer, String> moreStr = new HashMap<Integer, String>();
		List<String> row = new ArrayList<String>();
		String format = "";
		for (int i = 0; i < strs.length; i++) {
			StringBuffer col = new StringBuffer();
			// maxColLens must have at least as many entries as strs, or this throws
			// ArrayIndexOutOfBoundsException.
			final int maxColLen = maxColLens[i];
			String s = strs[i] == null ? "" : strs[i];

			String wanted = "";
			String remString = "";
			if (s.indexOf('\n') != -1) {
				wanted = s.substring(0, s.indexOf('\n'));
				remString = s.substring(wanted.length() + 1);
			} else {
				int wantedLength = Math.min(s.length(), maxColLen);
				wanted = s.substring(0, wantedLength);
				if (s.length() > wantedLength) {
					remString = s.substring(wantedLength);
				}
			}
			col.append(wanted);
			row.add(col.toString());
			// A remainder made only of whitespace is dropped, so a trailing newline does not
			// produce an empty continuation line.
			if (remString.trim().length() > 0) {
				moreStr.put(i, remString);
			}
			// When the two cells before this one are blank and this one is not, an extra tab is
			// added. It seems meant to keep columns lined up on continuation lines, where leading
			// cells are empty.
			if (i > 1 && row.get(i - 2).trim().length() == 0
					&& row.get(i - 1).trim().length() == 0 && row.get(i).length() != 0) {
				format += "\t";
			}
			format += "%-" + maxColLens[i] + "s";
			if (i != strs.length - 1) {
				format += "\t";
			}
		}
		str.append(String.format(format, row.toArray()));
		if (moreStr.size() > 0) {
			str.append(StringUtil.LINE_SEPARATOR);
			String[] newLineStrs = new String[strs.length];
			for (int i = 0; i < strs.length; i++) {
				if (moreStr.get(i) == null) {
					newLineStrs[i] = "";
				} else {
					newLineStrs[i] = moreStr.get(i);
				}
			}
			str.append(getLineStr(newLineStrs, maxColLens));
		}
		return str.toString();
	}

	protected void blanks(StringBuffer to,
						  int n) {
		for (int i = 0; i < n; i++) {
			// Appending "" changes nothing, so this loop has no effect on the buffer whatever n
			// is.
			to.append("");
		}
	}

	private void exportPortPlan(StringBuffer summary, DeployMetaData metaData) {
		List<DeployEp> allEps = metaData.getDeployEps();
		// deploy type
		int type = metaData.getType();
		String[] titles = new String[0];
		List<String[]> valuesList = new ArrayList<String[]>();
		int[] maxColWidths = new int[0];
		// The meaning of the type codes is inferred from the casts below: 5 is RAC, 8 is DDFS, 10
		// is the EMpp type, 11 is the Mcopy type. Each branch casts every endpoint to that type's
		// subclass, so an endpoint of another class causes a ClassCastException.
		switch (type) {
			case 5:
				if (((DeployRacMetaData) metaData).isUseAsm()) {
					titles = new String[]{"实例名", "PORT_NUM", "MAL_PORT", "[ASM]MAL_PORT",
							"[ASM]DCR_EP_PORT", "[CSS]DCR_EP_PORT", "DCR_CHECK_PORT"};
					for (DeployEp deployEp : allEps) {
						valuesList.add(new String[]{deployEp.getInstName(),
								String.valueOf(deployEp.getInstPort()),
								String.valueOf(deployEp.getMalPort()),
								String.valueOf(((DeployRacEp) deployEp).getAsmMalPort()),
								String.valueOf(((DeployRacEp) deployEp).getAsmDcrEpPort()),
								String.valueOf(((DeployRacEp) deployEp).getCssDcrEpPort()),
								String.valueOf(((DeployRacEp) deployEp).getDcrCheckPort())});

					}
					// There must be exactly one width for each title; getLineStr reads widths by
					// column index.
					maxColWidths = new int[]{20, 22, 22, 18, 28, 28, 28};
				} else {
					titles = new String[]{"实例名", "PORT_NUM", "MAL_PORT", "[CSS]DCR_EP_PORT",
							"DCR_CHECK_PORT"};
					for (DeployEp deployEp : allEps) {
						valuesList.add(new String[]{deployEp.getInstName(),
								String.valueOf(deployEp.getInstPort()),
								String.valueOf(deployEp.getMalPort()),
								String.valueOf(((DeployRacEp) deployEp).getCssDcrEpPort()),
								String.valueOf(((DeployRacEp) deployEp).getDcrCheckPort())});

					}
					maxColWidths = new int[]{20, 22, 22, 32, 32};
				}
				break;
			case 10:
				titles = new String[]{"实例名", "端口", "AP端口"};
				maxColWidths = new int[]{20, 18, 18};
				summary.append(StringUtil.LINE_SEPARATOR);
				for (DeployEp deployEp : allEps) {
					valuesList.add(new String[]{deployEp.getDisplayInstName(false, true, false),
							String.valueOf(deployEp.getInstPort()),
							String.valueOf(((DeployEMppEp) deployEp).getApPortNum())});
				}
				break;
			case 11:
				titles = new String[]{"实例名", "PORT_NUM", "XMAL_PORT_NUM"};
				maxColWidths = new int[]{20, 18, 18};
				summary.append(StringUtil.LINE_SEPARATOR);
				for (DeployEp deployEp : allEps) {
					valuesList.add(new String[]{deployEp.getDisplayInstName(false, true, false),
							String.valueOf(deployEp.getInstPort()),
							String.valueOf(((DeployMcopyEp) deployEp).getXmalPortNum())});
				}
				break;
			case 8: {
				// 如果部署的V5
				summary.append(StringUtil.LINE_SEPARATOR);
				if (((DeployDDFSMetaData) metaData).isDcsIsPs()) {
					titles = new String[]{"实例名", "实例端口", "MAL_PORT",
							"MAL_INST_DW_PORT", "MAL_DW_PORT", "DCS端口", "DCS DW_PORT_NUM"};
					maxColWidths = new int[]{50, 18, 18, 18, 28, 18, 28};
					for (DeployEp deployEp : allEps) {
						if (deployEp.getEpType() == 8) {
							valuesList.add(new String[]{
									deployEp.getDisplayInstName(false, true, false),
									String.valueOf(deployEp.getInstPort()),
									String.valueOf(deployEp.getMalPort()),
									String.valueOf(deployEp.getDwPort()),
									String.valueOf(deployEp.getMalDwPort()),
									String.valueOf(((DeployDCSDb) deployEp).getDeployDcs().getInstPort()),
									String.valueOf(((DeployDCSDb) deployEp).getDeployDcs().getDwPort())});
						} else {
							// This check can never be true because the outer branch already
							// requires isDcsIsPs(), so endpoints of type 7 are never skipped here.
							if (!((DeployDDFSMetaData) metaData).isDcsIsPs()) {
								if (deployEp.getEpType() == 7) {
									continue;
								}
							}

							// Rows for endpoints other than type 8 are padded with "无" to the full
							// seven columns, so that every row matches the title count.
							valuesList.add(new String[]{
									deployEp.getDisplayInstName(false, true, false),
									String.valueOf(deployEp.getInstPort()),
									"无", "无",
									"无", "无", "无"});
						}
					}

				} else {
					titles = new String[]{"实例名", "实例端口"};
					for (DeployEp deployEp : allEps) {
						valuesList.add(new String[]{
								deployEp.getDisplayInstName(false, true, false),
								String.valueOf(deployEp.getInstPort())});

					}
					maxColWidths = new int[]{50, 18};
				}
			}
			break;
			default:
				if (metaData.isPs()) {
					titles = new String[]{"实例名", "PORT_NUM", "MAL_PORT",
							"DW_PORT", "MAL_HOST", "MAL_DW_PORT"};
					maxColWidths = new int[]{20, 18, 18, 18, 28, 28};
				} else {
					titles = new String[]{"实例名", "PORT_NUM", "MAL_PORT"};
					maxColWidths = new int[]{20, 18, 18};
				}
				for (DeployEp deployEp : allEps) {
					if (metaData.isPs()) {
						// The DW_PORT cell also holds the MAL host after two tabs, which moves the
						// later cells to the right. The MAL_HOST column repeats the MAL port.
						valuesList.add(new String[]{deployEp.getInstName(),
								String.valueOf(deployEp.getInstPort()),
								String.valueOf(deployEp.getMalPort()),
								deployEp.getDwPort() + "\t\t"
										+ deployEp.getMalHost(metaData.getCommonDmMalIni()
										.getMalNodeList()),
								String.valueOf(deployEp.getMalPort()),
								String.valueOf(deployEp.getMalDwPort())});
					} else {
						valuesList.add(new String[]{deployEp.getInstName(),
								String.valueOf(deployEp.getInstPort()),
								String.valueOf(deployEp.getMalPort())});
					}
				}
				break;
		}
		summary.append(format2table(titles, valuesList, maxColWidths));
	}

	/**
	 * @see IDeployService#getMetadataText(DeployMetaData metaData)
	 */
	@Override
	public String getMetadataText(DeployMetaData metaData) {
		return buildExportConent(metaData);
	}

	private String buildExportConent(DeployMetaData metaData) {
		StringBuffer summary = new StringBuffer();

		boolean isRac = metaData.getType() == 5;

		summary.append("部署类型:" + metaData.getToolName() + "        "
				+ "部署名称:" + metaData.getDeployName());
		summary.append(StringUtil.LINE_SEPARATOR);
		// 部署环境
		exportEnv(summary, metaData);
		List<DeployEp> allEps = metaData.getDeployEps();
		// 端口规划
		if (metaData.getType() != 8) {
			summary.append(StringUtil.LINE_SEPARATOR);
			summary.append(getSectionTitle("端口规划"));
			exportPortPlan(summary, metaData);
		}
		// init ini配置
		if (isRac) {
			summary.append(StringUtil.LINE_SEPARATOR);
			summary.append(getSectionTitle("dmdcr_cfg.ini配置"));
			summary.append(createIni("",
					((DeployRacMetaData) metaData).getDmDcrCfgIniKeyValues(),
					"=", 4));
			if (((DeployRacMetaData) metaData).isUseAsm()) {
				summary.append(StringUtil.LINE_SEPARATOR);
				summary.append(getSectionTitle("dmasvrmal.ini配置"));
				summary.append(createIni("",
						((DeployRacMetaData) metaData).getDmAsvrmalIniKeyValues(null),
						"=", 5));
			}
		} else if (metaData.getType() == 9) {
			//nothing
		} else if (metaData.getType() == 8) {
			//nothing
		} else if (metaData.getType() == 10) {
			summary.append(StringUtil.LINE_SEPARATOR);
			summary.append(getSectionTitle("MP,BP,SP初始化配置"));
			List<String[]> strs = new ArrayList<String[]>();
			DeployDBInitParam dbInitParam = metaData.getDeployDbInitParam();
			strs = dbInitParam.getKeyValues(false);
			summary.append(createIni("初始化参数", strs, ":", 5));
		} else if (metaData.getType() == 11) {
			summary.append(StringUtil.LINE_SEPARATOR);
			summary.append(getSectionTitle("初始化配置"));
			List<String[]> strs = new ArrayList<String[]>();
			DeployDBInitParam dbInitParam = metaData.getDeployDbInitParam();
			strs = dbInitParam.getKeyValues(false);
			summary.append(createIni("初始化参数", strs, ":", 5));
		} else {
			summary.append(StringUtil.LINE_SEPARATOR);
			summary.append(getSectionTitle("数据准备"));
			List<String[]> strs = new ArrayList<String[]>();
			if (metaData.isInitNewDb()) {
				DeployDBInitParam dbInitParam = metaData.getDeployDbInitParam();
				strs = dbInitParam.getKeyValues(false);
			} else {
				DeployExistDb existDb = metaData.getDeployExistDb();
				strs.add(new String[]{"库所在的主机",
						existDb.getDeployMainframe().getHost()});
				strs.add(new String[]{"库的dm.ini位置", existDb.getDbIniPath()});
			}
			summary.append(createIni(metaData.isInitNewDb() ? "初始化新库" : "使用已存在的库", strs,
					":", 5));

		}


		// init pa_ep
		int epCount = 0;
		// This instanceof check comes before the type tests, so DDFS-based metadata always takes
		// this per-endpoint path, whatever its type code.
		if(metaData instanceof BaseDeployDDFSMetaData) {
			for (DeployEp deployEp : allEps) {
				exportDeployEp(summary, metaData, deployEp, epCount);
				if (deployEp.getDrsGroup() != null) {
					summary.append("." + deployEp.getInstName() + "的DRS配置");
					summary.append(StringUtil.LINE_SEPARATOR);
					summary.append(getSeparator());
					summary.append("\tDRS:" + deployEp.getDrsGroup().getGrpName());
					summary.append(StringUtil.LINE_SEPARATOR);
				}
				epCount++;
			}
		}else if (metaData.getType() == 8) {
			summary.append(exportDDFSEp((DeployDDFSMetaData) metaData));
		} else if (metaData.getType() == 9) {
			// no instance section for this type
		} else if (metaData.getType() == 10 || metaData.getType() == 11) {
			List<DeployEp> epList = metaData.getDeployEps();
			for (DeployEp deployEp : epList) {
				exportDeployEp(summary, metaData, deployEp, epCount);
				epCount++;
			}
		} else {

			List<DeployGroup> groups = metaData.getDeployGroups();
			List<DeployEp> epList = null;
			for (DeployGroup group : groups) {
				epList = group.getAllEpList();
				for (DeployEp deployEp : epList) {
					// mode 2: RAC instance group
					if (deployEp.getEpMode() == 2) {
						exportDwV3RacEp(summary, metaData, (DeployRacEps) deployEp);
					} else {
						exportDeployEp(summary, metaData, deployEp, epCount);
					}
					epCount++;
				}

			}
		}

		// 监视器
		summary.append(exportDmmonitor(metaData.getDmmonitor(), isRac,
				metaData.isDeployAsService(), metaData.getDmmonitorServiceName()));

		// The DFS section is added only for DDFS-based metadata that runs on DDFS. It either
		// describes a new DDFS deployment or lists the connection details of an existing DCS.
		if(metaData instanceof BaseDeployDDFSMetaData && ((BaseDeployDDFSMetaData) metaData).isOnDDFS()) {
			summary.append(StringUtil.LINE_SEPARATOR);
			summary.append(getSectionTitle("************DFS***************"));
			if(((BaseDeployDDFSMetaData) metaData).needNewDDFS()) {
				summary.append(exportDDFSEp(((BaseDeployDDFSMetaData) metaData).getDdfsMetaData()));
			}else {
				summary.append("\tDCS主机:" + ((BaseDeployDDFSMetaData) metaData).getDeployDDFS().getDeployDcsHost());
				summary.append("\tDCS后台库地址:" + ((BaseDeployDDFSMetaData) metaData).getDeployDDFS().getExistDcsDbHost());
				summary.append("\tDCS后台库端口:" + ((BaseDeployDDFSMetaData) metaData).getDeployDDFS().getExistDcsDbPort());
				summary.append("\tDCS后台库用户:" + ((BaseDeployDDFSMetaData) metaData).getDeployDDFS().getExistDcsDbUserName());
				summary.append(StringUtil.LINE_SEPARATOR);
			}
		}

		return summary.toString();
	}


}
