/*
 * A wizard page that shows deployment groups (DeployRacEps) as top-level tree rows, with their
 * member instances (DeployRacEp) as child rows. On the page the user edits each group's raw-device
 * flag, shared-disk path, ASM flag and ASM password, and each instance's four extra ports.
 * afterCurrentPageShow copies page-wide service settings into every group, fills in missing
 * shared-disk defaults and loads the tree. fillPage copies earlier values across by instance name.
 * beforeNextPageShow validates, checks port clashes per host, then runs the remote user/group
 * checks one group at a time through chained callbacks before answering the wizard.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.dmwatcher_v3_0;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.deploy.dmwatcher_v3_0.DeployRacV3EpParamConfigDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.rac.DeployRacConfigServiceDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.rac.RemoteRawFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMainframe;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacEp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.rac.DeployRacEpConfigPage;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.RightMouseDownEvent;
import com.smartgwt.client.widgets.events.RightMouseDownHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 部署DMDSC实例配置页面
 */
public class DeployDwV3EpConfigPage extends DeployRacEpConfigPage {

	/**
	 * Passes a fixed page id and the wizard's shared metaData to the superclass; the two strings
	 * set here are the step's visible title and description.
	 */
	public DeployDwV3EpConfigPage(DeployMetaData metaData) {
		super("page_dwv3_rac_eps_config", metaData);
		setTitle("DMDSC实例配置");
		setDescription("配置DMDSC节点相关属性及DMDSC实例的端口");
	}

	/**
	 * Assigns the inherited epTable field, which every other method on this page reads;
	 * afterCurrentPageShow and the dialogs would fail if it were not built here first.
	 */
	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		createToolStrip(toolStrip);
		pageLayout.addMember(toolStrip);

