/*
 * Read-only property view of an existing full-text index, presenting eight fixed rows from the
 * supplied ContextIndex and fetching its existing DDL from the context index service. Codes in the
 * model are turned into display text: the lexer key through CSQLUtil.LEXER_MAP and the sync mode
 * through a switch.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IContextIndexService;
import com.norrolix.dem.client.service.dbtool.manager.IContextIndexServiceAsync;
import com.norrolix.manager.model.ContextIndex;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Map;

public class ContextIndexPropertyDialog extends DatabaseObjectPropertyDialog {

    private ContextIndex contextIndex;
    private final static IContextIndexServiceAsync contextIndexService = GWT
            .create(IContextIndexService.class);

    public ContextIndexPropertyDialog(HttpSession httpSession,
                                      ContextIndex dbObject) {
        super(httpSession, dbObject);
        this.contextIndex = dbObject;
    }

    @Override
    protected PropertyItem[] getPropertyItems() {
        // The array size must match the eight rows filled below.
        PropertyItem[] items = new PropertyItem[8];
        items[0] = new PropertyItem("全文索引名", contextIndex.getName(),
                "该全文索引的名称");
        items[1] = new PropertyItem("模式名", contextIndex.getSchemaName(),
                "该全文索引所属的模式");
        items[2] = new PropertyItem("表名", contextIndex.getTableName(),
                "该全文索引所属的表");
        items[3] = new PropertyItem("列名", contextIndex.getColumnName(),
                "该全文索引对应的列");
        items[4] = new PropertyItem("分词类型", getLexerNameText(),
                "该全文索引所使用的分词类型");
        items[5] = new PropertyItem("存储表空间", contextIndex.getStorageTSName(),
                "该全文索引所在表空间");
        items[6] = new PropertyItem("更新时间", contextIndex.getUpdateTime(),
                "最近一次更新该全文索引的时间");
        String syncMode = "";
        // Codes 0 to 2 map to the same labels the creation dialog offers; any other code shows an
        // empty value.
        switch (contextIndex.getSyncMode()) {
            case 0:
                syncMode = "不填充索引信息";
                break;

            case 1:
                syncMode = "创建后同步填充索引信息";
                break;

            case 2:
                syncMode = "事务提交后增量更新填充索引信息";
                break;
        }
        items[7] = new PropertyItem("同步填充方式", syncMode, "索引信息同步填充方式");
        return items;
    }

    /**
     * Searches LEXER_MAP for the index's lexer key and returns its label, or "" when no key
     * matches, including when the lexer name is null.
     */
    public String getLexerNameText() {
        for (Map.Entry<String, String> entry : CSQLUtil.LEXER_MAP.entrySet()) {
            if (entry.getKey().equals(contextIndex.getLexerName())) {
                return entry.getValue();
            }
        }
        return "";
    }

    @Override
    protected void buildDDL() {
        contextIndexService.getDDL(httpSession, contextIndex,
                new AsyncCallback<String>() {
                    @Override
                    public void onSuccess(String ddl) {
                        setDDL(ddl);
                    }

                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取DDL失败", caught);
                    }
                });
    }

    @Override
    protected String getDialogImg() {
        return Images.CONTEXT_INDEX;
    }

    @Override
    protected String getDatabaseObjectTypeName() {
        return "全文索引";
    }
}
