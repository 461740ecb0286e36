/*
 * Shows a read-only text summary of the batch configuration as a wizard page and saves that
 * configuration before the wizard moves on. afterCurrentPageShow fetches the text from the batch
 * service into a disabled text area. beforeNextPageShow saves the batch and lets the wizard
 * advance only if saving succeeds. Each instance registers itself in a static map under a
 * generated page id. The description holds a javascript link with that id, which reaches
 * exportBatchSqlSummary through a window function set up in the static initializer, and destroy
 * removes the map entry.
 */
package com.norrolix.dem.client.panel.dbtool.batch.wizard.sql;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.wizard.CommonWizardPage;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.BatchWizard;
import com.norrolix.dem.client.service.dbtool.batch.IBatchService;
import com.norrolix.dem.client.service.dbtool.batch.IBatchServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 批量执行的概览预览页面
 */
public class BatchSqlSummaryPage extends CommonWizardPage {

    static {
        // Runs once when the class loads, so the window function exists before any description
        // link can be clicked.
        exportJsFunctions();
    }

    /** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
    private static native void exportJsFunctions() /*-{
        $wnd.exportBatchSqlSummary = $entry(function(a0) { @com.norrolix.dem.client.panel.dbtool.batch.wizard.sql.BatchSqlSummaryPage::exportBatchSqlSummary(Ljava/lang/String;)(a0); });
    }-*/;

    private DynamicForm form;
    private TextAreaItem textItem;
    private IBatchServiceAsync batchService = GWT.create(IBatchService.class);
    private Batch batch;
    private String pageId;

    /**
     * Maps page id to live page for the export link; the constructor adds each entry and destroy
     * removes it.
     */
    public static Map<String, BatchSqlSummaryPage> batchSqlSummaryPageMap = new HashMap<String, BatchSqlSummaryPage>(32);

    /**
     * 构造函数
     */
    public BatchSqlSummaryPage() {
        super("CONFIG_PAGE_SQL");
        pageId = CIDGenerator.generate();
        batchSqlSummaryPageMap.put(pageId, this);
        setTitle("\u8be6\u60c5\u603b\u89c8");
        // The link passes this page's id, as in exportBatchSqlSummary('abc'), so the export reads
        // this page's text.
        setDescription(new StringBuilder().append("\u663e\u793a\u6279\u91cf\u6267\u884c\u7684\u914d\u7f6e\u76f8\u5173\u4fe1\u606f").append("&nbsp;")
                .append("<a href=\"javascript:exportBatchSqlSummary('").append(pageId).append("')\">(\u5bfc\u51fa\u8be6\u60c5\u603b\u89c8)</a>").toString());
    }


    @Override
    public void beforePreviousPageShow(BooleanCallback callback) {
        // Restore the next button's title, which updateButtonsAfterCurrentPageShow changed for
        // this page.
        CommonButton nextButton = getContainer().getButton(1);
        nextButton.setTitle("\u4e0b\u4e00\u6b65");
        nextButton.setTooltip(nextButton.getTitle());
        callback.execute(true);
    }


    @Override
    public void beforeNextPageShow(final BooleanCallback callback) {
        batchService.saveBatchConfig(batch, new AsyncCallback<Void>() {
            @Override
            public void onFailure(Throwable caught) {
                // Reporting false keeps the wizard on this page.
                callback.execute(false);
                SimpleMessageDialog.openError("\u4fdd\u5b58\u914d\u7f6e\u5931\u8d25!", caught);
            }

            @Override
            public void onSuccess(Void result) {
                callback.execute(true);
            }
        });
    }

    @Override
    public void afterCurrentPageShow() {
        // The batch and its text are fetched on every show, so the summary reflects the
        // configuration set on the earlier pages.
        batch = ((BatchWizard) getWizard()).getBatch();
        batchService.getBatchText(batch, new AsyncCallback<String>() {
            @Override
            public void onFailure(Throwable caught) {
                // On failure the text area shows an error message instead of the summary.
                textItem.setValue("\u83b7\u53d6\u8be6\u60c5\u603b\u89c8\u5931\u8d25!");
            }

            @Override
            public void onSuccess(String result) {
                textItem.setValue(result);
            }
        });
    }

    @Override
    protected void doCreatePageLayout(VLayout pageLayout) {
        form = new DynamicForm();
        form.setWidth100();
        form.setHeight("*");
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(6);
        form.setPadding(2);
        form.setMargin(5);

        textItem = new TextAreaItem();
        textItem.setShowTitle(false);
        textItem.setWrapTitle(false);
        textItem.setWidth("*");
        textItem.setHeight("*");
        textItem.setColSpan(6);
        // Disabled so the summary can only be read.
        textItem.setDisabled(true);

        form.setFields(new FormItem[]{textItem});
        pageLayout.addMember(form);
    }


    @Override
    public void destroy() {
        //从引用map中去掉
        batchSqlSummaryPageMap.remove(pageId);
        super.destroy();
    }

    @Override
    protected void updateButtonsAfterCurrentPageShow() {
        CommonButton nextButton = getContainer().getButton(1);
        nextButton.setTitle("\u6279\u91cf\u6267\u884c");
        nextButton.setTooltip(nextButton.getTitle());
    }


    /**
     * 触发javascript调用导出函数
     *
     * @param pageId 页面编号
     */
    public static void exportBatchSqlSummary(String pageId) {
        // A link whose page was destroyed finds no entry and does nothing. Otherwise the text
        // area's content is exported under the batch name plus ".txt".
        BatchSqlSummaryPage summaryPage = batchSqlSummaryPageMap.get(pageId);
        if (summaryPage != null) {
            ExportUtil.exportTxt(new StringBuilder().append(summaryPage.batch.getName()).append(".txt").toString(), summaryPage.textItem.getValueAsString());
        }
    }
}
