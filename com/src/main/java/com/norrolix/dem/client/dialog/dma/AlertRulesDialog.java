/*
 * Dialog for creating or editing a named set of alert rules: a form holds the set's name and
 * description, and an editable tree table below it lists the member rules. In edit mode
 * (actionType 2), initDialog calls refresh, which loads the set's rules from the alert service and
 * fills both the form and the table. When the dialog is confirmed, checkFields copies the form
 * values into the shared rules object and validates every table row. okPressed then sends that
 * same object to the create or modify service call. On success the dialog closes and the parent is
 * refreshed.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.AlertRule;
import com.norrolix.dem.client.model.dma.AlertRules;
import com.norrolix.dem.client.model.dma.filter.RuleFilter;
import com.norrolix.dem.client.service.dma.IAlertService;
import com.norrolix.dem.client.service.dma.IAlertServiceAsync;
import com.norrolix.dem.shared.DemAlertRule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * actionType selects the mode: 1 creates a new set, 2 modifies an existing one, and 3 makes every
 * table cell read-only.
 */
public class AlertRulesDialog extends BaseDialog {

	private CommonTreeTable ruleTable;
	
	/**
	 * Working copy of the set. checkFields fills it and okPressed sends it, so the caller's object
	 * is never edited directly.
	 */
	private AlertRules rules=new AlertRules();
	private IAlertServiceAsync alertService=GWT.create(IAlertService.class);
	
	//界面字段
	private DynamicForm form;
	private TextItem nameItem;
	private TextAreaItem descItem;

	public AlertRulesDialog(int actionType,AlertRules rules)
	{
		// The set passed in is copied only in modify mode; in create mode the dialog starts from
		// an empty AlertRules.
		super(null,actionType);
		if(actionType==2)
		{
			this.rules.reset(rules);
		}
		
	}
	@Override
	protected String getDialogImg() {
		return Images.TEMPLATE;
	}
	@Override
	protected String getDialogTitle() {
		// For example, actionType 2 with the name "A" gives 修改告警集合 - "A". When there is no name,
		// the suffix is left out.
		StringBuilder buffer=new StringBuilder(32);
		if(actionType==1)
		{
			buffer.append("新建");
		}
		else if(actionType==2)
		{
			buffer.append("修改");
		}
		buffer.append("告警集合");
		if(CStringUtil.isNotEmpty(rules.getName()))
		{
			buffer.append(" - \"").append(rules.getName()).append("\"");
		}
		return buffer.toString();
	}
	
	@Override
	protected void createDialogArea(VLayout layout) {
		setMembersMargin(5);
		setWidth(950);
		setHeight(600);
		
		nameItem=new TextItem();
		nameItem.setTitle("*名称");
		nameItem.setTitleAlign(Alignment.LEFT);
		nameItem.setWidth("*");
		descItem=new TextAreaItem();
		descItem.setTitle("描述");
		descItem.setWidth("*");
		descItem.setHeight(80);
		
		form=new DynamicForm();
		form.setWidth100();
		form.setNumCols(2);
		// Two columns: a 10% column for the titles and the rest for the inputs.
		form.setColWidths(new Object[]{"10%","*"});
		form.setTitleAlign(Alignment.LEFT);
		form.setItems(new FormItem[]{nameItem,descItem});
		layout.addMember(form);
		
		ruleTable=createRuleTable();
		ruleTable.setFixedRecordHeights(false);
		// The table is added through its toolstrip layout, so the actions from getToolstripActions
		// appear above the rows.
		layout.addMember(ruleTable.getToolStripLayout(getToolstripActions()));
		
	}
	private AbstractAction[] getToolstripActions()
	{
		CommonTreeTable.FilterAction filterAction=new CommonTreeTable.FilterAction() {
			@Override
			public String getActionName() {
				return "规则名称/比较运算符/自定义监控信息/告警级别";
			}
			@Override
			protected void filter(String filterString) {
				// The typed text is passed to the table's own filter, with 0 as the second
				// argument.
				ruleTable.filterElements(filterString, 0);
			}
		};
		
		return new AbstractAction[]{filterAction,ruleTable.addElementsAction,ruleTable.deleteElementAction,
				ruleTable.upElementAction,ruleTable.downElementAction};
	}
	
