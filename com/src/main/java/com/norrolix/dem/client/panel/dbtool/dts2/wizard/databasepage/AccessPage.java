/*
 * Builds the wizard page for an Access database file: the user picks an .mdb or .accdb file with
 * an upload button, the file is sent to the server, and its name fills the database field. Each
 * change to that field asks the server, through doGetJdbcURL, for a JDBC URL and keeps it in
 * customURL while the default URL is in use. afterCurrentPageShow restores user, password and
 * custom-driver state from any earlier session. createSession packs the form back into a
 * DtsHttpSession, and createNoCustomJdbcURL fills in its URL before the wizard continues. The page
 * counts as complete once a file name is present.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsHttpSession;
import com.norrolix.dts.core.model.TransformFile;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.HashSet;
import java.util.LinkedHashSet;

import org.wisepersist.gwt.uploader.client.File;
import org.wisepersist.gwt.uploader.client.Uploader;
import org.wisepersist.gwt.uploader.client.events.FileDialogCompleteEvent;
import org.wisepersist.gwt.uploader.client.events.FileDialogCompleteHandler;
import org.wisepersist.gwt.uploader.client.events.FileDialogStartEvent;
import org.wisepersist.gwt.uploader.client.events.FileDialogStartHandler;
import org.wisepersist.gwt.uploader.client.events.FileQueueErrorEvent;
import org.wisepersist.gwt.uploader.client.events.FileQueueErrorHandler;
import org.wisepersist.gwt.uploader.client.events.FileQueuedEvent;
import org.wisepersist.gwt.uploader.client.events.FileQueuedHandler;
import org.wisepersist.gwt.uploader.client.events.UploadCompleteEvent;
import org.wisepersist.gwt.uploader.client.events.UploadCompleteHandler;
import org.wisepersist.gwt.uploader.client.events.UploadErrorEvent;
import org.wisepersist.gwt.uploader.client.events.UploadErrorHandler;
import org.wisepersist.gwt.uploader.client.events.UploadProgressEvent;
import org.wisepersist.gwt.uploader.client.events.UploadProgressHandler;
import org.wisepersist.gwt.uploader.client.events.UploadStartEvent;
import org.wisepersist.gwt.uploader.client.events.UploadStartHandler;
import org.wisepersist.gwt.uploader.client.events.UploadSuccessEvent;
import org.wisepersist.gwt.uploader.client.events.UploadSuccessHandler;

public class AccessPage extends BaseDatabasePage {
    private TextItem databaseText;
    private CanvasItem browseButton;
    private TextItem userNameText;
    private CommonPasswordItem passwordText;
    protected SelectItem encodeCombo;
    /**
     * Server-side folder for uploads, set in afterCurrentPageShow from whether this is the source
     * page and read each time the upload URL is built.
     */
    protected String destPath;

    /**
     * <br>Create a new AccessPage
     * 
     * @param pageName
     */
    public AccessPage(String pageName) {
        super(pageName);
    }

    @Override
    protected boolean supportDatabase() {
        // Returns false because this page names a file rather than a database on a server.
        return false;
    }

    /**
     * @return
     * @see com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.BaseDatabasePage#getDatabaseProductName()
     */
    @Override
    protected String getDatabaseProductName() {
        return "Access";
    }

    @Override
    protected void createFormItems() {
        databaseText = new TextItem();
        databaseText.setTitle("数据库");
        databaseText.setColSpan(1);
        databaseText.setWidth("*");
        databaseText.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // Host and port mean nothing for a file, so null and -1 are passed with the file
                // name; a null field value becomes an empty string.
                doGetJdbcURL(null, -1, databaseText.getValueAsString() == null ? "" : databaseText
                    .getValueAsString(), null, new AsyncCallback<String>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("服务器内部出错!", caught);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The server URL is kept only while the default URL is in use, so a custom
                        // URL set otherwise is not replaced.
                        if (useDefaultURL) {
                            customURL = result;
                        }
                    }
                });
            }
        });

        browseButton = new CanvasItem();
        browseButton.setTitle("浏览...");
        browseButton.setShowTitle(false);
        browseButton.setAlign(Alignment.LEFT);
        browseButton.setStartRow(false);
        browseButton.setEndRow(false);
        browseButton.setColSpan(1);
        browseButton.setWidth(40);
        browseButton.setHeight(20);

        // The uploader is wrapped in a layout so the form item can host it as its canvas.
        VLayout vLayout = new VLayout();
        vLayout.addMember(createUploader());
        browseButton.setCanvas(vLayout);

        userNameText = new TextItem();
        userNameText.setTitle("用户名");
        userNameText.setColSpan(2);
        userNameText.setWidth("*");

        passwordText = new CommonPasswordItem();
        passwordText.setTitle("口令");
        passwordText.setColSpan(2);
        passwordText.setWidth("*");

        encodeCombo = new SelectItem();
        encodeCombo.setTitle("文件编码");
        encodeCombo.setColSpan(2);
        encodeCombo.setWidth("*");
        // A LinkedHashSet keeps insertion order, so GBK stays first and becomes the default
        // through setDefaultToFirstOption.
        HashSet<String> encodings = new LinkedHashSet<String>();
        encodings.add("GBK");
        encodings.add("GB2312");
        encodings.add("GB18030");
        encodings.add("UTF-8");
        encodings.add("UTF-16");
        encodings.add("ISO-8859-1");
        encodeCombo.setValueMap(encodings.toArray(new String[0]));
        encodeCombo.setDefaultToFirstOption(true);

        // buttonItem spans the whole row and holds a four-column sub-form filled with the buttons
        // from createButtonItems.
        buttonItem = new CanvasItem();
        buttonItem.setShowTitle(false);
        buttonItem.setColSpan(3);
        buttonItem.setWidth("*");

        DynamicForm buttonform = new DynamicForm();
        buttonform.setWidth100();
        buttonform.setHeight(30);
        buttonform.setNumCols(4);
        buttonform.setColWidths(new Object[] {"*", "*", "80", "80"});
        buttonform.setOverflow(Overflow.HIDDEN);
        buttonform.setLayoutAlign(Alignment.RIGHT);
        buttonItem.setCanvas(buttonform);

        buttonform.setItems(createButtonItems());
    }

    /**
     * 创建上传数据库文件的浏览按钮
     * <br>
     * <br>@return
     */
    private Uploader createUploader() {
        // The upload URL set at creation uses destPath as it stands then; onUploadStart sets it
        // again, so each upload goes to the folder current at that moment.
        final Uploader uploader = new Uploader();
        uploader
            .setButtonText("<div id=\"isc_214\" style=\"display:inline-block;-moz-box-sizing:border-box;max-width:100%;vertical-align:middle;overflow:hidden;text-overflow:ellipsis\">浏览...</div>");

        uploader.setButtonWidth(40);
        uploader.setButtonHeight(20);
        uploader.setUploadURL(dataSourcePageConfig.getUploadURL(dataSourcePageConfig.getTaskId(), destPath) + "&clearDir=true");
        uploader.setButtonCursor(Uploader.Cursor.HAND);
        uploader.setButtonAction(Uploader.ButtonAction.SELECT_FILE);
        uploader.setStyleName("button");

        uploader.setFileQueuedHandler(new FileQueuedHandler() {
            public boolean onFileQueued(FileQueuedEvent fileQueuedEvent) {
                String promptInfo = "";
                File file = fileQueuedEvent.getFile();

                // The name is lowercased so extensions match in any case; for example report.ACCDB
                // gives .accdb, which the list contains, while notes.txt gives .txt and is
                // rejected.
                String fileName = file.getName().toLowerCase();
                int idx = fileName.lastIndexOf('.');

                // A name without a dot gets this message first, but the type check below then
                // replaces it with the message listing the allowed types.
                if (idx < 0) {
                    promptInfo = "不支持的文件类型!";
                }

                String supportFileType = "*.mdb;*.accdb";
                if (CStringUtil.isNotEmpty(supportFileType)) {
                    String fileType = supportFileType.toLowerCase();
                    if ((idx < 0) || !fileType.contains(fileName.substring(idx))) {
                        promptInfo = "不支持的文件类型(" + supportFileType + ")!";
                    }
                }

                // Size is checked only when the type passed; anything above 10485760 bytes is
                // refused, and exactly 10 MB is still accepted.
                if (CStringUtil.isEmpty(promptInfo) && (file.getSize() > (10L * 1024L * 1024L))) {
                    promptInfo = "文件大小超过(10M)限制!";
                }

                if (CStringUtil.isNotEmpty(promptInfo)) {
                    // A rejected file is cancelled from the queue, with false so no upload error
                    // event is raised for it, and the reason is then shown.
                    uploader.cancelUpload(file.getId(), false);
                    SimpleMessageDialog.openError(promptInfo);

                    return false;
                } else {
                    return true;
                }
            }
        }).setFileQueueErrorHandler(new FileQueueErrorHandler() {
            public boolean onFileQueueError(FileQueueErrorEvent fileQueueErrorEvent) {
                // A message that trims to empty shows no dialog.
                String msg = CStringUtil.trimToEmpty(fileQueueErrorEvent.getMessage());
                if (CStringUtil.isNotEmpty(msg)) {
                    SimpleMessageDialog.openError(msg);
                }

                return true;
            }
        }).setFileDialogStartHandler(new FileDialogStartHandler() {
            public boolean onFileDialogStartEvent(FileDialogStartEvent fileDialogStartEvent) {

                return true;
            }
        }).setFileDialogCompleteHandler(new FileDialogCompleteHandler() {
            public boolean onFileDialogComplete(FileDialogCompleteEvent fileDialogCompleteEvent) {

                // Uploading starts as soon as the dialog closes, but only when files were queued
                // and none is already uploading, so a second selection does not start a parallel
                // upload.
                if ((fileDialogCompleteEvent.getTotalFilesInQueue() > 0)
                    && (uploader.getStats().getUploadsInProgress() <= 0)) {
                    uploader.startUpload();
                }
                return true;
            }
        }).setUploadProgressHandler(new UploadProgressHandler() {
            public boolean onUploadProgress(UploadProgressEvent uploadProgressEvent) {
                return true;
            }
        }).setUploadCompleteHandler(new UploadCompleteHandler() {
            public boolean onUploadComplete(UploadCompleteEvent uploadCompleteEvent) {
                // startUpload moves on to any file still in the queue before the finished one is
                // reported.
                uploader.startUpload();
                File file = uploadCompleteEvent.getFile();
                // setValue does not run the ChangedHandler, so the ChangedEvent is fired by hand
                // to refresh customURL; validatePage then marks the page complete now that the
                // field has a name.
                databaseText.setValue(file.getName());
                databaseText.fireEvent(new ChangedEvent(databaseText.getJsObj()));
                validatePage();
                return true;
            }
        }).setUploadErrorHandler(new UploadErrorHandler() {
            public boolean onUploadError(UploadErrorEvent uploadErrorEvent) {
                String msg = CStringUtil.trimToEmpty(uploadErrorEvent.getMessage());
                if (CStringUtil.isNotEmpty(msg)) {
                    SimpleMessageDialog.openError(msg);
                }

                return true;
            }
        }).setUploadStartHandler(new UploadStartHandler() {
            public boolean onUploadStart(UploadStartEvent uploadStartEvent) {
                // Recomputed on each upload because destPath is assigned only in
                // afterCurrentPageShow and may differ from its value when the uploader was built.
                uploader.setUploadURL(dataSourcePageConfig.getUploadURL(dataSourcePageConfig.getTaskId(), destPath) + "&clearDir=true");
                return true;
            }
        }).setUploadSuccessHandler(new UploadSuccessHandler() {
            public boolean onUploadSuccess(UploadSuccessEvent uploadSuccessEvent) {
                return true;
            }
        });
        return uploader;
    }

    /**
     * 添加修改监听
     */
    @Override
    protected void addModifyListeners() {
        // Only the file name field is watched for changes.
        setModifyListener(this.databaseText);
    }

    /**
     * 初始化form字段
     * 
     * @param form
     */
    @Override
    protected void setFormItem(DynamicForm form) {
        // Three columns: a fixed title column, a flexible field column, and a 115-pixel column
        // where the untitled browse button sits beside the database field.
        form.setColWidths(new Object[] {"95", "*", "115"});
        form.setItems(new FormItem[] {databaseText, browseButton, userNameText, passwordText, encodeCombo,
                                      buttonItem});
    }

    @Override
    public void afterCurrentPageShow() {
        // destPath must be set before any upload starts, since onUploadStart builds the URL from
        // it.
        this.destPath = TransformFile.getFileDir(isSourcePage());

        DtsHttpSession oldSession = getSession();

        if (oldSession != null) {
            customDriverPath = oldSession.getCustomDriverPath();
            // A saved custom driver path means a custom driver was in use. Its URL mode is
            // restored first, then customDriverChanged(true) enables the default-driver button,
            // which createSession later reads as the custom-driver flag.
            if (customDriverPath != null) {
                useDefaultURL = oldSession.isUseDefaultURL();
                customDriverChanged(true);
                customDriverClassName = oldSession.getDriverClass();
                customURL = oldSession.getJdbcURL();
            } else {
                // Without a saved driver path the button is disabled, which createSession reads as
                // using the default driver.
                useDefaultDriverButtonItem.disable();
            }
            userNameText.setValue(oldSession.getDbSessionUserName());
            passwordText.setValue(oldSession.getDbSessionPassword());
        } else {
            useDefaultDriverButtonItem.disable();
        }

        validatePage();
    }

    @Override
    protected void validatePage() {
        // Only a file name is required; user name and password may stay empty.
        setPageComplete(CStringUtil.isNotEmpty(databaseText.getValueAsString()));
    }

    @Override
    protected DtsHttpSession createSession() {
        DtsHttpSession session = new DtsHttpSession();
        session.setDbType(getDbType());
        // The enabled state of the default-driver button is the only record of whether a custom
        // driver is in use; driver class and path are stored only in that case.
        boolean useCustomDriver = !useDefaultDriverButtonItem.isDisabled();
        if (useCustomDriver) {
            session.setDriverClass(customDriverClassName);
        }

        String userName = CStringUtil.trimToEmpty(userNameText.getValueAsString());
        String password = passwordText.getValueAsString();
        session.setDbSessionUserName(userName);
        session.setDbSessionPassword(password);
        // Port -1 marks that a file has no port, matching the -1 passed to doGetJdbcURL.
        session.setDbSessionPort("-1");
        session.setCharSet(encodeCombo.getValueAsString());
        session.setUseDefaultURL(useDefaultURL);
        session.setDatabaseName(databaseText.getValueAsString());
        if (useCustomDriver) {
            session.setCustomDriverPath(customDriverPath);
        }
        return session;
    }

    @Override
    protected void createNoCustomJdbcURL(final BooleanCallback createSessionCallback, final DtsHttpSession newSession) {

        // With a custom URL the session is finished as it is; otherwise the server URL for the
        // current file is fetched first and set on the session.
        if (!useDefaultURL) {
            createSessionCallback.execute(true);
            return;
        }
        doGetJdbcURL(newSession.getDbSessionHost(), -1, databaseText.getValueAsString(), null,
            new AsyncCallback<String>() {

                @Override
                public void onFailure(Throwable caught) {
                    // On failure the callback gets false, so the caller knows the session was not
                    // completed.
                    SimpleMessageDialog.openError("服务器内部出错!", caught);
                    createSessionCallback.execute(false);
                }

                @Override
                public void onSuccess(String result) {
                    newSession.setJdbcURL(result);
                    createSessionCallback.execute(true);
                }
            });

    }

    @Override
    protected void customDriverChanged(boolean useCustomDriver) {
        // Turning the custom driver off always returns to the default URL; turning it on leaves
        // useDefaultURL unchanged.
        if (!useCustomDriver) {
            useDefaultURL = !useCustomDriver;
        }
        GUIUtil.setEnabled(useDefaultDriverButtonItem, useCustomDriver);

    }

    @Override
    protected void getJdbcUrlForCustomDriver(AsyncCallback<String> callback) {
        // A fixed placeholder text is passed in place of a file name.
        doGetJdbcURL(null, -1, "<databaseName>", null, callback);
    }

}
