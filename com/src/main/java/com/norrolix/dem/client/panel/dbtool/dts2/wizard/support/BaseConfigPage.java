/*
 * Builds the wizard page where the user chooses how a migration gets its objects: a vertical radio
 * group with options 1 and 2 always, 3 when SQL queries are supported, and 4 (import from file)
 * when import is supported. Choosing option 4 enables a file row whose browse button is an
 * uploader; it sends the chosen text file to the server and writes the file name into the path
 * field. The radio's changed handler, the uploader's complete handler and the server file check
 * all call validatePage, which marks the page complete unless option 4 is chosen with a blank
 * path. fillSelectTypeComposite loads the saved choice from the shared metadata config and
 * setSelectType writes it back; both use the radio field without a null check, so
 * createSelectObjectTypeItem must run first.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.ImportFileExplainDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.ImportFileFormatDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dts.core.model.BaseConfigMode;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.SpacerItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
 * 数据迁移选择对象
 * 
 *
 */
public class BaseConfigPage extends BasePluginWizardPage {
	// 选择对象的方式
	protected RadioGroupItem selectObjectTypeItem;
	// 文件路径
	private TextItem fileItem;
	// 文件选择
	private CanvasItem fileButton;
	// 文件格式设置
	private ButtonItem fileFormatButton;
	// 导入文件说明
	private ButtonItem importExplainButton;
	
	/**
	 * Created by createUploader and null until createFileItem runs, which is why the browse
	 * button's enable and disable overrides check it.
	 */
	private Uploader uploader;
	
	/**
	 * Used as destPath in the upload URL and as the folder passed to checkFilesExist, so the
	 * restore check looks where uploads are stored.
	 */
	private static final String IMPORT_DIR = "importOjects";
	
	public BaseConfigPage() {
		super("Config");
	}

	/**
	 * 初始化选择获取对象方式
	 */
	protected void initSelectTypeItem() {
		// Skips pages that never built the radio group, for example ones that do not call
		// createSelectObjectTypeItem.
		if (selectObjectTypeItem == null) {
			return;
		}
		selectObjectTypeItem.setValue(1);
		// Fires the changed handler explicitly so the file controls' enabled state and page
		// completeness follow the value just set.
		selectObjectTypeItem.fireEvent(new ChangedEvent(selectObjectTypeItem.getJsObj()));
	}

	
	/**
	 * 验证选择获取对象方式的组件
	 * @return   
	 */
	protected boolean validateSelectTypeComposite() {
		// 获取方式
		if (selectObjectTypeItem == null || selectObjectTypeItem.getValueAsString() == null) {
			return false;
		}
		
		// Any option other than 4 passes; option 4 needs a non-blank trimmed path, so "2" gives
		// true and "4" with a path of "  " gives false.
		if (Integer.parseInt(selectObjectTypeItem.getValueAsString()) != 4
				|| (Integer.parseInt(selectObjectTypeItem.getValueAsString()) == 4 
				&& CStringUtil.isNotEmpty(CStringUtil.trim(fileItem.getValueAsString())))) {
			return true;
		}

		return false;
	}
	
	/**
	 * 保存获取对象前验证选择的对象
	 * 
	 * @return
	 */
	protected boolean checkSelectTypeItem() {
		// Same rule as validateSelectTypeComposite, but it shows an error so the user sees why the
		// save stops.
		if (selectObjectTypeItem != null && Integer.parseInt(selectObjectTypeItem.getValueAsString()) == 4) {
			String path = CStringUtil.trim(fileItem.getValueAsString());
			if (CStringUtil.isEmpty(path)) {
				SimpleMessageDialog.openError("导入对象的文件路径不能为空!");
				return false;
			}
		}

		return true;
	}
	

	/**
	 * 保存选择获取对象方式
	 */
	protected void setSelectType() {
		// Needs the radio group built and holding a value, since the value is parsed as an int.
		DtsCMetaData metaData = getMetaData();
		BaseConfigMode configMode = metaData.getConfig();
		int type = Integer.parseInt(selectObjectTypeItem.getValueAsString());
		if (type == 4) {
			type = 4;
			// The path is written only for option 4; for other options the config's earlier path
			// is not touched.
			configMode.setImportFilePath(CStringUtil.trim(fileItem.getValueAsString()));
		}
		configMode.setSelectObjectType(type);
	}

