/*
 * Shows the DCR configuration summary: a form of four read-only values above a tree table of
 * groups and their endpoints. refreshPanel fires two independent RPC calls to the same service.
 * One fills the form fields from a DcrInfo, and the other flattens the returned groups and their
 * endpoints into one element array for the tree table. createContentArea must run before
 * refreshPanel, since both callbacks write into the fields and table it creates. Filtering is
 * reported as unsupported for this panel.
 */
package com.norrolix.dem.client.panel.dbtool.monitor;

import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrCfgIniEp;
import com.norrolix.dem.client.model.dbtool.deploy.ini.DmDcrCfgIniGrp;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.monitor.IDcrCfgService;
import com.norrolix.dem.client.service.dbtool.monitor.IDcrCfgServiceAsync;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.DcrInfo;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * DCR配置概要
 */
public class DcrCfgPanel extends BaseMonitorPanel {

	/**
	 * Async proxy made by GWT.create; refreshPanel makes both of its calls through it.
	 */
	private IDcrCfgServiceAsync dcrCfgService = GWT.create(IDcrCfgService.class);

	/**
	 * Built in createContentArea; groups are its top-level rows and endpoints hang under them.
	 */
	private CommonTreeTable dcrGroupTable;
	
	/**
	 * This and the three items below are created in createContentArea and filled by the DcrInfo
	 * callback in refreshPanel.
	 */
	private StaticTextItem versionItem;
	
	private StaticTextItem nGroupItem;
	
	private StaticTextItem vtdPathItem;
	
	private StaticTextItem udpOguidItem;

	public DcrCfgPanel(ToolTreeNode toolTreeNode, List<ColumnInfo> columnInfos) {
		super(toolTreeNode, columnInfos);
	}

	@Override
	protected void createToolbar(ToolStrip toolStrip) {
		super.createToolbar(toolStrip);
	}
	
	@Override
	protected void initPanel() {
		super.initPanel();
	}
	
