/*
 * A read-only property view of a huge table space with three pages: general properties from
 * getPropertyItems, a path list and the DDL. The DDL page comes from the service's create-DDL call
 * for hugeTs and pathList. When a path is given, initDialog opens the path page and selects the
 * list entries whose name matches it.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.HugeTableSpace;
import com.norrolix.manager.model.HugeTableSpacePath;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.List;

public class HugeTableSpacePropertyDialog extends DatabaseObjectPropertyDialog {
	private CommonTable pathTable;
	private HugeTableSpace hugeTs;
	/**
	 * Optional; when it is non-null, the dialog opens on the path page with this path selected.
	 */
	private HugeTableSpacePath path;
	private List<HugeTableSpacePath> pathList;
	private final ITableSpaceServiceAsync tsService = GWT.create(ITableSpaceService.class);

	public HugeTableSpacePropertyDialog(HttpSession httpSession, HugeTableSpace hugeTs,
			List<HugeTableSpacePath> pathList, HugeTableSpacePath path) {
		super(httpSession, hugeTs);
		this.hugeTs = hugeTs;
		this.pathList = pathList;
		this.path = path;
	}

	@Override
	protected PropertyItem[] getPropertyItems() {
		// A copy number that is not positive, or an empty strategy, is shown as blank.
		return new PropertyItem[] {
				new PropertyItem("表空间名", hugeTs.getName(), "该表空间的名称"),
				new PropertyItem("副本数", hugeTs.getCopyNum() > 0 ? String.valueOf(hugeTs.getCopyNum()) : "",
						"该表空间文件在DMTDD中的副本数"),
				new PropertyItem("副本策略", CStringUtil.isNotEmpty(hugeTs.getCopyStrategy()) ? hugeTs.getCopyStrategy() : "",
						"管理DMTDD副本的区块") };
	}

	protected String getDialogImg() {
		return Images.TABLE_SPACE;
	}

	protected String getDatabaseObjectTypeName() {
		return "大表空间";
	}

	protected void buildDDL() {
		// The create DDL is used even in this view, so the page shows the statements that would
		// create the space with the listed paths. Each statement is followed by a newline.
		tsService.buildHugeTableSpaceCreateDDL(httpSession, hugeTs, pathList, new AsyncCallback<List<String>>() {

			public void onSuccess(List<String> result) {
				StringBuilder sql = new StringBuilder(32);
				for (String tsql : result) {
					sql.append(tsql);
					sql.append("\n");
				}
				setDDL(sql.toString());
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取DDL失败!", caught);
			}
		});
	}

	protected void createDialog() {

		addGeneralPage();
		// The path page is added second, which is why initDialog selects page index 1 to show it.
		addPathPage();
		addDDLPage();
	}

	private void addPathPage() {

		DynamicForm form = newPage("路径");

		pathTable = new CommonTable() {

			protected String[] getColumnHeaders() {
				return new String[] { "路径" };
			}

			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}

			protected com.smartgwt.client.types.Alignment getColumnAlign(int columnIndex) {
				return com.smartgwt.client.types.Alignment.LEFT;
			}

			protected String getColumnText(Object element, int columnIndex) {
				HugeTableSpacePath dbfPath = (HugeTableSpacePath) element;
				return dbfPath.getName();
			}
		};

		pathTable.setWidth100();
		pathTable.setHeight100();
		pathTable.setBorder("1px solid var(--theme_border_color_default)");
		pathTable.setCanHover(true);

		VLayout pathVLayout = new VLayout();
		pathVLayout.setWidth100();
		pathVLayout.setHeight100();
		pathVLayout.setPadding(6);
		pathVLayout.setOverflow(Overflow.HIDDEN);
		pathVLayout.addMember(pathTable);
		form.addChild(pathVLayout);
	}

	protected void initDialog() {
		// The base initialization runs before the table is filled and a page is selected.
		super.initDialog();

		pathTable.setElements(pathList.toArray());
		if (path == null) {
			return;
		}

		selectPage(1);
		// Entries are matched by name rather than by identity, so path does not need to be the
		// same object as the list entry.
		for (HugeTableSpacePath tpath : pathList) {
			if (CStringUtil.equals(tpath.getName(), path.getName())) {
				pathTable.selectElement(tpath);
			}
		}
	}
}
