/*
 * Collects the condition for a flashback query and writes it into the FlashBackQueryContion passed
 * to the constructor; the condition is either a point in time or a transaction ID. A vertical
 * radio group picks the mode. Its change handler enables only the matching input and, in
 * transaction mode, keeps the OK button disabled until the ID passes isValid. checkFields
 * validates the chosen input and on success sets a query type and a clause string on the shared
 * condition object: type 1 with a "when timestamp" clause, or type 2 with a "when trxid" clause.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.manager.FlashBackQueryContion;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.DateTimeItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.TimeItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Date;
import java.util.LinkedHashMap;

/**
 * 闪回查询条件对话框。
 * 
 */
public class FlashBackQueryContionDialog extends BaseDialog {
    private RadioGroupItem queryContionItem;
    private static final String QUERY_CONTION_TIME = "query_contion_time";			 // query contion time item name
    private static final String QUERY_CONTION_TIME_ZH = "时刻";							// query contion time chinese name
    private static final String QUERY_CONTION_TRANSACTION = "query_contion_transaction";// query contion transaction item name
    private static final String QUERY_CONTION_TRANSACTION_ZH = "事务ID";
    private DateTimeItem dateTimeItem;										// query contion time
    private TextItem transactionIdItem;										// query contion transaction
    private FlashBackQueryContion queryContion;								// flash back query contion
    
    public FlashBackQueryContionDialog(int actionType, FlashBackQueryContion queryContion) {
        super(actionType);
        this.queryContion = queryContion;
    }
    
    @Override
    protected int getDialogSize() {
        return 1;
    }
    
    @Override
    protected int getDialogMMCButton() {
        return 4;
    }
    
    @Override
    protected String getDialogImg() {
        return Images.FLASHBACK;
    }
    
    @Override
    protected String getDialogTitle() {
        return "闪回查询条件";
    }
    
    @Override
    protected void createDialogArea(VLayout layout) {
        DynamicForm form = new DynamicForm();
        form.setCellPadding(5);
        form.setHeight100();
        form.setWidth100();
        form.setLayoutAlign(VerticalAlignment.CENTER);
        form.setNumCols(2); // 2 columns
        form.setColWidths("80", "*");
        
        queryContionItem = new RadioGroupItem("queryContionItem", "查询条件");
        queryContionItem.setWidth("*");
        queryContionItem.setShowTitle(false);
        queryContionItem.setColSpan(1);
        queryContionItem.setRowSpan(2);
        queryContionItem.setVertical(true);
        // LinkedHashMap keeps the time option listed before the transaction option; the keys are
        // what getValueAsString returns, and the values are the labels shown.
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
        valueMap.put(QUERY_CONTION_TIME, QUERY_CONTION_TIME_ZH);
        valueMap.put(QUERY_CONTION_TRANSACTION, QUERY_CONTION_TRANSACTION_ZH);
        queryContionItem.setValueMap(valueMap);
        // Time mode is the default, which is why the transaction field starts disabled below.
        queryContionItem.setDefaultValue(QUERY_CONTION_TIME);
        queryContionItem.addChangedHandler(new ChangedHandler() {
            
            @Override
            public void onChanged(ChangedEvent event) {
                // Switching to time re-enables OK unconditionally; switching to transaction
                // re-checks the current ID, so an empty or invalid ID leaves OK disabled.
                if (QUERY_CONTION_TIME.equals(event.getValue())) {
                    dateTimeItem.setDisabled(false);
                    transactionIdItem.setDisabled(true);
                    okButton.setDisabled(false);
                } else {
                    dateTimeItem.setDisabled(true);
                    transactionIdItem.setDisabled(false);
                    if (!isValid(transactionIdItem.getValueAsString())) {
                        okButton.setDisabled(true);
                    } else {
                        okButton.setDisabled(false);
                    }
                }
            }
        });
        
        dateTimeItem = new DateTimeItem("dateTimeItem", "时刻");
        // The text field accepts typed input in the given pattern; the picker's time part shows
        // hours, minutes and seconds in 24-hour form.
        dateTimeItem.setDateFormatter(DateDisplayFormat.TOSERIALIZEABLEDATE);
        dateTimeItem.setInputFormat("YYYY-MM-DD HH:MM:SS");
        dateTimeItem.setShowTitle(false);
        TimeItem timeItem = new TimeItem();
        timeItem.setAttribute("hourItemTitle", "小时");
        timeItem.setAttribute("minuteItemTitle", "分");
        timeItem.setAttribute("showSecondItem", true);
        timeItem.setAttribute("secondItemTitle", "秒");
        dateTimeItem.setAttribute("pickerTimeItemProperties", timeItem);
        dateTimeItem.setAttribute("use24HourTime", true);
        dateTimeItem.setUseTextField(true);
        dateTimeItem.setWidth("*");
        dateTimeItem.setColSpan(1);
        dateTimeItem.setPickerIconPrompt("选择时刻");
        
        transactionIdItem = new TextItem("transactionIdItem", "事务ID");
        transactionIdItem.setColSpan(1);
        transactionIdItem.setDisabled(true);
        transactionIdItem.setShowTitle(false);
        transactionIdItem.setWidth("*");
        // Re-validates on every edit so that the OK button follows the field's current content.
        transactionIdItem.addChangedHandler(new ChangedHandler() {
            
            @Override
            public void onChanged(ChangedEvent event) {
                if (!isValid(transactionIdItem.getValueAsString())) {
                    okButton.setDisabled(true);
                } else {
                    okButton.setDisabled(false);
                }
            }
        });
        
        form.setFields(new FormItem[] { queryContionItem, dateTimeItem, transactionIdItem});
        layout.addMember(form);
    }
    