		epTable = createTable();
		epTable.setWidth100();
		epTable.setHeight100();
		epTable.setStyleName("borderLeftAndRight");
		// On right mouse down the table is told to select element -1 before anything else handles
		// the event; the two toolbar dialogs act on whatever selection remains.
		epTable.addRightMouseDownHandler(new RightMouseDownHandler() {

			@Override
			public void onRightMouseDown(RightMouseDownEvent event) {
				epTable.selectElement(-1);
			}

		});
		pageLayout.addMember(epTable);
	}

	@Override
	protected void createToolStrip(ToolStrip toolStrip) {
		// The parameter button opens the parameter dialog for the selected group, or for the
		// parent group of a selected instance.
		CommonButton epConfigBtn = new CommonButton(1);
		epConfigBtn.setTitle("参数配置");
		epConfigBtn.setIcon(Images.CONFIG_EDIT);
		epConfigBtn.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				openEpParamConfigDialog();
			}
		});
		toolStrip.addMember(epConfigBtn);

		// addFill inserts a spacer, so the service-name button placed after it sits at the far end
		// of the strip.
		toolStrip.addFill();

		// Kept in a field rather than a local so that afterCurrentPageShow can show or hide it
		// each time the page appears, depending on isDeployAsService.
		configServiceItem = new ButtonItem();
		configServiceItem.setTitle("配置服务名");
		configServiceItem.setColSpan(1);
		configServiceItem.setWidth("90");
		configServiceItem.setStartRow(false);
		configServiceItem.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {

			@Override
			public void onClick(com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
				openConfigServiceDialog();
			}
		});
		toolStrip.addFormItem(configServiceItem);
	}

	@Override
	public void afterCurrentPageShow() {
		// Each group is added followed by its own instances, so the array is in
		// group-then-children order; the tree nesting itself comes from getColumnParentIdText.
		List<DeployRacEps> racEpsList = metaData.getDeployRacEpsList();
		List<DeployEp> elements = new ArrayList<DeployEp>();
		for (DeployRacEps ep : racEpsList) {
			elements.add(ep);
			elements.addAll(ep.getEps());
			// Service settings are copied on every show, so changes made on earlier wizard pages
			// reach each group's metadata before validation.
			ep.getMetaData().setDeployAsService(metaData.isDeployAsService());
			ep.getMetaData().setDmserverServiceInfixName(metaData.getDmserverServiceInfixName());
			ep.getMetaData().setDmapServicePostfixName(metaData.getDmapServicePostfixName());

			// 未设置共享磁盘时分配默认值
			if (ep.getMetaData().getShareDisk() == null) {
				if (ep.getMetaData().isHasRaw()) {
					ep.getMetaData().setShareDisk("/dev/raw");
				} else {
					ep.getMetaData().setShareDisk(ep.getMetaData().buildShareDiskPath(ep, "asmdisks"));
					ep.getMetaData().setShareDiskName("asmdisks");
				}
			}
		}
		epTable.setElements(elements.toArray());
		// Expanding after setElements makes the instance rows visible, so their port cells can be
		// edited right away.
		epTable.expandAll();
		if (metaData.isDeployAsService()) {
			configServiceItem.show();
		} else {
			configServiceItem.hide();
		}
	}

	@Override
	protected void fillPage(DeployMetaData existMetaData) {
		// Groups and instances are matched to the old metadata by instance name; anything without
		// a match keeps the values it already has.
		List<DeployRacEps> racEpsList = metaData.getDeployRacEpsList();
		List<DeployRacEps> existRacEpsList = existMetaData.getDeployRacEpsList();
		for (DeployRacEps racEps : racEpsList) {
			DeployRacEps existRacEps = findEpByInstanceName(existRacEpsList, racEps.getInstName());
			if (existRacEps != null) {
				racEps.getMetaData().setDeployName(existRacEps.getMetaData().getDeployName());
				fillService(racEps.getMetaData(), existRacEps.getMetaData());

				racEps.getMetaData().setOnDDFS(existRacEps.getMetaData().isOnDDFS());
				racEps.getMetaData().setUseAsm(existRacEps.getMetaData().isUseAsm());
				racEps.getMetaData().setHasRaw(existRacEps.getMetaData().isHasRaw());
				racEps.getMetaData().setShareDisk(existRacEps.getMetaData().getShareDisk());
				racEps.getMetaData().setShareDiskName(existRacEps.getMetaData().getShareDiskName());
				// The ASM password and its show flag are copied only when the ASM flag just copied
				// is on, so a group without ASM keeps its current password fields.
				if (racEps.getMetaData().isUseAsm()) {
					racEps.getMetaData().setAsmPassword(existRacEps.getMetaData().getAsmPassword());
					racEps.getMetaData().setShowAsmPassword(existRacEps.getMetaData().isShowAsmPassword());
				}

				List<DeployEp> epsList = racEps.getMetaData().getDeployEps();
				List<DeployEp> existEpsList = existRacEps.getMetaData().getDeployEps();
				// Only the four ports this page edits are copied; both instance lists are cast to
				// DeployRacEp, so they must hold that type.
				for (DeployEp ep : epsList) {
					DeployEp existEp = findEpByInstanceName(existEpsList, ep.getInstName());
					if (existEp != null) {
						((DeployRacEp) ep).setAsmDcrEpPort(((DeployRacEp) existEp).getAsmDcrEpPort());
						((DeployRacEp) ep).setAsmMalPort(((DeployRacEp) existEp).getAsmMalPort());
						((DeployRacEp) ep).setCssDcrEpPort(((DeployRacEp) existEp).getCssDcrEpPort());
						((DeployRacEp) ep).setDcrCheckPort(((DeployRacEp) existEp).getDcrCheckPort());
					}
				}
			}
		}
	}

	@Override
	public void beforeNextPageShow(final BooleanCallback callBack) {
		// Only rows whose epMode is EP_MODE_RAC are groups; instance rows are skipped, so
		// racEpsList keeps the table's group order.
		Object[] elements = epTable.getElements();
		final List<DeployRacEps> racEpsList = new ArrayList<DeployRacEps>();
		for (Object element : elements) {
			if (((DeployEp) element).getEpMode() == DeployEp.EP_MODE_RAC) {
				racEpsList.add((DeployRacEps) element);
			}
		}

		// 端口检查
		final Map<String, List<DeployEp>> mainframeEpMap = new HashMap<String, List<DeployEp>>();
		for (DeployRacEps racEps : racEpsList) {
			// The message labels come from the titles of fields 2 and 4, the shared-disk and
			// ASM-password columns. The first failing group stops everything with callBack(false),
			// and later groups are not checked.
			if (!checkShareDisk(racEps.getMetaData().getShareDisk(),
					racEps.getInstName() + " " + epTable.getAllFields()[2].getTitle(),
					racEps.getMetaData().isHasRaw(), racEps.getMetaData().isUseAsm(),
					racEps.getMetaData().getDeployMainframes())) {
				callBack.execute(false);
				return;
			}

			if (!checkAsmPassword(racEps.getMetaData().getAsmPassword(),
					racEps.getInstName() + " " + epTable.getAllFields()[4].getTitle())) {
				callBack.execute(false);
				return;
			}

			List<DeployMainframe> mainframeList = racEps.getMetaData().getDeployMainframes();
			for (DeployMainframe mainframe : mainframeList) {
				if (mainframeEpMap.get(mainframe.getMainframe().getName()) == null) {
					mainframeEpMap.put(mainframe.getMainframe().getName(), new ArrayList<DeployEp>());
				}
				mainframeEpMap.get(mainframe.getMainframe().getName()).addAll(mainframe.getEpList());
			}

			// For groups without ASM, both ASM ports are set to -1 before the port check.
			// checkEpPort skips -1, so old ASM values cannot cause a clash.
			if (!racEps.getMetaData().isUseAsm()) {
				List<DeployEp> epList = racEps.getEps();
				for (DeployEp deployEp : epList) {
					((DeployRacEp) deployEp).setAsmDcrEpPort(-1);
					((DeployRacEp) deployEp).setAsmMalPort(-1);
				}
			}
		}

		// HashMap key order is not fixed, so when several hosts clash, which host is reported
		// first can vary.
		Iterator<String> mainframeIt = mainframeEpMap.keySet().iterator();
		String mainframeName = null;
		List<DeployEp> deployEps = null;
		while ((mainframeIt.hasNext())) {
			mainframeName = mainframeIt.next();
			deployEps = mainframeEpMap.get(mainframeName);
			if (!checkEpPort(mainframeName, deployEps)) {
				callBack.execute(false);
				return;
			}
		}

		// 远端用户及组检查
		int i = 0;
		// Starts the asynchronous remote check at index 0; the callback built here moves on to
		// later groups, so this method returns before the wizard gets its answer.
		DeployRacEps racEps = racEpsList.get(0);
		checkEpParamsForRemote(racEps.getMetaData(), racEps.getMetaData().isPs(),
				callBackAfterCheckRemote(callBack, racEps.getInstName(), racEps.getMetaData().getDeployMainframes(), i,
						racEpsList));

	}

	/**
	 * Builds workDir + separator + the page's deploy name + separator + the group's deploy name,
	 * using the separator CSystemUtil returns for the host's OS. For example, with "/" as the
	 * separator, work dir "/opt/w", page name "d1" and group name "r1" give "/opt/w/d1/r1".
	 */
	@Override
	protected String getDeployDirPath(DeployMainframe tempMainframe, DeployMetaData racMetaData) {
		String deployName = racMetaData.getDeployName();
		boolean isWin = tempMainframe.isWin();
		String deployDirPath = tempMainframe.getWorkDirPath() + CSystemUtil.getFileSeparator(isWin)
				+ metaData.getDeployName() + CSystemUtil.getFileSeparator(isWin) + deployName;
		return deployDirPath;
	}

	/**
	 * The argument is cast to DeployRacMetaData, so callers must pass a group's metadata, not the
	 * page's.
	 */
	@Override
	protected String getNewShareDisk(DeployMetaData metaData) {
		return ((DeployRacMetaData) metaData).getShareDisk();
	}

	// 远端用户、用户组检查 回调方法
	protected BooleanCallback callBackAfterCheckRemote(final BooleanCallback callBack, final String deployName,
			final List<DeployMainframe> mainFrames, final int index, final List<DeployRacEps> racEpsList) {
		// Returns the callback for the group at position index. On success it either starts the
		// check for index + 1 with a new callback, or finishes. Groups are therefore checked
		// strictly in list order, each only after the previous one answers, and any failure ends
		// the chain with callBack(false).
		return new BooleanCallback() {
			@Override
			public void execute(Boolean value) {
				if (value) {
					// 所有DMDSC检查完毕
					if (index + 1 >= racEpsList.size()) {
						boolean existCanClear = false;
						for (DeployRacEps racEps : racEpsList) {
							if (racEps.getMetaData().isHasRaw() && racEps.getMetaData().isUseAsm()) {
								existCanClear = true;
								break;
							}
						}

						if (existCanClear) {
							com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("是否使用DMASM清空裸设备目录?",
									new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {

										@Override
										public void onButtonClick(String buttonId) {
											// Only the button id equal to the yes label sets clear
											// to true; any other id gives false. Only groups that
											// are raw and ASM are updated, and the wizard proceeds
											// with true whatever the answer.
											boolean clear = buttonId.equals("是");
											for (DeployRacEps racEps : racEpsList) {
												if (racEps.getMetaData().isHasRaw()
														&& racEps.getMetaData().isUseAsm()) {
													racEps.getMetaData().setClearShareDisks(clear);
												}
											}
											callBack.execute(true);
										}
									});
						} else {
							// With no candidate group, every group's clear flag is set to false
							// before the wizard proceeds.
							for (DeployRacEps racEps : racEpsList) {
								racEps.getMetaData().setClearShareDisks(false);
							}
							callBack.execute(true);
						}
					} else {
						// 开始检查下一个DMDSC
						DeployRacEps racEps = racEpsList.get(index + 1);
						checkEpParamsForRemote(racEps.getMetaData(), racEps.getMetaData().isPs(),
								callBackAfterCheckRemote(callBack, racEps.getInstName(),
										racEps.getMetaData().getDeployMainframes(), index + 1, racEpsList));
					}
				} else {
					// 当前远端用户、用户组检查失败
					callBack.execute(false);
				}
			}
		};
	}

	// 检查ep端口
	protected boolean checkEpPort(String deployMainFrameName, List<DeployEp> epList) {
		// existPortMap is shared across all instances on this host, so doCheckEpPort can see a
		// port already used by an earlier instance. Ports and names are read as parallel arrays
		// from getPorts and getPortParamNames with the same arguments, so they must have equal
		// lengths.
		Map<Integer, String> existPortMap = new HashMap<Integer, String>();
		for (DeployEp tmpDmMppEp : epList) {
			int[] ports = tmpDmMppEp.getPorts(true, metaData.versionLargedmwatcher3_0());
			String[] portNames = tmpDmMppEp.getPortParamNames(true, metaData.versionLargedmwatcher3_0());
			for (int i = 0; i < ports.length; i++) {
				int port = ports[i];
				// A port of -1 marks an unused port, such as the ASM ports cleared in
				// beforeNextPageShow, and takes no part in the clash check.
				if (port == -1) {
					continue;
				}
				if (!doCheckEpPort(deployMainFrameName, existPortMap, tmpDmMppEp.getInstName(), port, portNames[i])) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	protected CommonTreeTable createTable() {
		// Column indexes form a contract across all the methods below: 0 to 4 are group columns, 5
		// to 9 are instance columns. beforeNextPageShow also reads titles 2 and 4 by index.
		return new CommonTreeTable() {

			@Override
			protected String[] getColumnHeaders() {
				String[] columnHeaders = new String[] { "DMDSC名称", "存在裸设备", "(模拟)共享磁盘目录/裸设备目录", "使用ASM", "ASM登录密码",
						"实例名", "ASM MAL_PORT", "ASM DCR_EP_PORT", "CSS DCR_EP_PORT", "DCR_CHECK_PORT" };
				return columnHeaders;
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				Object value = null;
				switch (columnIndex) {
				case 0:
					value = 100;
					break;
				case 1:
					value = 70;
					break;
				case 2:
				// The "*" width lets the path column and the password column share the space left
				// after the fixed-width columns.
				case 4:
					value = "*";
					break;
				case 3:
					value = 60;
					break;
				case 5:
					value = 130;
					break;
				case 6:
					value = 110;
					break;
				case 7:
					value = 120;
					break;
				case 8:
					value = 120;
					break;
				case 9:
					value = 120;
					break;
				default:
					value = super.getColumnWidthCommon(columnIndex);
					break;
				}
				return value;
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				Alignment value = null;
				switch (columnIndex) {
				// Text columns are left-aligned, the two checkbox images centered and the four
				// port columns right-aligned.
				case 0:
				case 2:
				case 4:
				case 5:
					value = Alignment.LEFT;
					break;
				case 1:
				case 3:
					value = Alignment.CENTER;
					break;
				case 6:
				case 7:
				case 8:
				case 9:
					value = Alignment.RIGHT;
					break;
				default:
					value = super.getColumnAlign(columnIndex);
					break;
				}
				return value;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				// Group rows fill only columns 0 to 4 and instance rows only 5 to 9. Every other
				// cell returns null and stays blank, which draws the tree as two visual bands.
				DeployEp deployEp = (DeployEp) element;
				Object value = null;
				// master
				if (deployEp.getEpMode() == DeployEp.EP_MODE_RAC) {
					DeployRacEps racEps = (DeployRacEps) element;
					DeployRacMetaData racMetaData = racEps.getMetaData();
					switch (columnIndex) {
					case 0:
						value = racEps.getInstName();
						break;
					case 1:
						if (racMetaData.isHasRaw()) {
							// The checkbox is drawn as raw HTML image markup, so
							// getColumnEscapeHTML must keep escaping off for this column.
							value = "<img width=\"13\" height=\"13\" border=\"0\" align=\"TEXTTOP\" suppress=\"TRUE\" style=\"vertical-align:middle;margin-left:2px;margin-right:2px;\" eventpart=\"valueicon\" src=\""
									+ Images.CHECKED + "\"></img>";
						} else {
							value = "<img width=\"13\" height=\"13\" border=\"0\" align=\"TEXTTOP\" suppress=\"TRUE\" style=\"vertical-align:middle;margin-left:2px;margin-right:2px;\" eventpart=\"valueicon\" src=\""
									+ Images.UNCHECKED + "\"></img>";
						}
						break;
					case 2:
						// A raw group shows its full path. Otherwise it shows the stored folder
						// name, or, if that is empty, cuts off the prefix
						// workDir/deployName/instName/ of the first host. For example,
						// "/w/d/r1/asmdisks" with prefix "/w/d/r1/" gives "asmdisks".
						if (racMetaData.isHasRaw()) {
							value = racMetaData.getShareDisk();
						} else {
							if (CStringUtil.isNotEmpty(racMetaData.getShareDiskName())) {
								value = racMetaData.getShareDiskName();
							} else {
								String shareDisk = racMetaData.getShareDisk();
								String preDir = racMetaData.getDeployMainframes().get(0).getWorkDirPath()
										+ racMetaData.getDeployMainframes().get(0)
												.getFileSeparator()
										+ DeployDwV3EpConfigPage.this.metaData.getDeployName()
										+ racMetaData.getDeployMainframes().get(0)
												.getFileSeparator()
										+ racEps.getInstName()
										+ racMetaData.getDeployMainframes().get(0)
												.getFileSeparator();
								String shareDiskName = shareDisk.substring(shareDisk.indexOf(preDir) + preDir.length());
								value = shareDiskName;
							}
						}
						break;
					case 3:
						if (racMetaData.isUseAsm()) {
							value = "<img width=\"13\" height=\"13\" border=\"0\" align=\"TEXTTOP\" suppress=\"TRUE\" style=\"vertical-align:middle;margin-left:2px;margin-right:2px;\" eventpart=\"valueicon\" src=\""
									+ Images.CHECKED + "\"></img>";
						} else {
							value = "<img width=\"13\" height=\"13\" border=\"0\" align=\"TEXTTOP\" suppress=\"TRUE\" style=\"vertical-align:middle;margin-left:2px;margin-right:2px;\" eventpart=\"valueicon\" src=\""
									+ Images.UNCHECKED + "\"></img>";
						}
						break;
					case 4:
						// With ASM on, the password is shown in plain text or masked as six
						// asterisks; an empty masked password leaves the cell blank. Without ASM,
						// a grey placeholder text is shown.
						if (racMetaData.isUseAsm()) {
							if (racMetaData.isShowAsmPassword()) {
								value = racMetaData.getAsmPassword();
							} else {
								if (CStringUtil.isNotEmpty(racMetaData.getAsmPassword())) {
									value = "******";
								}
							}
						} else {
							value = StyleUtil.cusColorString("#969696", null, "无效", true, true,
									true);
						}
						break;
					default:
						break;
					}
				} else {
					// Instance rows take their ASM flag from the parent group's metadata; this
					// local name hides the page's metaData field inside this block.
					DeployRacEp deployRacEp = (DeployRacEp) element;
					DeployRacMetaData metaData = deployRacEp.getRacEps().getMetaData();
					switch (columnIndex) {
					case 5:
						value = deployRacEp.getInstName();
						break;
					case 6:
						// ASM ports show the placeholder when the parent group has ASM off; the
						// CSS and check ports are shown unconditionally.
						if (metaData.isUseAsm()) {
							value = deployRacEp.getAsmMalPort();
						} else {
							value = StyleUtil.cusColorString("#969696", null, "无效", true, true,
									true);
						}
						break;
					case 7:
						if (metaData.isUseAsm()) {
							value = deployRacEp.getAsmDcrEpPort();
						} else {
							value = StyleUtil.cusColorString("#969696", null, "无效", true, true,
									true);
						}
						break;
					case 8:
						value = deployRacEp.getCssDcrEpPort();
						break;
					case 9:
						value = deployRacEp.getDcrCheckPort();
						break;
					default:
						break;
					}
				}
				return value;
			}

			@Override
			protected ListGridFieldType getColumnType(int column) {
				return super.getColumnType(column);
			}

			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				// Escaping is off for the image columns 1 and 3 and for columns 4, 6 and 7, which
				// can hold the coloured placeholder HTML.
				if (columnIndex == 1 || columnIndex == 3 || columnIndex == 4 || columnIndex == 6 || columnIndex == 7) {
					return false;
				}
				return super.getColumnEscapeHTML(columnIndex);
			}

			@Override
			protected void onSingleClick(Object element, int rowNum, int columnNum) {
				// Only clicks on group rows act here: column 1 toggles raw devices and column 3
				// toggles ASM.
				if (((DeployEp) element).getEpMode() == DeployEp.EP_MODE_RAC) {
					if (columnNum == 1) {
						DeployRacEps racEps = (DeployRacEps) element;
						DeployRacMetaData metaData = racEps.getMetaData();
						// resetRawFiles runs right after the toggle. Turning raw on sets
						// "/dev/raw". Turning it off is refused for a group spread over more than
						// one host: an error is shown and the method returns without building a
						// local path or refreshing the row.
						metaData.setHasRaw(!metaData.isHasRaw());
						metaData.resetRawFiles();
						if (metaData.isHasRaw()) {
							metaData.setShareDisk("/dev/raw");
						} else {
							// 存在多个主机上一定是使用裸设备
							if (metaData.getDeployMainframes().size() > 1) {
								com.norrolix.dem.client.dialog.SimpleMessageDialog.openError(
										racEps.getInstName() + "实例分布在多个主机上,必须存在裸设备作为共享磁盘!");
								return;
							}
							String oldShareDisk = metaData.getShareDisk();

							metaData.setShareDisk(metaData.buildShareDiskPath(racEps, "asmdisks"));
							metaData.setShareDiskName("asmdisks");
							// The raw file list is reset a second time only when the newly built
							// local path differs from the previous one.
							if (!CStringUtil.equals(metaData.getShareDisk(), oldShareDisk)) {
								metaData.resetRawFiles();
							}
						}

						refreshElement(element);
					} else if (columnNum == 3) {
						DeployRacEps racEps = (DeployRacEps) element;
						DeployRacMetaData metaData = racEps.getMetaData();
						// The instance rows are refreshed as well, because their ASM port cells
						// read the parent's ASM flag.
						metaData.setUseAsm(!metaData.isUseAsm());
						refreshElement(element);
						refreshElements(racEps.getEps().toArray());
					}
				}
			}

			@Override
			protected String getColumnIdText(Object element) {
				DeployEp deployEp = (DeployEp) element;
				// Row ids are "deploy_ep_" plus the element id. An instance's parent id uses its
				// group's id, so a group with id 3 has children whose parent id is "deploy_ep_3";
				// group rows return null and become roots.
				return "deploy_ep_" + deployEp.getId();
			}

			@Override
			protected String getColumnParentIdText(Object element) {
				DeployEp deployEp = (DeployEp) element;
				if (deployEp.getEpMode() == DeployEp.EP_MODE_RAC) {
					return null;
				}
				DeployRacEp deployRacEp = (DeployRacEp) element;
				return "deploy_ep_" + deployRacEp.getRacEps().getId();
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				// Groups can edit the path column, and the password column only while ASM is on.
				// Instances can edit the CSS and check ports, and the ASM ports only while their
				// group uses ASM.
				DeployEp deployEp = (DeployEp) element;
				if (deployEp.getEpMode() == DeployEp.EP_MODE_RAC) {
					if (columnIndex == 2) {
						return true;
					}
					if (columnIndex == 4) {
						return ((DeployRacEps) deployEp).getMetaData().isUseAsm();
					}
				} else {
					if (columnIndex == 8 || columnIndex == 9) {
						return true;
					}

					if (columnIndex == 6 || columnIndex == 7) {
						return ((DeployRacEp) deployEp).getRacEps().getMetaData().isUseAsm();
					}
				}
				return false;
			}

			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				if (columnIndex == 4) {
					super.modify(element, columnIndex, newValue);
				}

				// A null value is rejected with an error naming the column.
				if (newValue == null) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "不能为空!");
					return;
				}
				String newText = newValue.toString();
				// The new path is validated with checkShareDisk, passing true for the ASM
				// argument. A raw group stores the text as the full path; otherwise the text is a
				// folder name, from which the full path is built, and the name is stored for
				// display.
				if (columnIndex == 2) {
					DeployRacEps deployRacEps = (DeployRacEps) element;
					boolean check = checkShareDisk(newText, getColumnHeaders()[columnIndex],
							deployRacEps.getMetaData().isHasRaw(), true,
							deployRacEps.getMetaData().getDeployMainframes());
					if (!check) {
						return;
					}

					if (deployRacEps.getMetaData().isHasRaw()) {
						deployRacEps.getMetaData().setShareDisk(newText);
					} else {
						deployRacEps.getMetaData()
								.setShareDisk(deployRacEps.getMetaData().buildShareDiskPath(deployRacEps, newText));
						deployRacEps.getMetaData().setShareDiskName(newText);
					}
				} else if (columnIndex == 6 || columnIndex == 7 || columnIndex == 8 || columnIndex == 9) {
					DeployRacEp deployEp = (DeployRacEp) element;
					// Text that does not parse is rejected. The accepted range is 1024 to 65534
					// inclusive, so 80 and 65535 are refused while 8000 is stored on the port for
					// this column.
					int newPort = -1;
					try {
						newPort = Integer.valueOf(newText);
					} catch (Exception e) {
						com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("请输入有效的数值类型!");
						return;
					}
					if (newPort < 1024 || newPort > 65534) {
						com.norrolix.dem.client.dialog.SimpleMessageDialog
								.openError(getColumnHeaders()[columnIndex] + "的有效值范围为1024-65534!");
						return;
					}

					if (columnIndex == 6) {
						deployEp.setAsmMalPort(newPort);
					} else if (columnIndex == 7) {
						deployEp.setAsmDcrEpPort(newPort);
					} else if (columnIndex == 8) {
						deployEp.setCssDcrEpPort(newPort);
					} else if (columnIndex == 9) {
						deployEp.setDcrCheckPort(newPort);
					}
				}
			}

			@Override
			protected HoverCustomizer getCellHoverCustomizer(int colNum) {
				// Only column 5 on instance rows gets a hover, showing the host and its other
				// ports in colour; group rows return an empty string.
				if (colNum == 5) {
					return new HoverCustomizer() {
						@Override
						public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
							DeployEp deployEp = (DeployEp) getElement(record);
							if (deployEp.getEpMode() == DeployEp.EP_MODE_RAC) {
								return "";
							}
							return "主机:" + StyleUtil.colorString(deployEp.getDeployMainframe().getHostDisplayName(), "#3088d8") //
									+ ",PORT_NUM:" + StyleUtil.colorString(deployEp.getInstPort() + "", "#3088d8") //
									+ ",MAL_PORT:" + StyleUtil.colorString(deployEp.getMalPort() + "", "#3088d8") //
									+ ",MAL_INST_DW_PORT:" + StyleUtil.colorString(deployEp.getDwPort() + "", "#3088d8") //
									+ ",MAL_DW_PORT:" + StyleUtil.colorString(deployEp.getMalDwPort() + "", "#3088d8");
						}
					};
				}
				return null;
			}

			@Override
			protected boolean canCustomizerEditor() {
				return true;
			}

			@Override
			protected FormItem getColumnEditor(final Object element, final int columnIndex, int rowNum, ListGridEditorContext context) {
				// Custom editors exist only for the path of a raw group and the password of an ASM
				// group; every other cell gets the superclass editor.
				if (columnIndex == 2) {
					final DeployRacEps deployRacEps = (DeployRacEps) element;
					final DeployRacMetaData racMetaData = deployRacEps.getMetaData();
					if (racMetaData.isHasRaw()) {
						final CanvasItem browseItem = new CanvasItem();
						browseItem.setShowTitle(false);

						final DynamicForm form = new DynamicForm();
						form.setWidth100();
						form.setMargin(0);
						form.setHeight(getCellHeight());
						form.setTitleAlign(Alignment.LEFT);
						form.setNumCols(2);
						form.setColWidths("*", "30");

						final TextItem contentItem = new TextItem();
						contentItem.setShowTitle(false);
						contentItem.setWidth("*");
						contentItem.setColSpan(1);
						// The editor starts from the displayed column text, which for a raw group
						// is the full device path.
						Object title = getColumnText(element, columnIndex);
						if (title != null) {
							contentItem.setValue(title.toString());
						}
						contentItem.addChangedHandler(new ChangedHandler() {

							@Override
							public void onChanged(ChangedEvent event) {
							}
						});
						contentItem.addKeyPressHandler(new com.smartgwt.client.widgets.form.fields.events.KeyPressHandler() {

							@Override
							public void onKeyPress(com.smartgwt.client.widgets.form.fields.events.KeyPressEvent event) {
								// Enter is cancelled and table editing is ended through
								// cancelEditing.
								if ("enter".equalsIgnoreCase(event.getKeyName())) {
									event.cancel();
									epTable.cancelEditing();
								}
							}
						});

						ButtonItem imgButton = new ButtonItem();
						imgButton.setAlign(Alignment.CENTER);
						imgButton.setTitle("...");
						imgButton.setTooltip("浏览裸设备目录划分");
						imgButton.setWidth(30);
						imgButton.setColSpan(1);
						imgButton.setStartRow(false);
						imgButton.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {

							@Override
							public void onClick(com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
								// Browsing needs a non-empty trimmed path and opens
								// RemoteRawFileDialog on the group's first host with the typed
								// path.
								String shareDisk = CStringUtil.trimToEmpty(contentItem.getValueAsString());
								if (CStringUtil.isEmpty(shareDisk)) {
									com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("裸设备目录为空,无法浏览!");
									return;
								}
								RemoteRawFileDialog dlg = new RemoteRawFileDialog(
										racMetaData.getDeployMainframes().get(0).getHost(), shareDisk);
								dlg.draw();
							}

						});
						form.setFields(contentItem, imgButton);

						browseItem.setCanvas(form);
						return browseItem;
					}
				} else if (columnIndex == 4) {
					final DeployRacEps deployRacEps = (DeployRacEps) element;
					final DeployRacMetaData racMetaData = deployRacEps.getMetaData();
					if (racMetaData.isUseAsm()) {
						final CanvasItem browseItem = new CanvasItem();
						browseItem.setShowTitle(false);

						final DynamicForm form = new DynamicForm();
						form.setWidth100();
						form.setMargin(0);
						form.setHeight(getCellHeight());
						form.setTitleAlign(Alignment.LEFT);
						form.setNumCols(2);
						form.setColWidths("*", "30");

						final TextItem passwordTextItem = new TextItem();
						passwordTextItem.setShowTitle(false);
						passwordTextItem.setWidth("*");
						passwordTextItem.setColSpan(1);
						Object title = racMetaData.getAsmPassword();
						if (title != null) {
							passwordTextItem.setValue(title.toString());
						}
						// The password is saved when the editor loses focus, not through modify.
						// It is trimmed and checked with checkAsmPassword, and an invalid value
						// leaves the stored password unchanged.
						passwordTextItem.addBlurHandler(new com.smartgwt.client.widgets.form.fields.events.EditorExitHandler() {

							@Override
							public void onEditorExit(com.smartgwt.client.widgets.form.fields.events.EditorExitEvent event) {
								String asmPassword = CStringUtil.trimToEmpty(passwordTextItem.getValueAsString());
								boolean check = checkAsmPassword(asmPassword, getColumnHeaders()[columnIndex]);
								if (!check) {
									return;
								}
								racMetaData.setAsmPassword(asmPassword);
								refreshElement(element);
							}
						});
						passwordTextItem.addKeyPressHandler(new com.smartgwt.client.widgets.form.fields.events.KeyPressHandler() {

							@Override
							public void onKeyPress(com.smartgwt.client.widgets.form.fields.events.KeyPressEvent event) {
								if ("enter".equalsIgnoreCase(event.getKeyName())) {
									event.cancel();
									epTable.cancelEditing();
								}
							}
						});

						final CheckboxItem imgButton = new CheckboxItem();
						imgButton.setAlign(Alignment.CENTER);
						imgButton.setShowTitle(false);
						imgButton.setTitle("加密");
						imgButton.setTooltip("加密");
						imgButton.setWidth(30);
						imgButton.setColSpan(1);
						imgButton.setStartRow(false);
						// The box is ticked when the password is masked, so its value is the
						// inverse of isShowAsmPassword. Ticking it sets the show flag to false,
						// and the refreshed cell then shows six asterisks.
						imgButton.setValue(!racMetaData.isShowAsmPassword());
						imgButton.addChangedHandler(new ChangedHandler() {

							@Override
							public void onChanged(ChangedEvent event) {
								racMetaData.setShowAsmPassword(!imgButton.getValueAsBoolean());
								refreshElement(element);
							}
						});

						form.setFields(passwordTextItem, imgButton);

						browseItem.setCanvas(form);
						return browseItem;
					}
				}
				return super.getColumnEditor(columnIndex, columnIndex, rowNum, context);
			}
		};
	}

	@Override
	protected void openEpParamConfigDialog() {
		// A selected instance resolves to its parent group; with nothing selected, an information
		// message is shown instead.
		Object selectElement = epTable.getSelectElement();
		if (selectElement == null) {
			com.norrolix.dem.client.dialog.SimpleMessageDialog.openInformation("请选择要配置的DMDSC!");
			return;
		}

		DeployRacEps racEps = null;
		if (selectElement instanceof DeployRacEp) {
			racEps = ((DeployRacEp) selectElement).getRacEps();
		} else {
			racEps = (DeployRacEps) selectElement;
		}
		final DeployRacEps selectedRacEps = racEps;
		DeployRacV3EpParamConfigDialog dlg = new DeployRacV3EpParamConfigDialog(racEps.getMetaData()) {

			@Override
			protected void okPressed() {
				// After the dialog's own OK handling, the group row and its instance rows are
				// refreshed so they re-read the group's metadata.
				super.okPressed();
				DeployDwV3EpConfigPage.this.epTable.refreshElement(selectedRacEps);
				DeployDwV3EpConfigPage.this.epTable.refreshElements(selectedRacEps.getEps().toArray());
			}
		};
		dlg.draw();
	}

	@Override
	protected void openConfigServiceDialog() {
		// Resolves the selection to a group the same way as openEpParamConfigDialog. The service
		// dialog gets that group's metadata, and no rows are refreshed afterwards.
		Object selectElement = epTable.getSelectElement();
		if (selectElement == null) {
			com.norrolix.dem.client.dialog.SimpleMessageDialog.openInformation("请选择要配置的DMDSC!");
			return;
		}

		DeployRacEps racEps = null;
		if (selectElement instanceof DeployRacEp) {
			racEps = ((DeployRacEp) selectElement).getRacEps();
		} else {
			racEps = (DeployRacEps) selectElement;
		}
		final DeployRacEps selectedRacEps = racEps;
		DeployRacConfigServiceDialog dlg = new DeployRacConfigServiceDialog(selectedRacEps.getMetaData(), false,
				false);
		dlg.draw();
	}

}
