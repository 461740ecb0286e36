/*
 * Shows and edits the dmdcr configuration of each DMDSC deployment as a tree table, where each
 * deployment row has its DCR groups beneath it and each group has its endpoints beneath that.
 * afterCurrentPageShow flattens the metadata into one ordered element array. The anonymous
 * CommonTreeTable built in doCreatePageLayout rebuilds the tree from matching id and parent-id
 * strings, then reads cells from the model objects and writes edits back into them. Before the
 * wizard moves on, beforeNextPageShow checks ASM shared-memory keys for clashes locally and then
 * through the remote checkShmidsV2 call. getNextPage skips straight to the "page_dmdcr_ini_config"
 * page when no deployment uses ASM.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dw;

import com.norrolix.agent.plugin.deploy.model.DeployDscEps;
import com.norrolix.agent.plugin.deploy.model.DeployEp;
import com.norrolix.agent.plugin.deploy.model.DeployGroup;
import com.norrolix.agent.plugin.deploy.model.dsc.DeployDscMetaData;
import com.norrolix.agent.plugin.deploy.model.ini.DmDcrCfgIni;
import com.norrolix.agent.plugin.deploy.model.ini.DmDcrCfgIniEp;
import com.norrolix.agent.plugin.deploy.model.ini.DmDcrCfgIniGrp;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeIp;
import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.dsc.RemoteRawFileDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.panel.dbtool.deploy2.deploy.wizard.dsc.DeployDmDcrCfgIniConfigPage;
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
 * Variant of the DSC dmdcr page that reuses the parent's metaData, dcrGrpTable, dmagentService and
 * helper methods, and overrides the page lifecycle hooks and the table layout.
 */
public class DeployDwV3DmDcrCfgIniConfigPage extends DeployDmDcrCfgIniConfigPage
{
	public DeployDwV3DmDcrCfgIniConfigPage(Deploy deploy)
	{
		super(deploy);
	}

	@Override
	public void afterCurrentPageShow()
	{
		List<DeployDscEps> racEpsList = metaData.getDeployDscEpsListFromGroup();
		List<Object> elements = new ArrayList<Object>();
		DeployDscMetaData racMetaData = null;
		String racId = null;
		// Each deployment is added before its groups, and each group before its endpoints, so the
		// flat array holds every parent ahead of its children for the tree table to nest them.
		for (DeployDscEps ep : racEpsList)
		{
			elements.add(ep);
			racId = ep.getId();
			racMetaData = ep.getDscMetaData();

			DmDcrCfgIni dmDcrCfgIni = racMetaData.getDmDcrCfgIni();
			// The ini data is re-initialized with the deployment id every time the page is shown,
			// before its groups are listed.
			racMetaData.initDmDcrCfgIni(racId);
			List<DmDcrCfgIniGrp> groups = dmDcrCfgIni.getGroups();
			for (DmDcrCfgIniGrp group : groups)
			{
				elements.add(group);
				for (DmDcrCfgIniEp dmDcrCfgIniEp : group.getEps())
				{
					elements.add(dmDcrCfgIniEp);
				}
			}
		}
		dcrGrpTable.setElements(elements.toArray(new Object[elements.size()]));
		// The first row is selected only when there is at least one row; with no DSC deployments
		// the table is left empty and unselected.
		if (elements.size() > 0)
		{
			dcrGrpTable.selectElement(0);
		}
		dcrGrpTable.expandAll();
	}

