/*
 * Abstract dialog for choosing configuration parameters, shown as KEY, VALUE and a third info
 * column, plus target objects, and handing both choices to executeApply. A toolbar search box
 * refilters the parameter table through containsPartIgnoreCase. After each refilter it reselects
 * the rows held in selectParamList, so checks survive filtering. The table's selection handler
 * keeps selectParamList in step with the checkboxes. okPressed runs the parent's handling first
 * and then executeApply with selectObjList and selectParamList.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2.modify;

import com.norrolix.agent.plugin.deploy.model.DeployApplicable;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.dem.client.dialog.dbtool.deploy2.DeployApplyParamToOtherDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployApplyKVParam;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置文件参数修改-应用到其他对象
 * 
 * */
public abstract class IniModifyApplyParamToOtherDialog extends DeployApplyParamToOtherDialog {

	private String moreInfoName;
	
	public IniModifyApplyParamToOtherDialog(List<DeployApplyKVParam> paramList, List<DeployApplicable> otherObjList, String moreInfoName) {
		super(paramList, otherObjList);
		// A null or empty name falls back to "MORE", and any name is upper-cased, e.g. "path"
		// becomes "PATH". The result is the third column header and part of the search hint.
		this.moreInfoName = CStringUtil.isNotEmpty(moreInfoName) ? moreInfoName : "MORE";
		this.moreInfoName = this.moreInfoName.toUpperCase();
	}
	
	@SuppressWarnings("unused")
	protected ToolStrip creatParamToolStrip() {

		// 应用参数
		ToolStrip paramToolStrip = new ToolStrip();
		paramToolStrip.setWidth100();
		paramToolStrip.setHeight(30);
		paramToolStrip.setMembersMargin(5);
		paramToolStrip.setPadding(1);
		paramToolStrip.setStyleName("0px");

		Label paramItem = new Label();
		paramItem.setWidth(1);
		paramItem.setWrap(false);
		paramItem.setContents("应用参数:");

		CommonSearchItem filterParamItem = new CommonSearchItem(2) {
			@Override
			protected void search(String searchString) {
				String filterTexts = CStringUtil.trimToEmpty(searchString);
				
				List<DeployApplyKVParam> filterParams = new ArrayList<DeployApplyKVParam>();
				if (!CStringUtil.isEmpty(filterTexts)) {
					
					// 多个关键词以空格分割
					if (CStringUtil.containsIgnoreCase(filterTexts, " ")) {
						for (DeployApplyKVParam param : paramList) {
							if (containsPartIgnoreCase(param, filterTexts.split(" "))) {
								filterParams.add(param);
							}
						}
					} else {
						for (DeployApplyKVParam param : paramList) {
							if (containsPartIgnoreCase(param, filterTexts)) {
								filterParams.add(param);
							}
						}
					}
				} else {
					// An empty search shows the full parameter list again.
					filterParams = paramList;
				}
				paramTable.setElements(filterParams.toArray());
				// Filtering rebuilds the rows, so previously chosen parameters are selected again
				// to keep their checks.
				paramTable.selectElements(selectParamList.toArray());
			}
		};
		filterParamItem.setWidth("*");
		filterParamItem.setHint("KEY/VALUE/" + moreInfoName);
		filterParamItem.setPrompt("输入关键词过滤");
		
		Label paramNoteLabel = new Label();
		paramNoteLabel.setWidth(1);
		paramNoteLabel.setWrap(false);
		String noteContents = "<div style=\"display: inline-block; width: 12px; height: 12px; line-height: 100%; border: 1px solid var(--theme_color_default); border-radius: 50%; overflow: hidden; vertical-align: middle; text-align: center; font-size: 8px;\">?</div>";
		paramNoteLabel.setContents(noteContents);
		// Caps the auto-fitted hover width at 400 pixels so the long help text wraps.
		com.smartgwt.client.util.JSOHelper.setAttribute(paramNoteLabel.getConfig(), "hoverAutoFitMaxWidth", 400);
		String promtContents = "1.搜索关键词不区分大小写;"
				+ "<br/>2.支持多个关键词搜索,使用空格分割;"
				+ "<br/>3.支持一个关键词只对某一列生效,格式为:列名:关键字,例如KEY:PATH,"
				+ "该关键字会过滤出参数名(KEY)包含PATH的行;"
				+ "<br/>4.支持精确搜索,格式为:列名=关键字,例如KEY=INST_NAME,该关键词会过滤出参数名(KEY)等于INST_NAME的行";

		paramNoteLabel.setPrompt(promtContents);
		
		paramToolStrip.addMember(paramItem);
		paramToolStrip.addFormItem(filterParamItem);
		paramToolStrip.addMember(paramNoteLabel);
		
		return paramToolStrip;
	}
	
