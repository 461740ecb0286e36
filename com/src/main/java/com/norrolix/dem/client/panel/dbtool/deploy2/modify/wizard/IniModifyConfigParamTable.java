/*
 * Shows the INI configuration parameters of the page's selected instance in a grid, and overlays
 * any pending online edit for that instance. Those edits live in page.modifyIniMap under
 * CommonIniModifyPage.iniKey(page.selectedIni), and their entries are read here as index 0 name, 1
 * value, 2 scope. Value and scope cells use a text editor whose blur calls modify, which validates
 * the input and hands the entry to page.saveOnlineModify. Context actions send selected, all or
 * pending parameters to other instances through a dialog, or revert one pending edit and refresh
 * the page's INI table.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.modify.wizard;

import com.norrolix.agent.plugin.deploy.model.modify.IniModifyEpIni;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.modify.IniModifyApplyParamToOtherDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployApplyKVParam;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class IniModifyConfigParamTable extends CommonTable
{
	/**
	 * Owning wizard page, which supplies the selected instance, the pending-edit map, header
	 * labels and the dialogs.
	 */
	final IniModifyConfigPage page;
	IniModifyConfigParamTable(IniModifyConfigPage page)
	{
		this.page=page;
	}

	@Override
	protected String[] getColumnHeaders()
	{
		return new String[] { "PARA_NAME","PARA_VALUE","SCOPE","其他信息"};
	}

	@Override
	protected Object getColumnWidthCommon(int columnIndex)
	{
		// Widths are in pixels, and "*" lets the last column take the remaining space.
		switch (columnIndex)
		{
			case 0:
				return 230;
			case 1:
				return 300;
			case 2:
				return 120;
			case 3:
				return "*";
			default:
				return "*";
		}
	}
	@Override
	protected Alignment getColumnAlign(int columnIndex)
	{
		switch (columnIndex)
		{
			case 0:
				return Alignment.LEFT;
			case 1:
				return Alignment.LEFT;
			case 2:
				return Alignment.CENTER;
			default:
				return super.getColumnAlign(columnIndex);
		}
	}
	
	@Override
	protected boolean getColumnEscapeHTML(int columnIndex)
	{
		// Escaping is off for all four columns so the colour markup from StyleUtil.colorString and
		// the HTML in hovers render rather than show as text.
		switch (columnIndex)
		{
			case 0:
			case 1:
			case 2:
			case 3:
				return false;
			default:
				return super.getColumnEscapeHTML(columnIndex);
		}
	}
	
	@Override
	protected Object getColumnText(Object element, int columnIndex)
	{
		// element:{paramName,paramValue,minValue,maxValue,info};
		// SCOPE (0表示修改内存中的参数值,1表示修改内存和INI文件中参数值,2表示修改INI文件中参数值)
		String[] row = (String[]) element;
		// Only the variable matching columnIndex is returned, so col0 and col1 each end up holding
		// row[0] and row[1] respectively. The scope cell stays blank unless the row has a pending
		// edit.
		String col0 = CStringUtil.trimToEmpty(row[columnIndex]);
		String col1 = CStringUtil.trimToEmpty(row[columnIndex]);
		String col2 = "";
		String col3 = "";
		// Joins every non-empty field from index 2 on with its header label. For example, "1" and
		// "500" at indices 2 and 3 give "<label2>=1; <label3>=500; ".
		for(int i=2;i<row.length;i++){
			if(!CStringUtil.isEmpty(row[i])){
				col3+=CStringUtil.trimToEmpty(page.header[i])+"="+CStringUtil.trimToEmpty(row[i])+"; ";
			}
		}
		if (page.modifyIniMap.containsKey(CommonIniModifyPage.iniKey(page.selectedIni))){
			// modifyIni只关注Online情况
			IniModifyEpIni ini = page.modifyIniMap.get(CommonIniModifyPage.iniKey(page.selectedIni));
			if (ini.isOnline()){
				// 在线修改模式
				Map<String,String[]> kvsMap = ini.getKeyValueScopeMap();
				// A pending online edit for this parameter colours all four cells and takes value
				// and scope from the edit instead of the loaded row.
				if (kvsMap.containsKey(row[0])){
					String[] kvs = kvsMap.get(row[0]);
					col0 = StyleUtil.colorString(col0, "#3088d8");
					col1 = StyleUtil.colorString(kvs[1], "#3088d8");
					col2 = StyleUtil.colorString(kvs[2], "#3088d8");
					col3 = StyleUtil.colorString(col3, "#3088d8");
				}
			}
		}
		switch (columnIndex)
		{
			case 0:
				return col0;
			case 1:
				return col1;
			case 2:
				return col2;
			case 3:
				return col3;
			default:
				return "";
		}
	}
	
	@Override
	protected HoverCustomizer getHoverCustomizerCommon(int columnIndex) {
		if (columnIndex==1){
			return new HoverCustomizer() {
				@Override
				public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
					String[] element = (String[]) getElement(record);
					String result = CStringUtil.isNotEmpty(element[1])? element[1]:"";
					if (page.modifyIniMap.containsKey(CommonIniModifyPage.iniKey(page.selectedIni))){
						IniModifyEpIni ini = page.modifyIniMap.get(CommonIniModifyPage.iniKey(page.selectedIni));
						if (ini.isOnline()){
							Map<String,String[]> kvsMap = ini.getKeyValueScopeMap();
							if (kvsMap.containsKey(element[0])){
								// With a pending edit, the hover shows both the loaded value and
								// the edited value.
								return "初始值:"+result+"<br/>"+"修改值:"+kvsMap.get(element[0])[1];
							}
						}
					}
					return result;
				}
			};
		}
		// The scope hover is fixed text explaining what the codes 0, 1 and 2 mean.
		if (columnIndex==2){
			return new HoverCustomizer() {
				@Override
				public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
					return "0表示修改内存中的参数值,1表示修改内存和INI文件中参数值,2表示修改INI文件中参数值;<br/>0和1都只能修改动态配置参数,2可用来修改静态配置参数和动态配置参数。";
				}
			};
		}
		if (columnIndex==3){
			return new HoverCustomizer() {
				@Override
				public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
					// Same fields as the fourth cell, but with one field per line.
					String[] row = (String[]) getElement(record);
					if (row==null){
						return "";
					}
					StringBuilder result = new StringBuilder();
					for(int i=2;i<row.length;i++){
						if(!CStringUtil.isEmpty(row[i])){
							result.append(CStringUtil.trimToEmpty(page.header[i])).append(" = ").append(CStringUtil.trimToEmpty(row[i])).append("<br/>");
						}
					}
					return result.toString();
				}
			};
		}
		return super.getHoverCustomizerCommon(columnIndex);
	}
	
	@Override
	protected Integer getHoverWidthCommon(int columnIndex) {
		if (columnIndex==3){
			return 300;
		}
		return super.getHoverWidthCommon(columnIndex);
	}

	@Override
	protected boolean canModify(Object element,int columnIndex)
	{
		// Any value cell is editable. A scope cell is editable only when its row has a pending
		// online edit, because modify reads the current pending value from that entry when saving
		// a scope.
		if (columnIndex==1){
			return true;
		}
		if (columnIndex==2){
			if (page.modifyIniMap.containsKey(CommonIniModifyPage.iniKey(page.selectedIni))){
				IniModifyEpIni ini = page.modifyIniMap.get(CommonIniModifyPage.iniKey(page.selectedIni));
				if (ini.isOnline()){
					Map<String,String[]> kvsMap = ini.getKeyValueScopeMap();
					if (kvsMap.containsKey(((String[]) element)[0])){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	@Override
	protected void modify(Object element,int columnIndex,Object newValue)
	{
		// paramValue or scope 合法性判断 
		if(columnIndex==1||columnIndex==2){
			// Trimmed before validation, and null stays null.
			String newText = newValue != null ? newValue.toString().trim() : null;
			if(columnIndex==1){
				String[] row = ((String[])element);
				// Bounds apply only when the min and max fields are given. For example, with min 1
				// and max 500, entering 600 shows the range error and returns without saving.
				// Entering "abc" or clearing the cell makes Long.valueOf throw
				// NumberFormatException, which shows the range using the raw bound strings
				// instead.
				if (CStringUtil.isNotEmpty(new String[]{row[2],row[3]})){
					try {
						long min = Long.valueOf(row[2]);
						long value = Long.valueOf(newText);
						long max = Long.valueOf(row[3]);
						if (value<min||value>max){
							SimpleMessageDialog.openError(row[0]+"的取值范围为"+min+"~"+max);
							return;
						}
					} catch (NumberFormatException e) {
						SimpleMessageDialog.openError(row[0]+"的取值范围为"+CStringUtil.trimToEmpty(row[2])+"~"+CStringUtil.trimToEmpty(row[3]));
						return;
					}
				}
			}else if(columnIndex==2){
				// Scope must be exactly "0", "1" or "2" after trimming. Anything else is rejected
				// before saving.
				if (!CStringUtil.contains(new String[]{"0","1","2"}, newText)){
					SimpleMessageDialog.openError("scope取值为0,1,2。");
					return;
				}
			}
			//paramName		paramValue		minValue		maxValue		info
			//SCOPE (0表示修改内存中的参数值,1表示修改内存和INI文件中参数值,2表示修改INI文件中参数值)
			String[] remoteKvs = (String[])element;
			
			Map<String,String[]> modifyKvsMap = new HashMap<String, String[]>();
			if(columnIndex==1){
				// A value edit builds a new entry with a null scope and keeps the loaded value at
				// index 3.
				modifyKvsMap.put(remoteKvs[0], new String[]{remoteKvs[0],newText,null,remoteKvs[1]});
			}else if(columnIndex==2){
				// A scope edit keeps the value already pending for this parameter and replaces
				// only the scope.
				String value = page.modifyIniMap.get(CommonIniModifyPage.iniKey(page.selectedIni)).getKeyValueScopeMap().get(remoteKvs[0])[1];
				modifyKvsMap.put(remoteKvs[0], new String[]{remoteKvs[0],value,newText,remoteKvs[1]});
			}
			// Exactly one entry is passed, keyed by parameter name.
			page.saveOnlineModify(page.selectedIni,modifyKvsMap,false,true);
		}
	}
	
	@Override
	protected boolean canCustomizerEditor()
	{
		return true;
	}
	@Override
	protected FormItem getColumnEditor(final Object element, final int columnIndex, final int rowNum, ListGridEditorContext context) {
		// Value and scope get a single borderless text field sized to the cell. Other columns fall
		// back to the default editor.
		switch (columnIndex){
			case 1:
			case 2:
			final 	CanvasItem item = new CanvasItem();
				item.setShowTitle(false);
				final DynamicForm form = new DynamicForm();
				form.setWidth100();
				form.setMargin(0);
				form.setHeight(getCellHeight());
				form.setTitleAlign(Alignment.LEFT);
				final TextItem noStyleItem = new TextItem();
				noStyleItem.setColSpan(2);
				noStyleItem.setShowTitle(false);
				noStyleItem.setWidth("*");
				noStyleItem.setHeight("*");
				final String[] row=(String[]) element;
				// Starts from the loaded value, then switches below to the pending one, so the
				// editor shows what the grid shows.
				noStyleItem.setValue(row[columnIndex]);
				// 特殊处理如果该值已经被修改过的情况
				if(page.modifyIniMap.containsKey(CommonIniModifyPage.iniKey(page.selectedIni))){
					IniModifyEpIni ini = page.modifyIniMap.get(CommonIniModifyPage.iniKey(page.selectedIni));
					if(ini.isOnline()){
						Map<String,String[]> kvsMap = ini.getKeyValueScopeMap();
						if(kvsMap.containsKey(row[0])){
							String[] kvs = kvsMap.get(row[0]);
							noStyleItem.setValue(kvs[columnIndex]);
						}
					}
				}
				// Every loss of focus runs modify, so validation and saving happen even if the
				// text is unchanged.
				noStyleItem.addBlurHandler(new EditorExitHandler() {
					@Override
					public void onEditorExit(EditorExitEvent event) {
						modify(element,columnIndex,noStyleItem.getValue());
					}
				});
				form.setFields(new FormItem[] { noStyleItem });
				item.setCanvas(form);
				return item;
		default:
			return super.getColumnEditor(element, columnIndex, rowNum, context);
		}
	}
	
	@Override
	protected CommonContextAction[] getContextActions()
	{
		// 应用当前配置到其他实例，应用所有在线修改到指定实例
		final CommonContextAction applyAction = new CommonContextAction()
		{
			@Override
			public String getActionImage()
			{
				return null;
			}

			@Override
			public String getActionName()
			{
				return "应用选中到...";
			}
			@Override
			public void run(int rowNum, int columnNum, ListGridRecord... records)
			{
				// 1.参数处理,原始的远程参数中可能包含未保存的在线修改参数，需要用在线修改的记录覆盖
				Map<String,String[]> modifyKvsMap = new HashMap<String, String[]>();
				if(page.modifyIniMap.containsKey(CommonIniModifyPage.iniKey(page.selectedIni))){
					IniModifyEpIni ini = page.modifyIniMap.get(CommonIniModifyPage.iniKey(page.selectedIni));
					if(ini.isOnline()){
						// Pending edits replace the loaded rows of the same name, so unsaved
						// online values are the ones sent.
						modifyKvsMap=ini.getKeyValueScopeMap();
					}
				}
				List<DeployApplyKVParam> paramList = new ArrayList<DeployApplyKVParam>();
				for(Object object : IniModifyConfigParamTable.this.getSelectElements()){
					String[] row=(String[]) object;
					DeployApplyKVParam param = new DeployApplyKVParam();
					// Only rows that have a pending edit get a paramInfo, taken from index 2 of
					// the edit entry.
					if(modifyKvsMap.containsKey(row[0])){
						row = modifyKvsMap.get(row[0]);
						param.setParamInfo(row[2]);
					}
					param.setParamName(row[0]);
					param.setParamValue(row[1]);
					paramList.add(param);
				}
				// 2.应用到其他实例
				IniModifyApplyParamToOtherDialog dlg = page.creatOnlineApplyDialog(paramList, page.getOtherIniList());
				dlg.draw();
			}
		};
		final CommonContextAction applyAllAction = new CommonContextAction()
		{
			@Override
			public String getActionImage()
			{
				return null;
			}
			
			@Override
			public String getActionName()
			{
				return "应用全部到...";
			}
			@Override
			public void run(int rowNum, int columnNum, ListGridRecord... records)
			{
				// 1.参数处理,原始的远程参数中可能包含未保存的在线修改参数，需要用在线修改的记录覆盖
				Map<String,String[]> modifyKvsMap = new HashMap<String, String[]>();
				if(page.modifyIniMap.containsKey(CommonIniModifyPage.iniKey(page.selectedIni))){
					IniModifyEpIni ini = page.modifyIniMap.get(CommonIniModifyPage.iniKey(page.selectedIni));
					if(ini.isOnline()){
						modifyKvsMap=ini.getKeyValueScopeMap();
					}
				}
				List<DeployApplyKVParam> paramList = new ArrayList<DeployApplyKVParam>();
				// Same as the selected-rows action, but over every row in the grid.
				for(Object object : IniModifyConfigParamTable.this.getElements()){
					String[] row=(String[]) object;
					DeployApplyKVParam param = new DeployApplyKVParam();
					if(modifyKvsMap.containsKey(row[0])){
						row = modifyKvsMap.get(row[0]);
						param.setParamInfo(row[2]);
					}
					param.setParamName(row[0]);
					param.setParamValue(row[1]);
					paramList.add(param);
				}
				// 2.应用到其他实例
				IniModifyApplyParamToOtherDialog dlg = page.creatOnlineApplyDialog(paramList, page.getOtherIniList());
				dlg.draw();
			}
		};
		// With no pending online edits for this instance, only the two apply actions are offered.
		if (!page.modifyIniMap.containsKey(CommonIniModifyPage.iniKey(page.selectedIni))){
			return new CommonContextAction[]{applyAction,applyAllAction};
		}
		IniModifyEpIni modifyIni = page.modifyIniMap.get(CommonIniModifyPage.iniKey(page.selectedIni));
		if (!modifyIni.isOnline()){
			return new CommonContextAction[]{applyAction,applyAllAction};
		}
		// The selected row is captured when the menu is built, and revert acts on that row.
		final String[] row = (String[])getSelectElement();
		// 被修改的值
		final Map<String,String[]> modifykvsMap = modifyIni.getKeyValueScopeMap();
		CommonContextAction revertAction = new CommonContextAction()
		{
			@Override
			public String getActionImage()
			{
				return null;
			}

			@Override
			public String getActionName()
			{
				return "还原";
			}
			@Override
			public void run(int rowNum, int columnNum, ListGridRecord... records)
			{
				// Removing the last edit drops the instance's entry. When no instance has edits
				// left, the container's button at index 1 is disabled.
				modifykvsMap.remove(row[0]);
				if(modifykvsMap.size()==0){
					page.modifyIniMap.remove(CommonIniModifyPage.iniKey(page.selectedIni));
					if(page.modifyIniMap.size()==0){
						page.getContainer().getButton(1).disable();
					}
				}
				// The row and the page's INI table are both refreshed so the colouring and the
				// pending state disappear.
				refreshElement(row);
				page.refreshIniTable(CommonIniModifyPage.iniKey(page.selectedIni));
			}
		};
		final CommonContextAction applyAllModifyAction = new CommonContextAction()
		{
			@Override
			public String getActionImage()
			{
				return null;
			}

			@Override
			public String getActionName()
			{
				return "应用修改到...";
			}
			@Override
			public void run(final int rowNum, final int columnNum, final ListGridRecord... records)
			{
				// 应用所有在线修改到指定实例 ，这里在线修改还没保存
				List<DeployApplyKVParam> paramList = new ArrayList<DeployApplyKVParam>();
				// Sends only the pending edits for this instance, whatever is shown or selected in
				// the grid.
				for(String[] kvs : modifykvsMap.values()){
					DeployApplyKVParam param = new DeployApplyKVParam();
					param.setParamName(kvs[0]);
					param.setParamValue(kvs[1]);
					param.setParamInfo(kvs[2]);
					paramList.add(param);
				}
				IniModifyApplyParamToOtherDialog dlg = page.creatOnlineApplyDialog(paramList, page.getOtherIniList());
				dlg.draw();
			}
		};
		// Revert is listed first, and only when the selected row has a pending edit.
		if(!modifykvsMap.containsKey(row[0])){
			return new CommonContextAction[]{applyAction,applyAllModifyAction,applyAllAction};
		}
		return new CommonContextAction[]{revertAction,applyAction,applyAllModifyAction,applyAllAction};
	}

	@Override
	public void setElements(List<Object> elementList)
	{
		// A null or empty list clears the grid by passing a null array to the array overload.
		if (elementList == null || elementList.size() == 0)
		{
			setElements((Object[])null);
		}
		else
		{
			setElements(elementList.toArray());
		}
	}
}