	/**
	 * 填充选择获取对象方式
	 */
	protected void fillSelectTypeComposite() {
		DtsCMetaData metaData = getMetaData();
		BaseConfigMode configMode = metaData.getConfig();
		int type = configMode.getSelectObjectType();
		selectObjectTypeItem.setValue(type);
		// This synchronous event validates with the field's current value, before the server check
		// below returns.
		selectObjectTypeItem.fireEvent(new ChangedEvent(selectObjectTypeItem.getJsObj()));
		
		// A stored import path is shown only after the server confirms the file still exists in
		// the import folder; otherwise the field stays empty and option 4 leaves the page
		// incomplete.
		if (type == 4) {
			dtsService.checkFilesExist(getDtsModeType(), getMetaData().getPluginId(), IMPORT_DIR, 
					Arrays.asList(configMode.getImportFilePath()), 
					new AsyncCallback<boolean[]>() {

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError(caught.getMessage(), caught);
					// Validates even on failure so the page state matches the field, which stays
					// unfilled here.
					validatePage();
				}

				@Override
				public void onSuccess(boolean[]  result) {
					// One flag comes back per path in the list sent, so index 0 belongs to the
					// single stored path.
					if (result[0]) {
						fileItem.setValue(configMode.getImportFilePath());
					}
					validatePage();
				}
				
			});
		}
	}

	/**
	 * 选择获取对象方式
	 * 
	 * @param supportImport
	 *            是否支持导入
	 * @param supportQuery
	 *            是否支持SQL查询
	 * @return
	 */
	protected List<FormItem> createSelectObjectTypeItem(boolean supportImport, boolean supportQuery) {
		// The list holds only the title, a spacer and the canvas wrapper; the radio group and the
		// file row live inside the nested form, so the caller places just these three items.
		List<FormItem> items = new ArrayList<FormItem>();

		// 获取对象方式
		StaticTextItem typeTitleItem = new StaticTextItem();
		typeTitleItem.setTitle("获取对象方式");
		typeTitleItem.setColSpan(2);
		typeTitleItem.setWrapTitle(false);
		items.add(typeTitleItem);
		
		SpacerItem spacerItem = new SpacerItem();
  		  spacerItem.setColSpan(1);
  		  items.add(spacerItem);
		
  		CanvasItem item4 = new CanvasItem();
  		item4.setShowTitle(false);
  		item4.setColSpan(1);
  		item4.setWidth("*");
  		items.add(item4);
  		
  		DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight("*");
        form.setNumCols(1);
        form.setPadding(0);
         
        item4.setCanvas(form);
        
		selectObjectTypeItem = new RadioGroupItem();
		selectObjectTypeItem.setTitle("获取对象方式");
		selectObjectTypeItem.setShowTitle(false);
		// Insertion order keeps the options listed as 1, 2, 3, 4 whichever optional ones are
		// added.
		Map<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("1", "选择" + getDtsModeType().getName() + "对象");
		valueMap.put("2", getDtsModeType().getName() + "指定类型的对象");
		if (supportQuery) {
			valueMap.put("3", "用一条或多条SQL指定要" + getDtsModeType().getName() + "的对象");
		}
		if (supportImport) {
			valueMap.put("4", "导入" + getDtsModeType().getName() + "对象");
		}
		selectObjectTypeItem.setValueMap(new java.util.LinkedHashMap(valueMap));
		// The default is the last option: key 4 when import is offered, otherwise the map size,
		// which then equals the last key.
		selectObjectTypeItem.setDefaultValue(supportImport ? 4 : valueMap.size());
		selectObjectTypeItem.setWidth("*");
		selectObjectTypeItem.setVertical(true);
		selectObjectTypeItem.setColSpan(2);
		selectObjectTypeItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				int type = Integer.parseInt(selectObjectTypeItem.getValueAsString());
				// The enable branch needs no null check because key 4 exists only when
				// supportImport has built these fields.
				if (type == 4) {
					fileItem.enable();
					fileButton.enable();
					fileFormatButton.enable();
					importExplainButton.enable();
				} else {
					// fileItem is null when import is not supported, since createFileItem never
					// ran; the other three controls are built together with it.
					if (fileItem != null) {
						fileItem.disable();
						fileButton.disable();
						fileFormatButton.disable();
						importExplainButton.disable();
					}
				}
				validatePage();
			}
		});
		if(supportImport) {
			CanvasItem fileFormItem = createFileItem();
			fileFormItem.setShowTitle(false);
			fileFormItem.setColSpan(2);
			fileFormItem.setWidth("*");
			form.setItems(selectObjectTypeItem, fileFormItem);
		} else {
			form.setItems(selectObjectTypeItem);
		}
		return items;
	}
	
	@Override
	protected void validatePage() {
		// A page without the radio group has nothing to check and is always complete.
		if(selectObjectTypeItem == null) {
            setPageComplete(true);
            return;
        }
		
		if (validateSelectTypeComposite()) {
			setPageComplete(true);
			return;
		}
		
		setPageComplete(false);
	}

	// 创建文件路径 选择组件
	private CanvasItem createFileItem() {
		final CanvasItem fileFormItem = new CanvasItem();
		DynamicForm fileForm = new DynamicForm();
		fileForm.setColWidths("30", "*", "24", "60", "60");
		fileForm.setWidth("*");
		fileForm.setHeight100();
		fileForm.setNumCols(6);
		fileFormItem.setCanvas(fileForm);
		
		// The path field takes two columns and the browse, format and explain controls one each.
		fileItem = new TextItem();
		fileItem.setTitle("文件");
		fileItem.setWrapTitle(false);
		fileItem.setShowTitle(true);
		fileItem.setWidth("*");
		fileItem.setColSpan(2);
		
		fileButton = new CanvasItem() {

			// Disabling the canvas item alone would leave the uploader's own button live, so the
			// overrides also clear its action and use an arrow cursor, and restore SELECT_FILE,
			// the hand cursor and the normal style on enable.
			@Override
			public void disable() {
				if(uploader != null) {
					uploader.setButtonCursor(Uploader.Cursor.ARROW);
		    		uploader.setButtonAction(null);
		    		uploader.setStyleName("buttonDisabled");
				}
	    		super.disable();
			}

			@Override
			public void enable() {
				if(uploader != null) {
		    		uploader.setButtonCursor(Uploader.Cursor.HAND);
		    		uploader.setButtonAction(Uploader.ButtonAction.SELECT_FILE);
		    		uploader.setStyleName("button");
				}
	    		super.enable();
			}

		};
		fileButton.setTitle("浏览");
		fileButton.setShowTitle(false);
		fileButton.setAlign(Alignment.LEFT);
		fileButton.setStartRow(false);
		fileButton.setEndRow(false);
		fileButton.setColSpan(1);
		fileButton.setWidth(40);
		fileButton.setHeight(20);
		VLayout vLayout = new VLayout();
		vLayout.addMember(createUploader());
		fileButton.setCanvas(vLayout);
		
		fileFormatButton = new ButtonItem();
		fileFormatButton.setTitle("设置文件格式");
		fileFormatButton.setColSpan(1);
		fileFormatButton.setStartRow(false);
		fileFormatButton.setEndRow(false);
		fileFormatButton.setShowTitle(false);
		fileFormatButton.addClickHandler(new ClickHandler() {

			@Override
            public void onClick(ClickEvent event) {
				// The dialog starts from the shared config's current encoding, separator and
				// quote, and writes them back only in afterOkPressed.
				final BaseConfigMode configMode = getMetaData().getConfig();
				ImportFileFormatDialog dialog = new ImportFileFormatDialog(configMode.getImportFileEncode(),
						configMode.getImportColumnSeparator(), configMode.getImportTextQuote()) {

					@Override
					protected void afterOkPressed(String encode, String colSplit, String textQuote) {
						configMode.setImportFileEncode(encode);
						configMode.setImportColumnSeparator(colSplit);
						configMode.setImportTextQuote(textQuote);
					}

				};

				dialog.draw();
            }

		});
		
		importExplainButton = new ButtonItem();
		importExplainButton.setTitle("导入文件说明");
		importExplainButton.setColSpan(1);
		importExplainButton.setStartRow(false);
		importExplainButton.setEndRow(false);
		importExplainButton.setShowTitle(false);
		importExplainButton.addClickHandler(new ClickHandler() {

			@Override
            public void onClick(ClickEvent event) {
				ImportFileExplainDialog dialog = new ImportFileExplainDialog();
				dialog.draw();
            }

		});
		fileForm.setItems(fileItem, fileButton, fileFormatButton, importExplainButton);
		
		return fileFormItem; 
	}
    
	/**
	 * The returned pattern list is matched by substring against the file's lower-cased extension:
	 * "data.TXT" gives ".txt", which "*.txt" contains, so it is accepted; "data.csv" is rejected;
	 * an empty string turns the type check off.
	 */
	public String doGetFileTypes() {
    	return "*.txt";
    }
    
    private Uploader createUploader() {
    	// The query string carries the plugin id, the mode's ordinal, the import folder and
    	// clearDir=true.
    	final String baseUploadUrl = GWT.getModuleBaseURL() + "dts2?id=" + getMetaData().getPluginId()+
		      "&type=" + getDtsModeType().ordinal() + "&destPath=" + IMPORT_DIR + "&clearDir=true";
        this.uploader = new Uploader();  
        this.uploader.setButtonText("<div id=\"isc_214\" style=\"display:inline-block;-moz-box-sizing:border-box;max-width:100%;vertical-align:middle;overflow:hidden;text-overflow:ellipsis\">浏览</div>");
        this.uploader.setButtonWidth(40);
        this.uploader.setButtonHeight(20);
        this.uploader.setUploadURL(baseUploadUrl);   
        this.uploader.setButtonCursor(Uploader.Cursor.HAND);   
        this.uploader.setButtonAction(Uploader.ButtonAction.SELECT_FILE);   
        this.uploader.setStyleName("button");
        this.uploader.setFileQueuedHandler(new FileQueuedHandler() {
        	public boolean onFileQueued(FileQueuedEvent fileQueuedEvent) {
        		String promptInfo = "";
        		File file = fileQueuedEvent.getFile();
        		String fileName = file.getName().toLowerCase();
        		int idx = fileName.lastIndexOf('.');
        		// A name without a dot has no extension and is rejected even when no type list is
        		// set.
        		if(idx < 0) {
        			promptInfo = "不支持的文件类型!";
        		}
        		if(CStringUtil.isNotEmpty(doGetFileTypes())) {
        			String fileType = doGetFileTypes().toLowerCase();
        			if(idx < 0 || !fileType.contains(fileName.substring(idx))) {
        				promptInfo = "不支持的文件类型(" + doGetFileTypes() + ")!";
        			}
        		}
        		// The size limit is checked only when no type error was found; 10 * 1024 * 1024 is
        		// 10485760 bytes.
        		if(CStringUtil.isEmpty(promptInfo) && file.getSize() > (10 * 1024 * 1024)) {
        			promptInfo = "文件大小超过(10M)限制!";
        		}
    			
        		if(CStringUtil.isNotEmpty(promptInfo)) {
        			// Rejects the file: the queue entry is cancelled and false is returned after
        			// the user is shown why.
        			uploader.cancelUpload(file.getId(), false);
        			SimpleMessageDialog.openError(promptInfo);
        			return false;
        		}
        		
                return true;
            }
        }).setFileQueueErrorHandler (new FileQueueErrorHandler() {
			public boolean onFileQueueError(FileQueueErrorEvent fileQueueErrorEvent) {
				String msg = CStringUtil.trimToEmpty(fileQueueErrorEvent.getMessage());
            	if(CStringUtil.isNotEmpty(msg)) {
            		SimpleMessageDialog.openError(msg);
            	}
				return true;
			}
  		}).setFileDialogStartHandler(new FileDialogStartHandler() {
			public boolean onFileDialogStartEvent(FileDialogStartEvent fileDialogStartEvent) {
				return true;
			}
		}).setFileDialogCompleteHandler(new FileDialogCompleteHandler() {
			public boolean onFileDialogComplete(
					FileDialogCompleteEvent fileDialogCompleteEvent) {
				// Uploads start as soon as the dialog closes with queued files, so no separate
				// upload button is needed; nothing starts while an upload is already in progress.
				if (fileDialogCompleteEvent.getTotalFilesInQueue() > 0 && uploader.getStats().getUploadsInProgress() <= 0) {  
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
				// Starts the next queued upload, if there is one, before recording the finished
				// file.
				uploader.startUpload();
				File file = uploadCompleteEvent.getFile();
				// Only the file name goes into the path field; this is the value setSelectType
				// later saves as the import path.
				fileItem.setValue(file.getName());
				// Revalidates because the path field has just gone from empty to filled.
				validatePage();
				return true;
			}
		}).setUploadErrorHandler(new UploadErrorHandler() {
			public boolean onUploadError(UploadErrorEvent uploadErrorEvent) {
				String msg = CStringUtil.trimToEmpty(uploadErrorEvent.getMessage());
            	if(CStringUtil.isNotEmpty(msg)) {
            		SimpleMessageDialog.openError(msg);
            	}
				return true;
			}
		}).setUploadStartHandler(new UploadStartHandler() {
			public boolean onUploadStart(UploadStartEvent uploadStartEvent) {
				// Sets the same base URL before each upload starts.
				uploader.setUploadURL(baseUploadUrl);
				return true;
			}
		}).setUploadSuccessHandler(new UploadSuccessHandler() {
			public boolean onUploadSuccess(UploadSuccessEvent uploadSuccessEvent) {
				return true;
			}
		});
        
        return this.uploader;   

    }

	/**
	 * This page builds no layout of its own; subclasses place the items from
	 * createSelectObjectTypeItem.
	 */
	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		//Do nothing		
	}
	
	
}