	@Override
	public void beforeNextPageShow(final BooleanCallback callback)
	{
		Object[] elements = dcrGrpTable.getElements();
		List<DeployDscMetaData> metaDataList = new ArrayList<DeployDscMetaData>();
		//校验集群中共享内存标识是否重复.
		Map<Integer, String> shmIdMap = new HashMap<Integer, String>();
		// Only deployment rows matter here; group and endpoint rows are reached through each
		// deployment's metadata. metaDataList collects every deployment, ASM or not, for the
		// remote check.
		for (Object element : elements)
		{
			if (element instanceof DeployDscEps)
			{
				metaDataList.add(((DeployDscEps) element).getDscMetaData());
				if (((DeployDscEps) element).getDscMetaData().isAsm())
				{
					List<DmDcrCfgIniGrp> dcrCfgIniGrpList = ((DeployDscEps) element).getDscMetaData().getDmDcrCfgIni().getGroups();
					DmDcrCfgIniGrp dcrCfgIniGrp = null;
					List<DmDcrCfgIniEp> dcrCfgIniEpList = null;
					for (int grpIndex = 0; grpIndex < dcrCfgIniGrpList.size(); grpIndex++)
					{
						dcrCfgIniGrp = dcrCfgIniGrpList.get(grpIndex);
						dcrCfgIniEpList = dcrCfgIniGrp.getEps();
						//只对类型为2的组进行校验
						if (dcrCfgIniGrp.getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM)
						{
							for (int epIndex = 0; epIndex < dcrCfgIniEpList.size(); epIndex++)
							{
								// shmIdMap spans all deployments and maps a key to a label of the
								// form instance name + "的" + DCR endpoint name. For example, if a
								// second endpoint reuses key 93360, the error message names the
								// endpoint that first claimed 93360.
								if (shmIdMap.keySet().contains(dcrCfgIniEpList.get(epIndex).getDcrEpShmKey()))
								{

									SimpleMessageDialog.openError(((DeployDscEps) element).getInstName() + "的" + dcrCfgIniEpList.get(epIndex).getDcrEpName() + "共享内存标识("
											+ dcrCfgIniEpList.get(epIndex).getDcrEpShmKey() + ")与" + shmIdMap.get(dcrCfgIniEpList.get(epIndex).getDcrEpShmKey()) + "冲突!");
									// The first clash rejects the page change and returns, so the
									// remote check is skipped.
									callback.execute(false);
									return;
								}
								else
								{
									//设置实例检查对象
									shmIdMap.put(dcrCfgIniEpList.get(epIndex).getDcrEpShmKey(), ((DeployDscEps) element).getInstName() + "的" + dcrCfgIniEpList.get(epIndex).getDcrEpName());
								}
							}
						}
					}
				}
			}
		}
		// Server-side shared-memory check over all collected deployments. A failure blocks the
		// page change and shows the error. A successful reply lets the wizard advance.
		dmagentService.checkShmidsV2(metaDataList.toArray(new DeployDscMetaData[metaDataList.size()]), true, new AsyncCallback<Boolean>()
		{
			public void onFailure(Throwable caught)
			{
				SimpleMessageDialog.openError("检查共享内存标识失败!", caught);
				callback.execute(false);
			}

			public void onSuccess(Boolean result)
			{
				callback.execute(true);
			}

		});
	}