    /**
     * Accepts only a non-empty string that parses as a non-negative int: "42" passes, while "-1",
     * "4a" and values too large for an int fail, the last two through NumberFormatException.
     */
    private boolean isValid(String input) {
        if (input == null || input.length() == 0)
            return false;
        try {
            int i = Integer.parseInt(input);
            if (i >= 0)
                return true;
            else
                return false;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }
    
    /**
     * 检测输入域值是否合法。
     * @return true--合法,false--非法。
     */
    @Override
    protected boolean checkFields() {
        String selectValue = CStringUtil.trimToEmpty(queryContionItem.getValueAsString());
        String queryContionStr = "";
        // Clears the clause before validating, so any early return below leaves the condition
        // string empty.
        queryContion.setQueryContion(queryContionStr);
        if (selectValue.equals(QUERY_CONTION_TIME)) {
            Date date = null;
            // 输入的值
            Object obj = dateTimeItem.getValue();
            if (obj == null ) {
                // 对输入的时间进行判断
                SimpleMessageDialog.openWarning("时间格式不正确!请重新输入.");
                return false;
            } else {
                // With setUseTextField(true), the value is usually the typed string, but a value
                // chosen with the picker arrives as a Date object and is used as is.
                try {
                    // Text is parsed with CDateUtil format 2, the same format used below to write
                    // the date into the clause; a null result or any exception counts as a bad
                    // time.
                    date = (obj instanceof Date) ? (Date) obj : CDateUtil.parse((String) obj, 2);
                    if(date==null){
                        // 对输入的时间进行判断
                        SimpleMessageDialog.openWarning("时间格式不正确!请重新输入.");
                        return false;
                    }
                } catch (Exception e) {
                    // 对输入的时间进行判断
                    SimpleMessageDialog.openWarning("时间格式不正确!请重新输入.");
                    return false;
                }
            }
            queryContion.setQueryType(1);
            // The clause uses the re-formatted date rather than the raw input, so a picked Date
            // and typed text produce the same clause shape.
            queryContionStr = "when timestamp '" + CDateUtil.getDateString(date, 2) + "'";
            queryContion.setQueryContion(queryContionStr);
        } else {
            // 事务ID号
            String value = transactionIdItem.getValueAsString();
            // Only a value accepted by isDigit is appended; for example, 42 yields "when trxid 42"
            // with query type 2.
            if (!CStringUtil.isDigit(value)) {
                // 对输入的事务ID号进行判断
                SimpleMessageDialog.openWarning("事务ID号输入非法!请重新输入.");
                return false;
            }
            queryContion.setQueryType(2);
            queryContionStr = "when trxid " + value;
            queryContion.setQueryContion(queryContionStr);
        }
        return true;
    }
    
}