	/* (non-Javadoc)
	 * @see com.norrolix.dem.client.panel.dbtool.monitor.BaseMonitorPanel#supportFilter()
	 */
	@Override
	protected boolean supportFilter() {
		// Reports that this panel does not support filtering, yet refreshPanel still passes
		// rowFilterCondList to getDcrGroups.
		return false;
	}
	
	
	/* (non-Javadoc)
	 * @see com.norrolix.dem.client.panel.dbtool.monitor.BaseMonitorPanel#createContentArea(com.smartgwt.client.widgets.layout.VLayout)
	 */
	@Override
	protected void createContentArea(VLayout contentLayout) {

		DynamicForm form = new DynamicForm();
		form.setWidth100();
		// With each title taking one cell, the four items use 4 title cells plus spans 1+1+3+1,
		// which is 10 of the 12 columns.
		form.setNumCols(12);
		form.setWrapItemTitles(false);
		contentLayout.addMember(form);

		versionItem = new StaticTextItem();
		versionItem.setColSpan(1);
		versionItem.setWidth("*");
		versionItem.setTitle("DCR版本号");
		
		nGroupItem = new StaticTextItem();
		nGroupItem.setColSpan(1);
		nGroupItem.setWidth("*");
		nGroupItem.setTitle("组个数");
		
		vtdPathItem = new StaticTextItem();
		// The path item spans three cells, while each of the other items spans one.
		vtdPathItem.setColSpan(3);
		vtdPathItem.setWidth("*");
		vtdPathItem.setTitle("Voting Disk路径");
		
		udpOguidItem = new StaticTextItem();
		udpOguidItem.setColSpan(1);
		udpOguidItem.setWidth("*");
		udpOguidItem.setTitle("UDP心跳消息标识");
		
		form.setFields(new FormItem[] { versionItem, nGroupItem, vtdPathItem, udpOguidItem });

		// 监控列表
		dcrGroupTable = new CommonTreeTable() {
			@Override
			protected String[] getColumnHeaders() {
				// Nine headers; their index order must match getColumnText, the widths and the
				// alignments below.
				return new String[] { 
					"类型", 
					"名称",
					"磁盘容错时间(秒)",
					"节点的组内序号",
					"IP地址",
					"TCP监听端口",
					"共享内存标识",
					"共享内存大小(M)",
					"ASM磁盘扫描路径"
				};
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				Object value = null;
				switch (columnIndex) {
				// Fixed pixel widths for columns 0 to 7; index 8 gets "*" and takes whatever width
				// is left.
				case 0:
					value = 80;
					break;
				case 1:
					value = 120;
					break;
				case 2:
					value = 100;
					break;
				case 3:
					value = 100;
					break;
				case 4:
					value = 100;
					break;
				case 5:
					value = 85;
					break;
				case 6:
					value = 85;
					break;
				case 7:
					value = 110;
					break;
				case 8:
					value = "*";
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
				// Column 0 is centered, column 1 is left-aligned and columns 2 to 8 are
				// right-aligned; other indexes fall back to the base.
				case 0:
					value = Alignment.CENTER;
					break;
				case 1:
					value = Alignment.LEFT;
					break;
				case 2:
				case 3:
					value = Alignment.RIGHT;
					break;
				case 4:
					value = Alignment.RIGHT;
					break;
				case 5:
				case 6:
				case 7:
					value = Alignment.RIGHT;
					break;
				case 8:
					value = Alignment.RIGHT;
					break;
				default:
					value = super.getColumnAlign(columnIndex);
				}
				return value;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				// Group rows fill columns 0 to 2 and endpoint rows fill column 1 and columns 3 to
				// 8; other cells show an empty string. For example, an endpoint row leaves the
				// type and disk-tolerance cells blank. An element of any other type yields null.
				if (element instanceof DmDcrCfgIniGrp) {
					DmDcrCfgIniGrp group = (DmDcrCfgIniGrp) element;
					switch (columnIndex) {
					case 0:
						value = group.getDcrGrpTypeStr();
						break;
					case 1:
						value = group.getDcrGrpName();
						break;
					case 2:
						value = group.getDcrGrpDskchkCnt();
						break;
					default:
						value = "";
					}
				} else if (element instanceof DmDcrCfgIniEp) {
					DmDcrCfgIniEp dmDcrCfgIniEp = (DmDcrCfgIniEp) element;
					switch (columnIndex) {
					case 1:
						value = dmDcrCfgIniEp.getDcrEpName();
						break;
					case 3:
						value = dmDcrCfgIniEp.getDcrEpSeqno();
						break;
					case 4:
						value = dmDcrCfgIniEp.getDcrEpHost();
						break;
					case 5:
						value = dmDcrCfgIniEp.getDcrEpPort();
						break;
					case 6:
						value = dmDcrCfgIniEp.getDcrEpShmKey();
						break;
					case 7:
						value = dmDcrCfgIniEp.getDcrEpShmSize();
						break;
					case 8:
						value = dmDcrCfgIniEp.getDcrEpAsmLoadPath();
						break;
					default:
						value = "";
					}
				}
				return value;
			}
			
			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				// Every column is rendered without HTML escaping.
				return false;
			}

			@Override
			protected String getColumnIdText(Object element) {
				if (element instanceof DmDcrCfgIniGrp) {
					DmDcrCfgIniGrp group = (DmDcrCfgIniGrp) element;
					// The DCR_GRP_ and DCR_EP_ prefixes keep a group and an endpoint of the same
					// name apart, so group "G1" gets the id "DCR_GRP_G1". Ids stay distinct only
					// while names within each kind are distinct.
					return new StringBuilder("DCR_GRP_").append(group.getDcrGrpName()).toString();
				} else if (element instanceof DmDcrCfgIniEp) {
					DmDcrCfgIniEp ep = (DmDcrCfgIniEp) element;
					return new StringBuilder("DCR_EP_").append(ep.getDcrEpName()).toString();
				} else {
					return "";
				}
			}

			@Override
			protected String getColumnParentIdText(Object element) {
				if (element instanceof DmDcrCfgIniGrp) {
					// All groups share the parent id "1". An endpoint's parent id is rebuilt from
					// its group's name to match the group's id, so an endpoint of group "G1"
					// points to "DCR_GRP_G1". This needs getGroup() to return its group.
					return "1";
				} else if (element instanceof DmDcrCfgIniEp) {
					DmDcrCfgIniEp ep = (DmDcrCfgIniEp) element;
					return new StringBuilder("DCR_GRP_").append(ep.getGroup().getDcrGrpName()).toString();
				} else {
					return "";
				}
			}
		};
		dcrGroupTable.setStyleName("borderTop");
		contentLayout.addMember(dcrGroupTable);
	}
	
	@Override
	public void refreshPanel() {
		// The two calls are independent, and either may complete first; each writes only to its
		// own widgets.
		dcrCfgService.getDcrInfo(httpSession, new AsyncCallback<DcrInfo>() {

			@Override
			public void onFailure(Throwable caught) {
				
			}

			@Override
			public void onSuccess(DcrInfo dcrInfo) {
				versionItem.setValue(dcrInfo.getVersion());
				nGroupItem.setValue(dcrInfo.getnGroup());
				vtdPathItem.setValue(dcrInfo.getVtdPath());
				udpOguidItem.setValue(dcrInfo.getUpdOguid());
			}
		});
		
		// Requests page 1 with a page size of 50, passing the current filter conditions.
		dcrCfgService.getDcrGroups(httpSession, rowFilterCondList, 50L, 1L, new AsyncCallback<List<DmDcrCfgIniGrp>>() {

			@Override
			public void onSuccess(List<DmDcrCfgIniGrp> grpList) {
				List<Object> elementList = new ArrayList<Object>();
				// Each group is followed directly by its endpoints, giving the order group, its
				// endpoints, next group. A null or empty endpoint list adds the group alone.
				for (DmDcrCfgIniGrp grp : grpList) {
					elementList.add(grp);
					List<DmDcrCfgIniEp> epList = grp.getEps();
					if (epList == null || epList.size() == 0) {
						continue;
					}
					for (DmDcrCfgIniEp ep : epList) {
						elementList.add(ep);
					}
				}
				
				// Replaces the table's contents with the whole flattened array in one call.
				dcrGroupTable.setElements(elementList.toArray());
			}

			@Override
			public void onFailure(Throwable caught) {
				
			}
		});
		
	}
}
