/*
 * Builds a data-transfer wizard page where the user supplies the source or destination file,
 * either as one uploaded file entered in a form or, when supportMultiFile returns true, as a list
 * of uploaded files managed by a CommonUploader. afterCurrentPageShow sets destPath and restores
 * previously configured files, asking the server which of them still exist. beforeNextPageShow
 * checks the entries and writes new TransformFile objects into the TransformerConfigMode.
 * afterSetTransformFile then sends those objects to the server through configFilePage before the
 * wizard advances. Subclasses change the behaviour through the boolean hooks, doGetFileTypes and
 * createTransformFile.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.filepage;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonUploader;
import com.norrolix.common.gwt.gui.Images;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.BasePluginWizardPage;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dts.core.model.BaseConfigMode;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformerConfigMode;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

/**
 * 文件向导页
 */
public class FilePage extends BasePluginWizardPage {

	/**
	 * Offered only on source pages where addSelfDetectEncoding allows it; if chosen, this label
	 * text is stored as the encoding like any real charset name.
	 */
	public static final String ENCODING_SELF_DETECT = "<自动识别>";
	/**
	 * Always offered, so a destination page, or a source page without self-detection, preselects
	 * this entry.
	 */
	public static final String ENCODING_DEFAULT = "<默认>";

	protected IDtsService2Async dtsService = GWT.create(IDtsService2.class);

	/**
	 * Created only on single-file source pages; it stays null on destination pages, and
	 * validatePage and beforeNextPageShow rely on that null.
	 */
	protected TextItem fileText;
	protected CanvasItem browseButton;
	/**
	 * Created by createToolStrip in multi-file mode or by createFormItems in single-file mode, in
	 * both cases only when supportEncode is true.
	 */
	protected SelectItem encodeCombo;
	/**
	 * Non-null only in single-file mode with supportNull, so the null-string handling is skipped
	 * in multi-file mode.
	 */
	protected TextItem nullText;
	
	/**
	 * Exists only in multi-file mode; every multi-file branch dereferences it without a null
	 * check.
	 */
	protected CommonUploader fileUploader;
	
	/**
	 * Null until afterCurrentPageShow computes it, so any URL or RPC call built earlier would
	 * carry null; both uploaders rebuild their URLs at upload start for this reason.
	 */
	protected String destPath;
	
	/**
	 * Shared between onUploadStart and the restore callback in afterCurrentPageShow, which sets it
	 * when any restored file is still on the server.
	 */
	private boolean clearedDir = false;
	

