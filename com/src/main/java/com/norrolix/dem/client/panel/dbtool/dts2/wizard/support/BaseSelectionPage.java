/*
 * Loads the plugins of one DTS mode type from the DTS service and shows them as a tree of
 * categories with their plugins, and a selected plugin row lets the page complete. When Next is
 * used, getNextPage builds the chosen plugin's wizard, or reuses it from a cache keyed by plugin
 * name, and returns that wizard's first page. beforeNextPageShow then asks the server to create
 * the pluginer and saves its type id and name in the configuration and in the wizard's DtsMode.
 * The cached wizards and the current pluginWizard are the state shared between these steps.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support;

import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.gui.wizard.CommonWizardContainer;
import com.norrolix.common.gwt.gui.wizard.CommonWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.util.CReflectUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.ShowablePluginer;
import com.norrolix.dem.client.service.dbtool.dts.IDtsConfigService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsConfigService2Async;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dts.core.model.Category;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * First wizard page: lists plugins grouped by category and builds the chosen plugin's wizard for
 * the following pages.
 */
public class BaseSelectionPage extends CommonWizardPage {

	/**
	 * Built in doCreatePageLayout; getNextPage, afterCurrentPageShow and the selection handler all
	 * read it, so it must exist before the page is shown.
	 */
	protected CommonTreeTable treeTable;

	// 服务
	private IDtsService2Async dtsService = GWT.create(IDtsService2.class);
	// 配置信息
	private IDtsConfigService2Async dtsConfigService = GWT.create(IDtsConfigService2.class);

	// 当前选中插件的向导实例
	protected BasePluginWizard pluginWizard;
	// 按插件名缓存的向导实例
	private Map<String, BasePluginWizard> pluginWizardMaps = new HashMap<String, BasePluginWizard>();

	// 页面标记: 模式类型
	private DtsModeType dtsModeType;

	/**
	 * The mode type fixes the page title, the plugin list the service returns and the tree row
	 * ids.
	 */
	protected BaseSelectionPage(DtsModeType dtsModeType) {
		super("Select");
		this.dtsModeType = dtsModeType;
		setTitle("选择" + dtsModeType.getName() + "方式");
		setDescription("从下面列表中选择一个向导。");
	}

	/**
	 * 上一页不刷新页面
	 */
	@Override
	public void beforePreviousPageShow(BooleanCallback callback) {
		// Passing true lets the container go back at once, with no server call.
		callback.execute(true);
	}

