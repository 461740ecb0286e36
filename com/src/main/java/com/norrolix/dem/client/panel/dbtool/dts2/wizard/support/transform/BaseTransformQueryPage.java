/*
 * Wizard page where the user types or uploads a SQL query and picks a destination schema for a
 * transform. On show, it restores the saved query and the create-schema choice from the metadata
 * config, then loads the destination schema names from the server into the combo box. Moving
 * forward first asks the server to accept the query through createQuerySqls. Only on success does
 * it write the schema, the query text and an optional CREATE item back into the config. Editor
 * edits and file uploads both lead to the same check of whether the page is complete.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizardPage;
import com.norrolix.dts.core.model.BaseConfigMode;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.TransformerConfigMode;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

public class BaseTransformQueryPage extends BasePluginWizardPage {
	/**
	 * These three fields are built in createInputQueryModePage, which runs from
	 * doCreatePageLayout; the show, next and validate methods all dereference them, so the layout
	 * must exist before any of those run.
	 */
	private CodeMirror queryEditor;
	private ComboBoxItem queryDestSchemaItem;
	private CheckboxItem createSchemaCheckBoxItem;

	public BaseTransformQueryPage() {
		super("Query");
		setTitle("输入查询语句");
		setDescription("输入从源数据库生成数据的SQL查询语句");
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		this.createInputQueryModePage(pageLayout);
	}

	@Override
	public void afterCurrentPageShow() {
		DtsCMetaData cmetaData = getMetaData();
		// The cast requires the wizard's config to be a TransformerConfigMode; any other mode
		// fails here with a ClassCastException.
		TransformerConfigMode config = (TransformerConfigMode) cmetaData.getConfig();
		String queryText = config.getQueryText();
		// An empty or missing saved query leaves the editor as it is instead of clearing it.
		if (CStringUtil.isNotEmpty(queryText)) {
			queryEditor.setText(queryText);
		}

		// Ticks the box when any saved item has exactly one strategy and that strategy is CREATE,
		// which is the shape beforeNextPageShow writes; the first match ends the loop.
		List<? extends BaseItem> transformItems = config.getItems();
		if (transformItems != null) {
			for (BaseItem transformItem : transformItems) {
				Set<TransformStrategy> transformStrategies = transformItem.getTransformStrategies();
				if (transformStrategies != null && transformStrategies.size() == 1
						&& transformStrategies.iterator().next().name().equals(TransformStrategy.CREATE.name())) {
					createSchemaCheckBoxItem.setValue(true);
					break;
				}
			}
		}

		// The mask stays up until one of the two callbacks below hides it.
		showMask("正在获取目的模式信息...");
		dtsService.getSchemas(this.getDtsModeType(), cmetaData.getPluginId(), false, null, -1L, -1L,
				new AsyncCallback<List<String>>() {
					@Override
					public void onSuccess(List<String> schemas) {
						hideMask();
						// LinkedHashMap keeps the order the server returned, and each schema name
						// serves as both key and displayed value.
						Map<String, String> destSchemasMap = new LinkedHashMap<String, String>();
						for (String schema : schemas) {
							destSchemasMap.put(schema, schema);
						}
						queryDestSchemaItem.setValueMap(new java.util.LinkedHashMap(destSchemasMap));
						DtsCMetaData cmetaData = getMetaData();
						String destSchema = cmetaData.getConfig().getDestSchema();
						// A schema already saved in the config wins; with none saved, the
						// destination session's current schema is preselected.
						if (destSchema != null) {
							queryDestSchemaItem.setValue(destSchema);
						} else {
							queryDestSchemaItem.setValue(cmetaData.getDestSession().getCurrentSchema());
						}
					}

					@Override
					public void onFailure(Throwable t) {
						// On failure the combo keeps no choices and completeness is rechecked from
						// the editor text alone.
						t.printStackTrace();
						hideMask();
						validatePage();
					}
				});
	}

	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		DtsCMetaData cmetaData = getMetaData();
		final TransformerConfigMode config = (TransformerConfigMode) cmetaData.getConfig();
		final String sqlText = queryEditor.getText();
		// Each rejection passes false to the callback so the wizard stays on this page; the server
		// is contacted only when both query and schema are non-empty.
		if (CStringUtil.isEmpty(sqlText)) {
			SimpleMessageDialog.openError("查询语句不能为空!");
			callback.execute(false);
			return;
		}
		final String destSchema = queryDestSchemaItem.getValueAsString();
		if (CStringUtil.isEmpty(destSchema)) {
			SimpleMessageDialog.openError("目的模式不能为空!");
			callback.execute(false);
			return;
		}

		// Nothing is written to the config until the server accepts the query, so a rejected query
		// leaves the earlier settings unchanged.
		dtsService.createQuerySqls(this.getDtsModeType(), cmetaData.getPluginId(), sqlText, destSchema,
				new AsyncCallback<Void>() {
					@Override
					public void onFailure(Throwable t) {
						SimpleMessageDialog.openError("输入的查询语句不正确!", t);
						callback.execute(false);
					}

					@Override
					public void onSuccess(Void result) {
						config.setDestSchema(destSchema);
						List<TransformItem> schemaTransformItems = new ArrayList<TransformItem>();
						// When checked, the item list is replaced by one item whose source and
						// destination are both the chosen schema with only the CREATE strategy,
						// e.g. SALES gives SALES to SALES with CREATE; when unchecked, the
						// existing items are kept.
						if (createSchemaCheckBoxItem.getValueAsBoolean()) {
							TransformItem schemaItem = new TransformItem();
							schemaItem.setSourceSchema(destSchema);
							schemaItem.setDestSchema(destSchema);
							schemaItem.setTransformStrategies(new HashSet<TransformStrategy>());
							schemaItem.getTransformStrategies().add(TransformStrategy.CREATE);
							schemaTransformItems.add(schemaItem);
							config.setItems(schemaTransformItems);
						}
						config.setQueryText(sqlText);
						callback.execute(true);
					}
				});
	}

	/**
	 * Builds the form inside the given layout and assigns the three fields the other methods
	 * depend on.
	 */
	protected void createInputQueryModePage(final VLayout inputQueryLayout) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setTitleAlign(Alignment.LEFT);
		// Four columns per row: the tip and the browse button take two each on the first row, and
		// the editor spans all four below them.
		form.setNumCols(4);
		form.setPadding(5);
		inputQueryLayout.addMember(form);

		StaticTextItem tipItem = new StaticTextItem();
		tipItem.setShowTitle(false);
		tipItem.setValue(StyleUtil.formatAsFormTitle("查询语句"));
		tipItem.setColSpan(2);

		CanvasItem browseButton = new CanvasItem();
		browseButton.setTitle("浏览...");
		browseButton.setShowTitle(false);
		browseButton.setAlign(Alignment.RIGHT);
		browseButton.setStartRow(false);
		browseButton.setColSpan(2);
		browseButton.setWidth(40);
		browseButton.setHeight(20);
		VLayout vLayout = new VLayout();
		vLayout.addMember(createUploader());
		browseButton.setCanvas(vLayout);

		// The id from CIDGenerator is new on each call, so every page instance gets its own editor
		// id.
		queryEditor = new CodeMirror(CIDGenerator.generate(), new Canvas[] { form, inputQueryLayout });
		queryEditor.setTitle("查询语句");
		queryEditor.setShowTitle(false);
		// Typing can trigger validation by two routes, the JavaScript text-change function and the
		// form item's changed handler; both end in validatePage.
		queryEditor.setTextChangeFn(exportCodeMirrorTextChangeFn());
		queryEditor.setTitleOrientation(TitleOrientation.TOP);
		queryEditor.setShowBorder(true);
		queryEditor.setShowLineNum(false);
		queryEditor.setWidth("100%");
		queryEditor.setColSpan(4);
		queryEditor.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				validatePage();
			}
		});

		queryDestSchemaItem = new ComboBoxItem();
		queryDestSchemaItem.setTitle("选择目的模式");
		queryDestSchemaItem.setWrapTitle(false);
		queryDestSchemaItem.setColSpan(1);
		queryDestSchemaItem.setWidth("*");
		queryDestSchemaItem.setEndRow(false);

		createSchemaCheckBoxItem = new CheckboxItem();
		createSchemaCheckBoxItem.setTitle("如果目的模式不存在,则创建");
		createSchemaCheckBoxItem.setWrapTitle(false);
		createSchemaCheckBoxItem.setAlign(Alignment.RIGHT);
		createSchemaCheckBoxItem.setColSpan(2);
		createSchemaCheckBoxItem.setShowTitle(false);
		createSchemaCheckBoxItem.setStartRow(false);
		// Checked by default; afterCurrentPageShow only ever sets it to true.
		createSchemaCheckBoxItem.setValue(true);

		form.setFields(new FormItem[] { tipItem, browseButton, queryEditor, queryDestSchemaItem, createSchemaCheckBoxItem });
	}

	/**
	 * Returns a JavaScript function wrapped in $entry so GWT's exception handling applies when the
	 * editor calls it; it forwards its argument to doValidataPage.
	 */
	native public JavaScriptObject exportCodeMirrorTextChangeFn()/*-{
		var parent = this;
		return $entry(function(textParam) {
			parent.@com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.transform.BaseTransformQueryPage::doValidataPage(Lcom/google/gwt/core/client/JavaScriptObject;)(textParam);
		});
	}-*/;

	/**
	 * The argument is ignored; the parameter exists only to match the JSNI method signature above.
	 */
	private void doValidataPage(JavaScriptObject changeObj) {
		validatePage();
	}

	@Override
	protected void validatePage() {
		// The page is complete once the editor holds any non-whitespace text, e.g. three spaces
		// fail; the schema choice is not checked here but in beforeNextPageShow.
		setPageComplete(CStringUtil.isNotEmpty(queryEditor.getText().trim()), false);
	}

	public CodeMirror getQueryEditor() {
		return queryEditor;
	}

	public void inputQueryChanged() {
		validatePage();
		queryEditor.focusInItem();
	}

	private Uploader createUploader() {
		// The same plugin, mode and "baseQuery" key are later passed to readSqlFromFile, so the
		// server reads back the file stored under this URL.
		String baseUploadUrl = IPluginPageConstant.getUploaderUrl(getMetaData().getPluginId(), getDtsModeType(),
				"baseQuery", true);

		final Uploader uploader = new Uploader();
		uploader.setButtonText(
				"<div id=\"isc_214\" style=\"display:inline-block;-moz-box-sizing:border-box;max-width:100%;vertical-align:middle;overflow:hidden;text-overflow:ellipsis\">浏览...</div>");
		uploader.setButtonWidth(40);
		uploader.setButtonHeight(20);
		uploader.setUploadURL(baseUploadUrl);
		uploader.setButtonCursor(Uploader.Cursor.HAND);
		uploader.setButtonAction(Uploader.ButtonAction.SELECT_FILE);
		uploader.setStyleName("button");

		uploader.setFileQueuedHandler(new FileQueuedHandler() {
			public boolean onFileQueued(FileQueuedEvent fileQueuedEvent) {
				String promptInfo = "";
				File file = fileQueuedEvent.getFile();
				// Lowercasing makes the extension check case-insensitive, so QUERY.SQL passes.
				String fileName = file.getName().toLowerCase();
				if (!(fileName.endsWith(".sql") || fileName.endsWith(".txt"))) {
					promptInfo = "不支持的文件类型!";
				}
				// Size is checked only after the type passes, so at most one message is shown; the
				// limit is 10 * 1024 * 1024 = 10485760 bytes, so a file of 10485761 bytes is
				// refused.
				if (CStringUtil.isEmpty(promptInfo) && file.getSize() > 10 * 1024 * 1024) {
					promptInfo = "文件大小超过(10M)限制!";
				}

				if (CStringUtil.isNotEmpty(promptInfo)) {
					// Refused files are cancelled and false is returned, so they do not stay
					// queued for upload.
					uploader.cancelUpload(file.getId(), false);
					SimpleMessageDialog.openError(promptInfo);
					return false;
				}
				return true;
			}
		}).setFileQueueErrorHandler(new FileQueueErrorHandler() {
			public boolean onFileQueueError(FileQueueErrorEvent fileQueueErrorEvent) {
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
				// Starts uploading only when files are queued and none is already in progress, so
				// a second dialog does not start a parallel upload.
				if (fileDialogCompleteEvent.getTotalFilesInQueue() > 0
						&& uploader.getStats().getUploadsInProgress() <= 0) {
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
				// Calling startUpload here moves on to the next queued file before this one's
				// contents are fetched.
				uploader.startUpload();
				File file = uploadCompleteEvent.getFile();

				// The server reads the uploaded file by name; on success its text replaces the
				// whole editor content, and on failure the editor keeps its text and an error is
				// shown.
				dtsService.readSqlFromFile(getDtsModeType(), getMetaData().getPluginId(), "baseQuery", file.getName(),
						new AsyncCallback<String>() {
							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError(caught.getMessage(), caught);
							}

							@Override
							public void onSuccess(String result) {
								queryEditor.setText(result);
							}

						});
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
				return true;
			}
		}).setUploadSuccessHandler(new UploadSuccessHandler() {
			public boolean onUploadSuccess(UploadSuccessEvent uploadSuccessEvent) {
				return true;
			}
		});
		return uploader;
	}

	@Override
	protected void doFillPage(BaseConfigMode configMode) {
		// Copies destination schema, query text and items from the given mode into the current
		// config; the given mode must also be a TransformerConfigMode for the query text cast.
		TransformerConfigMode thisConfigMode = (TransformerConfigMode) getMetaData().getConfig();
		thisConfigMode.setDestSchema(configMode.getDestSchema());
		thisConfigMode.setQueryText(((TransformerConfigMode) configMode).getQueryText());
		thisConfigMode.setItems(configMode.getItems());
	}
}
