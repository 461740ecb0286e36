/*
 * Lets the user pick INI parameters and target instances in two checkbox tables, each with a text
 * field that narrows its rows, and then hands the picks to a subclass. createDialogArea must run
 * before initDialog, because initDialog fills the tables that createDialogArea builds. initDialog
 * loads all parameters with the default-checked ones preselected, and loads and selects every
 * instance. checkFields rebuilds the two selection lists from the tables' checked rows, and
 * okPressed passes them to executeApply, which subclasses implement.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployApplyEp;
import com.norrolix.dem.client.model.dbtool.deploy.DeployApplyIniParam;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class DeployApplyiniToOtherEpDialog extends BaseDialog{
	
	private CommonTable paramTable;
	private CommonTable epTable;
	/**
	 * Selections passed to executeApply; initDialog points them at the full input lists and
	 * checkFields replaces them with fresh lists of checked rows.
	 */
	private List<DeployApplyEp> selectedEpList;
	private List<DeployApplyIniParam> selectParamList;
	/**
	 * Full input lists as given to the constructor; the filters read them but never change them,
	 * so clearing a filter restores every row.
	 */
	private List<DeployApplyEp> otherEpList;
	private List<DeployApplyIniParam> paramList;
	
	/**
	 * Keeps the caller's lists by reference, so later changes by the caller show up when a filter
	 * is cleared or initDialog runs.
	 */
	public DeployApplyiniToOtherEpDialog(List<DeployApplyIniParam> paramList, List<DeployApplyEp> otherEpList) {
		this.paramList = paramList;
		this.otherEpList = otherEpList;
	}

	public String getTitle() {
		return "应用到其他实例";
	}
	
	protected int getDialogSize() {
		return 3;
	}
	
	protected void createDialogArea(VLayout layout) {
		final DynamicForm form = new DynamicForm();
		form.setPadding(6);
		form.setCellPadding(2);
		form.setHeight100();
		form.setWidth100();
		
		final TextItem filterParamItem = new TextItem();
		filterParamItem.setTitleAlign(Alignment.LEFT);
		filterParamItem.setTitle("应用参数");
		filterParamItem.setColSpan(1);
		filterParamItem.setWidth("*");
		filterParamItem.setHint("<输入参数名过滤>");
		filterParamItem.setShowHintInField(true);
		filterParamItem.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				// Trimmed, case-insensitive substring match on the parameter name: typing 'size'
				// keeps 'BUFFER_SIZE' and 'Max_Size'; an empty or blank value reloads the whole
				// list.
				String filterParamName = CStringUtil.trimToEmpty(filterParamItem.getValueAsString());
				if (!CStringUtil.isEmpty(filterParamName)) {
					List<DeployApplyIniParam> filterApplyIniParams = new ArrayList<DeployApplyIniParam>();
					for (DeployApplyIniParam param : paramList) {
						if (param.getParamName().toUpperCase().contains(filterParamName.toUpperCase())) {
							filterApplyIniParams.add(param);
						}
					}
					// The table's rows are replaced by the matches, so an input that matches
					// nothing leaves the table empty.
					paramTable.setElements(filterApplyIniParams.toArray(new DeployApplyIniParam[filterApplyIniParams.size()]));
				} else {
					paramTable.setElements(paramList.toArray(new DeployApplyIniParam[paramList.size()]));
				}
			}
		});
		
		paramTable = new CommonTable() {
			protected String[] getColumnHeaders() {
				return new String[] { "参数名", "参数值" };
			}

			protected Alignment getColumnAlign(final int columnIndex) {
				return Alignment.LEFT;
			}

			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}
			
			protected boolean showCheckBox() {
				return true;
			}

			// Column 0 shows the name and column 1 the value; any other index yields null.
			protected Object getColumnText(final Object element, final int columnIndex) {
				Object value = null;
				final DeployApplyIniParam param = (DeployApplyIniParam) element;
				switch (columnIndex) {
					case 0:
						value = param.getParamName();
						break;
					case 1:
						value = param.getParamValue();
						break;
					default:
						break;
				}
				return value;
			}
		};
		paramTable.setWidth100();
		paramTable.setHeight100();
		final CanvasItem paramItem = new CanvasItem();
		paramItem.setColSpan(2);
		paramItem.setTitle("应用参数");
		paramItem.setTitleOrientation(TitleOrientation.TOP);
		paramItem.setWidth("*");
		paramItem.setCanvas(paramTable);
		paramItem.setShowTitle(false);
		
		epTable = new CommonTable() {
			protected String[] getColumnHeaders() {
				return new String[] { "实例名" };
			}

			protected Alignment getColumnAlign(final int columnIndex) {
				return Alignment.LEFT;
			}

			// Only column index 1 gets the '*' width; column 0, the table's single column, keeps
			// the base table's width.
			protected Object getColumnWidthCommon(int columnIndex) {
				Object value = null;
				switch (columnIndex) {
					case 1:
						value = "*";
						break;
					default:
						value = super.getColumnWidthCommon(columnIndex);
						break;
				}
				return value;
			}
			
			protected boolean showCheckBox() {
				return true;
			}

			protected Object getColumnText(final Object element, final int columnIndex) {
				Object value = null;
				final DeployApplyEp deployEp = (DeployApplyEp) element;
				switch (columnIndex) {
					case 0:
						value = deployEp.getApplyEpName();
						break;
					default:
						break;
				}
				return value;
			}
		};
		epTable.setWidth100();
		epTable.setHeight100();
		final CanvasItem epItem = new CanvasItem();
		epItem.setColSpan(2);
		epItem.setTitle("到实例");
		epItem.setTitleOrientation(TitleOrientation.TOP);
		epItem.setWidth("*");
		epItem.setCanvas(epTable);
		epItem.setShowTitle(false);
		
		final TextItem filterEpItem = new TextItem();
		filterEpItem.setTitleAlign(Alignment.LEFT);
		filterEpItem.setTitle("到实例");
		filterEpItem.setColSpan(1);
		filterEpItem.setWidth("*");
		filterEpItem.setHint("<输入实例名过滤>");
		filterEpItem.setShowHintInField(true);
		filterEpItem.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				String filterEpName = CStringUtil.trimToEmpty(filterEpItem.getValueAsString());
				if (!CStringUtil.isEmpty(filterEpName)) {
					List<DeployApplyEp> filterEps = new ArrayList<DeployApplyEp>();
					for (DeployApplyEp param : otherEpList) {
						// Matches against getFilterName rather than the displayed getApplyEpName,
						// with the same trimmed, case-insensitive substring rule as the parameter
						// filter.
						if (param.getFilterName().toUpperCase().contains(filterEpName.toUpperCase())) {
							filterEps.add(param);
						}
					}
					epTable.setElements(filterEps.toArray(new DeployApplyEp[filterEps.size()]));
				} else {
					epTable.setElements(otherEpList.toArray(new DeployApplyEp[otherEpList.size()]));
				}
			}
		});
		
		form.setFields(new FormItem[] { filterParamItem, paramItem, filterEpItem, epItem });
		layout.addMember(form);
	}
	
	protected void initDialog() {
		paramTable.setElements(paramList.toArray(new DeployApplyIniParam[paramList.size()]));
		List<DeployApplyIniParam> selectElements = new ArrayList<DeployApplyIniParam>();
		for (DeployApplyIniParam param : paramList) {
			// Only parameters flagged isDefaultChecked start checked, whereas every instance
			// starts selected.
			if (param.isDefaultChecked()) {
				selectElements.add(param);
			}
		}
		paramTable.selectElements(selectElements.toArray(new DeployApplyIniParam[selectElements.size()]));
		epTable.setElements(otherEpList.toArray(new DeployApplyEp[otherEpList.size()]));
		epTable.selectAllRecords();
		// Until checkFields runs, the selection lists are the full input lists themselves, not the
		// checked rows.
		selectParamList = paramList;
		selectedEpList = otherEpList;
	}
	
	protected boolean checkFields() {
		//检查参数
		selectParamList = new ArrayList<DeployApplyIniParam>();
		Object[] objs = paramTable.getSelectElements();
		if(objs != null && objs.length > 0) {
			for(Object obj : objs) {
				selectParamList.add((DeployApplyIniParam)obj);
			}
		}
		//检查实例
		selectedEpList = new ArrayList<DeployApplyEp>();
		objs = epTable.getSelectElements();
		if(objs != null && objs.length > 0) {
			for(Object obj : objs) {
				selectedEpList.add((DeployApplyEp)obj);
			}
		}
		// No selection is required: this check never rejects, even when both lists are empty.
		return true;
	}
	
	protected void okPressed() {
		// The base dialog's OK handling runs first, then executeApply receives the lists that
		// checkFields last built.
		super.okPressed();
		executeApply(selectedEpList, selectParamList);
	}
	
	/**
	 * Implemented by subclasses; receives the chosen instances and parameters, either of which may
	 * be empty.
	 */
	protected abstract void executeApply(List<DeployApplyEp> epList, List<DeployApplyIniParam> params);

}
