/*
 * Builds the dminit.ini wizard page for a DSC deployment. It lets the user set the database name,
 * the database file paths and sizes and the per-instance log files, and in ASM mode the disk
 * groups, fail groups and shared disks. afterCurrentPageShow fills two tree tables (DiskGroupTable
 * and DBFileTable) from the DeployDscMetaData and creates default disks and fail groups where none
 * exist. Edits in those tables write straight back to that metadata and to the common init ini.
 * beforeNextPageShow validates, checks raw file existence through the agent service, and only then
 * answers its BooleanCallback. A static map keyed by pageId lets the javascript links in the file
 * table reach the right page instance.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc;

import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployMainframe;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscEp;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.deploy.model.dsc.DiskGroup;
import com.norrolix.agent.plugin.deploy.model.dsc.ShareDisk;
import com.norrolix.agent.plugin.deploy.model.ini.DmRacInitIni;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CMiscUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.dsc.DeployDscDbInitParamConfigDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.dsc.RemoteRawFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.CommonDeployPage;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DSC部署向导中dminit.ini及ASM磁盘组配置页
 */
public class DeployDmInitIniConfigPage extends CommonDeployPage {

	static {
		// Runs once when the class loads, so the window-level functions exist before any
		// DBFileTable row renders a link that calls them.
		exportJsFunctions();
	}

	/** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.addDscEpLog = $entry(function(a0, a1, a2) { @com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc.DeployDmInitIniConfigPage::addRacEpLog(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)(a0, a1, a2); });
		$wnd.removeDscEpLog = $entry(function(a0, a1) { @com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc.DeployDmInitIniConfigPage::removeRacEpLog(Ljava/lang/String;Ljava/lang/String;)(a0, a1); });
	}-*/;
	/**
	 * Wraps the disk group table; it is shown only in ASM mode and is otherwise hidden with zero
	 * height.
	 */
	protected DynamicForm diskGroupForm;
	/**
	 * Tree of DiskGroup and ShareDisk rows; its elements are the source for the ASM checks, the
	 * raw file list and the name and path generators below.
	 */
	protected CommonTreeTable diskGroupTable;
	private DynamicForm dminitForm;
	private TextItem dbNameItem;
	/**
	 * Tree of DbFile rows (one per file type) with EpDbFile children holding each instance's log
	 * paths.
	 */
	protected CommonTreeTable dbFileTable;
	private ButtonItem moreIniConfigButtonItem;
	/**
	 * Random id registered in the static page map and embedded in the generated HTML links, so the
	 * static javascript entry points can find this instance.
	 */
	private String pageId;

	/**
	 * Shift added to visible column indexes above 1 in the disk group table. With columns 2 to 4
	 * hidden (non-mirror, offset 3), visible column 2 maps to 5 (disk path) and visible column 3
	 * maps to 6 (size).
	 */
	protected int offset;

	/**
	 * Extra size added to the log disk on top of logSize times the log file count; it is also the
	 * lowest size accepted in the file table's size column.
	 */
	protected static final int LOG_FILE_SIZE_EXT = 64;
	protected IDMAgentServiceClientServiceAsync dmagentService = GWT
			.create(IDMAgentServiceClientService.class);
	/**
	 * Checked against getBytes().length, so it counts bytes in the platform charset rather than
	 * characters; a name of multibyte characters reaches the limit with fewer than 32 characters.
	 */
	protected static final int MAX_GROUP_NAME_LEN = 32;

	/**
	 * Entries are added in the constructor and removed only in destroy; a page that is never
	 * destroyed stays in this map.
	 */
	public static Map<String, DeployDmInitIniConfigPage> deployDmInitIniConfigPageMap = new HashMap<String, DeployDmInitIniConfigPage>(
			32);

	/**
	 * Registers the instance under a fresh pageId before any table can render links that carry
	 * that id.
	 */
	public DeployDmInitIniConfigPage(Deploy deploy) {
		super("page_dminit_ini_config", deploy);
		pageId = CIDGenerator.generate();
		deployDmInitIniConfigPageMap.put(pageId, this);
		this.setTitle("dminit.ini配置");
		this.setDescription("配置dminit.ini相关参数及生成的相关配置文件自定义修改");
	}

	@Override
	public void destroy() {
		deployDmInitIniConfigPageMap.remove(pageId);
		super.destroy();
	}

	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		final DeployDscMetaData dscMetaData = (DeployDscMetaData) metaData;
		// Second stage; a false result from the raw file check is passed straight on and skips all
		// remaining checks.
		final BooleanCallback checkRawFileCallback = new BooleanCallback() {

			public void execute(Boolean value) {
				if (value == false) {
					callback.execute(false);
					return;
				}

				final DmRacInitIni commondmInitIni = dscMetaData
						.getCommonDmInitIni();
				// The name is trimmed before checking; an empty name or one longer than 128
				// characters stops the wizard and puts the focus back on the field.
				String dbName = CStringUtil.trimToEmpty(dbNameItem
						.getValueAsString());
				if (CStringUtil.isEmpty(dbName)) {
					SimpleMessageDialog.openError("数据库名不能为空!");
					dbNameItem.focusInItem();
					callback.execute(false);
					return;
				}
				if (dbName.length() > 128) {
					SimpleMessageDialog.openError("数据库名长度不能超过128个字符!");
					dbNameItem.focusInItem();
					callback.execute(false);
					return;
				}
				// Writes the checked name into the common ini with the default system path (null
				// conf path) and sets auto overwrite to 1.
				commondmInitIni.setDbName(dbName);
				commondmInitIni.setSystemPath(dscMetaData
						.getDefaultSystemPath(null));
				commondmInitIni.setAutoOverwrite(1);

				List<DeployEp> allDeployEps = metaData
						.getDeployEps();
				/** 共享磁盘日志文件个数 */
				int logfiles = 0;
				// Copies the database name, the DCR path, the sequence number and a
				// conf-path-based system path into each endpoint's ini, and adds up the configured
				// log paths. A failing checkLogFile stops the loop and leaves the endpoints
				// already visited updated.
				for (DeployEp epAbstract : allDeployEps) {
					DeployDscEp racEp = (DeployDscEp) epAbstract;
					epAbstract.getDeployDbInitParam()
							.setDbName(commondmInitIni.getDbName());
					if (!checkLogFile(racEp, (DeployDscMetaData) metaData, false)) {
						callback.execute(false);
						return;
					}
					racEp.getDmInitIni().setDbName(commondmInitIni.getDbName());
					racEp.getDmInitIni().setDcrPath(
							racEp.getDmDcrIni().getDmDcrPath());
					racEp.getDmInitIni().setDcrSeqno(racEp.getEpSeqNo());
					racEp.getDmInitIni().setSystemPath(
							dscMetaData.getDefaultSystemPath(racEp
									.getConfPath()));
					if (racEp.getDmInitIni().getLogPaths() != null) {
						logfiles += racEp.getDmInitIni().getLogPaths().size();
					}
				}

				// Without ASM the disk group checks do not apply, so the page is accepted here.
				if (!dscMetaData.isAsm()) {
					callback.execute(true);
					return;
				}
				if (dscMetaData.isMirror()) {
					int sysSize = dscMetaData.getSysDiskGroup().getDisks()
							.size();
					// In mirror mode the system disk group must hold between 1 and 5 shared disks.
					if (sysSize < 1 || sysSize > 5) {
						SimpleMessageDialog.openError("系统磁盘组共享磁盘数量必须为1~5个!");
						callback.execute(false);
						return;
					}

					// Order is log, data, then customized groups; failGroupDisks below is built in
					// the same order and read by a running index, so the two lists must stay
					// aligned.
					List<DiskGroup> diskGroupList = new ArrayList<DiskGroup>(3);
					diskGroupList.add(dscMetaData.getLogDiskGroup());
					diskGroupList.add(dscMetaData.getDataDiskGroup());
					diskGroupList.addAll(dscMetaData.getCustomizedDiskGroup());
					// Each group needs at least as many fail groups as its redundancy requires;
					// for example, a group whose redundancy yields 2 mirrors and has 1 fail group
					// is rejected.
					for (DiskGroup diskGroup : diskGroupList) {
						int failgroupsSize = diskGroup.getFailGroups().size();
						int failGroupNum = diskGroup.getMirrorNumByRedundancy();
						if (failgroupsSize < failGroupNum) {
							SimpleMessageDialog.openError(diskGroup.getTypeStr()
									+ "冗余度为" + diskGroup.getRedundancy()
									+ ",故障磁盘组数量不能少于" + failGroupNum + "个!");
							callback.execute(false);
							return;
						}
					}

					// Checks the customized init parameters against the mirror count of type 1 and
					// type 2 groups. Arrays.binarySearch needs a sorted array, and both key arrays
					// are in ascending order. A non-numeric value, or one above the mirror count
					// (for example DATA_MIRROR "3" with a mirror count of 2), stops the wizard.
					for (DiskGroup diskGroup : diskGroupList) {
						if (diskGroup.getType() == 1
								|| diskGroup.getType() == 2) {
							String[] keys = diskGroup.getType() == 1 ? new String[] { "LOG_MIRROR" }
									: new String[] { "CTL_MIRROR",
											"DATA_MIRROR" };
							int mirrorNum = diskGroup
									.getMirrorNumByRedundancy();
							for (DeployEp ep : metaData
									.getDeployEps()) {
								List<String[]> customizedParams = ep
										.getDeployDbInitParam()
										.getCustomizedParamList();
								for (String[] jvmArg : customizedParams) {
									if (Arrays.binarySearch(keys, jvmArg[0]) > -1) {
										int mirrorIni = 1;
										try {
											mirrorIni = Integer
													.parseInt(jvmArg[1]);
										} catch (Exception e) {
											SimpleMessageDialog.openError("库初始化参数"
													+ jvmArg[0] + "值必须为数字!");
											callback.execute(false);
											return;
										}
										if (mirrorIni > mirrorNum) {
											SimpleMessageDialog.openError("库初始化参数"
													+ jvmArg[0] + "值不能大于"
													+ mirrorNum);
											callback.execute(false);
											return;
										}
									}
								}
							}
						}
					}

					// 镜像模式下共享磁盘都挂在各磁盘组的故障磁盘组下
					List<List<ShareDisk>> failGroupDisks = new ArrayList<List<ShareDisk>>(3);
					// Flattens the disks of every fail group into one list per group, so that
					// index i here holds the disks of diskGroupList entry i.
					List<ShareDisk> logDisks = new ArrayList<ShareDisk>(3);
					dscMetaData.getLogDiskGroup().getFailGroups()
							.forEach(failGroup -> logDisks.addAll(failGroup.getDisks()));
					failGroupDisks.add(logDisks);
					List<ShareDisk> dataDisks = new ArrayList<ShareDisk>(3);
					dscMetaData.getDataDiskGroup().getFailGroups()
							.forEach(failGroup -> dataDisks.addAll(failGroup.getDisks()));
					failGroupDisks.add(dataDisks);
					dscMetaData.getCustomizedDiskGroup().forEach(customizedGroup -> {
						List<ShareDisk> shareDisks = new ArrayList<ShareDisk>(3);
						customizedGroup.getFailGroups()
								.forEach(failGroup -> shareDisks.addAll(failGroup.getDisks()));
						failGroupDisks.add(shareDisks);
					});

					// A disk must be larger than 32 times AU_SIZE plus REDO_SIZE. With AU 4 and
					// redo 64 the limit is 192, so a disk of 192 triggers the confirm. Only the
					// first offending disk asks; both loops then stop so the dialog answer is the
					// single callback.
					Iterator<DiskGroup> diskGroupItor = diskGroupList
							.iterator();
					int groupIndex = 0;
					boolean asmCheckOk = false;
					while (diskGroupItor.hasNext()) {
						DiskGroup diskGroup = diskGroupItor.next();
						int redoSize = diskGroup.getRedoSize();
						int partAuSize = 32 * diskGroup.getAuSize();
						for (ShareDisk disk : failGroupDisks.get(groupIndex++)) {
							if (disk.getSize() <= partAuSize + redoSize) {
								SimpleMessageDialog.openConfirm(
										diskGroup.getTypeStr() + "REDO_SIZE("
												+ diskGroup.getRedoSize()
												+ ")超过共享磁盘"
												+ "(" + disk.getDiskPath() + ")"
												+ "大小减去32倍的AU_SIZE("
												+ (disk.getSize() - partAuSize)
												+ "),部署可能由于空间不足导致创建磁盘组失败,是否继续?",
										new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {

											public void onButtonClick(
													String label) {
												if ("确定".equals(label)) {
													callback.execute(true);
												} else {
													callback.execute(false);
												}
											}
										});
								asmCheckOk = true;
								break;
							}
						}
						if (asmCheckOk) {
							break;
						}
					}
					// No disk fell under the limit, so the page is accepted without a dialog.
					if (!asmCheckOk) {
						callback.execute(true);
					}
					return;
				} else {
					// Without mirroring the log group's disks must total at least logSize times
					// the log file count plus 10. For example, log size 256 with 4 files needs
					// 1034, so disks totalling 1030 bring up the confirm.
					int totalLog = commondmInitIni.getLogSize() * logfiles;
					int totalLogDisk = 0;
					for (ShareDisk disk : dscMetaData.getLogDiskGroup()
							.getDisks()) {
						totalLogDisk += disk.getSize();
					}
					if (totalLogDisk < totalLog + 10) {
						SimpleMessageDialog.openConfirm("日志磁盘组大小(" + totalLogDisk
								+ ")小于日志文件大小总和("
								+ commondmInitIni.getLogSize() + "*" + logfiles
								+ "+10),部署可能会报错,是否继续?",

								new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {

									public void onButtonClick(String label) {
										if ("确定".equals(label)) {
											callback.execute(true);
										} else {
											callback.execute(false);
										}
									}
								});
						return;
					}

				}
				// Reached for a non-mirror ASM setup whose log space is sufficient.
				callback.execute(true);
			}
		};
		List<String> allRawFiles = new ArrayList<String>();
		if (dscMetaData.isAsm()) {
			// Fail groups are DiskGroup rows too, so they pass through checkDiskGroup and their
			// own disks are checked and collected as well.
			Object[] elements = diskGroupTable.getElements();
			for (Object element : elements) {
				if (!(element instanceof DiskGroup)) {
					continue;
				}
				DiskGroup diskGroup = (DiskGroup) element;
				if (!checkDiskGroup(diskGroup, (DeployDscMetaData) metaData,
						false)) {
					callback.execute(false);
					return;
				}
				for (ShareDisk disk : diskGroup.getDisks()) {
					if (!checkShareDisk(disk, diskGroup, elements,
							(DeployDscMetaData) metaData, false)) {
						callback.execute(false);
						return;
					}
					allRawFiles.add(disk.getDiskPath());
				}
			}
			// Without shared disks the ASM paths are not raw files, so the list is emptied and the
			// existence check below is skipped.
			if (!dscMetaData.isSharedDisk()) {
				allRawFiles.clear();
			}
		}

