/*
 * Collects the workload for index optimization as one of three exclusive choices: typed SQL, an
 * uploaded SQL script file, or the server's slow-SQL list. Each choice is its own single-option
 * radio group. Its enter handler shows the matching input form and clears the other two radios,
 * which gives the three groups radio-button behaviour. afterCurrentPageShow loads the wizard's
 * PerformanceTuning, creates an IndexOptimize if none exists, and restores the saved choice by
 * setting its radio and firing the same enter event. On the way forward, check() writes the choice
 * flags and the SQL text or script path into IndexOptimize, and blocks navigation when the
 * required input is empty. Both the upload URL and the stored script path use the tuning id, so
 * performanceTuning must be loaded before browsing or moving on.
 */
package com.norrolix.dem.client.panel.dbtool.monitor.tuning.wizard.indexoptimize;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.dialog.UploadProgressDialog;
import com.norrolix.common.gwt.gui.model.UploadProgress;
import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.IndexOptimize;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.PerformanceTuning;
import com.norrolix.dem.client.panel.dbtool.monitor.tuning.wizard.PerformanceTuningTypeSelectPage;
import com.norrolix.dem.client.panel.dbtool.monitor.tuning.wizard.PerformanceTuningWizard;
import com.norrolix.dem.shared.DemModule;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.EditorEnterEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorEnterHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.LinkedHashMap;

public class IndexOptimizeQueryPage extends CommonConfigWizardPage {

    /**
     * Each label is both the value and the displayed text of its radio; check() compares radio
     * values against these exact strings to decide the mode.
     */
    private final String RADIO_TYPE_SQL = "输入SQL语句";
    private final String RADIO_TYPE_SCRIPT = "指定SQL脚本文件";
    private final String RADIO_TYPE_SERVER = "服务器慢SQL语句";

    /**
     * These are three separate one-option groups rather than one group, so exclusivity comes only
     * from the enter handlers setting the other two to "".
     */
    private RadioGroupItem sqlTypeItem;
    private RadioGroupItem scriptTypeItem;
    private RadioGroupItem serverTypeItem;
    private DynamicForm sqlItemForm;
    private TextAreaItem sqlItem;
    private DynamicForm scriptItemForm;
    private TextItem scriptItem;
    private ButtonItem browseItem;

    private PerformanceTuning performanceTuning;

