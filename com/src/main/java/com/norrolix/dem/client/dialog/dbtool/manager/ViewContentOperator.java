package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.dem.client.model.dbtool.manager.CSQLColumn;
import com.norrolix.dem.client.model.dbtool.manager.TableCellData;

import java.io.Serializable;

/**
 * @brief 用于操作查询结果表格内容的类,用于封装修改表格之后需要使用的操作
 */
public class ViewContentOperator implements Serializable {

    /**
     * @brief 查询结果栏目对应的表的列
     */
    protected CSQLColumn sqlColumn;

    /**
     * @brief 查询结果行对应数据的ROWID
     */
    protected String rowId;

    /**
     * @brief 查询结果行栏目对应的表格cell代表的数据值
     */
    protected TableCellData tableCellData = new TableCellData();

    /**
     * @brief 查询结果行栏目对应表格中cell的行列索引
     */
    protected int[] rowAndColumnIndex;

    /**
     * @return the sqlColumn
     */
    public CSQLColumn getSqlColumn() {
        return sqlColumn;
    }

    /**
     * @param sqlColumn the sqlColumn to set
     */
    public void setSqlColumn(CSQLColumn sqlColumn) {
        this.sqlColumn = sqlColumn;
    }

    /**
     * @return the data
     */
    public String getData() {
        // Reads through the current tableCellData, so after setTableCellData the text comes from
        // the replacement object.
        return tableCellData.getText();
    }

    /**
     * @param data the data to set
     */
    public void setData(String data) {
        // Writes into the current tableCellData object in place, so any holder of the reference
        // from getTableCellData sees the new text.
        this.tableCellData.setText(data);
    }

    public ViewContentOperator() {
    }

    /**
     * Stores the text in the default TableCellData created at field initialisation, never null at
     * this point.
     */
    public ViewContentOperator(String data) {
        this.tableCellData.setText(data);
    }

    /**
     * @brief 保存数据, 在各种子类型之中实现
     *
     * @param data 需要保存的数据
     * @param setNull 保存的数据是否为null
     * @param fileWay 是否以文件方式保存数据
     * @param binary 是否为二进制数据
     */
    public void saveData(String data, boolean setNull, boolean fileWay, boolean binary) {
    }

    /**
     * @param rowAndColumnIndex the rowAndColumnIndex to set
     */
    public void setRowAndColumnIndex(int[] rowAndColumnIndex) {
        // Keeps the caller's array by reference; later changes to that array are visible here.
        this.rowAndColumnIndex = rowAndColumnIndex;
    }

    /**
     * @return the tableCellData
     */
    public TableCellData getTableCellData() {
        return tableCellData;
    }

    /**
     * @param tableCellData the tableCellData to set
     */
    public void setTableCellData(TableCellData tableCellData) {
        // Replaces the cell object; passing null makes later getData and setData calls throw
        // NullPointerException.
        this.tableCellData = tableCellData;
    }

    /**
     * @param rowId the rowId to set
     */
    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    /**
     * @return the rowId
     */
    public String getRowId() {
        return rowId;
    }

    /**
     * @return the rowAndColumnIndex
     */
    public int[] getRowAndColumnIndex() {
        return rowAndColumnIndex;
    }
}
