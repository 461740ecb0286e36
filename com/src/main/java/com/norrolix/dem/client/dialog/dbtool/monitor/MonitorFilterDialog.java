/*
 * Lets the user build a list of row filter conditions for a monitor panel and hands that list back
 * to the panel. The constructor takes the panel's selected column infos and current filter list.
 * createDialogArea builds a form with a column picker, an operator picker, three alternative value
 * inputs and a table of conditions, and iniFilterComp then fills the column picker and loads the
 * existing conditions into the table. Choosing a column runs initFilter, which picks the operator
 * names and enables the matching value input from the column's value list or type. The add action
 * validates the inputs, converts the operator choice with getOpComboIndex and appends a
 * FilterCond; okPressed writes the table back to the panel.
 */
package com.norrolix.dem.client.dialog.dbtool.monitor;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.panel.dbtool.monitor.BaseMonitorPanel;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.DateTimeItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.TimeItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Description: [监控记录过滤对话框]<br/>
 */
public class MonitorFilterDialog extends BaseDialog
{
    private DynamicForm filterForm;
    /**
     * Its value map keys are positions in selectColumnInfos written as strings, so its value is
     * parsed back into a list index rather than being a column number.
     */
    private SelectItem  columnSelectItem;
    /**
     * Keys are indexes into whichever CSQLUtil operator-name array initFilter loaded; the add
     * action passes the parsed index to getOpComboIndex.
     */
    private SelectItem  filterSelectItem;
    /**
     * The text, date and select value inputs are switched on and off by initFilter, and the add
     * action reads their enabled state to decide which one supplies the value.
     */
    private TextItem    filterTextItem;
    private DateTimeItem dateItem;
    private SelectItem  booleanSelectItem;
    /**
     * Holds the FilterCond rows being edited; they reach the panel only when okPressed runs.
     */
    private CommonTable filterTable;

    private BaseMonitorPanel panel;
    
    /**
     * Both lists are replaced by the panel's lists in the constructor.
     */
    private List<ColumnInfo> selectColumnInfos = new ArrayList<ColumnInfo>();
    private List<FilterCond> rowFilterCondList = new ArrayList<FilterCond>();

    /**
     * Create the dialog.
     */
    public MonitorFilterDialog(BaseMonitorPanel panel) {
        super(0) ;
        this.panel = panel;
        selectColumnInfos = panel.getSelectColumnInfos();
        // okPressed clears and refills this same reference before passing it back to the panel.
        rowFilterCondList = panel.getRowFilterCondList();
    }

    @Override
    protected String getDialogImg()
    {
        return Images.FILTER;
    }

    @Override
    protected String getDialogTitle()
    {
        return "\u8fc7\u6ee4";
    }

    @Override
    protected int getDialogSize()
    {
        return 2 ;
    }

    @Override
    protected void initDialog()
    {
        // Dereferences the form items, so it relies on createDialogArea having already built them.
        iniFilterComp();
    }

