/*
 * Previews the instances of the deploy's selected group before undeploy and records whether their
 * data directories are kept. doCreatePageLayout builds a toolstrip holding the preserve checkbox
 * above a read-only instance table. afterCurrentPageShow then fills both from metaData and the
 * selected group. beforeNextPageShow asks for confirmation, and only on the confirm button does it
 * write the checkbox value and one UndeployEp per selected resource into metaData.
 * doCreatePageLayout must run before afterCurrentPageShow, because both fields are null until it
 * creates them.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.undeploy.wizard;

import com.norrolix.agent.plugin.deploy.model.undeploy.UndeployEp;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dma.Database;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.stream.Collectors;

public class UndeployEpConfigPage extends CommonUndeployPage {
	
	/**
	 * Created in doCreatePageLayout and refilled on every show of the page.
	 */
	private CommonTable epTable = null;
	
	/**
	 * Read back in beforeNextPageShow, so its value only reaches metaData after the user confirms.
	 */
	private CheckboxItem preserveDataFileItem;
	
	public UndeployEpConfigPage(Deploy deploy) {
		super("page_ep_config", deploy);
		this.setTitle("实例预览");
		this.setDescription("预览待卸载集群内的实例情况,确保实例已全部停止后将进行删除目录文件的操作");
	}
	
	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		//是否保留数据文件勾选
		preserveDataFileItem = new CheckboxItem();
		preserveDataFileItem.setTitle("保留实例数据文件");
		preserveDataFileItem.setTooltip("勾选此选项后，卸载集群将不会删除实例数据文件所在的目录");
		preserveDataFileItem.setColSpan(1);
		preserveDataFileItem.setWidth(60);
		preserveDataFileItem.setStartRow(false);
		preserveDataFileItem.setEndRow(false);
		preserveDataFileItem.setShowTitle(false);
		toolStrip.addFormItem(preserveDataFileItem);
		
		// Anonymous table whose cells cannot be edited and whose double-click does nothing, so the
		// page only displays data.
		epTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[]{"实例名","连接","类型","主机","执行码目录","数据文件目录"};
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// The first five columns get fixed pixel widths; "*" lets column 5, and any other
				// index, take the remaining width.
				switch (columnIndex) {
					case 0: return 160;
					case 1: return 70;
					case 2: return 70;
					case 3: return 150;
					case 4: return 400;
					case 5: return "*";
					default: return "*";
				}
			}
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				switch (columnIndex) {
					case 0: return Alignment.LEFT;
					case 1:
					case 2: return Alignment.CENTER;
					case 3:
					case 4:
					case 5: return Alignment.LEFT;
					default: return super.getColumnAlign(columnIndex);
				}
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Database db = (Database)element;
				switch (columnIndex) {
					case 0: {
						String name = db.getDbInfo().getInstanceName();
						// Standby instances are indented by level. For level 3, the spacer image
						// is 16*(3-1)=32 px wide, followed by a 16 px connector image. Level 1
						// gets a 0-width spacer plus the connector, and level 0 shows the plain
						// name.
						if (db.getStandbyLevel() > 0) {
							name = new StringBuilder("<img width=\"").append(16 * (db.getStandbyLevel() - 1)).append("\" height=\"16\" align=\"left\" src=\"").append(Images.SPACE).append("\">") //
								.append("<img src=\"").append(Images.CONNECTOR_END).append("\" width=\"16\" height=\"16\" align=\"left\"/>") //
								.append(CStringUtil.getHtmlBlankSpace(1)).append(name).toString();
						}
						return name;
					}
					case 1: return db.getAliveStatus(true);
					case 2: return db.getType();
					case 3: return db.getMfInfo().getOuterIp();
					case 4: return db.getBinPath(); 
					case 5: {
						// Falls back to the dmdcr ini path when the ini path is empty.
						// database2UndeployEp uses the same rule, so the table shows what is
						// submitted.
						String iniPath = CStringUtil.isNotEmpty(db.getIniPath()) ? db.getIniPath() : db.getDmdcrIniPath();
						// Passes depth 2 and the instance's Windows flag to getAncestorPath to
						// derive the data-file directory from that ini path.
						return CStringUtil.getAncestorPath(iniPath, 2, db.isWindows());
					}
					default: return super.getColumnText(element, columnIndex);
				}
			}
			
			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				// Column 0 must not be escaped, or the indentation img tags would show as text.
				// Column 1 is also left unescaped.
				switch(columnIndex) {
					case 0:
					case 1: return false;
					default: return super.getColumnEscapeHTML(columnIndex);
				}
			}
			
			@Override 
			protected boolean canModify(Object element, int columnIndex) {
				return false;
			}
			
			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum) {}
			
			@Override
			protected boolean showActionToolStripRight() {
				return false;
			}
			
			@Override
			protected boolean showActionToolStripTitle() {
				return true;
			}
		};
		epTable.setWidth100();
		epTable.setHeight100();
		epTable.setStyleName("borderLeftAndRight");
		pageLayout.addMember(toolStrip);
		pageLayout.addMember(epTable);
	}
	
	@Override
	public void afterCurrentPageShow() {
		// Reloaded from metaData on each show, so returning to this page shows the last confirmed
		// choice.
		preserveDataFileItem.setValue(metaData.isPreserveDataFile());
		// Reloaded on each show so the table follows the group currently selected in deploy.
		epTable.setElements(deploy.getSelectGroup().getResList().toArray());
	}
	
	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		// Each branch calls the callback exactly once. It passes false for any button but the
		// confirm one, which leaves metaData untouched.
		com.norrolix.dem.client.dialog.SimpleMessageDialog.openConfirm("请确保实例已全部停止，本次卸载操作不可逆，确认继续?", new SimpleMessageDialog.CallBack() {
			@Override
			public void onButtonClick(String buttonId) {
				// The literal comes first, so a null buttonId takes the cancel branch instead of
				// throwing.
				if (!"确定".equals(buttonId)) {
					callback.execute(false);
					return;
				}
				metaData.setPreserveDataFile(preserveDataFileItem.getValueAsBoolean());
				// Replaces the whole list rather than appending, so confirming twice does not
				// duplicate entries. Each resource is cast to Database, as in the table.
				metaData.setUndeployEps(deploy.getSelectGroup().getResList().stream().map(res -> database2UndeployEp((Database)res)).collect(Collectors.toList()));
				callback.execute(true);
			}
		});
	}
	
	/**
	 * Copies only the fields the undeploy needs: name, agent address and port, bin path and ini
	 * path.
	 */
	private UndeployEp database2UndeployEp(Database db) {
		UndeployEp ep = new UndeployEp();
		// An empty instance name falls back to Database's display name, so the field is not left
		// empty.
		ep.setInstName(CStringUtil.isNotEmpty(db.getInstName()) ? db.getInstName() : Database.getNameForDisplay(db, false, false));
		ep.setAgentOuterIP(db.getMfInfo().getOuterIp());
		ep.setAgentPort(db.getMfInfo().getAgentServicePort());
		ep.setBinPath(db.getBinPath());
		ep.setIniPath(CStringUtil.isNotEmpty(db.getIniPath()) ? db.getIniPath() : db.getDmdcrIniPath());
		return ep;
	}

}