    public IndexOptimizeQueryPage() {
        super("INDEX_OPTIMIZE_QUERY_PAGE");
        setTitle("工作负荷");
        setDescription("指定需要提供优化建议的工作负荷.");
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes" })
    protected void doCreatePageLayout(VLayout pageLayout) {
        DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight(30);
        form.setTitleAlign(Alignment.LEFT);
        form.setNumCols(7);
        form.setColWidths("60", "60", "80", "60", "80", "60", "*");
        form.setPadding(0);
        form.setMargin(0);
        pageLayout.addMember(form);

        sqlTypeItem = new RadioGroupItem();
        sqlTypeItem.setShowTitle(false);
        sqlTypeItem.setColSpan(2);
        sqlTypeItem.setWidth("*");
        sqlTypeItem.setVertical(false);
        // The hoverWidth attribute widens the tooltip that shows the prompt text.
        sqlTypeItem.setAttribute("hoverWidth", "100");
        sqlTypeItem.setPrompt("在输入框中输入SQL语句");
        LinkedHashMap<String, String> typeMap = new LinkedHashMap<String, String>();
        typeMap.put(RADIO_TYPE_SQL, RADIO_TYPE_SQL);
        sqlTypeItem.setValueMap(typeMap);
        // afterCurrentPageShow fires EditorEnterEvent at this item directly, reusing this handler
        // to switch forms when the page is restored.
        sqlTypeItem.addFocusHandler(new EditorEnterHandler() {

            @Override
            public void onEditorEnter(EditorEnterEvent event) {
                sqlItemForm.show();
                scriptItemForm.hide();
                // Clearing the other radios matters because check() tests all three in turn and
                // the last match wins.
                scriptTypeItem.setValue("");
                serverTypeItem.setValue("");
            }
        });

        scriptTypeItem = new RadioGroupItem();
        scriptTypeItem.setShowTitle(false);
        scriptTypeItem.setColSpan(2);
        scriptTypeItem.setWidth("*");
        scriptTypeItem.setVertical(false);
        scriptTypeItem.setPrompt("从SQL脚本文件中读取SQL语句");
        typeMap = new LinkedHashMap<String, String>();
        typeMap.put(RADIO_TYPE_SCRIPT, RADIO_TYPE_SCRIPT);
        scriptTypeItem.setValueMap(typeMap);
        scriptTypeItem.addFocusHandler(new EditorEnterHandler() {

            @Override
            public void onEditorEnter(EditorEnterEvent event) {
                sqlItemForm.hide();
                scriptItemForm.show();
                sqlTypeItem.setValue("");
                serverTypeItem.setValue("");
            }
        });

        serverTypeItem = new RadioGroupItem();
        serverTypeItem.setShowTitle(false);
        serverTypeItem.setColSpan(2);
        serverTypeItem.setWidth("*");
        serverTypeItem.setVertical(false);
        serverTypeItem.setAttribute("hoverWidth", "200");
        serverTypeItem.setPrompt("从服务器获取SQL语句,数据来源v$long_exec_sqls");
        typeMap = new LinkedHashMap<String, String>();
        typeMap.put(RADIO_TYPE_SERVER, RADIO_TYPE_SERVER);
        serverTypeItem.setValueMap(typeMap);
        serverTypeItem.addFocusHandler(new EditorEnterHandler() {

            @Override
            public void onEditorEnter(EditorEnterEvent event) {
                // Server mode needs no user input, so both input forms are hidden.
                sqlItemForm.hide();
                scriptItemForm.hide();
                sqlTypeItem.setValue("");
                scriptTypeItem.setValue("");
            }
        });

        form.setFields(sqlTypeItem, scriptTypeItem, serverTypeItem);

        // The SQL form takes the remaining height while the script form is a fixed 30px row; the
        // enter handlers keep at most one of them visible.
        sqlItemForm = new DynamicForm();
        sqlItemForm.setWidth100();
        sqlItemForm.setHeight("*");
        sqlItemForm.setTitleAlign(Alignment.LEFT);
        sqlItemForm.setNumCols(1);
        sqlItemForm.setColWidths("*");
        sqlItemForm.setPadding(0);
        sqlItemForm.setMargin(0);
        pageLayout.addMember(sqlItemForm);

        sqlItem = new TextAreaItem();
        sqlItem.setTitle("");
        sqlItem.setShowTitle(false);
        sqlItem.setWrapTitle(false);
        sqlItem.setColSpan(1);
        sqlItem.setWidth("*");
        sqlItem.setHeight("*");

        sqlItemForm.setFields(sqlItem);

        scriptItemForm = new DynamicForm();
        scriptItemForm.setWidth100();
        scriptItemForm.setHeight(30);
        scriptItemForm.setTitleAlign(Alignment.LEFT);
        scriptItemForm.setNumCols(3);
        // The file name field stretches, the browse button gets 60px, and a 5px gap is left at the
        // right edge.
        scriptItemForm.setColWidths("*", "60", "5");
        scriptItemForm.setPadding(0);
        scriptItemForm.setMargin(0);
        pageLayout.addMember(scriptItemForm);

        scriptItem = new TextItem();
        scriptItem.setTitle("");
        scriptItem.setShowTitle(false);
        scriptItem.setWrapTitle(false);
        scriptItem.setColSpan(1);
        scriptItem.setWidth("*");

        browseItem = new ButtonItem();
        browseItem.setTitle("浏览");
        browseItem.setStartRow(false);
        browseItem.setEndRow(true);
        browseItem.setColSpan(1);
        browseItem.setWidth("60");
        browseItem.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                // The anonymous subclass supplies the upload URL, the allowed file types and a
                // hook that runs after a successful upload.
                UploadProgressDialog dialog = new UploadProgressDialog() {

                    @Override
                    protected void afterUploadSuccess(UploadProgress uploadProgress) {
                        // Only the uploaded file's name is kept in scriptItem; check() later adds
                        // the module and tuning id to turn it into a script path.
                        scriptItem.setValue(uploadProgress.getName());
                        super.afterUploadSuccess(uploadProgress);
                    }

                    @Override
                    protected String getUploadURL() {
                        // The resulting URL has the form fileUpload?module=<MONITOR
                        // name>&identity=<encrypted tuning id>&uncompress=false. It needs
                        // performanceTuning, which afterCurrentPageShow sets.
                        return new StringBuilder().append("fileUpload").append("?").append("module=").append(DemModule.MONITOR.toString()).append("&").append("identity").append("=").append(CryptFieldModel.encrypt(performanceTuning.getId())).append("&")
                                .append("uncompress").append("=").append(false).toString();
                    }

                    @Override
                    protected String[] getFileTypes() {
                        return new String[]{"sql" };
                    }
                };

                // The upload runs asynchronously, and scriptItem changes only if
                // afterUploadSuccess is reached.
                dialog.draw();
            }
        });

        scriptItemForm.setFields(scriptItem, browseItem);
    }

    @Override
    public IWizardPage getPreviousPage() {
        // Goes back to the wizard's type-selection page, found by scanning its pages, and returns
        // null when no such page is registered.
        for (IWizardPage page : getWizard().getPages())
            if (page instanceof PerformanceTuningTypeSelectPage) return page;
        return null;
    }

    @Override
    public IWizardPage getNextPage() {
        return super.getNextPage();
    }

    @Override
    public void beforeNextPageShow(BooleanCallback callback) {
        // When validation fails, navigation is cancelled by answering false without calling super;
        // the base-class transition runs only after check() passes.
        if (!check()) {
            callback.execute(false);
            return;
        }
        super.beforeNextPageShow(callback);
    }

    @Override
    public void afterCurrentPageShow() {
        performanceTuning = ((PerformanceTuningWizard) getWizard()).getPerformanceTuning();
        // The IndexOptimize is created lazily, so the getters below and on
        // IndexOptimizeBuildIndexPage never see null.
        if (performanceTuning.getIndexOptimize() == null) performanceTuning.setIndexOptimize(new IndexOptimize());

        // When restoring, script mode is checked before server mode, and SQL mode is the fallback
        // when neither flag is set.
        if (performanceTuning.getIndexOptimize().isScriptQuery()) {
            scriptTypeItem.setValue(RADIO_TYPE_SCRIPT);
            // Firing the enter event runs the focus handler, which shows the right form and clears
            // the other radios as if the user had picked this option.
            scriptTypeItem.fireEvent(new EditorEnterEvent(scriptTypeItem.getJsObj()));
        } else if (performanceTuning.getIndexOptimize().isServerQuery()) {
            serverTypeItem.setValue(RADIO_TYPE_SERVER);
            serverTypeItem.fireEvent(new EditorEnterEvent(serverTypeItem.getJsObj()));
        } else {
            sqlTypeItem.setValue(RADIO_TYPE_SQL);
            sqlTypeItem.fireEvent(new EditorEnterEvent(sqlTypeItem.getJsObj()));
        }
    }

    @Override
    protected void updateButtonsAfterCurrentPageShow() {
        // Enables button 3 and relabels buttons 1 and 2, copying each new title into its tooltip.
        getContainer().getButton(3).enable();

        CommonButton nextButton = getContainer().getButton(1);
        nextButton.setTitle("下一步");
        nextButton.setTooltip(nextButton.getTitle());

        CommonButton finishButton = getContainer().getButton(2);
        finishButton.setTitle("重新配置");
        finishButton.setTooltip(finishButton.getTitle());
    }

    private boolean check() {
        // Each matching block overwrites all three flags, so with several radios set the server
        // choice wins over script, and script over SQL. If no radio matches, the flags keep their
        // earlier values.
        String queryType = (String) sqlTypeItem.getValue();
        if (CStringUtil.equals(queryType, RADIO_TYPE_SQL)) {
            performanceTuning.getIndexOptimize().setSqlQuery(true);
            performanceTuning.getIndexOptimize().setScriptQuery(false);
            performanceTuning.getIndexOptimize().setServerQuery(false);
        }

        queryType = (String) scriptTypeItem.getValue();
        if (CStringUtil.equals(queryType, RADIO_TYPE_SCRIPT)) {
            performanceTuning.getIndexOptimize().setSqlQuery(false);
            performanceTuning.getIndexOptimize().setScriptQuery(true);
            performanceTuning.getIndexOptimize().setServerQuery(false);
        }

        queryType = (String) serverTypeItem.getValue();
        if (CStringUtil.equals(queryType, RADIO_TYPE_SERVER)) {
            performanceTuning.getIndexOptimize().setSqlQuery(false);
            performanceTuning.getIndexOptimize().setScriptQuery(false);
            performanceTuning.getIndexOptimize().setServerQuery(true);
        }

        if (performanceTuning.getIndexOptimize().isSqlQuery()) {
            // The text is trimmed first, so whitespace-only input is rejected, and the trimmed
            // text is what gets stored.
            String sql = CStringUtil.trim(sqlItem.getValueAsString());
            if (CStringUtil.isEmpty(sql)) {
                SimpleMessageDialog.openError("请输入查询语句!");

                // Focus returns to the empty field so the user can correct it straight away.
                sqlItem.focusInItem();
                return false;
            }
            performanceTuning.getIndexOptimize().setSql(sql);
        }

        if (performanceTuning.getIndexOptimize().isScriptQuery()) {
            String sqlScript = CStringUtil.trim(scriptItem.getValueAsString());
            if (CStringUtil.isEmpty(sqlScript)) {
                SimpleMessageDialog.openError("请指定查询脚本文件!");

                scriptItem.focusInItem();
                return false;
            }

            // The stored path is module/tuningId/fileName; for example tuning id 42 and file
            // "q.sql" give "<MONITOR name>/42/q.sql".
            performanceTuning.getIndexOptimize().setScript(new StringBuilder().append(DemModule.MONITOR.toString()).append("/").append(performanceTuning.getId()).append("/").append(sqlScript).toString());
        }

        // Server mode needs no extra input, so it always passes validation.
        if (performanceTuning.getIndexOptimize().isServerQuery()) {
        }

        return true;
    }

}