	/**
	 * Builds the tree table with 13 columns. Columns 0-2 belong to deployment rows, 3-5 to group
	 * rows and 6-12 to endpoint rows.
	 */
	protected void doCreatePageLayout(VLayout pageLayout)
	{
		dcrGrpTable = new CommonTreeTable()
		{
			protected String[] getColumnHeaders()
			{
				// Header order sets the column indexes used by every switch below. The modify and
				// editor code also reuses these headers as field names in error messages.
				return new String[] {"DMDSC名称", "DCR_VTD_PATH", "DCR_OGUID", "DCR_GRP_NAME", "DCR_GRP_TYPE", "DCR_GRP_DSKCHK_CNT" + "(" + GUIUtil.getUnitStr(11) + ")",
						"实例", "DCR_EP_NAME", "DCR_EP_HOST", "DCR_VIP", "DCR_EP_SHM_KEY", "DCR_EP_SHM_SIZE", "DCR_EP_ASM_LOAD_PATH"};
			}

			// Column 1, the VTD path, takes the remaining width with "*"; the other columns get
			// fixed widths. Any index past 12 falls back to the parent table.
			protected Object getColumnWidthCommon(int columnIndex)
			{
				Object value = null;
				switch (columnIndex)
				{
					case 0:
						value = 80;
						break;
					case 1:
						value = "*";
						break;
					case 2:
						value = 80;
						break;
					case 3:
						value = 100;
						break;
					case 4:
						value = 105;
						break;
					case 5:
						value = 130;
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
						value = 40;
						break;
					case 10:
						value = 100;
						break;
					case 11:
						value = 100;
						break;
					case 12:
						value = 120;
						break;
					default:
						value = super.getColumnWidthCommon(columnIndex);
						break;
				}
				return value;
			}

			protected Alignment getColumnAlign(int columnIndex)
			{
				Alignment value = null;
				switch (columnIndex)
				{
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
					case 7:
						value = Alignment.LEFT;
						break;
					case 8:
					case 9:
					case 10:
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

			// Each row type fills only its own columns and returns null for the rest. Endpoint
			// columns 8-12 also depend on the group type. The host is shown for CSS and ASM
			// groups, the VIP for DB groups, and the shm key, shm size and load path for ASM
			// groups only.
			protected Object getColumnText(Object element, int columnIndex)
			{
				Object value = null;
				if (element instanceof DeployDscEps)
				{
					DeployDscEps deployRacEps = (DeployDscEps) element;
					DeployDscMetaData racMetaData = deployRacEps.getDscMetaData();
					switch (columnIndex)
					{
						case 0:
							value = racMetaData.getDeployName();
							break;
						case 1:
							value = racMetaData.getDmDcrCfgIni().getDcrVtdPath();
							break;
						case 2:
							value = racMetaData.getDmDcrCfgIni().getDcrOguid();
							break;
					}
				}
				else if (element instanceof DmDcrCfgIniGrp)
				{
					DmDcrCfgIniGrp dmdcrcfginigrp = (DmDcrCfgIniGrp) element;
					switch (columnIndex)
					{
						case 3:
							value = dmdcrcfginigrp.getDcrGrpName();
							break;
						case 4:
							value = dmdcrcfginigrp.getDcrGrpTypeStr();
							break;
						case 5:
							value = dmdcrcfginigrp.getDcrGrpDskchkCnt();
							break;
					}
				}
				else if (element instanceof DmDcrCfgIniEp)
				{
					DmDcrCfgIniEp dmDcrCfgIniEp = (DmDcrCfgIniEp) element;
					switch (columnIndex)
					{
						case 6:
							// Shows the endpoint name followed by its host in parentheses, for
							// example name(host).
							value = dmDcrCfgIniEp.getEpName() + "(" + dmDcrCfgIniEp.getEpHost() + ")";
							break;
						case 7:
							value = dmDcrCfgIniEp.getDcrEpName();
							break;
						case 8:
							if (dmDcrCfgIniEp.getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_CSS || dmDcrCfgIniEp.getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM)
							{
								value = dmDcrCfgIniEp.getDcrEpHost();
							}
							break;
						case 9:
							if (dmDcrCfgIniEp.getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_DB)
							{
								value = dmDcrCfgIniEp.getDcrVip();
							}
							break;
						case 10:
							if (dmDcrCfgIniEp.getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM)
							{
								value = dmDcrCfgIniEp.getDcrEpShmKey();
							}
							break;
						case 11:
							if (dmDcrCfgIniEp.getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM)
							{
								value = dmDcrCfgIniEp.getDcrEpShmSize();
							}
							break;
						case 12:
							if (dmDcrCfgIniEp.getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM)
							{
								value = dmDcrCfgIniEp.getDcrEpAsmLoadPath();
							}
							break;
					}
				}
				return value;
			}

			// Row ids must be unique across the whole table. Group and endpoint ids append the
			// owning deployment id, so the same group or endpoint name in two deployments still
			// gives two rows. Two endpoints with the same DCR name in one deployment would share
			// an id.
			protected String getColumnIdText(Object element)
			{
				if (element instanceof DeployDscEps)
				{
					DeployDscEps deployEp = (DeployDscEps) element;
					return "deploy_rac_" + deployEp.getId();
				}
				else if (element instanceof DmDcrCfgIniGrp)
				{
					DmDcrCfgIniGrp dmDcrCfgIniGrp = (DmDcrCfgIniGrp) element;
					return "deploy_dmdcr_cfg_ini_grp_" + dmDcrCfgIniGrp.getDcrGrpName() + "_" + dmDcrCfgIniGrp.getRacId();
				}
				else if (element instanceof DmDcrCfgIniEp)
				{
					DmDcrCfgIniEp dmDcrCfgIniEp = (DmDcrCfgIniEp) element;
					return "deploy_dmdcr_cfg_ini_ep_" + dmDcrCfgIniEp.getDcrEpName() + "_" + dmDcrCfgIniEp.getGroup().getRacId();
				}
				else
				{
					return "";
				}
			}

			// Parent ids must match the strings built in getColumnIdText exactly, character for
			// character, or the rows will not nest; change both methods together.
			protected String getColumnParentIdText(Object element)
			{
				if (element instanceof DeployDscEps)
				{
					return null;
				}
				else if (element instanceof DmDcrCfgIniGrp)
				{
					DmDcrCfgIniGrp dmDcrCfgIniGrp = (DmDcrCfgIniGrp) element;
					return "deploy_rac_" + dmDcrCfgIniGrp.getRacId();
				}
				else if (element instanceof DmDcrCfgIniEp)
				{
					DmDcrCfgIniEp dmDcrCfgIniEp = (DmDcrCfgIniEp) element;
					return "deploy_dmdcr_cfg_ini_grp_" + dmDcrCfgIniEp.getGroup().getDcrGrpName() + "_" + dmDcrCfgIniEp.getGroup().getRacId();
				}
				else
				{
					return "";
				}
			}

			protected boolean canModify(Object element, int columnIndex)
			{
				// A deployment's VTD path is editable only when its metadata uses a shared disk,
				// while the OGUID is always editable.
				if (element instanceof DeployDscEps)
				{
					if (columnIndex ==  1)
					{
						if (!((DeployDscEps)element).getDscMetaData().isSharedDisk())
						{
							return false;
						}
	
						return true;
					}
					else if (columnIndex ==  2)
					{
						return true;
					}
					else
					{
						return false;
					}
				}
				else if (element instanceof DmDcrCfgIniGrp)
				{
					if (columnIndex ==  3 || columnIndex ==  5 || columnIndex ==  6)
					{
						return true;
					}
					else
					{
						return false;
					}
				}
				else if (element instanceof DmDcrCfgIniEp)
				{
					// Endpoint edit rules by group type: DB groups allow only the VIP (9); every
					// non-DB group allows the DCR endpoint name (7); CSS also allows the host (8);
					// ASM allows the host, shm key and shm size (8, 10, 11).
					if ((((DmDcrCfgIniEp) element).getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_DB && columnIndex ==  9)
							|| ((((DmDcrCfgIniEp) element).getGroup().getDcrGrpType() != DmDcrCfgIniGrp.DCR_GRP_TYPE_DB) && columnIndex ==  7)
							|| (((DmDcrCfgIniEp) element).getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_CSS && columnIndex ==  8)
							|| (((DmDcrCfgIniEp) element).getGroup().getDcrGrpType() == DmDcrCfgIniGrp.DCR_GRP_TYPE_ASM && (columnIndex ==  8 || columnIndex ==  10 || columnIndex ==  11)))
					{
						return true;
					}
					else
					{
						return false;
					}
				}
				return false;
			}

			protected void modify(Object element, int columnIndex, Object newValue)
			{
				if (element instanceof DeployDscEps)
				{
					DeployDscMetaData racMetaData = ((DeployDscEps)element).getDscMetaData();
					if (columnIndex ==  1)
					{
						// A null value is rejected with an error and leaves the model unchanged.
						if (newValue == null)
						{
							SimpleMessageDialog.openError(racMetaData.getDeployName() +getColumnHeaders()[columnIndex]+ "不能为空!");
							return;
						}
						racMetaData.getDmDcrCfgIni().setDcrVtdPath(newValue.toString());
					}
					else if (columnIndex ==  2)
					{
						if (newValue == null)
						{
							SimpleMessageDialog.openError(racMetaData.getDeployName() +getColumnHeaders()[columnIndex]+ "不能为空!");
							return;
						}
						// The OGUID must parse as an integer from 0 to Integer.MAX_VALUE; a result
						// of -1 means the input was rejected, so nothing is stored.
						int dcrUdpOguid = convertStrToInteger(newValue.toString(), racMetaData.getDeployName()+ getColumnHeaders()[columnIndex], 0, Integer.MAX_VALUE);
						if (dcrUdpOguid == -1)
						{
							return;
						}
						racMetaData.getDmDcrCfgIni().setDcrOguid(dcrUdpOguid);
					}
				}
				else
				{
					DeployDscMetaData racMetaData = null;
					if (element instanceof DmDcrCfgIniGrp)
					{
						DmDcrCfgIniGrp dmDcrCfgIniGrp = (DmDcrCfgIniGrp)element;
						// Group and endpoint rows carry only their deployment id, so the owning
						// metadata is looked up by that id before the shared helper applies the
						// edit.
						racMetaData = getDeployDscEpsById(dmDcrCfgIniGrp.getRacId()).getDscMetaData();
					}
					else if (element instanceof DmDcrCfgIniEp)
					{
						DmDcrCfgIniEp dmDcrCfgIniEp = (DmDcrCfgIniEp)element;
						racMetaData = getDeployDscEpsById(dmDcrCfgIniEp.getGroup().getRacId()).getDscMetaData();
					}
					modifyDmDcrCfgIniGrpAndEp(element, columnIndex, 3, newValue, racMetaData, getColumnHeaders()[columnIndex], true);
				}
			}

			protected boolean canCustomizerEditor()
			{
				return true;
			}

			// Two columns get custom editors: column 1 gets a text field with a browse button for
			// the VTD path, and column 8 gets a drop-down of host IP names. Each is used only
			// where canModify allows it.
			protected FormItem getColumnEditor(final Object element, final int columnIndex, int rowNum, ListGridEditorContext context)
			{
				if (columnIndex ==  1 && canModify(element, columnIndex))
				{
					DeployDscEps deployRacEps = (DeployDscEps) element;
					final DeployDscMetaData racMetaData = deployRacEps.getDscMetaData();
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
					final Object title = getColumnText(element, columnIndex);
					if (title != null)
					{
						contentItem.setValue(title.toString());
					}
					// The path is trimmed and checked by checkDcrVtdPath when the field loses
					// focus. Only a valid path is stored, and the row is refreshed afterwards.
					contentItem.addBlurHandler(new EditorExitHandler()
					{
						public void onEditorExit(EditorExitEvent event)
						{
							String dcrVtdPath = CStringUtil.trimToEmpty(contentItem.getValueAsString());
							if(!checkDcrVtdPath(racMetaData, dcrVtdPath, getColumnHeaders()[columnIndex], null, true))
							{
								return;
							}
							racMetaData.getDmDcrCfgIni().setDcrVtdPath(dcrVtdPath);
							refreshElement(element);
						}
					});
					contentItem.addKeyPressHandler(new KeyPressHandler()
					{
						public void onKeyPress(KeyPressEvent event)
						{
							// Enter is cancelled and editing ends, so the grid does not process
							// the key itself.
							if ("enter".equalsIgnoreCase(event.getKeyName()))
							{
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
					imgButton.addClickHandler(new ClickHandler()
					{
						public void onClick(ClickEvent event)
						{
							// Browses the shared-disk directory on the outer IP of the
							// deployment's first mainframe.
							RemoteRawFileDialog dlg = new RemoteRawFileDialog(racMetaData.getDeployMainframes().get(0).getOuterIp(),racMetaData.getSharedDiskDirectory())
							{
								protected void okPressed()
								{
									super.okPressed();
									RemoteFile[] remoteFiles = getSelectFiles();
									if (remoteFiles != null && remoteFiles.length > 0)
									{
										// Only the first selected file is used. Its absolute path
										// goes into the text field, then focus returns to it and
										// editing ends.
										contentItem.setValue(remoteFiles[0].getAbsolutePath());
										contentItem.focusInItem();
										dcrGrpTable.cancelEditing();
									}
								}
							};
							dlg.draw();
						}
					});

					form.setFields(new FormItem[] {contentItem, imgButton});
					browseItem.setCanvas(form);
					return browseItem;
				}
				else if (columnIndex ==  8 
						&& canModify(element, columnIndex))
				{
					SelectItem ipItem = new SelectItem();
					ipItem.setShowTitle(false);
					ipItem.setAlign(Alignment.CENTER);
					ipItem.setColSpan(1);
					DmDcrCfgIniEp dmDcrCfgIniEp = (DmDcrCfgIniEp) element;
					DeployDscMetaData rmdscMetaData = getDeployDscEpsById(dmDcrCfgIniEp.getGroup().getRacId()).getDscMetaData();
					List<DeployEp> allDeployEps = rmdscMetaData.getDeployEps();
					DeployEp deployEp = null;
					// Finds the deployment endpoint whose id matches this DCR endpoint's epId. Its
					// mainframe's IP names become the choices, each used as both key and label. If
					// no endpoint matches, an empty drop-down is returned.
					for(DeployEp ep:allDeployEps)
					{
						if(ep.getId().equals(dmDcrCfgIniEp.getEpId()))
						{
							deployEp = ep;
							break;
						}
					}
					if(deployEp!=null)
					{
						LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
						List<MainframeIp> ipList = deployEp.getDeployMainframe().getIpList();
						for(MainframeIp ip:ipList)
						{
							valueMap.put(ip.getName(), ip.getName());
						}
						ipItem.setValueMap(valueMap);
						return ipItem;
					}
					return ipItem;
				}
				else
				{
					return super.getColumnEditor(columnIndex, columnIndex, rowNum, context);
				}
			}

		};
		dcrGrpTable.setWidth100();
		dcrGrpTable.setHeight100();
		dcrGrpTable.setStyleName("unBorderBottom");
		pageLayout.addMember(dcrGrpTable);
	}

	/**
	 * Linear search over every endpoint of every deployment group. A matching id is cast to
	 * DeployDscEps, so it must name a DSC deployment entry. Returns null when nothing matches.
	 */
	final DeployDscEps getDeployDscEpsById(String id)
	{
		List<DeployGroup> deployGroups = metaData.getDeployGroups();
		List<DeployEp> epList = null;
		for (DeployGroup deployGroup : deployGroups)
		{
			epList = deployGroup.getAllEpList();
			for (DeployEp ep : epList)
			{
				if (ep.getId().equals(id))
				{
					return (DeployDscEps) ep;
				}
			}
		}
		return null;
	}

	/**
	 * If any DSC deployment uses ASM, the wizard follows its normal page order. Otherwise it jumps
	 * directly to the page registered as "page_dmdcr_ini_config".
	 */
	public IWizardPage getNextPage()
	{
		List<DeployDscEps> racEpsList = metaData.getDeployDscEpsListFromGroup();
		boolean existUseAsm = false;
		for (DeployDscEps ep : racEpsList)
		{
			if (ep.getDscMetaData().isAsm())
			{
				existUseAsm = true;
				break;
			}
			if (existUseAsm)
			{
				break;
			}
		}
		if (!existUseAsm)
		{
			return getWizard().getPage("page_dmdcr_ini_config");
		}
		return getWizard().getNextPage(this);
	}

}