	/**
	 * Reads pluginWizard, which only getNextPage assigns, so a plugin must have been chosen
	 * through getNextPage first; the page moves on only after both chained calls succeed.
	 */
	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {

		// 点击下一步按钮, 则创建Pluginer同时保存插件类型
		dtsService.createPluginer(dtsModeType, ((DtsWizard) getWizard()).getDtsModeId(), pluginWizard.getPluginer().getTypeId(),
				((DtsWizard) getWizard()).getDtsMode().getDtsRunnerIp(), DEM.preference.getDtsPreference(), new AsyncCallback<ShowablePluginer>() {

					@Override
					public void onFailure(Throwable caught) {
						// The name shown here is still that of the plugin picked in the tree,
						// because the server's pluginer has not replaced it yet.
						SimpleMessageDialog.openError("创建" + pluginWizard.getPluginer().getName() + dtsModeType.getName() + "失败!", caught);
						// Passing false keeps the wizard on this page, so the user can pick again
						// or retry.
						callback.execute(false);
					}

					@Override
					public void onSuccess(final ShowablePluginer result) {
						// 更新pluginWizard的pluginer为服务端返回的pluginer
						pluginWizard.setPluginer(result);
						// Saves the type id and name from the server's pluginer, not the selected
						// one, so the configuration matches what the server created.
						dtsConfigService.savePluginType(((DtsWizard) getWizard()).getDtsMode(), result.getTypeId(), result.getName(), new AsyncCallback<Void>() {

							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("保存配置信息失败!", caught);
								callback.execute(false);
							}

							@Override
							public void onSuccess(Void result1) {

								// 更新DtsMode中的插件类型信息
								((DtsWizard) getWizard()).getDtsMode().setTypeId(result.getTypeId());
								((DtsWizard) getWizard()).getDtsMode().setTypeName(result.getName());
								// The only path that lets the wizard move on.
								callback.execute(true);
							}
						});
					}
				});

	}

	@Override
	public IWizardPage getNextPage() {
		Object select = treeTable.getSelectElement();
		// Category rows and an empty selection return null, so the container has no next page for
		// them.
		if (null != select && select instanceof ShowablePluginer) {
			ShowablePluginer pluginer = (ShowablePluginer) select;

			try {
				// 每个插件只创建一次向导实例, 之后从缓存中获取
				pluginWizard = pluginWizardMaps.get(pluginer.getName());
				if (null == pluginWizard) {
					// The wizard class comes from the pluginer by reflection, so it must be a
					// BasePluginWizard subclass.
					pluginWizard = (BasePluginWizard) CReflectUtil.newInstance(pluginer.getWizard());
					pluginWizard.setPluginer(pluginer);
					pluginWizard.setModeType(dtsModeType);
					// setContainer replaces the container's page listeners with this plugin
					// wizard's, so Next saves its config pages.
					pluginWizard.setContainer(getContainer());
					// Runs once per plugin name, because the wizard is cached on the next line and
					// later choices of it skip this block.
					pluginWizard.addPages();
					pluginWizardMaps.put(pluginer.getName(), pluginWizard);
				}
				return pluginWizard.getStartingPage();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}

	}

	@Override
	public void destroy() {
		super.destroy();
		// The null check makes a second destroy call harmless.
		if (null != pluginWizardMaps) {
			pluginWizardMaps.clear();
			pluginWizardMaps = null;
		}
	}

	@Override
	public void afterCurrentPageShow() {

		// Runs on every show of the page, so the plugin list is fetched again each time it
		// appears.
		dtsService.getPluginer(dtsModeType, new AsyncCallback<ShowablePluginer[]>() {
			public void onSuccess(ShowablePluginer[] pluginers) {
				treeTable.setElements(getTableObjects(pluginers));
				treeTable.expandAll();
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("服务器出错", caught);
			}
		});

	}

	/**
	 * For plugins A(category 1), B(category 2), C(category 1), D(no category) the result is
	 * [category 1, A, category 2, B, C, D]; an empty array gives an empty result.
	 */
	protected Object[] getTableObjects(ShowablePluginer[] pluginers) {

		// A category row is added just before the first plugin of that category, each category
		// once, so parents precede children; plugins with no category get no parent row.
		List<Object> elements = new ArrayList<Object>();
		// Ids are compared with equals through contains, so boxed ids match by value.
		List<Integer> categoryIds = new ArrayList<Integer>();
		for (ShowablePluginer pluginer : pluginers) {
			// build category elements
			if (null != pluginer.getCategory() && !categoryIds.contains(pluginer.getCategory().getId())) {
				elements.add(pluginer.getCategory());
				categoryIds.add(pluginer.getCategory().getId());
			}
			elements.add(pluginer);
		}

		return elements.toArray();
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		treeTable = new CommonTreeTable() {

			@Override
			protected String[] getColumnHeaders() {

				// A single unnamed column holds both the icon and the name.
				return new String[] { "" };
			}

			@Override
			protected boolean showColumnHeader() {

				return false;
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// "*" lets the only column take the full table width.
				return "*";
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				return Alignment.LEFT;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {

				Object value = null;
				String image = "";
				if (element instanceof Category) {
					Category category = (Category) element;
					// Category ids 5 and 4 get their own icons; every other category gets the
					// database-to-database icon.
					if (category.getId() == 5) {
						image = Images.DB_TO_FILE;
					} else if (category.getId() == 4) {
						image = Images.FILE_TO_DB;
					} else {
						image = Images.DB_TO_DB;
					}

					switch (columnIndex) {
					case 0:
						// The icon is HTML, so it shows only because getColumnEscapeHTML returns
						// false.
						value = StyleUtil.imgHTML(image, 2) + category.getName();
						break;
					}

				} else if (element instanceof ShowablePluginer) {
					ShowablePluginer transformer = (ShowablePluginer) element;
					// Plugins whose category is flagged as export get the export icon; plugins
					// with no category get the import icon.
					if (null != transformer.getCategory() && transformer.getCategory().isExport()) {
						image = Images.EXPORT;
					} else {
						image = Images.IMPORT;
					}

					switch (columnIndex) {
					case 0:
						value = StyleUtil.imgHTML(image, 2) + transformer.getName();
						break;
					}
				}

				return value;
			}

			@Override
			protected String getColumnIdText(Object element) {

				if (element instanceof Category) {
					Category category = (Category) element;
					// Parent ids must match getColumnParentIdText exactly, including the "dts_+"
					// prefix, or plugin rows lose their tree parent.
					return "dts_+" + dtsModeType.ordinal() + "_category" + category.getId();
				} else if (element instanceof ShowablePluginer) {
					ShowablePluginer pluginer = (ShowablePluginer) element;
					// The mode ordinal keeps row ids apart between mode types.
					return "dts_" + dtsModeType.ordinal() + "" + pluginer.getTypeId();
				} else {
					return "";
				}
			}

			@Override
			protected String getColumnParentIdText(Object element) {

				if (element instanceof Category) {
					// Categories have no parent, so they form the top level of the tree.
					return null;
				} else if (element instanceof ShowablePluginer) {
					ShowablePluginer pluginer = (ShowablePluginer) element;
					// Plugins without a category also sit at the top level.
					return null == pluginer.getCategory() ? null : "dts_+" + dtsModeType.ordinal() + "_category" + pluginer.getCategory().getId();
				} else {
					return "";
				}
			}

			@Override
			protected ListGridFieldType getColumnType(int columnIndex) {

				return super.getColumnType(columnIndex);
			}

			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				// false lets the icon HTML from getColumnText render as an image.
				return false;
			}

			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum) {
				// Double-clicking a plugin acts like Next; category rows ignore it.
				if (element != null && element instanceof ShowablePluginer) {
					((CommonWizardContainer) getContainer()).nextPressed();
				}

			}

		};
		treeTable.setWidth100();
		treeTable.setHeight100();
		treeTable.setStyleName("unBorderBottom");
		pageLayout.addMember(treeTable);

		// Selection changes are the only place that sets page completeness, so the page keeps its
		// previous completeness until the user selects a row.
		treeTable.addSelectionChangedHandler(new SelectionChangedHandler() {

			public void onSelectionChanged(SelectionEvent event) {

				Object element = treeTable.getSelectElement();
				// Next is enabled only while a plugin row, not a category, is selected.
				if (null != element && element instanceof ShowablePluginer) {
					setPageComplete(true);
				} else {
					setPageComplete(false);
				}

			}
		});

	}

}