	protected FilePage(String pageName) {
		super(pageName);
		setTitle("文件");
		setDescription("请输入文件信息");
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		if(supportMultiFile()){
			fileUploader = new CommonUploader(){
				@Override
				public String getButtonImage() {
					return Images.ADD_FILE;
				}

				@Override
				public String getDropLabelTitle() {
					return super.getDropLabelTitle();
				}

				@Override
				public String getUploadURL() {
					// Rebuilt on every call, so it reads the destPath current at that moment
					// rather than the one set when the uploader was created.
					return IPluginPageConstant.getUploaderUrl(getMetaData().getPluginId(), getDtsModeType(), destPath, false);
				}

				@Override
				public boolean canDeleteUploadedFile() {
					return true;
				}

				@Override
				public int getUploaderFileTableType() {
					return 0;
				}

				@Override
				public boolean isMultible() {
					return true;
				}

				@Override
				public String getFileTypes() {
					return doGetFileTypes();
				}

				@Override
				public long getFileSizeLimit() {
					// 1024 * 1024 * 1024 = 1073741824 bytes, a 1 GiB cap, far above the 10 MB
					// check used by the single-file uploader.
					return 1024 * 1024 * 1024;
				}

				@Override
				protected void onRemoveUploadedFile(final UploaderFile ufile, final Runnable callback) {
					// Deletes just this file on the server; the callback runs on failure too, so
					// the uploader finishes its removal either way, while only success sets status
					// 6.
					dtsService.deleteUploadFiles(getDtsModeType(), getMetaData().getPluginId(), destPath, Arrays.asList(new String[]{ufile.getName()}), new AsyncCallback<List<String>>(){

						@Override
						public void onFailure(Throwable caught) {
							callback.run();
						}

						@Override
						public void onSuccess(List<String> result) {
							ufile.setStatus(6);
							callback.run();
						}});
				}
				
				// 第一次上传时要求服务端清空目标目录
				@Override
				protected boolean onUploadStart(UploadStartEvent uploadStartEvent){
					// Only the first upload after this page object is created asks the server to
					// clear the target directory, unless restored files are still on the server;
					// every later upload, including those in later
					// batches, appends clearDir=false so files already on the server are kept.
					if(clearedDir){
						fileUploader.getUploader().setUploadURL(getUploadURL() + "&clearDir=false");
					}else{
						clearedDir = true;
						fileUploader.getUploader().setUploadURL(getUploadURL() + "&clearDir=true");
					}
					return true;
				}
				
				@Override
				protected boolean onUploadComplete(UploadCompleteEvent uploadCompleteEvent){
					// Refreshes the finished row and revalidates, so the page becomes complete as
					// soon as one file finishes.
					UploaderFile ufile = findUploaderFile(uploadCompleteEvent.getFile());
					if (ufile != null){
						ufile.reset(uploadCompleteEvent.getFile());
						ufile.setName(ufile.getName());
						if (uploaderFileTable.isVisible())
							uploaderFileTable.refreshElement(ufile);
						validatePage();
					}
					// Starting the next upload here makes a batch upload one file at a time.
					uploader.startUpload();
					return true;
				}
				
				@Override
				protected boolean onFileQueued(FileQueuedEvent fileQueuedEvent){
					// Rejects a newly queued file whose name matches a row with status 5, the
					// status restored files get when the server reports them present, so an
					// existing upload is not silently replaced.
					File file = fileQueuedEvent.getFile();
					Object[] elements = uploaderFileTable.getElements();
					if(elements != null){
						for (Object element : elements) {
							if(file.getName().equals(((UploaderFile)element).getName()) && ((UploaderFile)element).getStatus() == 5){
								SimpleMessageDialog.openError("已存在相同文件名的文件被上传!");
								uploader.cancelUpload(file.getId());
								return false;
							}
						}
					}
					return super.onFileQueued(fileQueuedEvent);
				}
				
				@Override
				public VLayout getUploaderLayout(){
					VLayout vlayout = new VLayout();
					vlayout.setLayoutMargin(0);
					vlayout.setPadding(0);
					
					ToolStrip toolStrip = new ToolStrip();
					toolStrip.setLayoutMargin(3);
					toolStrip.setMembersMargin(5);
					toolStrip.setWidth100();
					// The strip is as tall as the taller of the upload button and the drop label.
					toolStrip.setHeight(getButtonSize()[1] > getDropLabelSize()[1]? getButtonSize()[1] : getDropLabelSize()[1]);
					toolStrip.addMember(uploader);
					if(dropFilesLabel != null) {
						toolStrip.addMember(dropFilesLabel);
					}
					toolStrip.addFill();
					
					// Must run before the encoding value map is set below, because it creates
					// encodeCombo in multi-file mode.
					createToolStrip(toolStrip);
					vlayout.addMember(toolStrip);
					
					uploaderFileTable.setWidth100();
					uploaderFileTable.setHeight100();
					uploaderFileTable.setWrapCells(true);
					uploaderFileTable.setFixedRecordHeights(false);
					uploaderFileTable.setShowAllRecords(true);
					uploaderFileTable.setSelectionType(SelectionStyle.SINGLE);
					uploaderFileTable.setStyleName("borderLeftAndRight");
					vlayout.addMember(uploaderFileTable);
					
					return vlayout;
				}
				
			};
			
			VLayout uploaderLayout = fileUploader.getUploaderLayout();
			uploaderLayout.setWidth100();
			uploaderLayout.setHeight("*");
			pageLayout.addMember(uploaderLayout);
		}else{
			// Single-file mode; createFormItems creates encodeCombo here instead of the tool
			// strip.
			DynamicForm form = createForm();
			pageLayout.addMember(form);

			List<FormItem> items = createFormItems();
			form.setFields(items.toArray(new FormItem[0]));
		}
		if (supportEncode()) {
			List<String> encodings = new ArrayList<String>();
			// setDefaultToFirstOption preselects the first entry, so a source page with
			// self-detection starts on "<自动识别>" and any other page starts on "<默认>".
			if (isSourcePage() && addSelfDetectEncoding())
				encodings.add(ENCODING_SELF_DETECT);
			encodings.add(ENCODING_DEFAULT);
			encodings.add("GB2312");
			encodings.add("GBK");
			encodings.add("GB18030");
			encodings.add("UTF-8");
			encodings.add("UTF-16");
			encodings.add("ISO-8859-1");
			encodeCombo.setValueMap(encodings.toArray(new String[0]));
			encodeCombo.setDefaultToFirstOption(true);
		}
	}

