/*
 * Provides the wizard page that edits dmdcr_cfg.ini settings for each RAC deployment as a
 * three-level tree table of deployment rows, group rows under them and endpoint rows under each
 * group. afterCurrentPageShow flattens the metadata into that row list, and fillPage can first
 * copy OGUID and groups from an earlier deployment with the same instance name. The tree table's
 * callbacks decide which cells show values, which can be edited and what editor each uses, and
 * they write edits back into the shared metaData. Before moving on, beforeNextPageShow checks
 * shared-memory keys locally and then on the server, and getNextPage picks the next page by
 * whether any deployment uses ASM.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard.dmwatcher_v3_0;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy.rac.RemoteRawFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployGroup;
import com.norrolix.dem.client.model.dbtool.deploy.DeployMetaData;
import com.norrolix.dem.client.model.dbtool.deploy.DeployRacEps;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrCfgIni;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrCfgIniEp;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrCfgIniGrp;
import com.norrolix.dem.client.model.dbtool.deploy.rac.DeployRacMetaData;
import com.norrolix.dem.client.panel.dbtool.deploy.wizard.rac.DeployDmDcrCfgIniConfigPage;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @description dmdcr_cfg.ini配置文件编辑页面
 */
public class DeployDwV3DmDcrCfgIniConfigPage extends DeployDmDcrCfgIniConfigPage {
	
	public DeployDwV3DmDcrCfgIniConfigPage(DeployMetaData metaData) {
		super(metaData);
	}

	@Override
	public void afterCurrentPageShow() {
		// Rows are added parent-first: each deployment, then each of its groups followed by that
		// group's endpoints. The tree links them through the id and parent-id texts rather than
		// through list position.
		List<DeployRacEps> racEpsList = metaData.getDeployRacEpsList();
		List<Object> elements = new ArrayList<Object>();
		DeployRacMetaData racMetaData = null;
		String racId = null;
		for (DeployRacEps ep : racEpsList) {
			elements.add(ep);
			racId = ep.getId();
			racMetaData = ep.getMetaData();
			DmDcrCfgIni dmDcrCfgIni = racMetaData.getDmDcrCfgIni();
			// The groups are read only after initDmDcrCfgIni has run on the same config object
			// with this deployment's id, so the table shows whatever that call leaves in place.
			racMetaData.initDmDcrCfgIni(dmDcrCfgIni, racId);
			List<DmDcrCfgIniGrp> groups = dmDcrCfgIni.getGroups();
			for (DmDcrCfgIniGrp group : groups) {
				elements.add(group);
				for (DmDcrCfgIniEp dmDcrCfgIniEp : group.getEps()) {
					elements.add(dmDcrCfgIniEp);
				}
			}
		}
		dcrGrpTable.setElements(elements.toArray(new Object[elements.size()]));
		// The guard avoids selecting index 0 when there are no deployments and the list is empty.
		if (elements.size() > 0) {
			dcrGrpTable.selectElement(0);
		}
		dcrGrpTable.expandAll();
	}
	