	@Override
	protected void initDialog() {
		if(actionType==2)
		{
			// Only modify mode loads existing rules; create mode starts with an empty table.
			refresh();
		}
	}
	@SuppressWarnings("unchecked")
	private CommonTreeTable createRuleTable()
	{
		return new AlertDialogPage2.AlertRuleTable()
		{
			@Override
			protected Object getColumnText(Object element,int columnIndex)
			{
				AlertRule rule=(AlertRule)element;
				Object value=getColumnTextPure(rule, columnIndex);
				// The raw value becomes an empty string when null, is trimmed, and is HTML-escaped
				// before it is shown in the cell.
				return CHtmlUtil.escape2Html(value==null?"":CStringUtil.trimToEmpty(String.valueOf(value)));
			}
			@Override
			protected boolean canModify(Object element, int columnIndex)
			{
				if(actionType==3)
				{
					return false;
				}
				AlertRule rule=(AlertRule)element;
				
				// Columns 6 and 7 are always editable (outside read-only mode). The others depend
				// on the rule item's type: 1 needs an IntRuleItem, 2 must not be a
				// NoValueRuleItem, 3 needs an IntRuleItem with a double operator, and any other
				// column stays read-only.
				if(columnIndex==6||columnIndex==7)
				{
					return true;
				}
				if(columnIndex==1)
				{
					return (rule.getRuleItem() instanceof DemAlertRule.IntRuleItem);
				}
				if(columnIndex==2)
				{
					return !(rule.getRuleItem() instanceof DemAlertRule.NoValueRuleItem);
				}
				if(columnIndex==3)
				{
					if((rule.getRuleItem() instanceof DemAlertRule.IntRuleItem)&&AlertRule.isRuleDoubleOp(rule.getOp()))
					{
						return true;
					}
					return false;
				}
				return false;
			}
			@Override
			protected void onDoubleClick(Object element,int rowNum,int columnNum)
			{
				AlertRule rule=(AlertRule)element;
				
				//双击进入规则高级设置
				if (columnNum == 5
						&& rule.getRuleItem() != null
						&& rule.getRules() == null
						&& rule.getRuleItem().isUserDefineRule()) {
					// The advanced dialog opens only for column 5, only on a user-defined rule
					// item, and only when the rule is not yet attached to a set. It receives the
					// table so it can write its result back.
					AlertRuleAdvanceSelectDialog dialog = new AlertRuleAdvanceSelectDialog(
							rule.getRuleItem(), null, ruleTable);
					dialog.draw();
				}
			}
			@Override
			protected void runAddAction()
			{
				chooseRuleTempl();
			}
			@Override
			protected void runDeleteAction()
			{
				deleteRule();
			}
		};
	}
	protected void chooseRuleTempl()
	{
		// The selection dialog adds the chosen templates straight into ruleTable.
		AlertRuleSelectDialog dialog=new AlertRuleSelectDialog(null,ruleTable);
		dialog.draw();
	}
	protected void deleteRule()
	{
		Object[] selectedElements=ruleTable.getSelectElements();
		if(selectedElements==null||selectedElements.length==0)
		{
			SimpleMessageDialog.openInformation("请选择需要删除的告警规则!");
			return;
		}
		
		int index=0;
		// The row before the first selected row gets the selection after deletion, kept within the
		// new bounds. For example, if the first selected row is at index 3, index 2 is selected;
		// if it is at 0, index 0 is selected. When the table becomes empty, the count minus one
		// gives -1.
		index=ruleTable.getElementIndex(selectedElements[0])-1;
		ruleTable.removeElements(selectedElements);
		if(index<0) index=0;
		if(index>ruleTable.getElementCount()-1) index=ruleTable.getElementCount()-1;
		ruleTable.selectElement(index);
	}