	/**
	 * Three columns: 90 px for titles, 80% for the field and 20% for the browse button beside the
	 * file name.
	 */
	protected DynamicForm createForm() {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight("*");
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(3);
		form.setColWidths(new Object[] { "90", "80%", "20%" });
		form.setPadding(0);
		return form;
	}
	
	/**
	 * 创建文件选择工具栏
	 */
	protected void createToolStrip(ToolStrip toolStrip){
		if(supportEncode()){
			encodeCombo = new SelectItem();
			encodeCombo.setTitle("文件编码");
			encodeCombo.setWrapTitle(false);
			encodeCombo.setColSpan(1);
			toolStrip.addFormItem(encodeCombo);
		}
		ButtonItem clearButton = new ButtonItem();
		clearButton.setTitle("清除所有");
		clearButton.setWidth(80);
		clearButton.setColSpan(1);
		clearButton.setStartRow(false);
		clearButton.addClickHandler(new ClickHandler(){

			@Override
			public void onClick(ClickEvent event) {
				// Sends the name of every row in the table to the server in one deleteUploadFiles
				// call.
				final Object[] elements = fileUploader.getUploaderFileTable().getElements();
				if(elements != null){
					final List<String> deleteFiles = new ArrayList<String>();
					for (Object element : elements) {
					    if(((CommonUploader.UploaderFile)element).getStatus() == 2 || ((CommonUploader.UploaderFile)element).getStatus() == 1){
					    	SimpleMessageDialog.openError(((CommonUploader.UploaderFile)element).getName() + "未上传完成请稍后!");
					    }
					    deleteFiles.add(((CommonUploader.UploaderFile)element).getName());
				    }
					dtsService.deleteUploadFiles(getDtsModeType(), getMetaData().getPluginId(), destPath, deleteFiles, new AsyncCallback<List<String>>(){

						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError(caught.getMessage(), caught);
						}

						@Override
						public void onSuccess(List<String> result) {
							// Rows whose names are absent from the returned list get status 6 and
							// are removed; rows whose names the server returns stay in the table.
							for (Object element : elements) {
								if(!result.contains(((CommonUploader.UploaderFile)element).getName())){
									((CommonUploader.UploaderFile)element).setStatus(6);
									fileUploader.getUploaderFileTable().removeElement(((CommonUploader.UploaderFile)element));
								}
							    
						    }
						}});
				}
			}
			
		});
		toolStrip.addFormItem(clearButton);
	}

	protected List<FormItem> createFormItems() {
		List<FormItem> items = new ArrayList<FormItem>();
		// The file name field is disabled, so on a source page its value comes only from the
		// upload completion handler or from initForm.
		if (isSourcePage()) {
			fileText = new TextItem();
			fileText.setTitle("文件名");
			fileText.setWrapTitle(false);
			fileText.setWidth("*");
			fileText.setColSpan(1);
			fileText.setDisabled(true);
			items.add(fileText);

			CanvasItem browseButton = new CanvasItem();
			browseButton.setTitle("浏览...");
			browseButton.setShowTitle(false);
			browseButton.setAlign(Alignment.LEFT);
			browseButton.setStartRow(false);
			browseButton.setEndRow(false);
			browseButton.setColSpan(1);
			browseButton.setWidth(40);
			browseButton.setHeight(20);
			VLayout vLayout = new VLayout();
			vLayout.addMember(createUploader());
			browseButton.setCanvas(vLayout);

			items.add(browseButton);
		}

		if (supportEncode()) {
			encodeCombo = new SelectItem();
			encodeCombo.setTitle("文件编码");
			encodeCombo.setWrapTitle(false);
			encodeCombo.setColSpan(1);
			encodeCombo.setWidth("*");
			items.add(encodeCombo);
		}

		if (supportNull()) {
			nullText = new TextItem();
			nullText.setStartRow(true);
			if (isSourcePage()) {
				nullText.setTitle("null值");
				nullText.setColSpan(1);
				nullText.setWidth("*");
			} else {
				nullText.setTitle("将null值导出为");
				nullText.setColSpan(1);
				nullText.setWidth("*");
			}
			nullText.setWrapTitle(false);
			items.add(nullText);
		}
		
		// Placed after the null text field, so on source pages the hint reads as the continuation
		// of that field's title.
		if (isSourcePage()){
			items.add(GUIUtil.newHintItem("作为null值导入"));
		}

		// fileText is null on destination pages, so only source pages register the listener.
		if (fileText != null)
			setModifyListener(fileText);

		return items;
	}

	@Override
	protected void validatePage() {
		if(supportMultiFile()){
			// Complete once the uploader reports at least one uploaded file.
			setPageComplete(fileUploader.getUploadedFilesCount() > 0);
		}else{
			// A destination page has no file name field and is always complete; a source page
			// needs a non-empty file name.
			setPageComplete(fileText == null || (fileText.getValueAsString() != null && fileText.getValueAsString().length() > 0));
		}
	}

	@Override
	public void afterCurrentPageShow() {
		// Recomputed every time the page is shown, before any server call below uses it.
		destPath = TransformFile.getFileDir(isSourcePage());
		if(supportMultiFile()){
			final TransformFile[] transformFiles = ((TransformerConfigMode) getMetaData().getConfig()).getTransformFiles();
			List<String> fileNames = new ArrayList<String>();
			if(transformFiles != null){
				for (final TransformFile file : transformFiles) {
					fileNames.add(file.getFileName());
				}
				// checkFilesExist answers with one boolean per name, in the same order as
				// transformFiles.
				dtsService.checkFilesExist(getDtsModeType(), getMetaData().getPluginId(), destPath, fileNames, new AsyncCallback<boolean[]>(){

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError(caught.getMessage(), caught);
						validatePage();
					}

					@Override
					public void onSuccess(boolean[] result) {
						// i walks result and transformFiles together; a file still on the server
						// gets 100% and status 5 and sets clearedDir so the next upload keeps it,
						// while a missing file gets status 6 and so blocks nothing.
						int i = 0;
						String encoding = null;
						List<CommonUploader.UploaderFile> uFiles = new ArrayList<CommonUploader.UploaderFile>();
						CommonUploader.UploaderFile uFile = null;
						for (final TransformFile file : transformFiles) {
							uFile = new CommonUploader.UploaderFile();
							uFile.setName(file.getFileName());
							if (encoding == null)
								encoding = file.getEncoding();
							if(result[i]){
								uFile.setPercentUpload(100);
								uFile.setStatus(5);
								clearedDir = true;
							}else{
								uFile.setStatus(6);
							}
							i++;
							uFiles.add(uFile);
						}
						fileUploader.getUploaderFileTable().setElements(uFiles.toArray(new CommonUploader.UploaderFile[0]));
						if (encodeCombo != null && encoding != null) {
							// The first stored encoding is restored; without one the combo keeps
							// its default.
							encodeCombo.setValue(encoding);
						}
						
						validatePage();
					}});
				
			}else{
				// With nothing to restore, only validation runs, leaving the table empty and the
				// page incomplete.
				validatePage();
			}
		}else{
			final TransformFile transformFile = ((TransformerConfigMode) getMetaData().getConfig()).getTransformFile();
			if (transformFile != null) {
				// Only source pages upload a file, so only they ask the server whether the stored
				// file is still there; destination pages go straight to initForm with false.
				if(isSourcePage()){
					List<String> fileNames = new ArrayList<String>();
					fileNames.add(transformFile.getFileName());
					dtsService.checkFilesExist(getDtsModeType(), getMetaData().getPluginId(), destPath, fileNames, new AsyncCallback<boolean[]>(){
	
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError(caught.getMessage(), caught);
							validatePage();
						}
	
						@Override
						public void onSuccess(boolean[] result) {
							initForm(transformFile, result[0]);
						}});
				}else{
					initForm(transformFile, false);
				}
			}else{
				validatePage();
			}
		}
	}
	
	protected void initForm(TransformFile transformFile, boolean existFile){
		// The file name is shown only if the file still exists on the server; otherwise the field
		// stays empty, the page stays incomplete and the user has to upload again.
		if(existFile){
			fileText.setValue(transformFile.getFileName());
		}
		// Encoding and null string are restored whether or not the file exists.
		String encoding = transformFile.getEncoding();
		if (encoding != null && encodeCombo != null) {
			encodeCombo.setValue(encoding);
		}
		if (nullText != null && transformFile.getNullString() != null)
			nullText.setValue(transformFile.getNullString());
		validatePage();
	}

	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		String encoding = null;
		if (encodeCombo != null) {
			encoding = encodeCombo.getValueAsString();
			// An empty encoding blocks navigation without showing a message.
			if (CStringUtil.isEmpty(encoding)) {
				callback.execute(false);
				return;
			}
		}
		if(supportMultiFile()){
			List<String> uploadedFiles = new ArrayList<String>();
			for (Object element : fileUploader.getUploaderFileTable().getElements()) {
				// Any row with status 1 or 2 stops navigation with a message naming that file.
				if(((CommonUploader.UploaderFile)element).getStatus() == 2 || ((CommonUploader.UploaderFile)element).getStatus() == 1){
					SimpleMessageDialog.openError(((CommonUploader.UploaderFile)element).getName() + "未上传完成请稍后!");
					callback.execute(false);
					return;
				}
				if(((CommonUploader.UploaderFile)element).getStatus() == 5){
					uploadedFiles.add(((CommonUploader.UploaderFile)element).getName());
				}
			}
			// Only status-5 rows count; for example two rows with statuses 5 and 6 give one
			// uploaded file, and zero rows block with an error.
			if(uploadedFiles.size() == 0){
				SimpleMessageDialog.openError("没有上传成功的文件!");
				callback.execute(false);
				return;
			}else{
				initTransformFile(null, encoding);
			}
		}else{
			String fileName = null;
			if (fileText != null) {
				fileName = fileText.getValueAsString();
				if (fileName == null || fileName.length() == 0) {
					SimpleMessageDialog.openError("文件名不能为空!");
					callback.execute(false);
					return;
				}
			}
			// Replaces the config's TransformFile with a new object, so the null string must be
			// set afterwards or it would be lost.
			initTransformFile(fileName, encoding);
			
			String nullString = null;
			if (nullText != null){
				nullString = nullText.getValueAsString();
	
				// A blank field is saved as "" rather than null.
				if (nullString == null)
					nullString = "";
	
				((TransformerConfigMode) getMetaData().getConfig()).getTransformFile().setNullString(nullString);
			}
		}

		afterSetTransformFile(callback);
	}
	
	protected void afterSetTransformFile(final BooleanCallback callback){
		// Both the single TransformFile and the TransformFile array are sent, along with the
		// config items; only the shape this page filled in was rebuilt by initTransformFile.
		final TransformerConfigMode configMode = (TransformerConfigMode) getMetaData().getConfig();
		final DtsCMetaData meta = getMetaData();
		dtsService.configFilePage(getDtsModeType(), meta.getPluginId(), configMode.getTransformFile(), configMode.getTransformFiles(), configMode.getItems(), isSourcePage(), new AsyncCallback<BaseConfigMode>(){
			public void onFailure(Throwable caught) {
				// callback receives true in both branches, so the wizard advances even when the
				// call fails; only success copies the server's versions back into the config.
				callback.execute(true);
			}

			public void onSuccess(BaseConfigMode result) {
				configMode.setTransformFile(((TransformerConfigMode) result).getTransformFile());
				configMode.setTransformFiles(((TransformerConfigMode) result).getTransformFiles());
				callback.execute(true);
			}
		});
	}

	protected boolean isDir() {
		return false;
	}

	protected void initTransformFile(String fileName, String encoding) {
		// Multi-file mode builds one TransformFile per row with status 5, each given the same
		// encoding; rows 5, 6, 5 give an array of two.
		if(supportMultiFile()){
			Object[] items = fileUploader.getUploaderFileTable().getElements();
			List<TransformFile> transformFiles = new ArrayList<TransformFile>();
			for (Object item : items) {
				CommonUploader.UploaderFile ufile = (CommonUploader.UploaderFile)item;
				if(ufile.getStatus() == 5){
					TransformFile transformFile = createTransformFile();
					transformFile.setFileName(ufile.getName());
					transformFile.setEncoding(encoding);
					transformFiles.add(transformFile);
				}
			}
			((TransformerConfigMode) getMetaData().getConfig()).setTransformFiles(transformFiles.toArray(new TransformFile[transformFiles.size()]));
		}else{
			TransformFile tranformFile = createTransformFile();
			tranformFile.setFileName(fileName);
			tranformFile.setEncoding(encoding);
			((TransformerConfigMode) getMetaData().getConfig()).setTransformFile(tranformFile);
		}
	}

	/**
	 * Subclasses can return a TransformFile subclass here; both branches of initTransformFile
	 * create their objects through it.
	 */
	protected TransformFile createTransformFile() {
		return new TransformFile();
	}

	/**
	 * Subclasses return false to drop the self-detect entry from the source page's encoding list.
	 */
	protected boolean addSelfDetectEncoding() {
		return true;
	}
	
	/**
	 * Null or empty means no type filter in the single-file queue check; in multi-file mode the
	 * value is handed to the uploader through getFileTypes.
	 */
	public String doGetFileTypes(){
		return null;
	}

	private Uploader createUploader() {
		// destPath may still be null here, because this runs while the layout is built; the upload
		// start handler rebuilds the URL.
		String baseUploadUrl = IPluginPageConstant.getUploaderUrl(getMetaData().getPluginId(), getDtsModeType(), destPath, true);

		final Uploader uploader = new Uploader(); 
		uploader.setButtonText("<div id=\"isc_214\" style=\"display:inline-block;-moz-box-sizing:border-box;max-width:100%;vertical-align:middle;overflow:hidden;text-overflow:ellipsis\">浏览...</div>");
		uploader.setButtonWidth(40);
		uploader.setButtonHeight(20);
		uploader.setUploadURL(baseUploadUrl);
		uploader.setButtonCursor(Uploader.Cursor.HAND);
		uploader.setButtonAction(Uploader.ButtonAction.SELECT_FILE); 
		uploader.setStyleName("button");
		uploader.setFileQueuedHandler(new FileQueuedHandler(){
			@Override
			public boolean onFileQueued(FileQueuedEvent fileQueuedEvent){
				String promptInfo = "";
				File file = fileQueuedEvent.getFile();
				
				// The extension runs from the last dot, lowercased; for example "Data.CSV" gives
				// ".csv", which is then looked for in the lowercased type list, and a name without
				// a dot is always rejected.
				String fileName = file.getName().toLowerCase();// 文件名
			    int idx = fileName.lastIndexOf('.');
			    if(idx < 0){
			    	promptInfo = "不支持的文件类型!";
			    }
			    
			    if(CStringUtil.isNotEmpty(doGetFileTypes())){
			    	final String fileType = doGetFileTypes().toLowerCase();
				    if(idx < 0 || (!fileType.contains(fileName.substring(idx)))){
				    	promptInfo = "不支持的文件类型(" + doGetFileTypes() + ")!";
				    }
			    }
			    
			    // 1024 * 1024 * 10 = 10485760 bytes; the size check runs only when the type checks
			    // left no message.
			    if(CStringUtil.isEmpty(promptInfo) && file.getSize() > (1024 * 1024 * 10)){
			    	promptInfo = "文件大小超过(10M)限制!";
			    }
				
			    if(CStringUtil.isNotEmpty(promptInfo)){
			    	// Cancels the queued file and shows the first failure found; returning false
			    	// stops it from being queued.
			    	uploader.cancelUpload(file.getId(), false);
			    	SimpleMessageDialog.openError(promptInfo);
			    	return false;
			    }
			    
			    return true;
			}
		}).setFileQueueErrorHandler(new FileQueueErrorHandler(){
			@Override
			public boolean onFileQueueError(FileQueueErrorEvent fileQueueErrorEvent){
				final String msg = CStringUtil.trimToEmpty(fileQueueErrorEvent.getMessage());
				if(CStringUtil.isNotEmpty(msg)){
					SimpleMessageDialog.openError(msg);
				}
				return true;
			}
		}).setFileDialogStartHandler(new FileDialogStartHandler() {
			@Override
			public boolean onFileDialogStartEvent(FileDialogStartEvent fileDialogStartEvent) {
				return true;
			}
		}).setFileDialogCompleteHandler(new FileDialogCompleteHandler() {
			@Override
			public boolean onFileDialogComplete(FileDialogCompleteEvent fileDialogCompleteEvent) {
				// Uploads start by themselves once the dialog closes with files queued and nothing
				// is already uploading.
				if (fileDialogCompleteEvent.getTotalFilesInQueue() > 0 && uploader.getStats().getUploadsInProgress() <= 0){
					uploader.startUpload();
				}
				return true;
			}
		}).setUploadProgressHandler(new UploadProgressHandler() {
			@Override
			public boolean onUploadProgress(UploadProgressEvent uploadProgressEvent) {
				return true;
			}
		}).setUploadCompleteHandler(new UploadCompleteHandler() {
			@Override
			public boolean onUploadComplete(UploadCompleteEvent uploadCompleteEvent) {
				// Moves on to the next queued file, then writes the completed file's name into the
				// disabled field, so it ends up showing the last file that completed.
				uploader.startUpload();
				File file = uploadCompleteEvent.getFile();
				fileText.setValue(file.getName());
				validatePage();
				return true;
			}
		}).setUploadErrorHandler(new UploadErrorHandler() {
			@Override
			public boolean onUploadError(UploadErrorEvent uploadErrorEvent) {
				final String msg = CStringUtil.trimToEmpty(uploadErrorEvent.getMessage());
				if(CStringUtil.isNotEmpty(msg)){
					SimpleMessageDialog.openError(msg);
				}
				return true;
			}
		}).setUploadStartHandler(new UploadStartHandler() {
			@Override
			public boolean onUploadStart(UploadStartEvent uploadStartEvent) {
				// Rebuilt at each start so the URL uses the destPath set in afterCurrentPageShow
				// rather than the one captured when createUploader ran.
				uploader.setUploadURL(IPluginPageConstant.getUploaderUrl(getMetaData().getPluginId(), getDtsModeType(), destPath, true));
				return true;
			}
		}).setUploadSuccessHandler(new UploadSuccessHandler() {
			@Override
			public boolean onUploadSuccess(UploadSuccessEvent uploadSuccessEvent) {
				return true;
			}
		});
		return uploader;
	}

	/**
	 * Hook; a false value means no encoding combo, and beforeNextPageShow then passes a null
	 * encoding.
	 */
	protected boolean supportEncode() {
		return true;
	}
	
	/**
	 * Hook; true switches the whole page to the multi-file uploader and its table.
	 */
	protected boolean supportMultiFile() {
		return false;
	}
	
	protected TransformFile[] getTransformFile(){
		return null;
	}

	@Override
	protected void doSavePage(AsyncCallback<Void> callBack) {
		// The server is told which side to write by the string "Source" or "Destination", chosen
		// by isSourcePage.
		dtsService.writePage(getDtsModeType(), getMetaData().getPluginId(), isSourcePage() ? "Source" : "Destination", callBack);
	}


	/**
	 * Hook; false leaves nullText null so the null string is neither shown nor saved.
	 */
	protected boolean supportNull() {
		return true;
	}
	
	/**
	 * True for any name containing a colon, slash or backslash; for example "C:\in.txt" and
	 * "dir/in.txt" give true and "in.txt" gives false.
	 */
	protected boolean isContainPath(String fileName){
		if (fileName.contains(":") || fileName.contains("/") || fileName.contains("\\"))
			return true;
		return false;
		
	}

}