    @Override
    protected void createDialogArea(VLayout layout)
    {              
        filterForm = new DynamicForm();
        filterForm.setPadding(3);
        filterForm.setTitleAlign(Alignment.LEFT);
        filterForm.setTitleOrientation(TitleOrientation.LEFT);
        filterForm.setNumCols(2);
        filterForm.setWrapItemTitles(false);
        filterForm.setBorder("1px solid var(--theme_border_color_default)");

        columnSelectItem = new SelectItem();
        columnSelectItem.setAttribute("escapeHTML", true) ;
        columnSelectItem.setColSpan(1);
        columnSelectItem.setWidth("*");
        columnSelectItem.setTitle("\u5217\u540d");
        columnSelectItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // The value is the index string from iniFilterComp's map, for example "2" for the
                // third entry of selectColumnInfos.
                String colNo = columnSelectItem.getValueAsString();
                initFilter(Integer.parseInt(colNo));
            }
        });
        
        filterSelectItem = new SelectItem();
        filterSelectItem.setAttribute("escapeHTML", true) ;
        filterSelectItem.setColSpan(1);
        filterSelectItem.setWidth("*");
        filterSelectItem.setTitle("\u8fc7\u6ee4\u6761\u4ef6");
        
        filterTextItem = new TextItem();
        filterSelectItem.setColSpan(1);
        filterTextItem.setWidth("*");
        filterTextItem.setTitle("\u8fc7\u6ee4\u503c");

        // Enabled only for column type 2; the picker's TimeItem shows hour, minute and second
        // fields, matching the seconds in the input format set below.
        dateItem = new DateTimeItem();
        dateItem.setColSpan(2);
        dateItem.setWidth("*");
        dateItem.setShowTitle(false);
        dateItem.setAttribute("use24HourTime", true);
        TimeItem timeItem = new TimeItem();
        timeItem.setAttribute("useTextField", false);
        timeItem.setAttribute("hourItemTitle", "\u5c0f\u65f6");
        timeItem.setAttribute("minuteItemTitle", "\u5206");
        timeItem.setAttribute("showSecondItem", true);
        timeItem.setAttribute("secondItemTitle", "\u79d2");
        dateItem.setAttribute("pickerTimeItemProperties", timeItem);
        dateItem.setUseTextField(true);
        dateItem.setDateFormatter(DateDisplayFormat.TOSERIALIZEABLEDATE);
        dateItem.setInputFormat("YYYY-MM-DD HH:MM:SS");
        dateItem.setPickerIconPrompt("\u9009\u62e9\u65f6\u95f4");
                    
        booleanSelectItem = new SelectItem();
        booleanSelectItem.setColSpan(2);
        booleanSelectItem.setWidth("*");
        booleanSelectItem.setShowTitle(false);
        
        // Rows are FilterCond objects; column 1 turns the stored operator code into a label and
        // shows an empty string for any code outside 1 to 8, such as the -1 from getOpComboIndex.
        filterTable = new CommonTable(){
            @Override
            protected String[] getColumnHeaders() {
                return new String[]{
                    "\u5217\u540d",
                    "\u6761\u4ef6",
                    "\u503c"};
            }

            @Override
            protected Object getColumnWidthCommon(int columnIndex) {
                return "*";
            }
                                    
            @Override
            protected Object getColumnText(Object element, int columnIndex) {
                FilterCond filterCond = (FilterCond)element;
                switch (columnIndex) {
                case 0:
                    return filterCond.getColName() ;
                case 1:
                    switch (filterCond.getOpt()) {
                    case 1: {
                        return "\u7b49\u4e8e";
                    }
                    case 2: {
                        return "\u5927\u4e8e";
                    }
                    case 3: {
                        return "\u5c0f\u4e8e";
                    }
                    case 4: {
                        return "\u5305\u542b";
                    }
                    case 5: {
                        return "\u4e0d\u5305\u542b";
                    }
                    case 6: {
                        return "\u65e9\u4e8e";
                    }    
                    case 7: {
                        return "\u665a\u4e8e";
                    }
                    case 8: {
                        return "\u4e0d\u7b49\u4e8e";
                    }
                    }
                    return "";
                case 2:
                    return filterCond.getValue() ;
                }
                return "";
            }
        };
        AbstractAction filterAddAction = new AbstractAction()
        {
            @Override
            public String getActionName()
            {
                return "\u6dfb\u52a0";
            }

            @Override
            public String getActionImage()
            {
                return Images.ADD;
            }

            @Override
            public void run()
            {
                // Checks run in order (column, operator, value) and the first failure shows an
                // error and adds nothing.
                if (CStringUtil.isEmpty(columnSelectItem.getValueAsString())) {
                    SimpleMessageDialog.openError("\u8bf7\u9009\u62e9\u8981\u8fdb\u884c\u8fc7\u6ee4\u7684\u5217!");
                    return;
                }
                if (CStringUtil.isEmpty(filterSelectItem.getValueAsString())) {
                    SimpleMessageDialog.openError("\u8bf7\u9009\u62e9\u8fc7\u6ee4\u6761\u4ef6!");
                    return;
                }
                // Passes when either the text item or the date item holds something; which input
                // is actually read is decided below.
                if (CStringUtil.isEmpty(filterTextItem.getValueAsString())
                		&& dateItem.getValue() == null) {
                    SimpleMessageDialog.openError("\u8bf7\u8f93\u5165\u8fc7\u6ee4\u6761\u4ef6\u503c!");
                    return;
                }
                String value;
                // Text enabled means a number or string column; text and select both disabled
                // means the date column; otherwise the select holds a value-list or boolean entry.
                if (!filterTextItem.isDisabled()) {
                    value = filterTextItem.getValueAsString();
                } else if (booleanSelectItem.isDisabled()) {
                	Object obj = dateItem.getValue();
                	Date date = null;
                	if (obj == null) {
                	    SimpleMessageDialog.openWarning("\u65f6\u95f4\u683c\u5f0f\u4e0d\u6b63\u786e!\u8bf7\u91cd\u65b0\u8f93\u5165.");
                	    return;
                	}
                	// A Date value is formatted with CDateUtil format 2, while a typed string is
                	// used as entered; parsing it back with the same format rejects text that does
                	// not match.
                	String str = obj instanceof Date ? CDateUtil.getDateString((Date)obj, 2) : (String)obj;
                	try {
                	    date = CDateUtil.parse(str, 2);
                	    if (date == null) {
                    	    SimpleMessageDialog.openWarning("\u65f6\u95f4\u683c\u5f0f\u4e0d\u6b63\u786e!\u8bf7\u91cd\u65b0\u8f93\u5165.");
                    	    return;
                    	}
                	    // The condition stores the trimmed date string, not the parsed Date.
                	    value = CStringUtil.trimToEmpty(str);
                	} catch (Exception e) {
                	    SimpleMessageDialog.openWarning("\u65f6\u95f4\u683c\u5f0f\u4e0d\u6b63\u786e!\u8bf7\u91cd\u65b0\u8f93\u5165.");
                	    return;
                	}  
                } else {
                    value = booleanSelectItem.getValueAsString();
                }
                int columnIndex = Integer.parseInt(columnSelectItem.getValueAsString());
                // For type 3 the stored value is normalised: the first entry of CStringUtil.strYN
                // becomes "Y" and any other selection becomes "N".
                if (selectColumnInfos.get(columnIndex).getColType() == 3) {
                    if (CStringUtil.isEmpty(booleanSelectItem.getValueAsString())) {
                        SimpleMessageDialog.openError("\u8bf7\u8f93\u5165\u8fc7\u6ee4\u6761\u4ef6\u503c!");
                        return;
                    }
                    if (booleanSelectItem.getValueAsString().equals(CStringUtil.strYN[0])) {
                        value = "Y"; 
                    } else {
                        value = "N"; 
                    }
                }
                
                // The condition keys on the column's colNO, not on the list index, while the
                // display name is set only for the table's first column.
                FilterCond filterCond = new FilterCond(selectColumnInfos.get(columnIndex).getColNO(),
                        getOpComboIndex(Integer.parseInt(filterSelectItem.getValueAsString()),
                                selectColumnInfos.get(columnIndex).getColType()),
                        value);
                filterCond.setColName(selectColumnInfos.get(columnIndex).getDisplayName());
                filterTable.addElement(filterCond) ;
                // Duplicate conditions are not checked, so adding the same condition twice yields
                // two rows.
                filterTable.refreshAllElements() ;
            }
        };
        
        AbstractAction filterDelAction = new AbstractAction()
        {
            @Override
            public String getActionName()
            {
                return "\u5220\u9664";
            }

            @Override
            public String getActionImage()
            {
                return Images.DELETE;
            }

            @Override
            public void run()
            {
                Object[] selects = filterTable.getSelectElements();
                // With nothing selected the table is left unchanged and only a warning is shown.
                if (selects.length == 0) {
                    SimpleMessageDialog.openWarning("\u8bf7\u9009\u62e9\u8981\u5220\u9664\u7684\u8fc7\u6ee4\u9879!");
                    return;
                }
                filterTable.removeElements(selects);
                filterTable.refreshAllElements();
            }
        };
        
        filterTable.setCanHover(true);
        filterTable.setShowHover(true);

        // The add and delete actions become buttons around the table, and the CanvasItem spans
        // both form columns so the table gets the full width.
        VLayout filterTableVlayout = filterTable.getActionLayout("", filterAddAction, filterDelAction);
        CanvasItem filterCanvasItem = new CanvasItem();
        filterCanvasItem.setShowTitle(false);
        filterCanvasItem.setWidth("*");
        filterCanvasItem.setHeight("*");
        filterCanvasItem.setColSpan(2);
        filterCanvasItem.setCanvas(filterTableVlayout);

        // With two form columns, each single-span select or text item takes a row with its title,
        // while the two-span items fill a row on their own.
        filterForm.setFields(new FormItem[]{columnSelectItem, filterSelectItem, filterTextItem, dateItem, booleanSelectItem, filterCanvasItem});
        filterForm.setWidth100();
	    filterForm.setHeight100();
	    layout.addMember(filterForm);
    }
    
    /**
     * Maps the selected comparison entry and the column type to a filter operator code.
     */
    private int getOpComboIndex(int opType, int type) {
        // Each case returns from both branches, so nothing falls through. For example, entry 0
        // gives 6 on a type 2 column and 8 otherwise, and entry 2 gives 2 on a type 0 column and 4
        // otherwise; any entry outside 0 to 3 yields -1.
        switch (opType) {
            case 0 : if (type == 2) 
                return 6;
            else
                return 8;
            case 1 : if (type == 2) 
                return 7;
            else
                return 1;
            case 2 : 
                if (type == 0)
                    return 2;
                else
                    return 4 ;
            case 3 : 
                if (type == 0)
                    return 3;
                else
                    return 5;
        }
        return -1;
    }
    
    protected void iniFilterComp () {
        // Keys are list positions, so columns with equal display names still get distinct entries.
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>() ;
        for (int i = 0 ; i < selectColumnInfos.size() ; i++) {
          valueMap.put(String.valueOf(i), selectColumnInfos.get(i).getDisplayName());
        }

        // Clearing first means every open of the dialog starts with no column, operator or value
        // chosen.
        columnSelectItem.clearValue();
        filterSelectItem.clearValue();
        filterTextItem.clearValue();
        dateItem.clearValue();
        booleanSelectItem.clearValue();

        columnSelectItem.setValueMap(valueMap);
        
        // All value inputs stay disabled until a column is picked and initFilter enables one.
        filterTextItem.disable();
        dateItem.disable();
        booleanSelectItem.disable();
        
        // The date input starts at the current time, so a date column has a value before the user
        // edits it.
        dateItem.setValue(new Date());
        // toArray builds a new array, so adding or deleting rows does not alter rowFilterCondList
        // until okPressed copies the table back.
        filterTable.setElements(rowFilterCondList.toArray(new FilterCond[rowFilterCondList.size()]));
    }
    
    protected void initFilter(int colNo) {
        LinkedHashMap<String, String> filterValueMap  = new LinkedHashMap<String, String>();
        List<String> booleanList = new ArrayList<String>();
        // A non-null value list takes precedence over the column type: the boolean operator names
        // are offered and the values come from that list.
        if (selectColumnInfos.get(colNo).getValueList() != null) {
            for (int i = 0 ; i < CSQLUtil.compareOptNames_boolean.length ; i++) {
                filterValueMap.put(String.valueOf(i), CSQLUtil.compareOptNames_boolean[i]);
            }
            filterSelectItem.setValueMap(filterValueMap);
            for (String value : selectColumnInfos.get(colNo).getValueList()) {
                booleanList.add(value);
            }
            booleanSelectItem.setValueMap(booleanList.toArray(new String[0]));
            // Preselects the first entry, so the value list needs at least one item.
            booleanSelectItem.setValue(booleanList.get(0));
            
            filterTextItem.disable();
            dateItem.disable();
            booleanSelectItem.enable();
        } else {
	        // For columns without a value list, the type picks the operator names and the input: 0
	        // and 1 use the text item, 2 the date item, 3 the select filled from
	        // CStringUtil.strYN.
	        switch(selectColumnInfos.get(colNo).getColType()) {
		        case 0:
		            for (int i = 0 ; i < CSQLUtil.compareOptNames_number.length ; i++) {
		                filterValueMap.put(String.valueOf(i), CSQLUtil.compareOptNames_number[i]);
		            }
		            filterSelectItem.setValueMap(filterValueMap);
		            filterTextItem.enable();
		            dateItem.disable();
		            booleanSelectItem.disable();
		            break;
		        case 1:
		            for (int i = 0 ; i < CSQLUtil.compareOptNames_string.length ; i++) {
		                filterValueMap.put(String.valueOf(i), CSQLUtil.compareOptNames_string[i]);
		            }
		            filterSelectItem.setValueMap(filterValueMap);
		            filterTextItem.enable();
		            dateItem.disable();
		            booleanSelectItem.disable();
		            break;
		        case 2:
		            for (int i = 0 ; i < CSQLUtil.compareOptNames_time.length ; i++) {
		                filterValueMap.put(String.valueOf(i), CSQLUtil.compareOptNames_time[i]);
		            }
		            filterSelectItem.setValueMap(filterValueMap);
		            filterTextItem.disable();
		            dateItem.enable();
		            booleanSelectItem.disable();
		            break;
		        case 3:
		            for (int i = 0 ; i < CSQLUtil.compareOptNames_boolean.length ; i++) {
		                filterValueMap.put(String.valueOf(i), CSQLUtil.compareOptNames_boolean[i]);
		            }
		            filterSelectItem.setValueMap(filterValueMap);
		            // The add action compares against strYN[0] to map this selection to "Y" or
		            // "N".
		            booleanSelectItem.setValueMap(CStringUtil.strYN);
		            
		            filterTextItem.disable();
		            dateItem.disable();
		            booleanSelectItem.enable();
		            break;
		        // Any other type leaves the previous operator list and the input states unchanged.
		        default :
	        }
        }
    }
    
    @Override
    protected void okPressed()
    {
        // The list is refilled in place from the table, so conditions deleted in the dialog are
        // dropped and new ones appended in table order.
        rowFilterCondList.clear();
        for(Object element : filterTable.getElements()) {
            FilterCond filter = (FilterCond)element;
        	rowFilterCondList.add(filter);
        }
        panel.setRowFilterCondList(rowFilterCondList) ;
        // The panel re-applies its filters only after the new list has been handed back, and the
        // dialog is destroyed afterwards rather than hidden.
        panel.refreshPanel() ;
        destroy();
    }

    @Override
    protected boolean checkFields()
    {
        // No checks of its own; validation happens in the add action as each condition is created.
        return super.checkFields() ;
    }

}