	@Override
	protected boolean checkFields()
	{
		//check name
		String name=CStringUtil.trimToEmpty(nameItem.getValueAsString());
		if(CStringUtil.isEmpty(name))
		{
			SimpleMessageDialog.openError("告警规则名称不能为空!");
			return false;
		}
		// Name and description are written into rules before the rows are checked, so they are
		// kept even if row validation then fails.
		rules.setName(name);
		rules.setDescription(CStringUtil.trimToEmpty(descItem.getValueAsString()));
		
		//check rules
		Object[] ruleObjects=ruleTable.getElements(); 
		if(ruleObjects==null||ruleObjects.length==0)
		{
			SimpleMessageDialog.openError("告警规则不能为空!");
			ruleTable.focus();
			return false;
		}
		List<AlertRule> ruleList=new ArrayList<AlertRule>();
		for(Object obj:ruleObjects)
		{
			try{
				if(!((AlertRule)obj).isValid())
				{
					// The record index is zero-based, so 1 is added to report a 1-based row
					// number, which is also the row scrolled to.
					int row=ruleTable.getRecordIndex(ruleTable.getRecord(obj))+1;
					SimpleMessageDialog.openError(new StringBuilder("第").append(row).append("行告警规则无效!").toString());
					ruleTable.scrollToRow(row);
					return false;
				}
			}catch(Exception e){
				// An exception thrown by isValid is reported the same way as an invalid rule, with
				// the exception message appended.
				int row=ruleTable.getRecordIndex(ruleTable.getRecord(obj))+1;
				SimpleMessageDialog.openError(new StringBuilder("第").append(row)
						.append("行告警规则无效, ").append(e.getMessage()).toString());
				ruleTable.scrollToRow(row);
				return false;
			}
			AlertRule rule=((AlertRule)obj);
			// Each rule gets a back-reference to its owning set. The set's list is replaced only
			// after every row has passed.
			rule.setRules(rules);
			ruleList.add(rule);
		}
		rules.setRuleList(ruleList);
		
		return true;
	}
	@Override
	protected void okPressed()
	{
		if(actionType==1)
		{
			alertService.createAlertRules(rules, new AsyncCallback<AlertRules>() {
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("创建告警规则失败!", caught);
					// On failure the dialog stays open and its buttons are re-enabled so the user
					// can retry. Only a success closes it.
					enableButtonsAndHideWaiting();
				}
				public void onSuccess(AlertRules result) {
					destroy();
					afterOkPressed(result);
				}
			});
			
		}
		else if(actionType==2)
		{
			alertService.modifyAlertRules(rules, new AsyncCallback<AlertRules>() {
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("修改告警规则失败!", caught);
					enableButtonsAndHideWaiting();
				}
				public void onSuccess(AlertRules result) {
					destroy();
					afterOkPressed(result);
				}
			});
			
			
		}
	}
	protected void afterOkPressed(AlertRules alertRules)
	{
		// Without a parent there is nothing to refresh.
		if(parent==null) return;
		parent.refresh();
	}
	private void refresh()
	{
		RuleFilter filter = new RuleFilter();
		// Filter type 10 with the set's id as its value asks for the rules that belong to this
		// set. The -1L arguments are passed through to getAlertRuleList as they are.
		filter.setFilterType(10);
		filter.setFilterValue(String.valueOf(rules.getId()));
		List<RuleFilter> filterList = new ArrayList<RuleFilter>(2);
		filterList.add(filter);
		
		alertService.getAlertRuleList(-1L, -1L, filterList, new AsyncCallback<List<AlertRule>>() {
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取告警规则失败!",caught);
			}
			public void onSuccess(List<AlertRule> result) {
				if(result==null||result.size()==0) return;
				// The set's name and description are taken from the first returned rule's owning
				// set; an empty result leaves the dialog unchanged.
				AlertRules rules=result.get(0).getRules();
				AlertRulesDialog.this.rules.reset(rules);
				nameItem.setValue(AlertRulesDialog.this.rules.getName());
				descItem.setValue(AlertRulesDialog.this.rules.getDescription());
				
				ruleTable.setElements(result.toArray(new AlertRule[0]));
				
				// The name is locked after loading, so an existing set cannot be renamed here.
				nameItem.setDisabled(true);
			}
		});
		
	}
}