    @Override
    protected void fillPage(DeployMetaData existMetaData) {
        // 先查找existEp是否存在，存在则配置一样的参数
        List<DeployRacEps> racEpsList = metaData.getDeployRacEpsList();
        List<DeployRacEps> existRacEpsList = existMetaData.getDeployRacEpsList();
        // These are reassigned on each match; a deployment with no same-named instance in
        // existMetaData keeps its own config untouched.
        DmDcrCfgIni dmDcrCfgIni = null;
        DmDcrCfgIni existDmdcrCfgIni = null;
        // 循环遍历panel中的数据
        for (DeployRacEps racEps : racEpsList) {
            // 从existEpList中找到实例名称与该数据库实例名称相同的数据
            DeployRacEps existRacEps = findEpByInstanceName(existRacEpsList, racEps.getInstName());
            if (existRacEps != null) {
                DeployRacMetaData metaData = racEps.getMetaData();
                dmDcrCfgIni = metaData.getDmDcrCfgIni();
                DeployRacMetaData existMetaData1 = existRacEps.getMetaData();
                existDmdcrCfgIni = existMetaData1.getDmDcrCfgIni();
                // 赋值dmDcrCfgIni
                dmDcrCfgIni.setDcrOguid(existDmdcrCfgIni.getDcrOguid());
                // Only the OGUID and the group list are taken from the matched deployment; the VTD
                // path and other fields of this deployment's config stay as they were.
                dmDcrCfgIni.setGroups(existDmdcrCfgIni.getGroups());
            }
        }
    }
	
	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		Object[] elements = dcrGrpTable.getElements();
		List<DeployRacMetaData> metaDataList = new ArrayList<DeployRacMetaData>();
		// Maps each shared-memory key already seen to a label of the form instance name + "的" +
		// endpoint name, so a later clash can name both owners in the message.
		Map<Integer,String> shmIdMap = new HashMap<Integer,String>();
		for (Object element : elements) {
			// Only deployment rows start a check; group and endpoint rows are reached through the
			// deployment's metadata instead of through the table rows.
			if (element instanceof DeployRacEps) {
				metaDataList.add(((DeployRacEps) element).getMetaData());
				// 检查是否存在 共享内存标识冲突
				if (((DeployRacEps) element).getMetaData().isUseAsm()) {
					List<DmDcrCfgIniGrp> dcrCfgIniGrpList = ((DeployRacEps) element).getMetaData().getDmDcrCfgIni().getGroups();
					for (int grpIndex = 0 ; grpIndex < dcrCfgIniGrpList.size(); grpIndex++) {
						DmDcrCfgIniGrp dcrCfgIniGrp = dcrCfgIniGrpList.get(grpIndex);
						List<DmDcrCfgIniEp> dcrCfgIniEpList = dcrCfgIniGrp.getEps();
						if (dcrCfgIniGrp.getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM) {
							for (int epIndex = 0 ; epIndex < dcrCfgIniEpList.size(); epIndex++) {
								// Example: instance A's endpoint X uses key 5 and is recorded;
								// when instance B's endpoint Y also has key 5, the error names B's
								// Y and A's X, the callback gets false, and the method returns
								// without asking the server.
								if (shmIdMap.keySet().contains(dcrCfgIniEpList.get(epIndex).getDcrEpShmKey())) {
									SimpleMessageDialog.openError(((DeployRacEps) element).getInstName() + "的" + dcrCfgIniEpList.get(epIndex).getDcrEpName() + "共享内存标识(" + dcrCfgIniEpList.get(epIndex).getDcrEpShmKey() + ")" + "与" + shmIdMap.get(dcrCfgIniEpList.get(epIndex).getDcrEpShmKey()) + "冲突!");
									callback.execute(false);
									return;
								} else {
									shmIdMap.put(dcrCfgIniEpList.get(epIndex).getDcrEpShmKey(),((DeployRacEps) element).getInstName() + "的" + dcrCfgIniEpList.get(epIndex).getDcrEpName());
								}
							}
						}
					}
				}
			}
		}
		// 服务端检查 共享内存标识 是否占用
		dmagentService.checkShmids(metaDataList.toArray(new DeployRacMetaData[metaDataList.size()]),true, new AsyncCallback<Boolean>() {
			@Override
			public void onFailure(Throwable arg0) {
				SimpleMessageDialog.openError("检查共享内存标识失败!",arg0);
				callback.execute(false);
			}
			@Override
			public void onSuccess(Boolean arg0) {
				callback.execute(true);
			}
		});
	}
	
	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		// The table has 13 columns: 0–2 belong to deployment rows, 3–5 to group rows and 6–12 to
		// endpoint rows. Each row type fills only its own columns and leaves the rest null.
		dcrGrpTable = new CommonTreeTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[]{"DMDSC名称", "DCR_VTD_PATH", "DCR_OGUID", 
						"DCR_GRP_NAME", "DCR_GRP_TYPE",  
						"DCR_GRP_DSKCHK_CNT(" + GUIUtil.getUnitStr(11) + ")", 
						"实例", "DCR_EP_NAME", "DCR_EP_HOST",	"DCR_VIP", 
						"DCR_EP_SHM_KEY", "DCR_EP_SHM_SIZE", "DCR_EP_ASM_LOAD_PATH"};
			}
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				Object value = null;
				switch (columnIndex) {
				case 0:
					value = 100;
					break;
				case 1:
					// "*" makes the VTD path column take whatever width the fixed-pixel columns
					// leave.
					value = "*";
					break;
				case 2:
					value = 80;
					break;
				case 3:
					value = 110;
					break;
				case 4:
					value = 105;
					break;
				case 5:
					value = 163;
					break;
				case 6:
					value = 140;
					break;
				case 7:
					value = 100;
					break;
				case 8:
					value = 95;
					break;
				case 9:
					value = 100;
					break;
				case 10:
					value = 120;
					break;
				case 11:
					value = 120;
					break;
				case 12:
					value = 120;
					break;
				default:
					value = super.getColumnWidthCommon(columnIndex);
				}
				return value;
			}
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				Alignment value = null;
				switch (columnIndex) {
				case 0:
					value = Alignment.LEFT;
					break;
				case 1:
					value = Alignment.CENTER;
					break;
				case 2:
					value = Alignment.LEFT;
					break;
				case 3:
					value = Alignment.LEFT;
					break;
				case 4:
					value = Alignment.CENTER;
					break;
				case 5:
					value = Alignment.RIGHT;
					break;
				case 6:
					value = Alignment.LEFT;
					break;
				case 7:
					value = Alignment.LEFT;
					break;
				case 8:
					value = Alignment.LEFT;
					break;
				case 9:
					value = Alignment.LEFT;
					break;
				case 10:
					value = Alignment.LEFT;
					break;
				case 11:
					value = Alignment.LEFT;
					break;
				case 12:
					value = Alignment.LEFT;
					break;
				default:
					value = super.getColumnAlign(columnIndex);
				}
				return value;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				if (element instanceof DeployRacEps) {
					DeployRacEps deployRacEps = (DeployRacEps) element;
					DeployRacMetaData racMetaData = deployRacEps.getMetaData();
					switch (columnIndex) {
					case 0:
						value = racMetaData.getDeployName();
						break;
					case 1:
						value = racMetaData.getDmDcrCfgIni().getDcrVtdPath();
						break;
					case 2:
						value = racMetaData.getDmDcrCfgIni().getDcrOguid();
						break;
					default:
						break;
					}
				} else if (element instanceof DmDcrCfgIniGrp) {
					DmDcrCfgIniGrp dmdcrcfginigrp = (DmDcrCfgIniGrp) element;
					switch (columnIndex) {
					case 3:
						value = dmdcrcfginigrp.getDcrGrpName();
						break;
					case 4:
						value = dmdcrcfginigrp.getDcrGrpTypeStr();
						break;
					case 5:
						value = dmdcrcfginigrp.getDcrGrpDskchkCnt();
						break;
					default:
						break;
					}
				} else if (element instanceof DmDcrCfgIniEp) {
					DmDcrCfgIniEp dmDcrCfgIniEp = (DmDcrCfgIniEp) element;
					switch (columnIndex) {
					case 6:
						value = dmDcrCfgIniEp.getEpName()+"("+dmDcrCfgIniEp.getEpHost()+")";
						break;
					case 7:
						value = dmDcrCfgIniEp.getDcrEpName();
						break;
					case 8:
						// Which endpoint cells show a value depends on the group type: host for
						// CSS and ASM groups, VIP only for DB groups, and shared-memory key, size
						// and load path only for ASM groups.
						if (dmDcrCfgIniEp.getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_CSS 
								|| dmDcrCfgIniEp.getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM) {
							value = dmDcrCfgIniEp.getDcrEpHost();
						}
						break;
					case 9:
						if (dmDcrCfgIniEp.getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_DB) {
							value = dmDcrCfgIniEp.getDcrVip();
						}
						break;
					case 10:
						if (dmDcrCfgIniEp.getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM) {
							value = dmDcrCfgIniEp.getDcrEpShmKey();
						}
						break;
					case 11:
						if (dmDcrCfgIniEp.getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM) {
							value = dmDcrCfgIniEp.getDcrEpShmSize();
						}
						break;
					case 12:
						if (dmDcrCfgIniEp.getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM) {
							value = dmDcrCfgIniEp.getDcrEpAsmLoadPath();
						}
						break;
					default:
						break;
					}
				}
				return value;
			}
			
			@Override
			protected String getColumnIdText(Object element) {
			    if (element instanceof DeployRacEps) {
			        DeployRacEps deployEp = (DeployRacEps) element;
			        // Ids carry the owning deployment id, so the same group or endpoint name under
			        // two deployments still gets distinct rows.
			        return "deploy_rac_" + deployEp.getId();
			    } else if (element instanceof DmDcrCfgIniGrp) {
			        DmDcrCfgIniGrp dmDcrCfgIniGrp = (DmDcrCfgIniGrp) element;
			        return "deploy_dmdcr_cfg_ini_grp_" + dmDcrCfgIniGrp.getDcrGrpName() + "_" + dmDcrCfgIniGrp.getRacId();
			    } else if (element instanceof DmDcrCfgIniEp) {
			        DmDcrCfgIniEp dmDcrCfgIniEp = (DmDcrCfgIniEp) element;
			        return "deploy_dmdcr_cfg_ini_ep_" + dmDcrCfgIniEp.getDcrEpName() + "_" + dmDcrCfgIniEp.getGroup().getRacId();
			    }
			    return "";
			}
			
			@Override
			protected String getColumnParentIdText(Object element) {
			    if (element instanceof DeployRacEps) {
			        return null;
			    } else if (element instanceof DmDcrCfgIniGrp) {
			        DmDcrCfgIniGrp dmDcrCfgIniGrp = (DmDcrCfgIniGrp) element;
			        // Each parent text must be built exactly like the parent's id text. Example:
			        // group "G" under deployment "r1" has id "deploy_dmdcr_cfg_ini_grp_G_r1", and
			        // its endpoints build that same string as their parent.
			        return "deploy_rac_" + dmDcrCfgIniGrp.getRacId();
			    } else if (element instanceof DmDcrCfgIniEp) {
			        DmDcrCfgIniEp dmDcrCfgIniEp = (DmDcrCfgIniEp) element;
                    return "deploy_dmdcr_cfg_ini_grp_" + dmDcrCfgIniEp.getGroup().getDcrGrpName() + "_" + dmDcrCfgIniEp.getGroup().getRacId();
			    }
			    return "";
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				if (element instanceof DeployRacEps) {
					// The VTD path is editable only when the deployment's metadata reports raw
					// storage; the OGUID is always editable; every other deployment cell is
					// read-only.
					if (columnIndex == 1) {
						if (!((DeployRacEps) element).getMetaData().isHasRaw()) {
							return false;
						}
						return true;
					} else if (columnIndex == 2) {
						return true;
					}
					return false;
				} else if (element instanceof DmDcrCfgIniGrp) {
					// Group rows accept edits in columns 3, 5 and 6 only.
					if (columnIndex != 3 && columnIndex != 5 && columnIndex != 6) {
						return false;
					} else {
						return true;
					}
				} else if (element instanceof DmDcrCfgIniEp) {
					// && binds tighter than ||, so the rules are: DB groups edit only VIP (9);
					// non-DB groups edit the endpoint name (7); CSS groups also edit host (8); ASM
					// groups also edit host, key and size (8, 10, 11). No group type makes column
					// 12 editable.
					if (((DmDcrCfgIniEp) element).getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_DB 
									&& columnIndex == 9
								|| ((DmDcrCfgIniEp) element).getGroup().getDcrGrpType() != DmDcrCfgIniGrp.DCR_GRP_TYPE_DB 
									&& columnIndex == 7 
								|| ((DmDcrCfgIniEp) element).getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_CSS 
									&& columnIndex == 8
								|| ((DmDcrCfgIniEp) element).getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM 
									&& (columnIndex == 8 
									|| columnIndex == 10 
									|| columnIndex == 11)) {
						return true;
					}
					return false;
				}
				return false;
			}

			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				if (element instanceof DeployRacEps) {
					DeployRacMetaData racMetaData = ((DeployRacEps) element).getMetaData();
					// Nothing is stored here for the VTD path; the custom editor's blur handler
					// validates it and writes it into the config itself.
					if (columnIndex == 1) {
						
					} else if (columnIndex == 2) {
						if (newValue == null) {
							SimpleMessageDialog.openError(racMetaData.getDeployName() + getColumnHeaders()[columnIndex] + "不能为空!");
							return;
						}
						// The value is parsed with the range 0 to Integer.MAX_VALUE, and the
						// config keeps it only when the result is not -1; otherwise the old OGUID
						// stays.
						int dcrUdpOguid = convertStrToInteger(newValue.toString(), racMetaData.getDeployName() + getColumnHeaders()[columnIndex], 0, Integer.MAX_VALUE);
						if (dcrUdpOguid != -1) {
							racMetaData.getDmDcrCfgIni().setDcrOguid(dcrUdpOguid);
						}
					}
                } else {
                    DeployRacMetaData racMetaData = null;
                    if (element instanceof DmDcrCfgIniGrp) {
                        DmDcrCfgIniGrp dmDcrCfgIniGrp = (DmDcrCfgIniGrp) element;
                        // Group and endpoint edits first find the owning deployment by rac id and
                        // then hand the change, the column header and that deployment's metadata
                        // to the shared helper.
                        DeployRacEps deployRacEps = getDeployRacEpsById(dmDcrCfgIniGrp.getRacId());
                        racMetaData = deployRacEps.getMetaData();
                    } else if (element instanceof DmDcrCfgIniEp) {
                        DmDcrCfgIniEp dmDcrCfgIniEp = (DmDcrCfgIniEp) element;
                        DeployRacEps deployRacEps = getDeployRacEpsById(dmDcrCfgIniEp.getGroup().getRacId());
                        racMetaData = deployRacEps.getMetaData();
                    }
                    modifyDmDcrCfgIniGrpAndEp(element, columnIndex, 3, newValue, racMetaData, getColumnHeaders()[columnIndex], true);
                }
			}
			
			@Override
			protected boolean canCustomizerEditor() {
				return true;
			}
			
			@Override
			protected FormItem getColumnEditor(Object element, int columnIndex, int rowNum, ListGridEditorContext context) {
				FormItem value = null;
				// Column 1 gets a two-column form in place of a plain field: a text box that
				// stretches and a 30-pixel browse button.
				if (columnIndex == 1 && canModify(element, columnIndex)) {
					DeployRacEps deployRacEps = (DeployRacEps) element;
					final DeployRacMetaData racMetaData = deployRacEps.getMetaData();
					CanvasItem browseItem = new CanvasItem();
					browseItem.setShowTitle(false);
					DynamicForm form = new DynamicForm();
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
					Object title = getColumnText(element, columnIndex);
					if (title != null) {
						contentItem.setValue(title.toString());
					}
					contentItem.addBlurHandler(new EditorExitHandler() {
						public void onEditorExit(EditorExitEvent event) {
							// The trimmed text is stored only when checkDcrVtdPath accepts it. The
							// row is refreshed afterwards so the cell shows the stored path.
							String dcrVtdPath = CStringUtil.trimToEmpty(contentItem.getValueAsString());
							if (!checkDcrVtdPath(racMetaData, dcrVtdPath, getColumnHeaders()[columnIndex], null, true)) {
								return;
							} else {
								racMetaData.getDmDcrCfgIni().setDcrVtdPath(dcrVtdPath);
								refreshElement(element);
							}
						}
					});
					contentItem.addKeyPressHandler(new KeyPressHandler() {
						public void onKeyPress(KeyPressEvent event) {
							// Enter is cancelled and editing ends, so the path is committed by the
							// blur handler rather than by the table's normal edit path.
							if ("enter".equalsIgnoreCase(event.getKeyName())) {
								event.cancel();
								dcrGrpTable.cancelEditing();
							}
						}
					});

					ButtonItem imgButton = new ButtonItem();
					imgButton.setAlign(Alignment.CENTER);
					imgButton.setTitle("...");
					imgButton.setTooltip("浏览");
					imgButton.setWidth(30);
					imgButton.setColSpan(1);
					imgButton.setStartRow(false);
					imgButton.addClickHandler(new ClickHandler() {
						
						@Override
						public void onClick(ClickEvent event) {
							// The dialog browses on the host of the first deployed mainframe,
							// using the deployment's share disk. Only the first selected file's
							// path goes into the text box, and it is stored once that box loses
							// focus.
							RemoteRawFileDialog dlg = new RemoteRawFileDialog(racMetaData.getDeployMainframes().get(0).getHost(), racMetaData.getShareDisk()) {
								@Override
								protected void okPressed() {
									super.okPressed();
									RemoteFile[] remoteFiles = getSelectFiles();
									if (remoteFiles != null && remoteFiles.length > 0) {
										contentItem.setValue(remoteFiles[0].getPath());
									}
								}
							};
							dlg.draw();
						}
					});
					form.setFields(contentItem, imgButton);
					browseItem.setCanvas(form);
					value = browseItem;
					return value;
				} else if (columnIndex == 8 && canModify(element, columnIndex)) {
					// The host column becomes a drop-down of IP names taken from the mainframe of
					// the deploy endpoint whose id matches this endpoint's epId. If none matches,
					// the list gets no values.
					SelectItem ipItem = new SelectItem();
					ipItem.setShowTitle(false);
					ipItem.setAlign(Alignment.CENTER);
					ipItem.setColSpan(1);
					DmDcrCfgIniEp dmDcrCfgIniEp = (DmDcrCfgIniEp) element;
					DeployRacEps deployRacEps = getDeployRacEpsById(dmDcrCfgIniEp.getGroup().getRacId());
					DeployRacMetaData racMetaData = deployRacEps.getMetaData();
					List<DeployEp> allDeployEps = racMetaData.getDeployEps();
					DeployEp deployEp = null;
					for(DeployEp ep : allDeployEps) {
						if (ep.getId().equals(dmDcrCfgIniEp.getEpId())) {
							deployEp = ep;
							break;
						}
					}
					if (deployEp != null) {
						LinkedHashMap<String,String> valueMap = new LinkedHashMap<String,String>();
						List<MainframeIp> ipList = deployEp.getDeployMainframe().getMainframe().getMfInfo().getIpList();
						for (MainframeIp ip : ipList) {
							valueMap.put(ip.getName(), ip.getName());
						}
						ipItem.setValueMap(valueMap);
					}
					return ipItem;
				}
				// All other columns, and columns 1 and 8 when they are not editable, fall back to
				// the parent table's editor.
				value = super.getColumnEditor(element, columnIndex, rowNum, context);
				return value;
			}
		};
		dcrGrpTable.setWidth100();
		dcrGrpTable.setHeight100();
		dcrGrpTable.setStyleName("unBorderBottom");
		pageLayout.addMember(dcrGrpTable);
	}
	/**
	 * 根据id获取DeployRacEps
	 */
	final DeployRacEps getDeployRacEpsById(String id) {
		// Every endpoint of every deploy group is searched, and the first one whose id equals the
		// given id is returned, cast to DeployRacEps. If none matches, the result is null.
		List<DeployGroup> deployGroups = metaData.getDeployGroups();
		List<DeployEp> epList = null;
		for (DeployGroup deployGroup : deployGroups) {
			epList = deployGroup.getAllEpList();
			for(DeployEp ep : epList) {
				if (ep.getId().equals(id)) {
					return (DeployRacEps) ep;
				}
			}
		}
		return null;
	}
	
	@Override
	public IWizardPage getNextPage() {
		// Any deployment that uses ASM sends the wizard to its next page in order. When no
		// deployment uses ASM, the wizard jumps straight to the page registered as
		// "page_dmdcr_ini_config".
		List<DeployRacEps> racEpsList = metaData.getDeployRacEpsList();
		boolean existUseAsm = false;
		for (DeployRacEps ep : racEpsList) {
			if (ep.getMetaData().isUseAsm()) {
				existUseAsm = true;
				break;
			}
			if (existUseAsm) {
				break;
			}
		}
		if (existUseAsm) {
			return getWizard().getNextPage(this);
		} else {
			return getWizard().getPage("page_dmdcr_ini_config");
		}
	}
}
