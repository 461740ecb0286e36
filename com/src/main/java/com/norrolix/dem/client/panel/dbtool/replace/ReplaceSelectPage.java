/*
 * Lets the user pick one of three upgrade types and writes the chosen type id into the shared
 * TaskMetaData. afterCurrentPageShow fills the tree table and reselects any type already stored.
 * The selection handler marks the page complete only while a ReplaceType row is selected.
 * beforeNextPageShow validates the selection before moving on, and getNextPage then rebuilds the
 * wizard's configuration, summary and execute pages for the new choice.
 */
package com.norrolix.dem.client.panel.dbtool.replace;

import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.wizard.CommonWizardContainer;
import com.norrolix.common.gwt.gui.wizard.CommonWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.replace.Replace;
import com.norrolix.dem.client.model.dbtool.replace.ReplaceType;
import com.norrolix.dem.client.model.dbtool.replace.TaskMetaData;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * 升级类型选择页面
 */
public class ReplaceSelectPage extends CommonWizardPage {

	/** 升级类型树表格 */
	private CommonTreeTable replaceTypeTreeTable;

	/** 升级任务配置参数 */
	private TaskMetaData taskMetaData;

	/**
	 * 升级类型选择页构造函数
	 * 
	 * @param taskMetaData
	 *            升级任务配置参数
	 */
	public ReplaceSelectPage(TaskMetaData taskMetaData) {
		super(ReplaceWizard.SELECT_PAGE);
		this.setTitle("选择升级类型");
		this.setDescription("从下面列表中选择一个向导.");
		this.taskMetaData = taskMetaData;
	}

	/**
	 * Lets the wizard advance only when exactly one row is selected; in that case the row's type
	 * id goes into the Replace held by taskMetaData. Both error paths pass false, so the wizard
	 * stays on this page.
	 */
	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		Object[] objs = this.replaceTypeTreeTable.getSelectElements();
		if (objs.length == 0) {
			SimpleMessageDialog.openError("请选择升级类型!");
			callback.execute(false);
			return;
		}
		if (objs.length != 1) {
			SimpleMessageDialog.openError("只能选择一种升级类型!");
			callback.execute(false);
			return;
		}
		ReplaceType replaceType = (ReplaceType) objs[0];
		this.taskMetaData.getReplace().setType(replaceType.getTypeId());
		callback.execute(true);
	}

	@SuppressWarnings("unchecked")
	@Override
	public IWizardPage getNextPage() {
		// Drops every page except the select page, then adds fresh configuration, summary and
		// execute pages. Choosing again therefore never reuses pages built for an earlier choice.
		ReplaceWizard wizard = (ReplaceWizard) this.getWizard();

		wizard.removePages();
		wizard.addDmServerAndKeyPages();
		IWizardPage nextPage = wizard.getPage(ReplaceWizard.CONFIG_PAGE);
		return nextPage;
	}

	@Override
	public void afterCurrentPageShow() {
		// Rebuilds the three rows each time the page is shown, so the list is always the full set
		// of types 1 to 3.
		this.replaceTypeTreeTable
				.setElements(new Object[] {
						new ReplaceType(1,
								Replace.getUpgradeTypeStr(1),
								Replace.getUpgradeTypeDesc(1)),
						new ReplaceType(2, Replace.getUpgradeTypeStr(2), Replace
								.getUpgradeTypeDesc(2)),
						new ReplaceType(3, Replace.getUpgradeTypeStr(3),
								Replace.getUpgradeTypeDesc(3)) });
		this.replaceTypeTreeTable.expandAll();
		// A stored type of 0 means nothing has been chosen yet. Otherwise ids 1 to 3 map to row
		// indexes 0 to 2, so a stored type 2 reselects row 1.
		if (this.taskMetaData.getReplace().getType() != 0) {
			this.replaceTypeTreeTable.selectElement(this.taskMetaData.getReplace().getType() - 1);
		}
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		/* 升级类型树表格 */
		this.replaceTypeTreeTable = new CommonTreeTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "类型", "描述" };
			}

			@Override
			protected boolean showColumnHeader() {
				return false;
			}

			// Column 0 has a fixed width of 200, and the "*" width makes column 1 fill the
			// remaining space.
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return 200;
				case 1:
					return "*";
				default:
					return super.getColumnWidthCommon(columnIndex);
				}
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				return Alignment.LEFT;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				// Column 0 returns an icon's HTML followed by the type name. Column 1 returns the
				// description wrapped by StyleUtil.colorString. Both are HTML, so they only render
				// correctly because getColumnEscapeHTML returns false.
				Object value = null;
				ReplaceType upgradeDBType = (ReplaceType) element;
				switch (columnIndex) {
				case 0:
					value = new StringBuilder(String.valueOf(StyleUtil.imgHTML(Images.REPLACE_TYPE, 1))).append(
							upgradeDBType.getName()).toString();
					break;
				case 1:
					value = StyleUtil.colorString(upgradeDBType.getDesc(), "#969696");
					break;
				default:
					break;
				}
				return value;
			}

			@Override
			protected String getColumnIdText(Object element) {
				if (element instanceof ReplaceType) {
					ReplaceType upgradeDBType = (ReplaceType) element;
					return new StringBuilder("replace_type_").append(upgradeDBType.getTypeId()).toString();
				} else {
					return "";
				}
			}

			@Override
			protected String getColumnParentIdText(Object element) {
				return super.getColumnParentIdText(element);
			}

			@Override
			protected ListGridFieldType getColumnType(int columnIndex) {
				return super.getColumnType(columnIndex);
			}

			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				return false;
			}

			@SuppressWarnings("rawtypes")
			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum) {
				// 双击下一步
				if (element != null && element instanceof ReplaceType) {
					((CommonWizardContainer) ReplaceSelectPage.this.getContainer()).nextPressed();
				}
			}
		};
		this.replaceTypeTreeTable.setWidth100();
		this.replaceTypeTreeTable.setHeight100();
		this.replaceTypeTreeTable.setStyleName("unBorderBottom");
		pageLayout.addMember(this.replaceTypeTreeTable);

		// Keeps the page's completion flag in step with the selection: it is true only while the
		// selected element is a ReplaceType.
		this.replaceTypeTreeTable.addSelectionChangedHandler(new SelectionChangedHandler() {
			@Override
			public void onSelectionChanged(SelectionEvent event) {
				Object element = ReplaceSelectPage.this.replaceTypeTreeTable.getSelectElement();
				if (element != null && element instanceof ReplaceType) {
					ReplaceSelectPage.this.setPageComplete(true);
				} else {
					ReplaceSelectPage.this.setPageComplete(false);
				}
			}
		});
	}

	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		// After the default button update, this also enables the container's button at index 3.
		super.updateButtonsAfterCurrentPageShow();
		this.getContainer().getButton(3).enable();
	}

	@Override
	public void beforePreviousPageShow(BooleanCallback callback) {
		callback.execute(true);
	}
}
