/*
 * Shows the wizard's summary step. On each show it takes the wizard's batch and fills a read-only
 * text area with the text the batch service builds for it, or with an error text if that request
 * fails. Moving to the next step first saves the batch config, and the wizard moves on only if the
 * save succeeds. The description holds a javascript link that passes this page's generated id to
 * exportBatchServerLogSummary. The static map resolves that id to the page, whose text is then
 * saved as a .txt file named after the batch.
 */
package com.norrolix.dem.client.panel.dbtool.batch.wizard.serverlog;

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
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.HashMap;
import java.util.Map;

public class BatchServerLogSummaryPage extends CommonWizardPage {

    static {
        // Runs once when the class loads, so exportBatchServerLogSummary is on the window before
        // the description link can be clicked.
        exportJsFunctions();
    }

    /** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
    private static native void exportJsFunctions() /*-{
        $wnd.exportBatchServerLogSummary = $entry(function(a0) { @com.norrolix.dem.client.panel.dbtool.batch.wizard.serverlog.BatchServerLogSummaryPage::exportBatchServerLogSummary(Ljava/lang/String;)(a0); });
    }-*/;
    private TextAreaItem textItem;
    private IBatchServiceAsync batchService = (IBatchServiceAsync) GWT.create(IBatchService.class);
    private Batch batch;
    private String pageId;
    /**
     * Filled in the constructor, unlike the execute page, which registers on show; entries are
     * removed in destroy.
     */
    public static Map<String, BatchServerLogSummaryPage> batchServerLogSummaryPageMap = new HashMap<String, BatchServerLogSummaryPage>();

    public BatchServerLogSummaryPage() {
        super("CONFIG_PAGE_SERVERLOG");
        pageId = CIDGenerator.generate();
        batchServerLogSummaryPageMap.put(pageId, this);
        setTitle("详情总览");
        // The link embeds pageId, so it works only while this page is still in the map.
        setDescription(new StringBuilder().append("显示批量执行的配置相关信息&nbsp;<a href=\"javascript:exportBatchServerLogSummary('").append(pageId).append("')\">(导出详情总览)</a>").toString());
    }

    @Override
    public void beforePreviousPageShow(final BooleanCallback callbacks) {
        // Restores the next button title, which updateButtonsAfterCurrentPageShow sets to the
        // execute label while this page is current.
        CommonButton nextButton = getContainer().getButton(1);
        nextButton.setTitle("下一步");
        nextButton.setTooltip(nextButton.getTitle());
        callbacks.execute(true);
    }

    @Override
    public void beforeNextPageShow(final BooleanCallback callbacks) {
        // callbacks.execute is called only from the save reply, so the wizard waits for it. On
        // failure, false keeps the user on this page before the error dialog opens.
        batchService.saveBatchConfig(batch, new AsyncCallback<Void>() {
            public void onSuccess(Void result) {
                callbacks.execute(true);
            }

            public void onFailure(Throwable caught) {
                callbacks.execute(false);
                SimpleMessageDialog.openError("保存配置失败!", caught);
            }
        });
    }

    @Override
    public void afterCurrentPageShow() {
        // The batch is read again on each show, so the text matches the wizard's current batch.
        batch = ((BatchWizard) getWizard()).getBatch();
        batchService.getBatchText(batch, new AsyncCallback<String>() {
            public void onSuccess(String result) {
                textItem.setValue(result);
            }

            public void onFailure(Throwable caught) {
                // The error text takes the place of the summary, so an export after a failure
                // writes this text to the file.
                textItem.setValue("获取详情总览失败!");
            }
        });
    }

    /*
      * 创建页面布局
      *
      * @see com.norrolix.common.gwt.gui.wizard.CommonWizardPage#doCreatePageLayout(com.smartgwt.client.widgets.layout.VLayout)
      */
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
        // Disabled so the text cannot be edited; the export still reads it through
        // getValueAsString.
        textItem.setDisabled(true);

        form.setFields(textItem);

        pageLayout.addMember(form);
    }

    @Override
    public void destroy() {
        batchServerLogSummaryPageMap.remove(pageId);
        super.destroy();
    }

    @Override
    protected void updateButtonsAfterCurrentPageShow() {
        CommonButton nextButton = getContainer().getButton(1);
        nextButton.setTitle("批量执行");
        nextButton.setTooltip(nextButton.getTitle());
    }

    public static void exportBatchServerLogSummary(String pageId) {
        BatchServerLogSummaryPage summaryPage = batchServerLogSummaryPageMap.get(pageId);
        // A link from a destroyed page finds no entry, and nothing is exported.
        if (summaryPage != null) {
            ExportUtil.exportTxt(new StringBuilder().append(summaryPage.batch.getName()).append(".txt").toString(), summaryPage.textItem.getValueAsString());
        }
    }


}
