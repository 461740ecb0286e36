/*
 * Lets the user choose a schema, then a table, then an index, each list filled from the server
 * according to the choice above it. On show, schemas are loaded and the first is made the default;
 * a ChangedEvent fired by hand loads that schema's tables, which selects the first table and fires
 * again to load its indexes. Name-to-object maps turn each selected string back into the server
 * object. Before the wizard moves on, check validates the three choices and writes the schema
 * name, the table name and the Index object into the PerformanceTuning's IndexRestructure.
 */
package com.norrolix.dem.client.panel.dbtool.monitor.tuning.wizard.indexrestructure;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.IndexRestructure;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.PerformanceTuning;
import com.norrolix.dem.client.panel.dbtool.monitor.tuning.wizard.PerformanceTuningTypeSelectPage;
import com.norrolix.dem.client.panel.dbtool.monitor.tuning.wizard.PerformanceTuningWizard;
import com.norrolix.dem.client.service.dbtool.monitor.IPerformanceTuningService;
import com.norrolix.dem.client.service.dbtool.monitor.IPerformanceTuningServiceAsync;
import com.norrolix.manager.model.Index;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.LinkedHashMap;
import java.util.List;

public class IndexRestructureSelectPage extends CommonConfigWizardPage {

	private SelectItem schemasItem;
	private SelectItem tablesItem;
	private SelectItem indexesItem;

	private IPerformanceTuningServiceAsync performanceTuningService = (IPerformanceTuningServiceAsync) GWT
			.create(IPerformanceTuningService.class);

	private HttpSession httpSession;
	private PerformanceTuning performanceTuning;

	/**
	 * Keyed by name in server order. If a name repeats, the later object replaces the earlier one
	 * but keeps the first position, so the list shows the name only once.
	 */
	private LinkedHashMap<String, Schema> schemaNameMap;
	private LinkedHashMap<String, Table> tableNameMap;
	private LinkedHashMap<String, Index> indexNameMap;

	public IndexRestructureSelectPage() {
		super("INDEX_RESTRUCTURE_SELECT_PAGE");
		setTitle("选择索引");
		setDescription("选择需要进行重组或分析的索引.");
	}

	protected void doCreatePageLayout(VLayout pageLayout) {
		final DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(3);
		form.setPadding(2);
		form.setMargin(5);
		pageLayout.addMember(form);
		
			this.schemasItem = new SelectItem();
			this.schemasItem.setName("schemasItem");
			this.schemasItem.setTitle("模式名");
			this.schemasItem.setShowTitle(true);
			this.schemasItem.setColSpan(3);
			this.schemasItem.setWidth(300);
			this.schemasItem.addChangedHandler(new ChangedHandler() {

				public void onChanged(ChangedEvent event) {
					// An unknown or empty value maps to null, and refreshTableItem then only
					// clears the table and index lists.
					refreshTableItem(schemaNameMap.get(schemasItem.getValueAsString()));
				}
			});

			this.tablesItem = new SelectItem();
			this.tablesItem.setName("tablesItem");
			this.tablesItem.setTitle("表名");
			this.tablesItem.setShowTitle(true);
			this.tablesItem.setColSpan(3);
			this.tablesItem.setWidth(300);
			this.tablesItem.addChangedHandler(new ChangedHandler() {

				public void onChanged(ChangedEvent event) {
					// Same lookup for tables: a missing name gives null, which just clears the
					// index list.
					refreshIndexItem(tableNameMap.get(tablesItem.getValueAsString()));
				}
			});

			this.indexesItem = new SelectItem();
			this.indexesItem.setName("indexsItem");
			this.indexesItem.setTitle("索引名");
			this.indexesItem.setShowTitle(true);
			this.indexesItem.setColSpan(3);
			this.indexesItem.setWidth(300);


			form.setFields(this.schemasItem, this.tablesItem, this.indexesItem);
	}
	
	private void refreshTableItem(Schema schema) {
		// Both lower lists are cleared before the request, so a table or index from the previous
		// schema is never left paired with the new one.
		this.tablesItem.clearValue();
		this.indexesItem.clearValue();
		if (schema == null)
			return;

		// The schema is sent together with the fixed extra arguments shown; the reply replaces the
		// table list.
		this.performanceTuningService.getTables(this.httpSession, schema, null,
				2, true, new AsyncCallback<List<Table>>() {

					public void onFailure(Throwable e) {
						SimpleMessageDialog.openError("获取表信息失败!", e);
					}

					public void onSuccess(List<Table> result) {
						// Rebuilt on every reply, which drops the previous schema's tables.
						tableNameMap = new LinkedHashMap<String, Table>();
						for (Table table : result) {
							tableNameMap.put(table.getName(), table);
						}
						tablesItem.setValueMap(tableNameMap.keySet().toArray(new String[0]));
						if ((result != null) && (result.size() > 0)) {
							// The first table is preselected so the index list can follow without
							// user action.
							tablesItem.setValue(result.get(0).getName());
						}
						// Fired by hand so the table handler runs after a value set in code. With
						// no tables, the value is null, the lookup returns null, and the index
						// list is simply cleared.
						tablesItem.fireEvent(new ChangedEvent(tablesItem
								.getJsObj()));
					}
				});
	}

