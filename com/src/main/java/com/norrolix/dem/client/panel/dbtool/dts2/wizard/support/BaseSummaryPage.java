/*
 * A wizard summary page that shows the chosen plugin, the source and destination summaries, and
 * then either the import-file settings or a paged, grouped table of the items the task will run.
 * Each instance registers itself in a static map under a generated id. The export link in the page
 * description passes that id to a JavaScript function exported in the static initializer, which
 * finds the page and asks the service to export its configuration for download. The layout builds
 * the form once, and each time the page is shown the items are rebuilt and filled from the
 * metadata. Moving to the next page waits for the service to assign an executor id.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.ViewSummaryDetailDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.ShowablePluginer;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dts.core.model.BaseConfigMode;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.GroupStartOpen;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseSummaryPage extends BasePluginWizardPage {

	static {
		// Runs once when the class is initialised, so the global function exists before any
		// instance's export link can be clicked.
		exportJsFunctions();
	}

	/** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.exportDtsMetadata = $entry(function(a0) { @com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BaseSummaryPage::exportMetadata(Ljava/lang/String;)(a0); });
	}-*/;
	/**
	 * Key of this page in dtsSummaryPageMap and the argument embedded in the export link; set once
	 * in the constructor.
	 */
	private String pageId;
	protected StaticTextItem pluginItem;

	protected StaticTextItem sourceHostItem;

	protected StaticTextItem destHostItem;

	protected CommonTable detailTable;

	/**
	 * Shared by all instances; it maps each registered page id to its page so the static
	 * exportMetadata can route a link click back to the right instance.
	 */
	public static Map<String, BaseSummaryPage> dtsSummaryPageMap = new HashMap<String, BaseSummaryPage>(32);

	protected StaticTextItem totalTaskDescItem;

	protected CanvasItem detailTitleItem;

	/**
	 * GWT.create returns the async proxy for the IDtsService2 RPC interface; every server call on
	 * this page goes through it.
	 */
	protected IDtsService2Async dtsService = GWT.create(IDtsService2.class);

	public BaseSummaryPage() {
		super("Summay");
		pageId = CIDGenerator.generate();
		// Registering here is what lets the link built below find this instance later.
		dtsSummaryPageMap.put(pageId, this);
		setTitle("详情总览");
		// The link calls the exported exportDtsMetadata function with this page's id, which leads
		// to exportMetadata.
		setDescription("详情总览" + CStringUtil.getHtmlBlankSpace(4) + "<a href=\"javascript:exportDtsMetadata('" + pageId + "')\">导出</a>");
	}

	public String getPageId() {
		return pageId;
	}

	/**
	 * Entry point reached from the JavaScript link; looks the page up by id and delegates to that
	 * instance.
	 */
	public static void exportMetadata(String pageID) {
		BaseSummaryPage summaryPage = dtsSummaryPageMap.get(pageID);
		summaryPage.doExportMetadata();
	}

	public void doExportMetadata() {
		// The mask covers the container while the RPC is pending; both callbacks hide it, so it
		// clears on success and on failure.
		getContainer().showMask();
		dtsService.exportConfig(getDtsModeType(), getMetaData().getPluginId(), new AsyncCallback<String>() {
			@Override
			public void onSuccess(String fileName) {
				// The returned file name is used as the identity parameter of the download
				// request, sent together with the DTS module name.
				String identity = fileName;
				List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
				params.add(new Pair<String, String>("module", DemModule.DTS.toString()));
				params.add(new Pair<String, String>("identity", identity));
				Download2File downloadFile = new Download2File("fileDownload", params);
				downloadFile.download();
				getContainer().hideMask();
			}

			@Override
			public void onFailure(Throwable t) {
				SimpleMessageDialog.openError("导出失败.", t);
				getContainer().hideMask();
			}
		});
	}

	@Override
	public void destroy() {
		// Unregisters before the superclass teardown so the static map stops holding this page.
		dtsSummaryPageMap.remove(pageId);
		super.destroy();
	}

	@Override
	public void afterCurrentPageShow() {
		ShowablePluginer pluginer = getPluginer();
		DtsCMetaData metaData = getMetaData();
		// getFormItems builds new items on every show and reassigns the item fields, so the values
		// set next land on the items now in the form and reflect changes made on earlier pages.
		form.setItems(getFormItems().toArray(new FormItem[0]));
		pluginItem.setValue(pluginer.getName());
		sourceHostItem.setValue(metaData.getSourceSumary());
		destHostItem.setValue(metaData.getDestSumary());
		// The table exists only once doCreateObjectTable has run, which happens only for the
		// non-import layout.
		if (detailTable != null) {
			detailTable.refreshData(1);
		}
		validatePage();
	}

	@Override
	protected void validatePage() {
		// The summary has nothing to check, so the page is always marked complete.
		setPageComplete(true);
	}

	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		// Tells the wizard true only after the new executor id is stored in the metadata; on error
		// it reports false after showing the message.
		dtsService.generateExecutId(getDtsModeType(), getMetaData().getPluginId(), getPluginer().getTypeId(), new AsyncCallback<Long>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("服务器内部错误", caught);
				callback.execute(false);
			}

			@Override
			public void onSuccess(Long result) {
				getMetaData().setExecutorId(result);
				callback.execute(true);
			}
		});
	}

	/**
	 * Created in doCreatePageLayout and reused by afterCurrentPageShow, so the layout must be
	 * built before the page is shown.
	 */
	private DynamicForm form;

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setNumCols(2);
		form.setTitleAlign(Alignment.LEFT);
		form.setCellPadding(3);
		form.setPadding(5);
		form.setCellBorder(0);
		form.setOverflow(Overflow.HIDDEN);
		pageLayout.addMember(form);
		form.setItems(getFormItems().toArray(new FormItem[0]));
	}

	/**
	 * Creates fresh plugin, source and destination fields each call; the plugin field has no title
	 * and all three take the remaining width.
	 */
	protected List<FormItem> getFormItems() {
		List<FormItem> formItems = new ArrayList<FormItem>();

		pluginItem = new StaticTextItem();
		pluginItem.setWrap(false);
		pluginItem.setShowTitle(false);
		pluginItem.setWidth("*");

		sourceHostItem = new StaticTextItem();
		sourceHostItem.setTitle("源");
		sourceHostItem.setWidth("*");

		destHostItem = new StaticTextItem();
		destHostItem.setTitle("目的");
		destHostItem.setWidth("*");

		formItems.add(pluginItem);
		formItems.add(sourceHostItem);
		formItems.add(destHostItem);
		
		int selectType = getMetaData().getConfig().getSelectObjectType();
		
		// 4: objects come from an import file, show the file settings instead of the task table
		if (selectType == 4) {
			formItems.addAll(createImportObjectFormList());
		} else {
			// Must run before the two adds below, because it creates totalTaskDescItem and
			// detailTitleItem.
			doCreateObjectTable();
			formItems.add(totalTaskDescItem);
			formItems.add(detailTitleItem);
		}
		return formItems;
	}

	protected List<FormItem> createImportObjectFormList() {
		DtsCMetaData metaData = getMetaData();
		BaseConfigMode config = metaData.getConfig();

		List<FormItem> formItemList = new ArrayList<FormItem>();
		addStaticTextItem("文件路径", config.getImportFilePath(), formItemList);
		// A null encoding is shown as placeholder text rather than left blank.
		addStaticTextItem("文件编码", config.getImportFileEncode() == null ? "<自动识别>" : config.getImportFileEncode(), formItemList);
		addStaticTextItem("列分隔符", config.getImportColumnSeparator(), formItemList);
		addStaticTextItem("文本限定符", config.getImportTextQuote(), formItemList);

		return formItemList;
	}

	/**
	 * When the title is empty the item shows no title cell; the title never wraps.
	 */
	protected void addStaticTextItem(String title, String value, List<FormItem> formItemList) {
		StaticTextItem staticTextItem = new StaticTextItem();
		staticTextItem.setWidth("*");
		if (CStringUtil.isEmpty(title)) {
			staticTextItem.setShowTitle(false);
		} else {
			staticTextItem.setTitle(title);
		}

		staticTextItem.setValue(value);
		staticTextItem.setWrapTitle(false);

		formItemList.add(staticTextItem);
	}

	protected void doCreateObjectTable() {
		detailTable = new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				// Four columns: source, an arrow column with an empty header, destination, and the
				// action column that holds the detail button.
				return new String[] { "源对象", "", "目的对象", "操作" };
			}

			// item type 3 shows only the schema, item type -1 with a transform file shows the file name
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				BaseItem item = (BaseItem) element;
				switch (columnIndex) {
				case 0:
					if (item.getItemType() == 3) {
						return item.getSourceSchema();
					} else if (item.getItemType() == -1 && item instanceof TransformItem && ((TransformItem) item).getTransformFile() != null) {
						return ((TransformItem) item).getTransformFile().getFileName();
					} else if (CStringUtil.isNotEmpty(item.getSourceSchema())) {
						// Schema and object name are joined with a dot, e.g. schema "hr" and
						// object "emp" give "hr.emp"; without a schema the item's plain source
						// name is used.
						return new StringBuilder(item.getSourceSchema()).append(".").append(item.getSourceObject().getName()).toString();
					}
					return item.getSourceObjectName();
				case 1:
					if (item.getItemType() == -1 && item instanceof TransformItem && ((TransformItem) item).getTransformFile() != null) {
						return "";
					}
					// Compare mode shows a two-way arrow and other modes a one-way arrow;
					// transform-file rows show none.
					if (getDtsModeType() == DtsModeType.COMPARE) {
						return "<==>";
					}
					return "==>";
				case 2:
					if (item.getItemType() == 3) {
						return item.getDestSchema();
					} else if (item.getItemType() == -1 && item instanceof TransformItem && ((TransformItem) item).getTransformFile() != null) {
						return "";
					} else if (CStringUtil.isNotEmpty(item.getDestSchema())) {
						return new StringBuilder(item.getDestSchema()).append(".").append(item.getDestObject().getName()).toString();
					}
					return item.getDestObjectName();
				default:
					return "";
				}
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// Source and destination share the remaining width; the arrow and action columns
				// are fixed at 60.
				switch (columnIndex) {
				case 0:
					return "*";
				case 2:
					return "*";
				case 1:
					return 60;
				case 3:
					return 60;
				default:
					return super.getColumnWidthCommon(columnIndex);
				}
			}

			@Override
			protected boolean showColumnAction() {
				return true;
			}

			@Override
			protected AbstractAction[] getColumnActions(final Object element, int columnIndex) {
				// Only column 3 gets an action; every other column returns null, meaning no
				// actions.
				if (columnIndex == 3) {
					AbstractAction transformAction = new AbstractAction() {

						@Override
						public String getActionImage() {
							return Images.DETAIL;
						}

						@Override
						public String getActionName() {
							return "详情";
						}

						@Override
						public void run() {
							final BaseItem item = (BaseItem) element;
							// Strategies are fetched the first time and stored on the item, so
							// later clicks open the dialog at once without an RPC; if the fetch
							// fails no dialog opens.
							if (item.getTransformStrategies() == null) {
								dtsService.getDefultStrategy(getDtsModeType(), getMetaData().getPluginId(), ((BaseItem) element).getItemType(), new AsyncCallback<Set<TransformStrategy>>() {
									@Override
									public void onSuccess(Set<TransformStrategy> result) {
										item.setTransformStrategies(result);
										ViewSummaryDetailDialog dlg = new ViewSummaryDetailDialog(getDtsModeType(), getMetaData().getPluginId(), item);
										dlg.draw();
									}

									@Override
									public void onFailure(Throwable caught) {
										SimpleMessageDialog.openError("服务器内部出错", caught);
									}
								});
							} else {
								ViewSummaryDetailDialog dlg = new ViewSummaryDetailDialog(getDtsModeType(), getMetaData().getPluginId(), item);
								dlg.draw();
							}
						}
					};
					return new AbstractAction[] { transformAction };
				}
				return null;
			}

			protected Alignment getColumnAlign(int columnIndex) {
				if (columnIndex == 1 || columnIndex == 3) {
					return Alignment.CENTER;
				}
				return super.getColumnAlign(columnIndex);
			}

			@Override
			protected int[] getGroupColumns() {
				// Grouping uses one column, whose group value comes from the single function
				// returned below.
				return new int[] { 1 };
			}

			@Override
			protected CommonGroupValueFunction[] getGroupValueFunction() {
				return new CommonGroupValueFunction[] { new CommonGroupValueFunction() {
					@Override
					public Object getGroupValue(Object element, com.norrolix.common.gwt.gui.CommonTable table) {
						BaseItem item = (BaseItem) element;
						// Item types with no label from IPluginPageConstant are put in a common
						// file group.
						String itemTypeStr = IPluginPageConstant.getItemTypeStr(item.getItemType());
						if (CStringUtil.isNotEmpty(itemTypeStr)) {
							return itemTypeStr;
						}
						return "文件";
					}
				} };
			}

			@Override
			protected CommonGroupTitleRenderer[] getGroupTitleRenderer() {
				return new CommonGroupTitleRenderer[] { new CommonGroupTitleRenderer() {
					@Override
					public String getGroupTitle(Object groupValue, List<Object> elementList, com.norrolix.common.gwt.gui.CommonTable table) {
						// The title is the group value followed by its row count, e.g. a group of
						// 12 items shows its label then "(12)".
						return groupValue + "(" + elementList.size() + ")";
					}
				} };
			}

			@Override
			protected Object getGroupStartOpen() {
				// All groups start collapsed.
				return GroupStartOpen.NONE;
			}

			@Override
			protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
				dtsService.getSummaryItemCount(getDtsModeType(), getMetaData().getPluginId(), getPluginer().getTypeId(), new AsyncCallback<Map<String, Integer>>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("服务器内部错误", caught);
					}

					@Override
					public void onSuccess(Map<String, Integer> result) {
						// Every count is added to the total used for paging, but only non-zero
						// counts appear in the description, e.g. counts 5, 0 and 2 give a total of
						// 7 and a text listing just the two non-zero entries. On failure
						// afterGetTotalRowCount is never called.
						long total = 0;
						StringBuilder buffer = new StringBuilder();
						for (Map.Entry<String, Integer> entry : result.entrySet()) {
							total += entry.getValue();
							if (entry.getValue() > 0) {
								buffer.append(" ");
								buffer.append(entry.getKey());
								buffer.append(":").append(entry.getValue()).append(" ");
							}
						}
						afterGetTotalRowCount(total, curPageNumber, reloadData);
						totalTaskDescItem.setValue(buffer.toString());
					}
				});
			}

			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				dtsService.getSummaryItems(getDtsModeType(), getMetaData().getPluginId(), getPluginer().getTypeId(), pageSize, curPageNumber, new AsyncCallback<List<? extends BaseItem>>() {
					@Override
					public void onSuccess(List<? extends BaseItem> result) {
						// After the rows arrive the page is revalidated, which marks it complete.
						afterReloadData(result.toArray());
						BaseSummaryPage.this.validatePage();
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("服务器内部错误", caught);
					}
				});
			}
		};
		detailTable.setWidth100();
		detailTable.setAnimateFolders(false);

		detailTitleItem = new CanvasItem();
		detailTitleItem.setTitle("要执行的任务");
		detailTitleItem.setShowTitle(false);
		detailTitleItem.setTitleOrientation(TitleOrientation.LEFT);
		detailTitleItem.setWrapTitle(false);
		detailTitleItem.setColSpan(5);
		detailTitleItem.setWidth("*");
		detailTitleItem.setHeight("100%");
		// The table's layout is embedded in the form through this canvas item, whose title is
		// hidden.
		detailTitleItem.setCanvas(detailTable.getPageLayout(true));
		// Holds the per-type counts text written in getTotalRowCount and is placed above the table
		// in getFormItems.
		totalTaskDescItem = new StaticTextItem();
		totalTaskDescItem.setTitle("要执行的任务");
		totalTaskDescItem.setTitleOrientation(TitleOrientation.LEFT);
		totalTaskDescItem.setWrapTitle(false);
		totalTaskDescItem.setColSpan(5);
		totalTaskDescItem.setWidth("100%");
		totalTaskDescItem.setHeight("20");
	}
}
