/*
 * First wizard page, where the user picks one of three batch types (0, 1 and 2) from a two-column
 * tree table. Showing the page fetches the shared Batch from the BatchWizard, fills the table and
 * reselects any stored type. Selecting a row marks the page complete, and double-clicking a row
 * presses Next. Moving forward requires exactly one selected type and stores it; getNextPage then
 * swaps the wizard's type-specific pages for the chosen set and returns that set's config page.
 * Going back resets the stored type to -1.
 */
package com.norrolix.dem.client.panel.dbtool.batch.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.wizard.CommonWizardContainer;
import com.norrolix.common.gwt.gui.wizard.CommonWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.model.dbtool.batch.BatchType;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class BatchTypeSelectPage extends CommonWizardPage {
	private CommonTreeTable batchTypeTreeTable;
	private Batch batch;

	public BatchTypeSelectPage() {
		super("TYPE");
		setTitle("选择批量执行类型");
		setDescription("从下面列表中选择一个向导.");
	}

	/**
	 * 如果需要返回上一页/下一页时做一些验证, 请重写该方法
	 */
	@Override
	public void beforePreviousPageShow(BooleanCallback callback) {
		callback.execute(true);
		// Type -1 is the value BatchWizard.addPages treats as no type chosen, so the type page is
		// shown again.
		batch.setBatchType(new BatchType(-1));
	}

	/**
	 * 如果需要返回上一页/下一页时做一些验证, 请重写该方法
	 */
	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		// Reads the multi-selection rather than the single element, so both an empty and a
		// multiple selection are rejected with a message and a false callback, which blocks the
		// move.
		Object objs[] = batchTypeTreeTable.getSelectElements();
		if (objs.length == 0) {
			SimpleMessageDialog.openError("请选择批量执行类型!");
			callback.execute(false);
			return;
		}
		// 只能选择一个
		if (objs.length != 1) {
			SimpleMessageDialog.openError("只能选择一种批量执行类型!");
			callback.execute(false);
			return;
		}
		batch.setBatchType((BatchType) objs[0]);
		callback.execute(true);
	}

	/**
	 * 如果有第一页返回null
	 */
	@Override
	public IWizardPage getPreviousPage() {
		return null;
	}

	/**
	 * 如果有下一页返回下一页的对象, 否则返回null
	 */
	@Override
	public IWizardPage getNextPage() {
		// Each call removes every page except this one and adds a fresh set, so choosing a
		// different type after going back leaves no pages of the earlier type behind.
		Object select = batchTypeTreeTable.getSelectElement();
		if (select != null && select instanceof BatchType) {
			batch.setBatchType((BatchType) select);
			try {
				// Only types 0, 1 and 2 lead anywhere. Any other type, a non-BatchType selection
				// or no selection returns null.
				if (batch.getBatchType().getType() == 1) {
					// 删除旧页
					BatchWizard batchWizard = (BatchWizard) getWizard();
					batchWizard.removeBatchPages();

					// 添加新页
					batchWizard.addBatchCommandPages();
					return batchWizard.getPage("CONFIG_PAGE_COMMAND");
				} else if (batch.getBatchType().getType() == 0) {
					// 删除旧页
					BatchWizard batchWizard = (BatchWizard) getWizard();
					batchWizard.removeBatchPages();

					// 添加新页
					batchWizard.addBatchSqlPages();
					return batchWizard.getPage("CONFIG_PAGE_SQL");
				} else if (batch.getBatchType().getType() == 2) {
					// 删除旧页
					BatchWizard batchWizard = (BatchWizard) getWizard();
					batchWizard.removeBatchPages();

					// 添加新页
					batchWizard.addBatchSshPages();
					return batchWizard.getPage("CONFIG_PAGE_SSH");
				}
			} catch (Exception e) {
				SimpleMessageDialog.openWarning("批量执行类型选择失败!");
				return null;
			}
		}
		return null;
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * 本窗口显示时调用, 可在此方法中初始化窗口控件
	 */
	@Override
	public void afterCurrentPageShow() {
		// The batch is fetched from the wizard each time the page is shown, and both navigation
		// checks depend on it having been set here.
		batch = ((BatchWizard) getWizard()).getBatch();

		List<Object> elements = new ArrayList<Object>();
		elements.add(new BatchType(0));
		elements.add(new BatchType(1));
		elements.add(new BatchType(2));
		batchTypeTreeTable.setElements(elements.toArray(new Object[elements.size()]));
		batchTypeTreeTable.expandAll();
		// A type already stored on the batch is reselected by passing its numeric type to
		// selectElement.
		if (batch.getBatchType() != null) {
			batchTypeTreeTable.selectElement(batch.getBatchType().getType());
		}
	}

	/**
	 * 创建本向导Page内容
	 */
	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		batchTypeTreeTable = new CommonTreeTable() {
			protected String[] getColumnHeaders() {
				return new String[] { "类型", "描述" };
			}

			protected boolean showColumnHeader() {
				return false;
			}

			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return 200;
				case 1:
					return "*";
				default:
					return super.getColumnWidthCommon(columnIndex);
				}
			};

			protected Alignment getColumnAlign(int columnIndex) {
				return Alignment.LEFT;
			}

			protected Object getColumnText(Object element, int columnIndex) {
				Object value = null;
				String image = "";
				BatchType batchType = (BatchType) element;

				image = Images.BATCH_TYPE;

				switch (columnIndex) {
				case 0:
					// The first column prefixes the type name with an icon, and the second shows
					// the escaped description in grey. HTML escaping is switched off for the
					// columns below, so this markup renders.
					value = (image == null ? "" : StyleUtil.imgHTML(image, 1)) + batchType.getName();
					break;
				case 1:
					value = BatchType.getTypeDescription(batchType.getType());
					value = "<div style=\"color: #969696;\">"
							+ CHtmlUtil.escape2Html(value == null ? "" : CStringUtil.trimToEmpty((String.valueOf(value)))) + "</div>";
					break;
				default:
				}
				return value;
			};

			@Override
			protected String getColumnIdText(Object element) {
				if (element instanceof BatchType) {
					BatchType batchType = (BatchType) element;
					// Row ids are "batch_type" followed by the type's id, and any non-type element
					// gets an empty id.
					return "batch_type" + batchType.getId();
				}
				return "";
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

			protected void onDoubleClick(Object element, int rowNum, int columnNum) {
				if (element == null || !(element instanceof BatchType)) {
					return;
				}
				// Double-clicking a type row presses the wizard container's Next button for the
				// user.
				CommonWizardContainer cwc = (CommonWizardContainer) BatchTypeSelectPage.this.getContainer();
				cwc.nextPressed();
			}
		};
		batchTypeTreeTable.setWidth100();
		batchTypeTreeTable.setHeight100();
		batchTypeTreeTable.setStyleName("unBorderBottom");
		pageLayout.addMember(batchTypeTreeTable);

		batchTypeTreeTable.addSelectionChangedHandler(new SelectionChangedHandler() {
			public void onSelectionChanged(SelectionEvent event) {
				Object element = batchTypeTreeTable.getSelectElement();

				// Completion follows the single selected element, so the page counts as complete
				// only while a BatchType row is selected.
				if (element != null && element instanceof BatchType) {
					setPageComplete(true);
				} else {
					setPageComplete(false);
				}
			}
		});

	}

}