	@SuppressWarnings("unused")
	protected CommonTable creatParamTable() {
		// 应用参数表
		CommonTable paramTable = new CommonTable() {
			protected String[] getColumnHeaders() {
				// 参数列
				return new String[] { "KEY", "VALUE", moreInfoName };
			}

			protected Alignment getColumnAlign(int columnIndex) {
				return Alignment.LEFT;
			}

			protected Object getColumnWidthCommon(int columnIndex) {
				return "*"; // 设置为均分
			}

			protected boolean showCheckBox() {
				return true;
			}

			protected Object getColumnText(Object element, int columnIndex) {
				DeployApplyKVParam param = (DeployApplyKVParam) element;
				switch (columnIndex) {
				case 0:
					return param.getParamDisplayName();
				case 1:
					return param.getParamDisplayValue();
				case 2:
					return param.getParamInfo();
				default:
					return null;
				}
			}
		};
		paramTable.setWidth100();
		paramTable.setHeight100();
		paramTable.setCanHover(true);
		paramTable.addSelectionChangedHandler(new SelectionChangedHandler() {
			@SuppressWarnings("unused")
			public void onSelectionChanged(SelectionEvent event) {
				// Adds on select and removes on deselect, only when membership actually changes,
				// so selectParamList never holds duplicates.
				DeployApplyKVParam params = (DeployApplyKVParam) paramTable.getElement(com.smartgwt.client.widgets.grid.ListGridRecord.getOrCreateRef(event.getRecord().getJsObj()));
				if (selectParamList.contains(params) && !event.getState()) {
					selectParamList.remove(params);
				} else if (!selectParamList.contains(params) && event.getState()) {
					selectParamList.add(params);
				}
			}
		});
		
		return paramTable;
	}
	
	@SuppressWarnings("unused")
	protected void okPressed() {
		super.okPressed();
		executeApply(selectObjList, selectParamList);
	}
	
	// 判断列:关键字是否包含一部分
	private boolean containsPartIgnoreCase(DeployApplyKVParam param, String... values) {
		for (String value : values) {
			// For a column-scoped term, the text before the colon picks the column: "KEY:"
			// searches getParamName, "VALUE:" searches the value cast to String, and any other
			// prefix searches the info column. The prefix match ignores case.
			if (CStringUtil.containsIgnoreCase(value, ":")) {
				String paramValue = CStringUtil.containsIgnoreCase(value, "KEY:")
						? param.getParamName()
						: (CStringUtil.containsIgnoreCase(value, "VALUE:")
							? (String)param.getParamValue()
							: param.getParamInfo());
				// Limit 2 keeps later colons in the keyword, e.g. "VALUE:C:/x" searches for
				// "C:/x".
				value = value.split(":", 2)[1];
				// An empty column value fails unless the keyword is also empty. A non-empty value
				// must contain the keyword, ignoring case, e.g. "KEY:PATH" matches "DATA_PATH".
				if (CStringUtil.isEmpty(paramValue) && CStringUtil.isNotEmpty(value)) {
					return false;
				}
				if (CStringUtil.isNotEmpty(paramValue) && 
						!CStringUtil.containsIgnoreCase(paramValue, value)) {
					return false;
				}
			} else if (CStringUtil.containsIgnoreCase(value, "=")) {
				String paramValue = CStringUtil.containsIgnoreCase(value, "KEY=")
						? param.getParamName()
						: (CStringUtil.containsIgnoreCase(value, "VALUE=")
							? (String)param.getParamValue()
							: param.getParamInfo());
				value = value.split("=", 2)[1];
				// Exact match: XOR rejects when exactly one side is empty. Otherwise the two must
				// be equal ignoring case, e.g. "KEY=INST_NAME" matches "inst_name".
				if (CStringUtil.isEmpty(paramValue) ^ CStringUtil.isEmpty(value)) {
					return false;
				}
				if (!CStringUtil.equalsIgnoreCase(paramValue, value)) {
					return false;
				}
			} else if (!CStringUtil.containsPartIgnoreCase(new String[] {param.getParamName(), (String)param.getParamValue(), param.getParamInfo()}, value)) {
				return false;
			}
		}
		// Reached only when every term has passed its check.
		return true;
	}
}
