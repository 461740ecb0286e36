/*
 * Presents ConnectionLimit rows in one of two layouts, IP limits or time-range limits, chosen by
 * type. Headers, cell text and the single editable column all depend on it. When isAllowExist is
 * false, the allow/deny column is left out of the headers and its cell text stays blank. Editing
 * that column turns the chosen label back into the model's boolean.
 */
package com.norrolix.dem.client.dialog.dbtool.proxy;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.manager.model.ConnectionLimit;
import com.smartgwt.client.types.Alignment;

/**
 * 连接限制表格
 *
 */
class ConnectionLimitTable extends CommonTable
{
    /** IP限定列表表头 */
    private String[] ipLimitColumnNames = { "IP", "限定方式" };

    /** IP限定列表表头(不显示远端限定方式) */
    private String[] ipLimitColumnNamesNoLastCol = { "IP" };

    /** 时间限定列表表头 */
    private String[] dtLimitColumnNames = { "起始时间", "结束时间", "限定方式" };

    /** 时间限定列表表头（不显示限定方式) */
    private String[] dtLimitColumnNamesNoLastCol = { "起始时间", "结束时间" };
    
    /** 远端限定 允许 不允许 */
    private String[] allowYN = { "允许", "不允许" };

    /** 连接限制类型：IP限制 */
    public static final int IP = 1;

    /** 连接限制类型：时间限制 */
    public static final int DT = 2;
    
    /** 连接限制类型：IP */
    private int type = IP;
    
    /** 是否显示远端限定方式 */
    private boolean isAllowExist;
    
    /**
     * Constructor
     */
    public ConnectionLimitTable(int type, boolean isAllowExist)
    {
        // type is expected to be IP or DT; any other value gives the base class's headers and
        // blank cells.
        this.type = type;
        this.isAllowExist = isAllowExist;
    }

    @Override
    protected String[] getColumnHeaders()
    {
        // For example, IP with isAllowExist false yields the single header "IP", while DT with it
        // true yields start, end and mode.
        switch(type)
        {
            case IP :
                if(!isAllowExist)
                {
                    return ipLimitColumnNamesNoLastCol;
                }
                return ipLimitColumnNames;
            case DT :
                if(!isAllowExist)
                {
                    return dtLimitColumnNamesNoLastCol;
                }
                return dtLimitColumnNames;
        }
        return super.getColumnHeaders();
    }

    @Override
    protected Object getColumnWidthCommon(int columnIndex)
    {
        // Every column takes an equal share of the flexible width.
        return "*";
    }

    @Override
    protected Alignment getColumnAlign(int columnIndex)
    {
        return Alignment.LEFT;
    }

    @Override
    protected Object getColumnText(Object element, int columnIndex)
    {
        // Starts blank, so unknown columns, unknown types and a hidden allow/deny column all show
        // an empty cell.
        String text = "";
        ConnectionLimit model = (ConnectionLimit) element;

        switch(type)
        {
            case IP :
                switch(columnIndex)
                {
                    case 0 : // IP
                        text = model.getIp();
                        break;
                    case 1 : // 限定方式
                        if(isAllowExist)
                        {
                            // true shows the first label (allow) and false the second (deny).
                            text = model.isAllow() ? allowYN[0] : allowYN[1];
                        }
                        break;
                }
                break;
            case DT :
                switch(columnIndex)
                {
                    case 0 : // 开始时间
                        text = model.getRaw_dt_start();
                        break;
                    case 1 : // 结束时间
                        text = model.getRaw_dt_end();
                        break;
                    case 2 : // 限定方式
                        if(isAllowExist)
                        {
                            text = model.isAllow() ? allowYN[0] : allowYN[1];
                        }
                        break;
                }
                break;
        }
        return text;
    }

    @Override
    protected boolean canModify(Object element, int columnIndex)
    {
        // Only the allow/deny column can be edited: index 1 for IP tables and index 2 for time
        // tables.
        boolean modify = false;
        switch(type)
        {
            case IP :
                modify = columnIndex == 1;
                break;
            case DT :
                modify = columnIndex == 2;
                break;
        }
        return modify;
    }

    @Override
    protected boolean isValueValid(Object element, int rowNum, int colNum,
            Object value)
    {
        // Only null is rejected; any other value, including an empty string, passes.
        if(value != null)
        {
            return true;
        }
        return false;
    }

    @Override
    protected void modify(Object element, int columnIndex, Object newValue)
    {
        // newValue.toString() needs a non-null value; isValueValid rejects null for this reason.
        String newText = newValue.toString();
        ConnectionLimit limit = (ConnectionLimit) element;

        switch(type)
        {
            case IP :
                if(columnIndex == 1)
                {
                    // allow becomes true only when the text equals the first label exactly; any
                    // other text, such as the deny label, sets it to false.
                    limit.setAllow(CStringUtil.equals(allowYN[0], newText.toString()));
                }
                break;
            case DT :
                if(columnIndex == 2)
                {
                    limit.setAllow(CStringUtil.equals(allowYN[0], newText.toString()));
                }
                break;
        }
    }
}
