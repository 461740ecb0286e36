/*
 * Dialog that creates either a directory or a file of a given size inside an ASM location,
 * identified by asmId and parentPath. A type selector shows the size field only for files.
 * checkFields reads and validates the form into the fileType, fileName and fileSize fields, and
 * okPressed then uses those fields. okPressed therefore depends on checkFields having passed
 * first. After a successful create, the dialog closes and the afterCreateSuccess hook runs.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.panel.dma.DmAsmPanel;
import com.norrolix.dem.client.service.dma.IDmAsmService;
import com.norrolix.dem.client.service.dma.IDmAsmServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.LinkedHashMap;

/**
 * 创建ASM文件/文件夹
 */
public class AsmCreateFileDialog extends BaseDialog {
	/**
	 * Keys for the type selector's value map; the labels shown to the user are set in initDialog.
	 */
	private final String FILE_TYPE_DIR="FILE_TYPE_DIR";
	private final String FILE_TYPE_FILE="FILE_TYPE_FILE";
	
	private SelectItem fileTypeItem;
	private TextItem fileNameItem;
	private TextItem fileSizeItem;
	
	private String fileName;//文件名称
	/**
	 * Stored in bytes after checkFields converts the entered megabytes; it is used only when
	 * creating a file.
	 */
	private long fileSize;//文件大小
	
	private IDmAsmServiceAsync dmasmService=GWT.create(IDmAsmService.class);
	private String fileType;//文件类型：目录、文件
	private String parentPath;//上级目录
	private String asmId;
	private DmAsmPanel asmPanel;//asm文件主面板
	
	public AsmCreateFileDialog(DmAsmPanel asmPanel,String asmId,String parentPath){
		this.asmId=asmId;
		this.parentPath=parentPath;
		this.asmPanel=asmPanel;
	}
	@Override
	protected int getDialogSize() {
		return 1;
	}
	

	@Override
	protected String getDialogTitle() {
		return "创建ASM文件/目录";
	}

	@Override
	protected String getDialogImg() {
		return "";
	}

	@Override
	protected void createDialogArea(VLayout vLayout) {
		DynamicForm form=new DynamicForm();
		form.setTitleOrientation(TitleOrientation.LEFT);
		form.setTitleAlign(Alignment.LEFT);
		form.setNumCols(3);
		form.setPadding(6);
		form.setCellPadding(5);
		form.setColWidths(new Object[]{80,"*","*"});	
		vLayout.addMember(form);
		
		fileTypeItem=new SelectItem();
		fileTypeItem.setTitle("类型");
		fileTypeItem.setEndRow(true);
		fileTypeItem.setWidth("*");
		fileTypeItem.setColSpan(2);
		fileTypeItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				String value=fileTypeItem.getValueAsString();
				// Directories have no size, so the size input is hidden for them and shown for
				// files.
				if(value.equals(FILE_TYPE_DIR)){//目录 隐藏
					fileSizeItem.hide();
				}else{
					fileSizeItem.show();
				}				
			}
		});
		
		fileNameItem=new TextItem();
		fileNameItem.setTitle("文件名");
		fileNameItem.setDisabled(false);
		fileNameItem.setEndRow(true);
		fileNameItem.setWidth("*");
		fileNameItem.setColSpan(2);
		
		fileSizeItem=new TextItem();
		fileSizeItem.setTitle("文件大小");
		fileSizeItem.setWrapTitle(false);
		fileSizeItem.setDisabled(false);
		fileSizeItem.setEndRow(true);
		fileSizeItem.setWidth("*");
		fileSizeItem.setColSpan(2);
		fileSizeItem.setHint("M");
		
		form.setFields(new FormItem[]{fileTypeItem,fileNameItem,fileSizeItem});

	}

	@Override
	protected void initDialog() {
		LinkedHashMap<String, String> fileTypeMap=new LinkedHashMap<String, String>();
		fileTypeMap.put(FILE_TYPE_DIR, "目录");
		fileTypeMap.put(FILE_TYPE_FILE, "文件");
		fileTypeItem.setValueMap(fileTypeMap);
		// Directory is the default type.
		fileTypeItem.setValue(FILE_TYPE_DIR);
		
		// Setting a value in code does not fire the changed handler, so the event is fired by hand
		// so the size field starts out hidden.
		fileTypeItem.fireEvent(new ChangedEvent(fileTypeItem.getJsObj()));
	}
	
	/**
	 * 校验数据
	 */
	@Override
	protected boolean checkFields() {
		fileType=fileTypeItem.getValueAsString();
		fileName=CStringUtil.trimToEmpty(fileNameItem.getValueAsString());
		if(CStringUtil.isEmpty(fileName)){
			SimpleMessageDialog.openWarning("文件名不能为空!");
			return false;
		}else if(fileType.equals(FILE_TYPE_FILE)){//文件大小
			String fileSizeStr=CStringUtil.trimToEmpty(fileSizeItem.getValueAsString());
			if(CStringUtil.isEmpty(fileSizeStr)){
				SimpleMessageDialog.openWarning("文件大小不能为空!");
				return false;
			}
			try{
				// Only whole numbers parse; input such as "1.5" or "abc" is rejected as invalid.
				fileSize=Long.parseLong(fileSizeStr);
			}catch(Exception e){
				SimpleMessageDialog.openWarning("文件大小无效!");
				return false;
			}
			// Megabytes are converted to bytes, e.g. 2 becomes 2*1024*1024 = 2097152. A negative
			// input, or a product that wraps past the long range into a negative, is rejected
			// below.
			fileSize=fileSize*1024*1024;//单位：M
			if(fileSize<0){
				SimpleMessageDialog.openWarning("文件大小无效!");
				return false;
			}
		}
		return super.checkFields();
	}

	@Override
	protected void okPressed() {
		// The full path joins the parent directory and the name with a slash, e.g. parent "/a" and
		// name "b" give "/a/b".
		final String path=parentPath+"/"+fileName;//全路径
		if(fileType.equals(FILE_TYPE_FILE)){//创建文件
			dmasmService.createAsmFile(asmId, path, fileSize, new AsyncCallback<Void>() {
				@Override
				public void onFailure(Throwable t) {
					// Errors are reported through the ASM panel. The dialog stays open with its
					// buttons re-enabled so the user can retry.
					asmPanel.processException("创建ASM文件失败!", t);
					enableButtonsAndHideWaiting();
				}
				@Override
				public void onSuccess(Void result) {
					SimpleMessageDialog.openInformation("创建ASM文件成功!");
					// The dialog is closed before the hook runs, so the hook cannot rely on this
					// dialog still being shown.
					destroy();
					
					afterCreateSuccess();
				}
			});
		}else{//创建目录
			dmasmService.createAsmDir(asmId, path,new AsyncCallback<Void>() {
				@Override
				public void onFailure(Throwable t) {
					asmPanel.processException("创建ASM目录失败!", t);
					enableButtonsAndHideWaiting();
				}

				@Override
				public void onSuccess(Void result) {
					SimpleMessageDialog.openInformation("创建ASM目录成功!");
					destroy();
					
					afterCreateSuccess();
				}
			});
		}
	}
	
	/**
	 * 创建成功后的处理
	 */
	protected void afterCreateSuccess(){
		
	}

}