		// Shared disk without ASM: every db file row is checked for clashing paths and each
		// non-empty path is queued for the existence check.
		if (dscMetaData.isSharedDisk() && !dscMetaData.isAsm()) {
			Object[] elements = this.dbFileTable.getElements();
			for (Object element : elements) {
				if (!checkDbFile(element, elements,
						(DeployDscMetaData) metaData, false)) {
					callback.execute(false);
					return;
				}
				if (element instanceof DbFile) {
					if (CStringUtil.isNotEmpty(((DbFile) element).getFilePath())) {
						allRawFiles.add(((DbFile) element).getFilePath());
					}
				} else if (element instanceof EpDbFile) {
					if (CStringUtil
							.isNotEmpty(((EpDbFile) element).getFilePath())) {
						allRawFiles.add(((EpDbFile) element).getFilePath());
					}
				}
			}
		}

		// Asks the agent on the first mainframe's outer IP; a false answer and an RPC failure show
		// the same error and both stop the wizard.
		if (allRawFiles.size() > 0) {
			DeployMainframe mainframe = metaData
					.getDeployMainframes().get(0);
			dmagentService.existRawFiles(mainframe.getOuterIp(), allRawFiles,
					new AsyncCallback<Boolean>() {

						public void onSuccess(Boolean result) {
							if (result) {
								checkRawFileCallback.execute(true);
							} else {
								SimpleMessageDialog.openError("共享磁盘位置不正确!");
								checkRawFileCallback.execute(false);
							}
						}

						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("共享磁盘位置不正确!", caught);
							checkRawFileCallback.execute(false);
						}
					});
		} else {
			checkRawFileCallback.execute(true);
		}
	}

	public boolean checkLogFile(DeployDscEp racEp,
			DeployDscMetaData racDeployMetaData, boolean needRacPrefix) {
		String prefix = needRacPrefix ? racDeployMetaData.getDeployName() + " "
				: "";
		if (racEp.getDmInitIni().getLogPaths().size() > 0
				&& racEp.getDmInitIni().getLogPaths().size() < 2) {
			SimpleMessageDialog.openError(prefix + racEp.getInstName()
					+ "的LOG_PATH可以不指定，如果指定，必须指定两个及以上!");
			return false;
		}
		if (racEp.getDmInitIni().getLogPaths().size() > 10) {
			SimpleMessageDialog.openError(prefix + racEp.getInstName()
					+ "的LOG_PATH最多只能配置10个," + racEp.getInstName()
					+ "已配置了" + racEp.getDmInitIni().getLogPaths().size()
					+ "个LOG_PATH!");
			return false;
		}
		return true;
	}

	public boolean checkDbFile(Object curDbFile, Object[] allDbFiles,
			DeployDscMetaData racDeployMetaData, boolean needRacPrefix) {
		String prefix = needRacPrefix ? racDeployMetaData.getDeployName() + " "
				: "";
		if (curDbFile instanceof DbFile) {
			if (CStringUtil.isNotEmpty(((DbFile) curDbFile).getFilePath())) {
				for (Object dbFileX : allDbFiles) {
					if (curDbFile.equals(dbFileX)) {
						continue;
					}
					if (dbFileX instanceof DbFile) {
						if (CStringUtil
								.isNotEmpty(((DbFile) dbFileX).getFilePath())
								&& ((DbFile) dbFileX).getFilePath().equals(
										((DbFile) curDbFile).getFilePath())
								&& CStringUtil.equals(
										((DbFile) curDbFile).getRacId(),
										((DbFile) dbFileX).getRacId())) {
							SimpleMessageDialog.openError(prefix
									+ ((DbFile) curDbFile).getFileTypeStr()
									+ "与"
									+ ((DbFile) dbFileX).getFileTypeStr()
									+ "文件位置"
									+ ((DbFile) curDbFile).getFilePath()
									+ "相同!");
							return false;
						}
					} else if (dbFileX instanceof EpDbFile) {
						if (CStringUtil.isNotEmpty(((EpDbFile) dbFileX)
								.getFilePath())
								&& ((EpDbFile) dbFileX).getFilePath().equals(
										((DbFile) curDbFile).getFilePath())
								&& CStringUtil.equals(
										((DbFile) curDbFile).getRacId(),
										getParentDbFile((EpDbFile) dbFileX)
												.getRacId())) {
							SimpleMessageDialog.openError(prefix
									+ ((DbFile) curDbFile).getFileTypeStr()
									+ "与" + ((EpDbFile) dbFileX).getDesc()
									+ "文件位置"
									+ ((DbFile) curDbFile).getFilePath()
									+ "相同!");
							return false;
						}
					}
				}
			}
		} else if (curDbFile instanceof EpDbFile) {
			if (CStringUtil.isNotEmpty(((EpDbFile) curDbFile).getFilePath())) {
				for (Object dbFileX : allDbFiles) {
					if (curDbFile.equals(dbFileX)) {
						continue;
					}
					if (dbFileX instanceof DbFile) {
						if (CStringUtil.isNotEmpty(((DbFile) dbFileX)
								.getFilePath())
								&& ((DbFile) dbFileX).getFilePath().equals(
										((EpDbFile) curDbFile).getFilePath())
								&& CStringUtil.equals(getParentDbFile(
										(EpDbFile) curDbFile).getRacId(),
										((DbFile) dbFileX).getRacId())) {
							SimpleMessageDialog.openError(prefix
									+ ((EpDbFile) curDbFile).getDesc()
									+ "与"
									+ ((DbFile) dbFileX).getFileTypeStr()
									+ "文件位置"
									+ ((EpDbFile) curDbFile).getFilePath()
									+ "相同!");
							return false;
						}
					} else if (dbFileX instanceof EpDbFile) {
						if (CStringUtil.isNotEmpty(((EpDbFile) dbFileX)
								.getFilePath())
								&& ((EpDbFile) dbFileX).getFilePath().equals(
										((EpDbFile) curDbFile).getFilePath())
								&& CStringUtil.equals(getParentDbFile(
										(EpDbFile) curDbFile).getRacId(),
										getParentDbFile((EpDbFile) dbFileX)
												.getRacId())) {
							SimpleMessageDialog.openError(prefix
									+ ((EpDbFile) curDbFile).getDesc() + "与"
									+ ((EpDbFile) dbFileX).getDesc() + "文件位置"
									+ ((EpDbFile) curDbFile).getFilePath()
									+ "相同!");
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * The first log row of an instance points at the DbFile directly; later rows point at that
	 * first row, so at most two hops reach the DbFile. One of the two parent links must be set.
	 */
	public DbFile getParentDbFile(EpDbFile epDbFile) {
		DbFile parentDbFile = epDbFile.getParentDbFile();
		if (parentDbFile == null) {
			parentDbFile = epDbFile.getParentEpDbFile().getParentDbFile();
		}
		return parentDbFile;
	}

	protected boolean checkDiskGroup(DiskGroup diskGroup,
			DeployDscMetaData racDeployMetaData, boolean needRacPrefix) {
		String prefix = needRacPrefix ? racDeployMetaData.getDeployName() + " "
				: "";
		String diskGroupName = diskGroup.getGroupName();
		if (CStringUtil.isEmpty(diskGroupName)) {
			SimpleMessageDialog.openError(prefix + diskGroup.getTypeStr()
					+ "名不能为空!");
			return false;
		}
		if (diskGroupName.getBytes().length > MAX_GROUP_NAME_LEN) {
			SimpleMessageDialog.openError(prefix + diskGroup.getTypeStr()
					+ "名长度不能超过" + MAX_GROUP_NAME_LEN + "!");
			return false;
		}
		if (racDeployMetaData.isMirror()
				&& (diskGroup.getType() == 1 || diskGroup.getType() == 2 || diskGroup
						.getType() == 10)) {
			if (diskGroup.getFailGroups().isEmpty()) {
				SimpleMessageDialog.openError(prefix + diskGroup.getTypeStr()
						+ "没有指定故障磁盘组!");
				return false;
			}
		}
		if (!racDeployMetaData.isMirror()
				|| (diskGroup.getType() == 3 || diskGroup.getType() == 4)) {
			if (diskGroup.getDisks().size() == 0) {
				SimpleMessageDialog.openError(prefix + diskGroup.getTypeStr()
						+ "没有指定共享磁盘位置!");
				return false;
			}
		}
		return true;
	}

	protected boolean checkShareDisk(ShareDisk shareDisk,
			DiskGroup parentDiskGroup, Object[] allElements,
			DeployDscMetaData racDeployMetaData, boolean needRacPrefix) {
		String prefix = needRacPrefix ? racDeployMetaData.getDeployName() + " "
				: "";
		if (CStringUtil.isEmpty(shareDisk.getDiskPath())) {
			SimpleMessageDialog.openError(prefix + parentDiskGroup.getTypeStr()
					+ "指定的共享磁盘位置不能为空!");
			return false;
		}
		if (!racDeployMetaData.checkPathOnShareDisk(shareDisk.getDiskPath())) {
			SimpleMessageDialog.openError(prefix + parentDiskGroup.getTypeStr()
					+ "指定的共享磁盘位置必须在共享磁盘目录"
					+ racDeployMetaData.getSharedDiskDirectory() + "上!");
			return false;
		}
		if (CStringUtil.equals(shareDisk.getDiskPath(),
				racDeployMetaData.getDmDcrCfgIni().getDcrVtdPath())) {
			SimpleMessageDialog.openError(prefix + parentDiskGroup.getTypeStr()
					+ "指定的共享磁盘位置" + shareDisk.getDiskPath()
					+ "不能与dmdcr_cfg.ini中DCR_VTD_PATH配置相同!");
			return false;
		}
		if (CStringUtil.equals(shareDisk.getDiskPath(),
				((DeployDscEp) racDeployMetaData.getDeployEps().get(0))
						.getDmDcrIni().getDmDcrPath())) {
			SimpleMessageDialog.openError(prefix + parentDiskGroup.getTypeStr()
					+ "指定的共享磁盘位置" + shareDisk.getDiskPath()
					+ "不能与dmdcr.ini中DMDCR_PATH配置相同!");
			return false;
		}
		for (ShareDisk disk : parentDiskGroup.getDisks()) {
			if (shareDisk.equals(disk)) {
				continue;
			}
			if (CStringUtil.equals(shareDisk.getDiskPath(), disk.getDiskPath())) {
				SimpleMessageDialog.openError(prefix
						+ parentDiskGroup.getTypeStr() + "指定的2个相同的共享磁盘位置"
						+ shareDisk.getDiskPath() + "!");
				return false;
			}
		}
		for (Object element : allElements) {
			if (parentDiskGroup.equals(element)) {
				continue;
			}
			if (element instanceof DiskGroup) {
				for (ShareDisk disk : ((DiskGroup) element).getDisks()) {
					if (CStringUtil
							.equals(shareDisk.getDiskPath(), disk.getDiskPath())) {
						SimpleMessageDialog.openError(prefix
								+ parentDiskGroup.getTypeStr()
								+ "指定共享磁盘位置"
								+ shareDisk.getDiskPath()
								+ "不能与"
								+ ((DiskGroup) element).getTypeStr()
								+ "的共享磁盘位置相同!");
						return false;
					}
				}

			}
		}
		return true;
	}

	@Override
	public void afterCurrentPageShow() {
		if (((DeployDscMetaData) metaData).isAsm()) {
			boolean isMirror = ((DeployDscMetaData) metaData).isMirror();

			diskGroupForm.show();
			// Column 6 (file size) is shown only when disks are not on a shared disk directory.
			if (!((DeployDscMetaData) metaData).isSharedDisk()) {
				this.diskGroupTable
						.showFields(new ListGridField[] { this.diskGroupTable
								.getAllFields()[6] });
			} else {
				this.diskGroupTable
						.hideFields(new ListGridField[] { this.diskGroupTable
								.getAllFields()[6] });
			}
			if (isMirror) {
				this.diskGroupTable
						.showFields(new ListGridField[] {
								this.diskGroupTable.getAllFields()[2],
								this.diskGroupTable.getAllFields()[3],
								this.diskGroupTable.getAllFields()[4] });
				offset = 0;
			} else {
				this.diskGroupTable
						.hideFields(new ListGridField[] {
								this.diskGroupTable.getAllFields()[2],
								this.diskGroupTable.getAllFields()[3],
								this.diskGroupTable.getAllFields()[4] });
				offset = 3;
			}

			diskGroupForm.setHeight("65%");
			dminitForm.setHeight("35%");
			List<Object> allElements = new ArrayList<Object>();

			// Seeds the five striping and mirror parameters only when an endpoint's list is empty,
			// so values from an earlier visit are kept.
			if (isMirror) {
				metaData.getDeployEps()
						.forEach(
								ep -> {
									List<String[]> customizedParamList = ep
											.getDeployDbInitParam()
											.getCustomizedParamList();
									if (customizedParamList.isEmpty()) {
										customizedParamList
												.add(new String[] {
														"DATA_STRIPING", "32" });
										customizedParamList
												.add(new String[] {
														"LOG_STRIPING", "32" });
										customizedParamList
												.add(new String[] {
														"DATA_MIRROR", "1" });
										customizedParamList
												.add(new String[] {
														"LOG_MIRROR", "1" });
										customizedParamList
												.add(new String[] {
														"CTL_MIRROR", "1" });
									}
								});
			}

			// The system group appears only in mirror mode and gets a 1024 default disk at the
			// default path when it has none.
			if (isMirror) {
				DiskGroup sysDiskGroup = ((DeployDscMetaData) metaData)
						.getSysDiskGroup();
				allElements.add(sysDiskGroup);
				if (sysDiskGroup.getDisks().size() == 0) {
					ShareDisk defaultDisk = new ShareDisk();
					defaultDisk.setSize(1024);
					defaultDisk
							.setDiskPath(((DeployDscMetaData) metaData)
									.getDefaultDiskPath());
					sysDiskGroup.addShareDisk(defaultDisk);
				}
				for (ShareDisk disk : sysDiskGroup.getDisks()) {
					allElements.add(disk);
				}
			}

			DiskGroup logDiskGroup = ((DeployDscMetaData) metaData)
					.getLogDiskGroup();
			allElements.add(logDiskGroup);
			// Without mirroring, a missing log disk is created with size -1, marking it as not yet
			// sized so the block below computes its size.
			if (!isMirror) {
				if (logDiskGroup.getDisks() == null
						|| logDiskGroup.getDisks().size() == 0) {
					ShareDisk defaultDisk = new ShareDisk();
					defaultDisk.setSize(-1);
					defaultDisk
							.setDiskPath(((DeployDscMetaData) metaData)
									.getDefaultDiskPath());
					logDiskGroup.addShareDisk(defaultDisk);
				}
				for (ShareDisk disk : logDiskGroup.getDisks()) {
					allElements.add(disk);
				}
				// Size is logSize times the total log file count plus 64; an endpoint without ini
				// or log paths counts as 2 files. For example, log size 256 and two endpoints with
				// 2 paths each gives 256*4+64 = 1088.
				if (logDiskGroup.getDisks().size() == 1
						&& logDiskGroup.getDisks().get(0).getSize() == -1) {
					int logfiles = 0;
					List<DeployEp> allDeployEps = metaData
							.getDeployEps();
					for (DeployEp ep : allDeployEps) {
						if (((DeployDscEp) ep).getDmInitIni() != null
								&& ((DeployDscEp) ep).getDmInitIni()
										.getLogPaths() != null) {
							logfiles += ((DeployDscEp) ep).getDmInitIni()
									.getLogPaths().size();
						} else {
							logfiles += 2;
						}
					}
					logDiskGroup.getDisks()
							.get(0)
							.setSize(
									((DeployDscMetaData) metaData)
											.getCommonDmInitIni().getLogSize()
											* logfiles + LOG_FILE_SIZE_EXT);
				}
			} else {
				// In mirror mode the log group gets one generated fail group with a default disk
				// when it has none; the rows are listed as group, fail group, disks.
				if (logDiskGroup.getFailGroups().size() == 0) {
					DiskGroup failGroup = createFailGroup(1);
					logDiskGroup.addFailGroup(failGroup);
				}
				for (DiskGroup failGroup : logDiskGroup.getFailGroups()) {
					allElements.add(failGroup);
					for (ShareDisk disk : failGroup.getDisks()) {
						allElements.add(disk);
					}
				}
			}

			DiskGroup dataDiskGroup = ((DeployDscMetaData) metaData)
					.getDataDiskGroup();
			allElements.add(dataDiskGroup);
			// The default data disk is created without a size.
			if (!isMirror) {
				if (dataDiskGroup.getDisks() == null
						|| dataDiskGroup.getDisks().size() == 0) {
					ShareDisk defaultDisk = new ShareDisk();
					defaultDisk.setDiskPath(((DeployDscMetaData) metaData)
							.getDefaultDiskPath());
					dataDiskGroup.addShareDisk(defaultDisk);
				}
				for (ShareDisk disk : dataDiskGroup.getDisks()) {
					allElements.add(disk);
				}
			} else {
				if (dataDiskGroup.getFailGroups().size() == 0) {
					DiskGroup failGroup = createFailGroup(2);
					dataDiskGroup.addFailGroup(failGroup);
				}
				for (DiskGroup failGroup : dataDiskGroup.getFailGroups()) {
					allElements.add(failGroup);
					for (ShareDisk disk : failGroup.getDisks()) {
						allElements.add(disk);
					}
				}
			}
			// Customized groups follow the same rule as the data group: direct disks without
			// mirroring, fail groups with mirroring.
			for (DiskGroup diskGroup : ((DeployDscMetaData) metaData)
					.getCustomizedDiskGroup()) {
				allElements.add(diskGroup);
				if (!isMirror) {
					if (diskGroup.getDisks() == null
							|| diskGroup.getDisks().size() == 0) {
						ShareDisk disk = new ShareDisk();
						disk.setDiskPath(((DeployDscMetaData) metaData)
								.getDefaultDiskPath());
						diskGroup.addShareDisk(disk);
					}
					for (ShareDisk disk : diskGroup.getDisks()) {
						allElements.add(disk);
					}
				} else {
					if (diskGroup.getFailGroups().size() == 0) {
						DiskGroup failGroup = createFailGroup(2);
						diskGroup.addFailGroup(failGroup);
					}
					for (DiskGroup failGroup : diskGroup.getFailGroups()) {
						allElements.add(failGroup);
						for (ShareDisk disk : failGroup.getDisks()) {
							allElements.add(disk);
						}
					}
				}
			}

			diskGroupTable.setElements(allElements
					.toArray(new Object[allElements.size()]));
			diskGroupTable.expandAll();
		} else {
			// Without ASM the disk group area is hidden and given no height, so the init form
			// takes the page.
			diskGroupForm.hide();
			diskGroupForm.setHeight("0%");
		}

		final DmRacInitIni dmInitIni = ((DeployDscMetaData) metaData)
				.getCommonDmInitIni();
		this.dbNameItem.setValue(dmInitIni.getDbName());
		List<Object> allElements = createDbFiles((DeployDscMetaData) metaData);
		this.dbFileTable.setElements(allElements.toArray(new Object[0]));
		// Each row is counted at 28 px, capped at 300; 8 rows give 224. The form then adds 124
		// (12*7+40) around the table.
		int h = 28 * allElements.size();
		h = (h > 300 ? 300 : h);
		this.dbFileTable.setHeight(h);
		this.dbFileTable.expandAll();
		this.dminitForm
				.setHeight((this.dbFileTable.getHeight()) + 12 * 7 + 40);
	}

	/**
	 * Calls initDmInitIni first, then builds six DbFile rows in a fixed order: main, system, roll,
	 * ctl, huge, log. Ctl and huge carry no editable size. Each endpoint's first log path becomes
	 * an EpDbFile under the log row and its other paths become children of that first entry. An
	 * endpoint with no log paths gets no row, and the rac id is not set on these DbFiles.
	 */
	public List<Object> createDbFiles(DeployDscMetaData racDeployMetaData) {
		racDeployMetaData.initDmInitIni();
		final DmRacInitIni dmInitIni = racDeployMetaData.getCommonDmInitIni();
		List<DeployEp> allEps = racDeployMetaData.getDeployEps();
		List<Object> allElements = new ArrayList();

		DbFile main = null;
		main = new DbFile();
		main.setFileType(DbFile.FILE_TYPE_MAIN);
		main.setFilePath(dmInitIni.getMain());
		main.setCanEditSize(true);
		main.setFileSize(dmInitIni.getMainSize());
		allElements.add(main);

		main = new DbFile();
		main.setFileType(DbFile.FILE_TYPE_SYSTEM);
		main.setFilePath(dmInitIni.getSystem());
		main.setCanEditSize(true);
		main.setFileSize(dmInitIni.getSystemSize());
		allElements.add(main);

		main = new DbFile();
		main.setFileType(DbFile.FILE_TYPE_ROLL);
		main.setFilePath(dmInitIni.getRoll());
		main.setCanEditSize(true);
		main.setFileSize(dmInitIni.getRollSize());
		allElements.add(main);

		main = new DbFile();
		main.setFileType(DbFile.FILE_TYPE_CTL);
		main.setFilePath(dmInitIni.getCtlPath());
		main.setCanEditSize(false);
		allElements.add(main);

		main = new DbFile();
		main.setFileType(DbFile.FILE_TYPE_HUGE);
		main.setFilePath(dmInitIni.getHugePath());
		main.setCanEditSize(false);
		allElements.add(main);

		main = new DbFile();
		main.setFileType(DbFile.FILE_TYPE_LOG);
		main.setFileSize(dmInitIni.getLogSize());
		main.setCanEditSize(true);
		allElements.add(main);

		// By now main refers to the log row, which is the parent for the first log entry of every
		// endpoint.
		for (DeployEp ep : allEps) {
			DmRacInitIni epDminitIni = ((DeployDscEp) ep).getDmInitIni();
			EpDbFile firstEpLog = null;
			for (String epLog : epDminitIni.getLogPaths()) {
				if (firstEpLog == null) {
					firstEpLog = new EpDbFile();
					firstEpLog.setFileType(EpDbFile.FILE_TYPE_LOG);
					firstEpLog.setEp(ep);
					firstEpLog.setFilePath(epLog);
					firstEpLog.setParentDbFile(main);
					main.getChildEpDbFiles().add(firstEpLog);
					allElements.add(firstEpLog);
					continue;
				}
				EpDbFile epLogile = new EpDbFile();
				epLogile.setFileType(EpDbFile.FILE_TYPE_LOG);
				epLogile.setEp(ep);
				epLogile.setFilePath(epLog);
				epLogile.setParentEpDbFile(firstEpLog);
				firstEpLog.getChildEpDbFiles().add(epLogile);
				allElements.add(epLogile);
			}
		}
		return allElements;
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		diskGroupForm = new DynamicForm();
		diskGroupForm.setWidth100();
		diskGroupForm.setHeight100();
		diskGroupForm.setCellPadding(0);
		diskGroupForm.setNumCols(1);

		CanvasItem canvasItem = new CanvasItem();
		canvasItem.setTitleOrientation(TitleOrientation.TOP);
		canvasItem.setColSpan(1);
		canvasItem.setTitle("磁盘组配置");
		canvasItem.setWidth("*");
		canvasItem.setHeight("*");
		diskGroupTable = createDiskGroupTable();
		diskGroupTable.setWidth100();
		diskGroupTable.setHeight100();
		VLayout layout = diskGroupTable.getActionLayout("磁盘组配置",
				((DiskGroupTable) diskGroupTable).createDiskGroupTableActions());
		canvasItem.setCanvas(layout);

		diskGroupForm.setFields(canvasItem);

		pageLayout.addMember(diskGroupForm);
		createDminitLayout(pageLayout);
	}

	/**
	 * Builds the init form with the database name field, the file table and a button that opens
	 * the extra parameter dialog on the same metadata.
	 */
	protected void createDminitLayout(VLayout pageLayout) {
		dminitForm = new DynamicForm();
		dminitForm.setWidth100();
		dminitForm.setHeight("*");
		dminitForm.setTitleAlign(Alignment.LEFT);
		dminitForm.setNumCols(4);
		dminitForm.setCellPadding(5);

		dminitForm.setGroupTitle("初始化库参数配置");
		dminitForm.setIsGroup(true);
		dminitForm.setStyleName("unBorderBottom");
		pageLayout.addMember(dminitForm);

		dbNameItem = new TextItem();
		dbNameItem.setTitle("数据库名");
		dbNameItem.setColSpan(3);
		dbNameItem.setWidth("*");
		// On each change it takes the name of the type 2 row in the disk group table (the last one
		// if several) and regenerates the default file paths. With no type 2 row nothing is
		// refreshed.
		dbNameItem.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {
				Object[] elements = diskGroupTable.getElements();
				String dataDiskGroupName = null;
				for (Object element : elements) {
					if (element instanceof DiskGroup) {
						if (((DiskGroup) element).getType() == 2) {
							dataDiskGroupName = ((DiskGroup) element)
									.getGroupName();
						}
					}
				}
				if (dataDiskGroupName != null) {
					refreshDataPath((DeployDscMetaData) metaData,
							dbNameItem.getValueAsString(), dataDiskGroupName,
							null, dbFileTable.getElements());
					dbFileTable.refreshAllElements();
				}
			}
		});
		CanvasItem dbFileItem = createDbFileItem();
		dbFileItem.setTitle("数据库文件");
		dbFileItem.setTitleOrientation(TitleOrientation.TOP);
		dbFileItem.setColSpan(4);
		dbFileItem.setWidth("*");
		dbFileItem.setHeight("*");

		CanvasItem otherCanvasItem = new CanvasItem();
		otherCanvasItem.setStartRow(true);
		otherCanvasItem.setEndRow(true);
		otherCanvasItem.setShowTitle(false);
		otherCanvasItem.setColSpan(4);
		DynamicForm item4Form = new DynamicForm();
		item4Form.setCellPadding(0);
		item4Form.setColWidths("*");

		moreIniConfigButtonItem = new ButtonItem();
		moreIniConfigButtonItem.setTitle("更多参数配置>>");
		moreIniConfigButtonItem.setShowTitle(false);
		moreIniConfigButtonItem.setStartRow(false);
		moreIniConfigButtonItem.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				new DeployDscDbInitParamConfigDialog(
						metaData).draw();
			}
		});
		item4Form.setFields(moreIniConfigButtonItem);
		otherCanvasItem.setCanvas(item4Form);

		List<FormItem> allItems = new ArrayList<FormItem>();
		allItems.add(dbNameItem);
		allItems.add(dbFileItem);
		allItems.add(otherCanvasItem);
		dminitForm.setFields(allItems.toArray(new FormItem[allItems.size()]));

		DynamicForm form1 = new DynamicForm();
		form1.setNumCols(2);
		form1.setCellPadding(5);
		form1.setColWidths(160, "*");
		form1.setTitleAlign(Alignment.LEFT);

		pageLayout.addMember(form1);
	}

	/**
	 * Does nothing for shared disks without ASM. Otherwise each default path is built as parent
	 * path, separator, dbName, separator, file name; with parent P and separator S, main becomes P
	 * S dbName S main.dbf. Only the main, system, roll and ctl rows are updated, all of them when
	 * racId is null and otherwise only rows with that rac id. Callers refresh the table
	 * afterwards.
	 */
	public void refreshDataPath(DeployDscMetaData racDeployMetaData,
			String dbName, String newValue, String racId, Object[] dbFiles) {
		if (racDeployMetaData.isSharedDisk() && !racDeployMetaData.isAsm()) {
			return;
		}
		DmRacInitIni dmInitIni = racDeployMetaData.getCommonDmInitIni();
		dmInitIni.setSystemPath(racDeployMetaData.getDefaultSystemPath(""));
		dmInitIni.setMain(racDeployMetaData.getParentPath()
				+ racDeployMetaData.getShareDiskFileSepartor() + dbName
				+ racDeployMetaData.getShareDiskFileSepartor() + "main.dbf");
		dmInitIni.setSystem(racDeployMetaData.getParentPath()
				+ racDeployMetaData.getShareDiskFileSepartor() + dbName
				+ racDeployMetaData.getShareDiskFileSepartor() + "system.dbf");
		dmInitIni.setRoll(racDeployMetaData.getParentPath()
				+ racDeployMetaData.getShareDiskFileSepartor() + dbName
				+ racDeployMetaData.getShareDiskFileSepartor() + "roll.dbf");
		dmInitIni.setCtlPath(racDeployMetaData.getParentPath()
				+ racDeployMetaData.getShareDiskFileSepartor() + dbName
				+ racDeployMetaData.getShareDiskFileSepartor() + "dm.ctl");
		for (Object el : dbFiles) {
			if (el instanceof DbFile) {
				if (racId != null && !racId.equals(((DbFile) el).getRacId())) {
					continue;
				}
				DbFile dbFile = (DbFile) el;
				if (dbFile.getFileType() == DbFile.FILE_TYPE_MAIN) {
					dbFile.setFilePath(dmInitIni.getMain());
				} else if (dbFile.getFileType() == DbFile.FILE_TYPE_SYSTEM) {
					dbFile.setFilePath(dmInitIni.getSystem());
				} else if (dbFile.getFileType() == DbFile.FILE_TYPE_ROLL) {
					dbFile.setFilePath(dmInitIni.getRoll());
				} else if (dbFile.getFileType() == DbFile.FILE_TYPE_CTL) {
					dbFile.setFilePath(dmInitIni.getCtlPath());
				}
			}
		}
	}

	/**
	 * Rewrites log paths that start with "+" and the old group name, turning "+OLD/x" into
	 * "+NEW/x". It does this in each endpoint's ini list and in the EpDbFile log rows, which keep
	 * their own copy of the path. A non-null racId limits the row update to rows whose root file
	 * has that id.
	 */
	private void refreshLogPath(DeployDscMetaData racDeployMetaData,
			String oldValue, String newValue, String racId) {
		if (racDeployMetaData.isSharedDisk() && !racDeployMetaData.isAsm()) {
			return;
		}
		List<DeployEp> allEps = racDeployMetaData.getDeployEps();
		DmRacInitIni dmInitIni = null;
		for (DeployEp ep : allEps) {
			dmInitIni = ((DeployDscEp) ep).getDmInitIni();
			int logPathSize = dmInitIni.getLogPaths().size();
			for (int i = 0; i < logPathSize; i++) {
				String logPath = dmInitIni.getLogPaths().get(i);
				if (logPath.startsWith("+" + oldValue)) {
					((DeployDscEp) ep)
							.getDmInitIni()
							.getLogPaths()
							.set(i,
									logPath.replaceFirst("\\+" + oldValue, "+"
											+ newValue));
				}
			}
		}
		Object[] elements;
		int length = (elements = this.dbFileTable.getElements()).length;
		for (int i = 0; i < length; i++) {
			Object el = elements[i];
			if ((el instanceof EpDbFile)) {
				EpDbFile dbFile = (EpDbFile) el;
				String elRacId = "";
				if (dbFile.getParentDbFile() != null) {
					elRacId = dbFile.getParentDbFile().getRacId();
				} else if (dbFile.getParentEpDbFile() != null) {
					elRacId = dbFile.getParentEpDbFile().getParentDbFile()
							.getRacId();
				}
				if ((dbFile.getFileType() != EpDbFile.FILE_TYPE_LOG)
						|| !CStringUtil.isNotEmpty(dbFile.getFilePath())
						|| ((racId != null) && (!racId.equals(elRacId)))
						|| !dbFile.getFilePath().startsWith("+" + oldValue))
					continue;
				dbFile.setFilePath(dbFile
						.getFilePath()
						.replaceFirst("\\+" + oldValue, "+" + newValue));
			}
		}
		this.dbFileTable.refreshAllElements();
	}

	/**
	 * Factory for the disk group table; doCreatePageLayout casts the result to DiskGroupTable.
	 */
	protected CommonTreeTable createDiskGroupTable() {
		return new DiskGroupTable();
	}

	/**
	 * Seven columns: type, name, redundancy, AU size, redo size, disk path, disk size. Groups are
	 * root rows except type 4 fail groups, which hang under their father group, and disks hang
	 * under their own group.
	 */
	public class DiskGroupTable extends CommonTreeTable {
		@Override
		protected String[] getColumnHeaders() {
			String mbString = GUIUtil.getUnitStr(1);
			String[] tableTitle = new String[] { "磁盘组类型", "磁盘组名称",
					"REDUNDANCY", "AU_SIZE(" + mbString + ")",
					"REDO_SIZE(" + mbString + ")", "共享磁盘位置",
					"文件大小(" + mbString + ")" };
			return tableTitle;
		}
 
		@Override
		protected Object getColumnWidthCommon(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return 200;
			case 1:
				return 200;
			case 2:
				return 100;
			case 3:
				return 80;
			case 4:
				return 100;
			case 5:
				return "*";
			case 6:
				return 80;
			default:
				return "*";
			}
		}

		@Override
		protected Alignment getColumnAlign(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return Alignment.LEFT;
			case 1:
				return Alignment.LEFT;
			case 2:
				return Alignment.CENTER;
			case 3:
				return Alignment.RIGHT;
			case 4:
				return Alignment.RIGHT;
			case 5:
				return Alignment.LEFT;
			case 6:
				return Alignment.RIGHT;
			}
			return super.getColumnAlign(columnIndex);
		}

		@Override
		protected Object getColumnText(Object bean, int columnIndex) {
			String text = null;
			if (bean instanceof DiskGroup) {
				DiskGroup diskGroup = (DiskGroup) bean;
				switch (columnIndex) {
				case 0:
					text = diskGroup.getTypeStr();
					break;
				case 1:
					text = diskGroup.getGroupName();
					break;
				case 2:
					if ((diskGroup.getType() == 1)
							|| (diskGroup.getType() == 2)
							|| (diskGroup.getType() == 10)) {
						text = diskGroup.getRedundancy();
					}
					break;
				case 3:
					if ((diskGroup.getType() == 1)
							|| (diskGroup.getType() == 2)
							|| (diskGroup.getType() == 10)) {
						text = String.valueOf(diskGroup.getAuSize());
					}
					break;
				case 4:
					if ((diskGroup.getType() == 1)
							|| (diskGroup.getType() == 2)
							|| (diskGroup.getType() == 10)) {
						text = String.valueOf(diskGroup.getRedoSize());
					}
					break;
				default:
					break;
				}
			} else if (bean instanceof ShareDisk) {
				ShareDisk shareDisk = (ShareDisk) bean;
				switch (columnIndex) {
				case 5:
					text = shareDisk.getDiskPath();
					break;
				case 6:
					text = String.valueOf(shareDisk.getSize());
					break;
				default:
					break;
				}
			}
			return text;
		}

		@Override
		protected boolean getColumnEscapeHTML(int columnIndex) {
			if (columnIndex == 0) {
				return false;
			}
			return super.getColumnEscapeHTML(columnIndex);
		}

		@Override
		protected boolean canModify(final Object bean, int columnIndex) {
			if (columnIndex > 1) {
				columnIndex += offset;
			}
			if (columnIndex == 1) {
				return bean instanceof DiskGroup;
			} else if (columnIndex == 2) {
				if (bean instanceof DiskGroup
						&& (((DiskGroup) bean).getType() == 1
								|| ((DiskGroup) bean).getType() == 2 || ((DiskGroup) bean)
								.getType() == 10)) {
					return true;
				}
				return false;
			} else if (columnIndex == 3 || columnIndex == 4) {
				if (bean instanceof DiskGroup
						&& (((DiskGroup) bean).getType() == 1
								|| ((DiskGroup) bean).getType() == 2 || ((DiskGroup) bean)
								.getType() == 10)) {
					return true;
				}
				return false;
			} else if (columnIndex == 5) {
				return bean instanceof ShareDisk;
			} else if (columnIndex == 6) {
				return bean instanceof ShareDisk;
			}
			return false;
		}

		@Override
		protected void modify(Object bean, int columnIndex, Object newValue) {
			if (newValue == null || CStringUtil.isEmpty(newValue.toString())) {
				SimpleMessageDialog.openError(getColumnHeaders()[columnIndex]
						+ "不能为空!");
				return;
			}
			if (columnIndex > 1) {
				columnIndex += offset;
			}
			if (columnIndex == 1) {
				if (bean instanceof DiskGroup) {
					DiskGroup diskGroup = (DiskGroup) bean;
					if (newValue.toString().getBytes().length > MAX_GROUP_NAME_LEN) {
						SimpleMessageDialog.openError(getColumnHeaders()[columnIndex]
								+ "长度不能超过"
								+ MAX_GROUP_NAME_LEN
								+ "!");
						return;
					}
					String oldFileName = diskGroup.getGroupName();
					diskGroup.setGroupName(newValue.toString());
					if (!CStringUtil.equals(oldFileName,
							diskGroup.getGroupName())) {
						if (diskGroup.getType() == 2) {
							refreshDataPath(
									getDeployDscMetaData(bean),
									dbNameItem.getValueAsString(),
									diskGroup.getGroupName(),
									diskGroup.getRacId(),
									DeployDmInitIniConfigPage.this.dbFileTable
											.getElements());
							DeployDmInitIniConfigPage.this.dbFileTable
									.refreshAllElements();
						} else if (diskGroup.getType() == 1) {
							refreshLogPath(getDeployDscMetaData(bean),
									oldFileName, diskGroup.getGroupName(),
									diskGroup.getRacId());
						}
					}
				}
			} else if (columnIndex == 6) {
				if (bean instanceof ShareDisk) {
					int size = convertStrToInteger(newValue.toString(),
							getColumnHeaders()[columnIndex], 1024,
							Integer.MAX_VALUE);
					if (size == -1) {
						return;
					}
					ShareDisk oldDisk = (ShareDisk) bean;
					oldDisk.setSize(size);
				}
			} else if (columnIndex == 3) {
				if (bean instanceof DiskGroup
						&& (((DiskGroup) bean).getType() == 1
								|| ((DiskGroup) bean).getType() == 2 || ((DiskGroup) bean)
								.getType() == 10)) {
					int auSize = convertStrToInteger(newValue.toString(),
							getColumnHeaders()[columnIndex], 1, 32);
					if (auSize == -1) {
						return;
					}
					((DiskGroup) bean).setAuSize(auSize);
				}
			} else if (columnIndex == 4) {
				if (bean instanceof DiskGroup
						&& (((DiskGroup) bean).getType() == 1
								|| ((DiskGroup) bean).getType() == 2 || ((DiskGroup) bean)
								.getType() == 10)) {
					int redoSize = convertStrToInteger(newValue.toString(),
							getColumnHeaders()[columnIndex], 32, 1024);
					if (redoSize == -1) {
						return;
					}
					((DiskGroup) bean).setRedoSize(redoSize);
				}
			}
		}

		@Override
		protected String getColumnIdText(Object bean) {
			if (bean instanceof DiskGroup) {
				DiskGroup diskGroup = (DiskGroup) bean;
				return "deploy_rac_diskGroup_" + diskGroup.getId();
			} else if (bean instanceof ShareDisk) {
				ShareDisk shareDisk = (ShareDisk) bean;
				return "deploy_rac_shareDisk_" + shareDisk.getId();
			}
			return "";
		}

		@Override
		protected String getColumnParentIdText(Object bean) {
			if (bean instanceof DiskGroup) {
				if (((DiskGroup) bean).getType() == 4) {
					return "deploy_rac_diskGroup_"
							+ ((DiskGroup) bean).getFatherGroup().getId();
				}
				return null;
			} else if (bean instanceof ShareDisk) {
				ShareDisk shareDisk = (ShareDisk) bean;
				return "deploy_rac_diskGroup_"
						+ shareDisk.getDiskGroup().getId();
			}
			return "";
		}

		@Override
		protected boolean canCustomizerEditor() {
			return true;
		}

		@Override
		protected FormItem getColumnEditor(final Object bean, final int columnIndex,
				int rowNum, ListGridEditorContext context) {
			if (columnIndex == 2) {
				if (bean instanceof DiskGroup
						&& (((DiskGroup) bean).getType() == 1
								|| ((DiskGroup) bean).getType() == 2 || ((DiskGroup) bean)
								.getType() == 10)) {
					SelectItem item = new SelectItem();
					item.setShowTitle(false);
					item.setValueMap("EXTERNAL", "NORMAL", "HIGH");
					item.setValue(((DiskGroup) bean).getRedundancy());
					item.addChangedHandler(new ChangedHandler() {
						public void onChanged(ChangedEvent event) {
							((DiskGroup) bean).setRedundancy(event.getValue().toString());
							if (((DiskGroup) bean).getType() == 1 || ((DiskGroup) bean).getType() == 2) {
								String[] keys = ((DiskGroup) bean).getType() == 1 ? new String[] { "LOG_MIRROR" }
										: new String[] { "CTL_MIRROR","DATA_MIRROR" };
								String mirrorNum = ((DiskGroup) bean).getMirrorNumByRedundancy() + "";
								metaData.getDeployEps().forEach(
										ep -> {
											ep.getDeployDbInitParam().getCustomizedParamList().forEach(kv -> {
												if (Arrays.binarySearch(keys, kv[0]) > -1) {
													kv[1] = mirrorNum;
												}
											});
										} );
								SimpleMessageDialog.openInformation("同步修改自定义初始化库参数" + CStringUtil.join(keys, ",") + "为" + mirrorNum);
							}
						}
					});
					return item;
				}
				return super.getColumnEditor(bean, columnIndex, rowNum,
						context);
			} else if (columnIndex == 3) {
				if (bean instanceof DiskGroup
						&& (((DiskGroup) bean).getType() == 1
								|| ((DiskGroup) bean).getType() == 2 || ((DiskGroup) bean)
								.getType() == 10)) {
					// AU size is chosen from powers of two between 1 and 32 and parsed straight
					// into the group.
					SelectItem item = new SelectItem();
					item.setShowTitle(false);
					item.setValueMap("1", "2", "4", "8", "16", "32");
					item.setValue(((DiskGroup) bean).getAuSize() + "");
					item.addChangedHandler(new ChangedHandler() {
						public void onChanged(ChangedEvent event) {
							((DiskGroup) bean).setAuSize(Integer
									.parseInt(event.getValue().toString()));
						}
					});
					return item;
				}
				return super.getColumnEditor(bean, columnIndex, rowNum,
						context);
			} else if (columnIndex == 5) {
				if (!(bean instanceof ShareDisk)) {
					return super.getColumnEditor(bean, columnIndex, rowNum,
							context);
				}
				// The path editor pairs a text field with a browse button that lists files on the
				// first mainframe under the shared disk directory.
				final ShareDisk oldDisk = (ShareDisk) bean;
				CanvasItem textCanvas = new CanvasItem();
				textCanvas.setShowTitle(false);

				DynamicForm myform = new DynamicForm();
				myform.setWidth100();
				myform.setMargin(0);
				myform.setHeight(getCellHeight());
				myform.setTitleAlign(Alignment.LEFT);
				myform.setNumCols(2);
				myform.setColWidths("*", "30");

				final TextItem contentItem = new TextItem();
				contentItem.setShowTitle(false);
				contentItem.setWidth("*");
				contentItem.setColSpan(1);
				Object value = oldDisk.getDiskPath();
				if (value != null) {
					contentItem.setValue(value.toString());
				}
				// On leaving the field, an empty path or one outside the shared disk directory
				// shows an error and leaves the disk's stored path unchanged.
				contentItem.addBlurHandler(new EditorExitHandler() {
					public void onEditorExit(EditorExitEvent event) {
						String workdir = CStringUtil.trimToEmpty(contentItem
								.getValueAsString());
						if (CStringUtil.isEmpty(workdir)) {
							SimpleMessageDialog.openError("共享磁盘不能为空!");
							return;
						}
						if (!getDeployDscMetaData(bean).checkPathOnShareDisk(
								workdir)) {
							SimpleMessageDialog.openError(getColumnHeaders()[columnIndex]
									+ "必须在共享磁盘目录"
									+ getDeployDscMetaData(bean)
											.getSharedDiskDirectory() + "下!");
							return;
						}
						oldDisk.setDiskPath(workdir);
						refreshElement(oldDisk);
					}
				});
				ButtonItem imgButton = new ButtonItem();
				imgButton.setAlign(Alignment.CENTER);
				imgButton.setTitle("...");
				imgButton.setWidth(30);
				imgButton.setColSpan(1);
				imgButton.setStartRow(false);
				imgButton.addClickHandler(new ClickHandler() {
					public void onClick(ClickEvent event) {
						RemoteRawFileDialog dlg = new RemoteRawFileDialog(getDeployDscMetaData(bean)
								.getDeployMainframes().get(0).getOuterIp(),
								getDeployDscMetaData(bean)
										.getSharedDiskDirectory()) {
							// Only the first selected file is used; it is placed in the text field
							// before editing is cancelled.
							protected void okPressed() {
								super.okPressed();
								if (getSelectFiles() != null
										&& getSelectFiles().length > 0) {
									RemoteFile[] remoteFiles = getSelectFiles();
									contentItem.setValue(remoteFiles[0]
											.getAbsolutePath());
									contentItem.focusInItem();
									diskGroupTable.cancelEditing();
								}
							}
						};
						dlg.draw();
					}

				});

				myform.setFields(contentItem, imgButton);

				textCanvas.setCanvas(myform);

				return textCanvas;
			}
			return super.getColumnEditor(columnIndex, columnIndex, rowNum, context);
		}

		@Override
		protected boolean showActionToolStripRight() {
			return false;
		}

		@Override
		protected boolean showActionToolStripTitle() {
			return true;
		}

		/**
		 * Ignores the bean and always returns the page metadata.
		 */
		protected DeployDscMetaData getDeployDscMetaData(Object bean) {
			return (DeployDscMetaData) metaData;
		}

		/**
		 * Mirror mode adds the fail group action, giving four actions; otherwise there are three.
		 */
		protected AbstractAction[] createDiskGroupTableActions() {

			final AbstractAction addDiskGroupAction = new AbstractAction() {
				@Override
				public String getActionName() {
					return "添加自定义磁盘组";
				}

				@Override
				public String getActionImage() {
					return Images.ADD;
				}

				@Override
				public void run() {
					Object bean = diskGroupTable.getSelectElement();
					if (bean == null) {
						bean = diskGroupTable.getElement(0);
					}
					DeployDscMetaData racDeployMetaData = getDeployDscMetaData(bean);

					DiskGroup newDiskGroup = new DiskGroup();
					newDiskGroup.setType(10);
					DeployDscEps parentEps = metaData
							.getDeployDscEpsListFromGroup().stream()
							.filter(eps -> eps.getDscMetaData().equals(racDeployMetaData)).findFirst().orElse(null);
					if (parentEps != null) {
						newDiskGroup.setRacId(parentEps.getId());
					}
					newDiskGroup.setGroupName(racDeployMetaData
							.newDiskGroupName(getExistDiskGroups(),
									newDiskGroup.getType()));
					racDeployMetaData.getCustomizedDiskGroup().add(newDiskGroup);
					diskGroupTable.addElement(newDiskGroup, parentEps);

					if (racDeployMetaData.isMirror()) {
						DiskGroup failgroup = new DiskGroup();
						failgroup.setType(4);
						failgroup.setGroupName(racDeployMetaData
								.newDiskGroupName(getExistDiskGroups(),
										newDiskGroup.getType()));
						failgroup.setFatherGroup(newDiskGroup);
						ShareDisk defaultDisk = new ShareDisk();
						defaultDisk
								.setDiskPath(racDeployMetaData.isSharedDisk() ? racDeployMetaData
										.newRawFile(null, 512)
										: racDeployMetaData
												.newAsmFile(getExistAsmFiles()));
						defaultDisk.setSize(2048);
						failgroup.addShareDisk(defaultDisk);
						newDiskGroup.addFailGroup(failgroup);
						diskGroupTable.addElement(failgroup, newDiskGroup);
						diskGroupTable.addElement(defaultDisk, failgroup);
					} else {
						ShareDisk defaultDisk = new ShareDisk();
						defaultDisk
								.setDiskPath(racDeployMetaData.isSharedDisk() ? racDeployMetaData
										.newRawFile(null, 512)
										: racDeployMetaData
												.newAsmFile(getExistAsmFiles()));
						defaultDisk.setSize(2048);
						newDiskGroup.addShareDisk(defaultDisk);
						diskGroupTable.addElement(defaultDisk, newDiskGroup);
					}
					diskGroupTable.expandAll();
				}
			};

			final AbstractAction addFailDiskGroupAction = new AbstractAction() {
				@Override
				public String getActionName() {
					return "添加故障磁盘组";
				}

				@Override
				public String getActionImage() {
					return Images.ADD;
				}

				@Override
				public void run() {
					Object bean = diskGroupTable.getSelectElement();
					if (bean instanceof ShareDisk) {
						bean = ((ShareDisk) bean).getDiskGroup();
					}
					if (bean instanceof DiskGroup
							&& ((DiskGroup) bean).getType() == 4) {
						bean = ((DiskGroup) bean).getFatherGroup();
					}
					if (!(bean instanceof DiskGroup)
							|| ((DiskGroup) bean).getType() == 4
							|| ((DiskGroup) bean).getType() == 3) {
						return;
					}

					DiskGroup parentDiskGroup = (DiskGroup) bean;
					DeployDscMetaData racDeployMetaData = getDeployDscMetaData(bean);

					DiskGroup newDiskGroup = new DiskGroup();
					newDiskGroup.setType(4);
					newDiskGroup.setGroupName(racDeployMetaData
							.newDiskGroupName(getExistDiskGroups(),
									parentDiskGroup.getType()));
					newDiskGroup.setFatherGroup(parentDiskGroup);
					ShareDisk defaultDisk = new ShareDisk();
					defaultDisk.setDiskPath(racDeployMetaData.isSharedDisk() ? racDeployMetaData
							.newRawFile(null, 512) : racDeployMetaData
							.newAsmFile(getExistAsmFiles()));
					defaultDisk.setSize(2048);
					newDiskGroup.addShareDisk(defaultDisk);
					parentDiskGroup.addFailGroup(newDiskGroup);
					diskGroupTable.addElement(newDiskGroup, parentDiskGroup);
					diskGroupTable.addElement(defaultDisk, newDiskGroup);
					diskGroupTable.expandAll();
				}
			};

			final AbstractAction addDiskAction = new AbstractAction() {
				@Override
				public String getActionName() {
					return "添加共享磁盘";
				}

				@Override
				public String getActionImage() {
					return Images.ADD;
				}

				@Override
				public void run() {
					Object bean = diskGroupTable.getSelectElement();
					if (bean instanceof ShareDisk) {
						bean = ((ShareDisk) bean).getDiskGroup();
					}
					if (!(bean instanceof DiskGroup)) {
						return;
					}
					final DiskGroup diskGroup = (DiskGroup) bean;
					if (CMiscUtil.isNotEmpty(diskGroup.getFailGroups())) {
						SimpleMessageDialog.openError("只能添加共享磁盘到故障磁盘组中!");
						return;
					}
					DeployDscMetaData racDeployMetaData = getDeployDscMetaData(bean);

					if (racDeployMetaData.isSharedDisk()) {
						RemoteRawFileDialog dlg = new RemoteRawFileDialog(
								racDeployMetaData
										.getDeployMainframes().get(0)
										.getOuterIp(),
								racDeployMetaData.getSharedDiskDirectory()) {
							protected void okPressed() {
								super.okPressed();
								if (getSelectFiles() != null
										&& getSelectFiles().length > 0) {
									RemoteFile[] remoteFiles = getSelectFiles();
									ShareDisk newDisk = new ShareDisk();
									newDisk.setDiskPath(remoteFiles[0]
											.getAbsolutePath());
									diskGroup.addShareDisk(newDisk);
									diskGroupTable.addElement(newDisk,
											diskGroup);
									diskGroupTable.expandAll();
								}
							}
						};
						dlg.draw();
					} else {
						ShareDisk newDisk = new ShareDisk();
						newDisk.setDiskPath(racDeployMetaData
								.newAsmFile(getExistAsmFiles()));
						newDisk.setSize(diskGroup.getType() == 3 ? 1024 : 2048);
						diskGroup.addShareDisk(newDisk);
						diskGroupTable.addElement(newDisk, diskGroup);
						diskGroupTable.expandAll();
					}
				}
			};

			final AbstractAction delAction = new AbstractAction() {
				@Override
				public String getActionName() {
					return "删除";
				}

				@Override
				public String getActionImage() {
					return Images.DELETE;
				}

				@Override
				public void run() {
					Object bean = diskGroupTable.getSelectElement();
					if (bean instanceof ShareDisk) {
						ShareDisk shareDisk = (ShareDisk) bean;
						if (shareDisk.getDiskGroup().getDisks().size() == 1) {
							SimpleMessageDialog.openError("仅存在一个共享磁盘,无法删除!");
							return;
						}
						shareDisk.getDiskGroup().removeShareDisk(shareDisk);
						diskGroupTable.removeElement(bean);
					} else if (bean instanceof DiskGroup) {
						DiskGroup diskGroup = (DiskGroup) bean;
						if (diskGroup.getType() == 4) {
							if (diskGroup.getFatherGroup().getFailGroups()
									.size() == 1) {
								SimpleMessageDialog.openError("仅存在一个故障磁盘组,无法删除!");
								return;
							}
							diskGroup.getFatherGroup()
									.removeFailGroup(diskGroup);
							diskGroup
									.getDisks()
									.forEach(
											disk -> diskGroupTable.removeElement(disk));
							diskGroupTable.removeElement(bean);
						}else if(diskGroup.getType() == 10){
							getDeployDscMetaData(bean).getCustomizedDiskGroup().remove(diskGroup);
							for(DiskGroup failGroup: diskGroup.getFailGroups()){
								failGroup.getDisks().forEach(disk->diskGroupTable.removeElement(disk));
								diskGroupTable.removeElement(failGroup);
							}
							diskGroup.getDisks().forEach(disk->diskGroupTable.removeElement(disk));
							diskGroupTable.removeElement(diskGroup);
						} else {
							SimpleMessageDialog.openError("默认磁盘组无法删除!");
							return;
						}
					}
				}
			};
			if (((DeployDscMetaData) metaData).isMirror()) {
				return new AbstractAction[] { addDiskGroupAction,addFailDiskGroupAction,
						addDiskAction, delAction };
			} else {
				return new AbstractAction[] { addDiskGroupAction, addDiskAction, delAction };
			}
		}
	}

	/**
	 * In ASM mode the table fills its cell; otherwise it is fixed at 300 px.
	 */
	private CanvasItem createDbFileItem() {
		dbFileTable = new DBFileTable();
		dbFileTable.setWidth100();
		dbFileTable.setHeight("*");

		if (((DeployDscMetaData) metaData).isAsm()) {
			dbFileTable.setHeight100();
		} else {
			dbFileTable.setHeight(300);
		}

		CanvasItem dbFileItem = new CanvasItem();
		dbFileItem.setCanvas(dbFileTable);

		return dbFileItem;
	}

	/**
	 * Called from the addDscEpLog link; a page id that is no longer in the map returns null and
	 * the call throws.
	 */
	public static void addRacEpLog(final String pageID, final String racId,
			final String instName) {
		DeployDmInitIniConfigPage deployDmInitIniConfigPage = deployDmInitIniConfigPageMap
				.get(pageID);
		deployDmInitIniConfigPage.doAddRacEpLog(racId, instName);
	}

	/**
	 * The rac id is ignored; the page's own metadata is returned.
	 */
	protected DeployDscMetaData getDeployDscMetaDataByRacId(String racId) {
		return (DeployDscMetaData) metaData;
	}

	protected CommonTreeTable getdbFileTable() {
		return dbFileTable;
	}

	private void doAddRacEpLog(String racId, String instName) {
		// For shared disks without ASM, every current file path is gathered so newRawFile avoids
		// existing names. Only the instance's first log row (the one with a parent DbFile) is
		// acted on: an empty path is filled, otherwise a child row is added. The new path is also
		// appended to the endpoint's log paths and the log disk is resized.
		DeployDscMetaData racDeployMetaData = getDeployDscMetaDataByRacId(racId);
		List<String> allRawFiles = new ArrayList<String>();
		Object[] dbFiles = getdbFileTable().getElements();
		if (racDeployMetaData.isSharedDisk() && !racDeployMetaData.isAsm()) {
			for (Object dbFile : dbFiles) {
				if (dbFile instanceof DbFile
						&& ((DbFile) dbFile).getFilePath() != null) {
					allRawFiles.add(((DbFile) dbFile).getFilePath());
				}
				if (dbFile instanceof EpDbFile
						&& ((EpDbFile) dbFile).getFileType() != EpDbFile.FILE_TYPE_SYSTEM_PATH
						&& ((EpDbFile) dbFile).getFilePath() != null) {
					allRawFiles.add(((EpDbFile) dbFile).getFilePath());
				}
			}
		}

		for (Object dbFile : dbFiles) {
			if (dbFile instanceof EpDbFile) {
				if (((EpDbFile) dbFile).getFileType() == EpDbFile.FILE_TYPE_LOG
						&& ((EpDbFile) dbFile).getEp().getInstName()
								.equals(instName)) {
					if (((EpDbFile) dbFile).getParentDbFile() == null) {
						continue;
					}
					EpDbFile firstEpLogLile = (EpDbFile) dbFile;
					if (CStringUtil.isEmpty(firstEpLogLile.getFilePath())) {
						if (!(racDeployMetaData.isSharedDisk() && !racDeployMetaData
								.isAsm())) {
							Set<String> existLogPahts = new HashSet<String>();
							existLogPahts.add(firstEpLogLile.getFilePath());
							for (EpDbFile childEpLogFile : firstEpLogLile
									.getChildEpDbFiles()) {
								existLogPahts.add(childEpLogFile.getFilePath());
							}
							// Outside the raw file case the counter starts at 1 and goes up until
							// getDefaultLogPath gives a path not yet used by this instance's log
							// rows.
							int epCount = 1;
							String newLogPath = racDeployMetaData
									.getDefaultLogPath(firstEpLogLile.getEp()
											.getInstName(), epCount, null);
							while (existLogPahts.contains(newLogPath)) {
								epCount++;
								newLogPath = racDeployMetaData.getDefaultLogPath(
										firstEpLogLile.getEp().getInstName(),
										epCount, null);
							}
							firstEpLogLile.setFilePath(newLogPath);

						} else {
							String newRawFile = racDeployMetaData.newRawFile(
									allRawFiles, 512);
							firstEpLogLile.setFilePath(racDeployMetaData
									.getDefaultLogPath(firstEpLogLile.getEp()
											.getInstName(), 0, newRawFile));
						}
						getdbFileTable().refreshElement(dbFile);
						((DeployDscEp) ((EpDbFile) dbFile).getEp())
								.getDmInitIni().getLogPaths()
								.add(firstEpLogLile.getFilePath());
					} else {
						EpDbFile epLogile = new EpDbFile();
						epLogile.setFileType(EpDbFile.FILE_TYPE_LOG);
						epLogile.setEp(firstEpLogLile.getEp());
						if (!(racDeployMetaData.isSharedDisk() && !racDeployMetaData
								.isAsm())) {
							Set<String> existLogPahts = new HashSet<String>();
							existLogPahts.add(firstEpLogLile.getFilePath());
							for (EpDbFile childEpLogFile : firstEpLogLile
									.getChildEpDbFiles()) {
								existLogPahts.add(childEpLogFile.getFilePath());
							}

							int epCount = 1;
							String newLogPath = racDeployMetaData
									.getDefaultLogPath(firstEpLogLile.getEp()
											.getInstName(), epCount, null);
							while (existLogPahts.contains(newLogPath)) {
								epCount++;
								newLogPath = racDeployMetaData.getDefaultLogPath(
										firstEpLogLile.getEp().getInstName(),
										epCount, null);
							}
							epLogile.setFilePath(newLogPath);
						} else {
							String newRawFile = racDeployMetaData
									.newRawFile(allRawFiles, 512);
							allRawFiles.add(newRawFile);
							epLogile.setFilePath(racDeployMetaData
									.getDefaultLogPath(firstEpLogLile.getEp()
											.getInstName(), 0, newRawFile));
						}
						epLogile.setParentEpDbFile(firstEpLogLile);
						firstEpLogLile.getChildEpDbFiles().add(epLogile);
						getdbFileTable().addElement(epLogile, firstEpLogLile);
						((DeployDscEp) ((EpDbFile) dbFile).getEp())
								.getDmInitIni().getLogPaths()
								.add(epLogile.getFilePath());
					}
					// Totals log paths across endpoints, skipping those without an ini, and
					// resizes the single log disk to match.
					int logfiles = 0;
					List<DeployEp> allDeployEps = racDeployMetaData
							.getDeployEps();
					for (DeployEp ep : allDeployEps) {
						if (((DeployDscEp) ep).getDmInitIni() != null
								&& ((DeployDscEp) ep).getDmInitIni()
										.getLogPaths() != null) {
							logfiles += ((DeployDscEp) ep).getDmInitIni()
									.getLogPaths().size();
						}
					}
					refreshLogDiskGroupDisk(racDeployMetaData
							.getCommonDmInitIni().getLogSize(), logfiles);
				}
			}
		}
	}

	/**
	 * Called from the removeDscEpLog link; an unknown page id throws because the map returns null.
	 */
	public static void removeRacEpLog(final String pageID, final String instName) {
		DeployDmInitIniConfigPage deployDmInitIniConfigPage = deployDmInitIniConfigPageMap
				.get(pageID);
		deployDmInitIniConfigPage.doRemoveRacEpLog(instName);
	}

	private void doRemoveRacEpLog(String instName) {
		// Only selected log rows of the named instance are removed. The first row keeps the
		// instance's links, so it stays with a null path, while later rows leave their parent's
		// child list and the table. List.remove drops only the first equal path from the
		// endpoint's log list.
		Object[] dbFiles = getdbFileTable().getSelectElements();
		if (dbFiles == null || dbFiles.length == 0) {
			SimpleMessageDialog.openError("请选择实例" + instName + "要删除的日志文件!");
			return;
		}
		List<Object> delDbFiles = new ArrayList<Object>();
		for (Object dbFile : dbFiles) {
			if (dbFile instanceof EpDbFile) {
				if (((EpDbFile) dbFile).getFileType() == EpDbFile.FILE_TYPE_LOG
						&& ((EpDbFile) dbFile).getEp().getInstName()
								.equals(instName)) {
					delDbFiles.add(dbFile);
				}
			}
		}
		if (delDbFiles.size() == 0) {
			SimpleMessageDialog.openError("请选择实例" + instName + "要删除的日志文件!");
			return;
		}
		for (Object dbFile : delDbFiles) {
			((DeployDscEp) ((EpDbFile) dbFile).getEp()).getDmInitIni()
					.getLogPaths().remove(((EpDbFile) dbFile).getFilePath());
			if (((EpDbFile) dbFile).getParentDbFile() != null) {
				((EpDbFile) dbFile).setFilePath(null);
				getdbFileTable().refreshElement(dbFile);
			} else {
				((EpDbFile) dbFile).getParentEpDbFile().getChildEpDbFiles()
						.remove((EpDbFile) dbFile);
				getdbFileTable().removeElement(dbFile);
			}
		}
	}

	/**
	 * Top-level row of the file table; each instance gets a generated id for the tree, and racId
	 * stays null unless set.
	 */
	public class DbFile {
		public static final int FILE_TYPE_MAIN = 1;
		public static final int FILE_TYPE_SYSTEM = 2;
		public static final int FILE_TYPE_ROLL = 3;
		public static final int FILE_TYPE_CTL = 4;
		public static final int FILE_TYPE_LOG = 5;
		public static final int FILE_TYPE_HUGE = 6;
		public static final int FILE_TYPE_SYSTEM_PATH = 7;

		private String id = CIDGenerator.generate();
		private String racId;

		public String getId() {
			return id;
		}

		public DbFile() {
		}

		/**
		 * An unknown type code gives an empty label.
		 */
		public String getFileTypeStr() {
			switch (fileType) {
			case FILE_TYPE_CTL:
				return "DM.CTL控制文件";
			case FILE_TYPE_LOG:
				return "日志文件";
			case FILE_TYPE_ROLL:
				return "ROLL表空间";
			case FILE_TYPE_MAIN:
				return "MAIN表空间";
			case FILE_TYPE_SYSTEM:
				return "SYSTEM表空间";
			case FILE_TYPE_HUGE:
				return "huge表空间";
			case FILE_TYPE_SYSTEM_PATH:
				return "数据库目录";
			}
			return "";
		}

		private String filePath;
		private int fileType;

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public int getFileType() {
			return fileType;
		}

		public void setFileType(int fileType) {
			this.fileType = fileType;
		}

		private int fileSize;

		public int getFileSize() {
			return fileSize;
		}

		public void setFileSize(int fileSize) {
			this.fileSize = fileSize;
		}

		private boolean canEditSize;

		public boolean isCanEditSize() {
			return canEditSize;
		}

		public void setCanEditSize(boolean canEditSize) {
			this.canEditSize = canEditSize;
		}

		private List<EpDbFile> childEpDbFiles = new ArrayList<EpDbFile>();

		public List<EpDbFile> getChildEpDbFiles() {
			return childEpDbFiles;
		}

		public String getRacId() {
			return racId;
		}

		public void setRacId(String racId) {
			this.racId = racId;
		}

	}

	/**
	 * Per-instance file row. Its type codes are numbered apart from DbFile's (log is 1 here, 5
	 * there), so the two sets must not be mixed. Exactly one parent link is expected to be set.
	 */
	public class EpDbFile {
		public static final int FILE_TYPE_LOG = 1;
		public static final int FILE_TYPE_SYSTEM_PATH = 2;

		private String id;
		private String filePath;
		private int fileType;
		private DeployEp ep;
		private DbFile parentDbFile;
		private List<EpDbFile> childEpDbFiles = new ArrayList<EpDbFile>();
		private EpDbFile parentEpDbFile;

		/**
		 * A later log row takes its label from its first row's DbFile; a first row uses its own
		 * parent.
		 */
		public String getDesc() {
			if (parentEpDbFile != null) {
				return ep.getInstName() + "的"
						+ parentEpDbFile.getParentDbFile().getFileTypeStr();
			}
			return ep.getInstName() + "的" + parentDbFile.getFileTypeStr();
		}

		public EpDbFile() {
			this.id = CIDGenerator.generate();
		}

		public String getId() {
			return id;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public int getFileType() {
			return fileType;
		}

		public void setFileType(int fileType) {
			this.fileType = fileType;
		}

		public DeployEp getEp() {
			return ep;
		}

		public void setEp(DeployEp ep) {
			this.ep = ep;
		}

		public DbFile getParentDbFile() {
			return parentDbFile;
		}

		public void setParentDbFile(DbFile parentDbFile) {
			this.parentDbFile = parentDbFile;
		}

		public EpDbFile getParentEpDbFile() {
			return parentEpDbFile;
		}

		public void setParentEpDbFile(EpDbFile parentEpDbFile) {
			this.parentEpDbFile = parentEpDbFile;
		}

		public List<EpDbFile> getChildEpDbFiles() {
			return childEpDbFiles;
		}
	}

	/**
	 * Three columns: type, path, size; the size shows only for DbFile rows whose size is editable.
	 */
	public class DBFileTable extends CommonTreeTable {
		@Override
		protected String[] getColumnHeaders() {
			String[] tableTitle = new String[] { "文件类型", "文件位置", "文件大小" };
			return tableTitle;
		}

		@Override
		protected Object getColumnWidthCommon(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return 200;
			case 1:
				return "*";
			case 2:
				return 150;
			default:
				return "*";
			}
		}

		@Override
		protected Alignment getColumnAlign(int columnIndex) {
			if (columnIndex == 0) {
				return Alignment.LEFT;
			} else if (columnIndex == 1) {
				return Alignment.LEFT;
			} else if (columnIndex == 2) {
				return Alignment.RIGHT;
			}
			return super.getColumnAlign(columnIndex);
		}

		@Override
		protected Object getColumnText(Object bean, int columnIndex) {
			String text = null;
			if (bean instanceof DbFile) {
				DbFile dbFile = (DbFile) bean;
				switch (columnIndex) {
				case 0:
					text = dbFile.getFileTypeStr();
					break;
				case 1:
					text = dbFile.getFilePath();
					break;
				case 2:
					if (dbFile.isCanEditSize()) {
						text = dbFile.getFileSize() + "";
					}
					break;
				default:
					break;
				}
			} else if (bean instanceof EpDbFile) {
				EpDbFile epFile = (EpDbFile) bean;
				switch (columnIndex) {
				case 0:
					if (epFile.getParentEpDbFile() == null) {
						text = epFile.getEp().getInstName();
						if (epFile.getFileType() == EpDbFile.FILE_TYPE_LOG) {
							text = epFile.getEp().getInstName();
							text += CStringUtil.getHtmlBlankSpace(2)
									+ "<a href=\"javascript:addDscEpLog('"
									+ pageId
									+ "','"
									+ epFile.getParentDbFile().getRacId()
									+ "','" + epFile.getEp().getInstName()
									+ "')\">" + "<img src=\"" + Images.ADD
									+ "\" width=\"" + 16
									+ "\" height=\"16\"/>" + "</a>";
							text += CStringUtil.getHtmlBlankSpace(2)
									+ "<a href=\"javascript:removeDscEpLog('"
									+ pageId
									+ "','"
									+ epFile.getEp().getInstName()
									+ "')\">" + "<img src=\"" + Images.CANCEL
									+ "\" width=\"" + 16
									+ "\" height=\"16\"/>" + "</a>";
						}
					}
					break;
				case 1:
					text = epFile.getFilePath();
					break;
				default:
					break;
				}
			}
			return text;
		}

		@Override
		protected boolean getColumnEscapeHTML(int columnIndex) {
			if (columnIndex == 0) {
				return false;
			}
			return super.getColumnEscapeHTML(columnIndex);
		}

		@Override
		protected boolean canModify(Object bean, int columnIndex) {
			if (columnIndex == 1) {
				if (bean instanceof DbFile) {
					DbFile dbFile = (DbFile) bean;
					if (dbFile.getFileType() != DbFile.FILE_TYPE_LOG) {
						return true;
					}
					return false;
				}
				return true;
			} else if (columnIndex == 2) {
				if (bean instanceof DbFile) {
					DbFile dbFile = (DbFile) bean;
					return dbFile.isCanEditSize();
				}
				return false;
			}
			return false;
		}

		@Override
		protected void modify(Object bean, int columnIndex, Object newValue) {
			if (columnIndex == 1) {
				if (bean instanceof DbFile) {
					DbFile dbFile = (DbFile) bean;
					dbFile.setFilePath(newValue == null ? null : newValue.toString());
					DmRacInitIni dmInitIni = getDeployDscMetaData(bean)
							.getCommonDmInitIni();
					switch (dbFile.getFileType()) {
					case DbFile.FILE_TYPE_MAIN:
						dmInitIni.setMain(dbFile.getFilePath());
						break;
					case DbFile.FILE_TYPE_SYSTEM:
						dmInitIni.setSystem(dbFile.getFilePath());
						break;
					case DbFile.FILE_TYPE_ROLL:
						dmInitIni.setRoll(dbFile.getFilePath());
						break;
					case DbFile.FILE_TYPE_CTL:
						dmInitIni.setCtlPath(dbFile.getFilePath());
						break;
					case DbFile.FILE_TYPE_HUGE:
						dmInitIni.setHugePath(dbFile.getFilePath());
						break;
					default:
						break;
					}
				} else {
					EpDbFile dbFile = (EpDbFile) bean;
					DeployDscEp deploEp = (DeployDscEp) dbFile.getEp();
					switch (dbFile.getFileType()) {
					case EpDbFile.FILE_TYPE_LOG:
						if (newValue == null) {
							deploEp.getDmInitIni().getLogPaths()
									.remove(dbFile.getFilePath());
							dbFile.setFilePath(null);
							return;
						}
						if (CStringUtil.equals(dbFile.getFilePath(), newValue.toString())) {
							return;
						}
						// Starts at 1 and rises once on the first match, so a value above 1 means
						// the path already exists.
						int sameLog = 1;
						for (String logPath : deploEp.getDmInitIni()
								.getLogPaths()) {
							if (logPath.equals(newValue.toString())) {
								sameLog++;
								break;
							}
						}
						if (sameLog > 1) {
							SimpleMessageDialog.openError(deploEp.getInstName()
									+ getColumnHeaders()[columnIndex]
									+ "已存在相同的路径!");
							return;
						}
						for (int i = 0; i < deploEp.getDmInitIni().getLogPaths()
								.size(); i++) {
							if (deploEp.getDmInitIni().getLogPaths().get(i)
									.equals(dbFile.getFilePath())) {
								deploEp.getDmInitIni().getLogPaths()
										.set(i, newValue.toString());
								break;
							}
						}
						if (dbFile.getFilePath() == null) {
							deploEp.getDmInitIni().getLogPaths()
									.add(newValue.toString());
						}
						dbFile.setFilePath(newValue.toString());
						break;
					case EpDbFile.FILE_TYPE_SYSTEM_PATH:
						if (newValue == null) {
							SimpleMessageDialog.openError(deploEp
									.getInstName()
									+ getColumnHeaders()[columnIndex] + "不能为空!");
							return;
						}
						dbFile.setFilePath(newValue.toString());
						deploEp.getDmInitIni().setSystemPath(
								dbFile.getFilePath());
						break;
					default:
						break;
					}
				}
			} else if (columnIndex == 2) {
				// Sizes below LOG_FILE_SIZE_EXT are refused. A new log size also resizes the log
				// disk for the current total of log files.
				DbFile dbFile = (DbFile) bean;
				int size = convertStrToInteger(newValue.toString(),
						getColumnHeaders()[columnIndex], LOG_FILE_SIZE_EXT,
						Integer.MAX_VALUE);
				if (size == -1) {
					return;
				}
				dbFile.setFileSize(size);
				DmRacInitIni dmInitIni = getDeployDscMetaData(bean)
						.getCommonDmInitIni();
				switch (dbFile.getFileType()) {
				case DbFile.FILE_TYPE_MAIN:
					dmInitIni.setMainSize(dbFile.getFileSize());
					break;
				case DbFile.FILE_TYPE_SYSTEM:
					dmInitIni.setSystemSize(dbFile.getFileSize());
					break;
				case DbFile.FILE_TYPE_ROLL:
					dmInitIni.setRollSize(dbFile.getFileSize());
					break;
				case DbFile.FILE_TYPE_LOG:
					dmInitIni.setLogSize(dbFile.getFileSize());
					int logfiles = 0;
					List<DeployEp> allDeployEps = getDeployDscMetaData(bean)
							.getDeployEps();
					for (DeployEp ep : allDeployEps) {
						if (((DeployDscEp) ep).getDmInitIni() != null
								&& ((DeployDscEp) ep).getDmInitIni()
										.getLogPaths() != null) {
							logfiles += ((DeployDscEp) ep).getDmInitIni()
									.getLogPaths().size();
						}
					}
					refreshLogDiskGroupDisk(dbFile.getFileSize(), logfiles);
					break;
				default:
					break;
				}
			}
		}

		@Override
		protected String getColumnIdText(Object bean) {
			if (bean instanceof DbFile) {
				DbFile dbFile = (DbFile) bean;
				return "deploy_rac_dbfile_" + dbFile.getId();
			} else if (bean instanceof EpDbFile) {
				EpDbFile epDbFile = (EpDbFile) bean;
				return "deploy_rac_ep_dbfile_" + epDbFile.getId();
			}
			return "";
		}

		@Override
		protected String getColumnParentIdText(Object bean) {
			if (bean instanceof DbFile) {
				return null;
			} else if (bean instanceof EpDbFile) {
				EpDbFile epDbFile = (EpDbFile) bean;
				if (epDbFile.getParentEpDbFile() != null) {
					return "deploy_rac_ep_dbfile_"
							+ epDbFile.getParentEpDbFile().getId();
				} else {
					return "deploy_rac_dbfile_"
							+ epDbFile.getParentDbFile().getId();
				}
			}
			return "";
		}

		protected DeployDscMetaData getDeployDscMetaData(Object bean) {
			return (DeployDscMetaData) metaData;
		}
	}

	/**
	 * Acts only on the first type 1 row and only if it has exactly one disk, setting it to
	 * logSize*logfiles+64; for example, 512*6+64 = 3136. A log group with fail groups and no
	 * direct disks is left unchanged.
	 */
	protected void refreshLogDiskGroupDisk(int logSize, int logfiles) {
		if (diskGroupTable == null) {
			return;
		}
		Object[] elements = diskGroupTable.getElements();
		for (Object element : elements) {
			if (element instanceof DiskGroup
					&& ((DiskGroup) element).getType() == 1) {
				if (((DiskGroup) element).getDisks().size() == 1) {
					((DiskGroup) element).getDisks()
							.get(0)
							.setSize(
									logSize * logfiles
											+ LOG_FILE_SIZE_EXT);
					diskGroupTable.refreshElement(((DiskGroup) element)
							.getDisks().get(0));
				}
				break;
			}
		}
	}

	/**
	 * Collects every disk path in the table, fail group disks included, so new ASM file names
	 * avoid them.
	 */
	private List<String> getExistAsmFiles() {
		List<String> existFiles = new ArrayList<String>();
		Object[] elements;
		int length = (elements = diskGroupTable.getElements()).length;
		for (int i = 0; i < length; i++) {
			Object element = elements[i];
			if (element instanceof ShareDisk) {
				existFiles.add(((ShareDisk) element).getDiskPath());
			}
		}
		return existFiles;
	}

	/**
	 * Only fail group and customized group names (types 4 and 10) are returned as taken names.
	 */
	private List<String> getExistDiskGroups() {
		List<String> existGroups = new ArrayList<String>();
		Object[] elements;
		int length = (elements = diskGroupTable.getElements()).length;
		for (int i = 0; i < length; i++) {
			Object element = elements[i];
			if (element instanceof DiskGroup) {
				if (((DiskGroup) element).getType() == 4 || ((DiskGroup) element).getType() == 10) {
					existGroups.add(((DiskGroup) element).getGroupName());
				}
			}
		}
		return existGroups;
	}

	/**
	 * Builds a type 4 group named from the given parent type, with one 2048 disk at the default
	 * path; this method does not set the father group.
	 */
	private DiskGroup createFailGroup(int type) {
		DiskGroup failgroup = new DiskGroup();
		failgroup.setType(4);
		failgroup.setGroupName(((DeployDscMetaData) metaData).newDiskGroupName(
				getExistDiskGroups(), type));
		ShareDisk defaultDisk = new ShareDisk();
		defaultDisk.setSize(2048);
		defaultDisk.setDiskPath(((DeployDscMetaData) metaData)
				.getDefaultDiskPath());
		failgroup.addShareDisk(defaultDisk);
		return failgroup;
	}
}
