/*
 * Fetches the CREATE INDEX DDL for the wizard's current index recommendations and lets the user
 * download it as a .sql text file. The page is a full-height text area above a row made of an
 * empty filler and a download button. Each time the page is shown, afterCurrentPageShow reads the
 * session and PerformanceTuning from the enclosing PerformanceTuningWizard and calls the
 * asynchronous buildIndex service with the recommendation list. The text area is filled only when
 * that call succeeds; a failure opens an error dialog instead. The download handler reads
 * performanceTuning, which is only assigned once the page has been shown.
 */
package com.norrolix.dem.client.panel.dbtool.monitor.tuning.wizard.indexoptimize;

import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.PerformanceTuning;
import com.norrolix.dem.client.panel.dbtool.monitor.tuning.wizard.PerformanceTuningWizard;
import com.norrolix.dem.client.service.dbtool.monitor.IPerformanceTuningService;
import com.norrolix.dem.client.service.dbtool.monitor.IPerformanceTuningServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;

public class IndexOptimizeBuildIndexPage extends CommonConfigWizardPage {

    /**
     * Holds the DDL returned by buildIndex; it is also the download source, so any edits the user
     * makes here end up in the file.
     */
    private TextAreaItem indexDdlItem;
    private ButtonItem downloadItem;

    /**
     * GWT.create builds the client-side RPC proxy, and every call through it returns its result
     * via an AsyncCallback.
     */
    private IPerformanceTuningServiceAsync performanceTuningService = GWT.create(IPerformanceTuningService.class);

    /**
     * Both fields stay null until afterCurrentPageShow assigns them, and they are refreshed on
     * every show.
     */
    private HttpSession httpSession;
    private PerformanceTuning performanceTuning;

    public IndexOptimizeBuildIndexPage() {
        super("INDEX_OPTIMIZE_RECOMMEND_PAGE");
        setTitle("索引脚本");
        setDescription("根据索引优化建议,提供创建索引的DDL脚本.");
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes" })
    protected void doCreatePageLayout(VLayout pageLayout) {
        DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight("*");
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(2);
        form.setColWidths();
        form.setPadding(0);
        form.setMargin(0);
        pageLayout.addMember(form);

        indexDdlItem = new TextAreaItem();
        indexDdlItem.setTitle("");
        indexDdlItem.setShowTitle(false);
        indexDdlItem.setWrapTitle(false);
        indexDdlItem.setColSpan(2);
        indexDdlItem.setWidth("*");
        indexDdlItem.setHeight("*");

        form.setFields(indexDdlItem);

        form = new DynamicForm();
        form.setWidth100();
        form.setHeight(30);
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(2);
        form.setColWidths("*", "60");
        form.setPadding(0);
        form.setMargin(0);
        pageLayout.addMember(form);

        // Empty filler that takes the "*" column, pushing the download button into the fixed 60px
        // column on the right.
        StaticTextItem nothingItem = new StaticTextItem();
        nothingItem.setTitle("");
        nothingItem.setShowTitle(false);
        nothingItem.setColSpan(1);
        nothingItem.setWidth("*");
        nothingItem.setValue("");

        downloadItem = new ButtonItem();
        downloadItem.setTitle("下载");
        downloadItem.setEndRow(false);
        downloadItem.setStartRow(false);
        downloadItem.setWidth("*");
        downloadItem.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                // The file name is the tuning name plus ".sql", so a tuning named "t1" downloads
                // as "t1.sql". The content is whatever the area holds now, which may be empty or
                // stale if the buildIndex response has not arrived yet.
                ExportUtil.exportTxt(performanceTuning.getName() + ".sql", indexDdlItem.getValueAsString());
            }
        });

        form.setFields(nothingItem, downloadItem);
    }

    /**
     * The navigation overrides below only delegate to the base class.
     */
    @Override
    public IWizardPage getPreviousPage() {
        return super.getPreviousPage();
    }

    @Override
    public IWizardPage getNextPage() {
        return super.getNextPage();
    }

    @Override
    public void beforeNextPageShow(BooleanCallback callback) {
        super.beforeNextPageShow(callback);
    }

    @Override
    public void afterCurrentPageShow() {
        // The cast assumes this page lives inside a PerformanceTuningWizard; any other wizard
        // causes a ClassCastException.
        httpSession = ((PerformanceTuningWizard) getWizard()).getHttpSession();
        performanceTuning = ((PerformanceTuningWizard) getWizard()).getPerformanceTuning();
        // The DDL is requested again on every show, so it is rebuilt from the current
        // recommendation list, and the old text stays visible until the reply arrives.
        // getIndexOptimize() must be non-null here; IndexOptimizeQueryPage creates it when it is
        // shown.
        performanceTuningService.buildIndex(httpSession, performanceTuning.getIndexOptimize().getIndexRecommendList(), new AsyncCallback<String>() {

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取索引DDL失败!", caught);
            }

            @Override
            public void onSuccess(String result) {
                indexDdlItem.setValue(result);
            }

        });
    }

    @Override
    protected void updateButtonsAfterCurrentPageShow() {
        // Enables container buttons 0, 2 and 3 and leaves button 1 in whatever state the container
        // gives it.
        getContainer().getButton(0).enable();
        getContainer().getButton(2).enable();
        getContainer().getButton(3).enable();
    }

}
