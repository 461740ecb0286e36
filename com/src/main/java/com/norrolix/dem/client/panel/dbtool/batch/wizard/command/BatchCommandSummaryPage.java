/*
 * Shows a read-only text summary of the batch configuration fetched from the batch service, saves
 * the configuration before the wizard moves on to execution, and lets the user export the summary
 * as a .txt file. Each instance registers itself in a static map under a generated page id. The
 * export link in the page description calls a window function exported at class load, which passes
 * that id to exportBatchCommandSummary; the static method looks up the page and exports the
 * contents of its text area. destroy removes the map entry.
 */
package com.norrolix.dem.client.panel.dbtool.batch.wizard.command;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.wizard.CommonWizardPage;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.BatchWizard;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.IBatchPageConstant;
import com.norrolix.dem.client.service.dbtool.batch.IBatchService;
import com.norrolix.dem.client.service.dbtool.batch.IBatchServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.HashMap;
import java.util.Map;

public class BatchCommandSummaryPage extends CommonWizardPage {

    static {
        // Runs once when the class loads, so the window function exists before any page's link can
        // be clicked.
        exportJsFunctions();
    }

    /** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
    private static native void exportJsFunctions() /*-{
        $wnd.exportBatchCommandSummary = $entry(function(a0) { @com.norrolix.dem.client.panel.dbtool.batch.wizard.command.BatchCommandSummaryPage::exportBatchCommandSummary(Ljava/lang/String;)(a0); });
    }-*/;
    private TextAreaItem textItem;
    private IBatchServiceAsync batchService = GWT.create(IBatchService.class);
    private Batch batch;
    private String pageId;
    /**
     * Page id to page, filled in the constructor and emptied in destroy; the export link reaches a
     * page only through this map.
     */
    public static Map<String, BatchCommandSummaryPage> batchCommandSummaryPageMap = new HashMap<String, BatchCommandSummaryPage>(32);

    public BatchCommandSummaryPage() {
        super(IBatchPageConstant.SUMMARY_PAGE_COMMAND);
        pageId = CIDGenerator.generate();
        batchCommandSummaryPageMap.put(pageId, this);
        setTitle("详情总览");
        // The link embeds this page's id, so a page with id "abc" calls
        // exportBatchCommandSummary('abc').
        setDescription("显示批量执行的配置相关信息&nbsp;<a href=\"javascript:exportBatchCommandSummary('" + pageId + "')\">(导出详情总览)</a>");
    }

    @Override
    public void beforePreviousPageShow(final BooleanCallback callback) {
        // Leaving backwards restores the label of button 1, which this page's
        // updateButtonsAfterCurrentPageShow had changed.
        CommonButton nextButton = getContainer().getButton(1);
        nextButton.setTitle("下一步");
        nextButton.setTooltip(nextButton.getTitle());
        callback.execute(true);
    }

    @Override
    public void beforeNextPageShow(final BooleanCallback callback) {
        // The wizard moves on only after the configuration is saved; on failure the callback gets
        // false, so the page stays and an error is shown.
        batchService.saveBatchConfig(batch, new AsyncCallback<Void>() {

            @Override
            public void onSuccess(Void result) {
                callback.execute(true);
            }

            @Override
            public void onFailure(Throwable caught) {
                callback.execute(false);
                SimpleMessageDialog.openError("保存配置失败!", caught);
            }
        });
    }

    @Override
    public void afterCurrentPageShow() {
        batch = ((BatchWizard) getWizard()).getBatch();
        batchService.getBatchText(batch, new AsyncCallback<String>() {
            @Override
            public void onSuccess(String result) {
                textItem.setValue(result);
            }

            @Override
            public void onFailure(Throwable caught) {
                textItem.setValue("获取详情总览失败!");
            }
        });
    }

    @Override
    protected void doCreatePageLayout(VLayout pageLayout) {
        DynamicForm form = new DynamicForm();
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
        // Disabled so the summary cannot be edited.
        textItem.setDisabled(true);
        form.setFields(textItem);
        pageLayout.addMember(form);
    }

    @Override
    public void destroy() {
        batchCommandSummaryPageMap.remove(pageId);
        super.destroy();
    }

    @Override
    protected void updateButtonsAfterCurrentPageShow() {
        CommonButton nextButton = getContainer().getButton(1);
        nextButton.setTitle("批量执行");
        nextButton.setTooltip(nextButton.getTitle());
    }

    // 导出txt文件
    public static void exportBatchCommandSummary(String pageId) {
        // An unknown or destroyed page id does nothing; the file is named after the batch, for
        // example "nightly.txt".
        BatchCommandSummaryPage summaryPage = batchCommandSummaryPageMap.get(pageId);
        if (summaryPage != null) {
            ExportUtil.exportTxt(summaryPage.batch.getName() + ".txt", summaryPage.textItem.getValueAsString());
        }
    }
}