	private void refreshIndexItem(Table table) {
		// Cleared first, so a failed request leaves no index from another table selected.
		this.indexesItem.clearValue();
		if (table == null) {
			return;
		}
		this.performanceTuningService.getTableIndexes(this.httpSession, table,
				new AsyncCallback<List<Index>>() {
					public void onFailure(Throwable e) {
						SimpleMessageDialog.openError("获取索引信息失败!", e);
					}

					public void onSuccess(List<Index> result) {
						// Rebuilt on every reply; check looks up the Index object from this map.
						indexNameMap = new LinkedHashMap<String, Index>();
						for (Index index : result) {
							indexNameMap.put(index.getName(), index);
						}
						indexesItem.setValueMap(indexNameMap.keySet().toArray(new String[0]));
						if ((result != null) && (result.size() > 0)) {
							// The first index is preselected; no event is needed because nothing
							// depends on it.
							indexesItem.setValue(result.get(0).getName());
						}
					}
				});
	}
	
	public IWizardPage getPreviousPage() {
		// Going back jumps to the first PerformanceTuningTypeSelectPage in the wizard's page list
		// and skips any pages in between; null if there is none.
		for (IWizardPage page : getWizard().getPages()) {
			if ((page instanceof PerformanceTuningTypeSelectPage)) {
				return page;
			}
		}
		return null;
	}
	
	public IWizardPage getNextPage() {

		return super.getNextPage();
	}

	public void beforeNextPageShow(BooleanCallback callback) {
		// A failed check vetoes the move with false; otherwise the superclass decides.
		if (!check()) {
			callback.execute(false);
			return;
		}
		super.beforeNextPageShow(callback);
	}

	public void afterCurrentPageShow() {
		this.httpSession = ((PerformanceTuningWizard) getWizard())
				.getHttpSession();
		this.performanceTuning = ((PerformanceTuningWizard) getWizard())
				.getPerformanceTuning();

		// Creates the IndexRestructure so that check always has an object to write into.
		if (this.performanceTuning.getIndexRestructure() == null) {
			this.performanceTuning.setIndexRestructure(new IndexRestructure());
		}

		// Schemas are reloaded on every show, which starts the whole cascade again.
		this.performanceTuningService.getSchemas(this.httpSession,
				new AsyncCallback<List<Schema>>() {

					public void onFailure(Throwable e) {
						SimpleMessageDialog.openError("获取模式信息失败!", e);
					}

					public void onSuccess(List<Schema> result) {
						schemaNameMap = new LinkedHashMap<String, Schema>();
						for (Schema schema : result) {
							schemaNameMap.put(schema.getName(), schema);
						}
						// Only a non-empty reply sets the list, the default and the change event;
						// an empty reply leaves the lists as they were.
						if ((result != null) && (result.size() > 0)) {
							schemasItem.setValueMap(schemaNameMap.keySet().toArray(new String[0]));
							schemasItem.setAttribute("defaultValue", result.get(0).getName());
							schemasItem.fireEvent(new ChangedEvent(schemasItem
									.getJsObj()));
						}
					}
				});
	}

	protected void updateButtonsAfterCurrentPageShow() {
		// Button 3 is enabled and button 1, the next button, is relabelled.
		getContainer().getButton(3).enable();

		CommonButton nextButton = getContainer().getButton(1);
		nextButton.setTitle("优化分析");
		nextButton.setTooltip(nextButton.getTitle());
	}

	private boolean check() {
		// The fields are checked in order: schema, table, index. The first empty one shows an
		// error, takes focus and ends the check, but earlier values are already stored. For
		// example, with a schema chosen and no table, the schema name is saved and false is
		// returned.
		String schemaName = CStringUtil.trim(this.schemasItem.getValueAsString());
		if (CStringUtil.isEmpty(schemaName)) {
			SimpleMessageDialog.openError("请指定模式名!");
			this.schemasItem.focusInItem();
			return false;
		}
		this.performanceTuning.getIndexRestructure().setSchemaName(schemaName);
		
		String tableName = CStringUtil.trim(this.tablesItem.getValueAsString());
		if (CStringUtil.isEmpty(tableName)) {
			SimpleMessageDialog.openError("请指定表名!");
			this.tablesItem.focusInItem();
			return false;
		}
		this.performanceTuning.getIndexRestructure().setTableName(tableName);
		
		String indexName = CStringUtil.trim(this.indexesItem.getValueAsString());
		if (CStringUtil.isEmpty(indexName)) {
			SimpleMessageDialog.openError("请指定索引名!");
			this.indexesItem.focusInItem();
			return false;
		}
		// Stores the Index object, not just its name, taken from the latest getTableIndexes reply
		// through indexNameMap.
		this.performanceTuning.getIndexRestructure().setIndex(indexNameMap.get(this.indexesItem.getValueAsString()));
		
		return true;
	}

}
