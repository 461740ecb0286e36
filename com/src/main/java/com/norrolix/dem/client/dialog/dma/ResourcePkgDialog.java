/*
 * Creates a new resource package or edits an existing one through a form dialog, depending on the
 * action type. In create mode a browse button opens an upload dialog; after the upload, the server
 * is asked for the stored file's SHA-256 and size, which fill the read-only fields. In edit mode
 * the fields are prefilled from the existing package. The dialog calls checkFields first, which
 * validates the form and builds newResPkg; okPressed then sends newResPkg to the create or modify
 * service and refreshes the parent on success.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.cutil.CUnitUtil;
import com.norrolix.common.gwt.gui.CommonSelectItem;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.gwt.gui.dialog.UploadProgressDialog;
import com.norrolix.common.gwt.gui.model.UploadProgress;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dma.ResourcePkg;
import com.norrolix.dem.client.service.dma.IResourcePkgService;
import com.norrolix.dem.client.service.dma.IResourcePkgServiceAsync;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;

public class ResourcePkgDialog extends BaseDialog {

	private TextItem nameItem;//资源包名字
	
	private ButtonItem uploadButton;//上传按钮
	
	private TextItem sha256Item;//资源包sha256
	
	private TextItem fileSizeItem;//资源包大小
	
	private SelectItem typeItem;//资源包类型
	
	private TextItem versionItem;//资源包版本号
	
	private TextAreaItem descItem;//资源包描述   
	
	private IResourcePkgServiceAsync resourcePkgService = (IResourcePkgServiceAsync) GWT
			.create(IResourcePkgService.class);
	
	/**
	 * oldResPkg supplies the title and the edit-mode values, and newResPkg is built by
	 * checkFields, so checkFields must run before okPressed.
	 */
	private ResourcePkg oldResPkg;
	private ResourcePkg newResPkg;
	
	//上传的信息
	private ResourcePkg resPkgInfo;
	
	private DynamicForm form;
	
	/**
	 * The same id is sent as the upload identity, used for the file-info lookup and set as the
	 * record id on create, so the uploaded file and the new record share it.
	 */
	private long newResPkgId;

	/**
	 * Create the dialog.
	 * 
	 * @param actionType
	 *            操作类型
	 */
	public ResourcePkgDialog(int actionType, ResourcePkg resourcePkg, long newResPkgId) {
		super(null, actionType);
		this.oldResPkg = resourcePkg;
		this.newResPkgId = newResPkgId;
	}

	@Override
	protected String getDialogImg() {
		return Images.RESOURCE_PKG;
	}

	@Override
	protected String getDialogTitle() {
		StringBuilder builder = new StringBuilder(32);
		// Any action type other than 1 appends the old package name, so oldResPkg must be non-null
		// for those types.
		if (actionType == 1) {
			builder.append("新建");
		} else if (actionType == 2) {
			builder.append("修改");
		}
		
		builder.append("资源包");
		
		if (actionType != 1) {
			builder.append(" - \"").append(oldResPkg.getName()).append("\"");
		}
    	
		return builder.toString();
	}

	@Override
	protected void createDialogArea(VLayout layout) {

		form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setTitleAlign(Alignment.LEFT);
		form.setCellPadding(5);
		form.setNumCols(3);
		// The three columns hold titles, fields, and a narrow third column used by the browse
		// button in create mode.
		form.setColWidths(new Object[] { "80", "*", "60" });
		layout.addMember(form);
		
		nameItem = new TextItem();
		nameItem.setWidth("*");
		nameItem.setDisabled(true);
		nameItem.setTitle("*文件名"); 
		// In edit mode there is no browse button, so the name field spans both remaining columns
		// like the other fields.
		if(actionType == 2){
			nameItem.setColSpan(2);
		}
		
		//增加浏览按钮 
		uploadButton = new ButtonItem();
		uploadButton.setTitle("浏览");
		// Turning off both row breaks keeps the button in the third column of the file name's row.
		uploadButton.setEndRow(false);//是否换行 
		uploadButton.setStartRow(false);//是否从新起一行
		uploadButton.setWidth("*");
		//添加点击事件 
		uploadButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {				
				UploadProgressDialog dialog = new UploadProgressDialog() {

					@Override
					protected void afterUploadSuccess(
							UploadProgress uploadProgress) {
						final UploadProgressDialog progressDialog = this;
						// Asks the server for the SHA-256 and size of the file stored under
						// newResPkgId.
						resourcePkgService.getResPkgFileInfo(newResPkgId, uploadProgress.getName(), new AsyncCallback<ResourcePkg>() {

							@Override
							public void onFailure(Throwable caught) {
								// The progress dialog stays open with its buttons enabled, so the
								// user can retry.
								progressDialog.enableButtonsAndHideWaiting();
								SimpleMessageDialog.openError("获取上传资源包信息失败!", caught);
							}

							@Override
							public void onSuccess(ResourcePkg result) {
								resPkgInfo = result;
								nameItem.setValue(uploadProgress.getName());
								sha256Item.setValue(result.getSha256());
								fileSizeItem.setValue(CUnitUtil.formatSize(result.getFileSize(), "B"));
								progressDialog.destroy();
							}
						});
					}

					@Override
					protected String getUploadURL() {
						// The identity parameter carries the encrypted newResPkgId instead of the
						// plain id.
						return "fileUpload?module="
								+ DemModule.RESOURCE_PKG.toString() + "&"
								+ "identity" + "="
								+ CryptFieldModel.encrypt(String.valueOf(newResPkgId));
					}

					@Override
					protected void afterUploadStart() {
						// Clearing here stops a failed or abandoned upload from leaving the
						// previous file's details behind to pass checkFields.
						resPkgInfo = null;
						nameItem.setValue("");
						sha256Item.setValue("");
						fileSizeItem.setValue("");
					}
				};
				dialog.draw();//打开对话框 
			}
		});
		
		sha256Item = new TextItem();
		sha256Item.setTitle("*SHA256");
		sha256Item.setWidth("*");
		sha256Item.setDisabled(true);
		sha256Item.setColSpan(2);
		
		fileSizeItem = new TextItem();
		fileSizeItem.setTitle("*文件大小");
		fileSizeItem.setWidth("*");
		fileSizeItem.setDisabled(true);
		fileSizeItem.setColSpan(2);
		
		typeItem = new CommonSelectItem();
		typeItem.setTitle("*类型");
		typeItem.setWidth("*");
		typeItem.setColSpan(2);
		typeItem.setValueMap(ResourcePkg.getTypesMap());
		typeItem.setDefaultValue(String.valueOf(1));
		
		versionItem = new TextItem();
		versionItem.setTitle("版本号");
		versionItem.setWidth("*");
		versionItem.setColSpan(2);
		
		descItem = new TextAreaItem(); 
		descItem.setTitle("描述");
		descItem.setWidth("*");
		descItem.setHeight("*");
		descItem.setColSpan(2);
		// The browse button exists only in create mode; in edit mode the file fields keep the old
		// package's values.
		if(actionType == 1){
			form.setItems(nameItem, uploadButton, sha256Item, fileSizeItem, typeItem, versionItem, descItem);
		}else{
			form.setItems(nameItem, sha256Item, fileSizeItem, typeItem, versionItem, descItem);
		}
	}

	@Override
	protected void initDialog() {
		if(actionType == 2){
			nameItem.setValue(oldResPkg.getName());
			sha256Item.setValue(oldResPkg.getSha256());
			fileSizeItem.setValue(CUnitUtil.formatSize(oldResPkg.getFileSize(), "B"));
			typeItem.setValue(oldResPkg.getType());
			versionItem.setValue(oldResPkg.getVersion());
			descItem.setValue(oldResPkg.getDesc());
		}
	}

	@Override
	protected boolean checkFields() {
		
		// Action type 3 needs no input, so validation and building newResPkg are skipped.
		if (actionType == 3) {
			return true;
		}

		String name = CStringUtil.trimToEmpty(nameItem.getValueAsString());
		String sha256 = CStringUtil.trimToEmpty(sha256Item.getValueAsString());
		
		//如果是新增方法的话，上传按钮和sha值不能为空
		if (actionType == 1) {
			if (CStringUtil.isEmpty(name)) {
				SimpleMessageDialog.openError("请上传资源包!");
				nameItem.focusInItem();
				return false;
			}
			
			if(CStringUtil.isEmpty(sha256)){
				SimpleMessageDialog.openError("请上传资源包!");
				sha256Item.focusInItem();
				return false;
			}
		}
		
		newResPkg = new ResourcePkg();
		
		if(actionType == 2){//更新资源包
			// reset starts from the old package, so its name and file size are kept; the steps
			// below overwrite sha256, version, type and description.
			newResPkg.reset(oldResPkg);
		}else if(actionType == 1){//新增资源包
			newResPkg.setName(name);
			// Name and SHA-256 are only filled by an upload, but the byte size comes only from
			// resPkgInfo, so it must be present as well.
			if(resPkgInfo == null){
				SimpleMessageDialog.openError("请上传资源包!");
				return false;
			}
			newResPkg.setFileSize(resPkgInfo.getFileSize());
		} 
		
		newResPkg.setSha256(CStringUtil.trimToEmpty(sha256Item.getValueAsString()));
		
		String version = CStringUtil.trimToEmpty(versionItem.getValueAsString());
		newResPkg.setVersion(version);
		
		String type = CStringUtil.trimToEmpty(typeItem.getValueAsString());
		// The select's value must be a numeric string from the type map; an empty value would make
		// parseInt throw.
		newResPkg.setType(Integer.parseInt(type));
		
		String desc = CStringUtil.trimToEmpty(descItem.getValueAsString());
		newResPkg.setDesc(desc);
		
		return true;
	}

	@Override
	protected void okPressed() {
		
		if(actionType == 1){
			// The id is set only on create, because edit mode keeps the id copied from the old
			// package.
			newResPkg.setId(newResPkgId);
			resourcePkgService.createResourcePkg(newResPkg, new AsyncCallback<ResourcePkg>() {
	
				@Override
				public void onFailure(Throwable caught) {				
					SimpleMessageDialog.openError("添加资源包失败!", caught);
					// Re-enabling the buttons leaves the dialog open so the user can correct the
					// input and press OK again.
					enableButtonsAndHideWaiting();
				}
	
				@Override
				public void onSuccess(ResourcePkg result) {
					destroy();
					afterOkPressed(result);
				}
	
			});
		}else if(actionType == 2){
			resourcePkgService.modifyResourcePkg(newResPkg, new AsyncCallback<ResourcePkg>() {
	
				@Override
				public void onFailure(Throwable caught) {				
					SimpleMessageDialog.openError("修改资源包信息失败!", caught);
					enableButtonsAndHideWaiting();
				}
	
				@Override
				public void onSuccess(ResourcePkg result) {		
					destroy();		
					afterOkPressed(result);
				} 
	
			});
		}
	}
	/**
	 * 对话框OK按钮按下后调用
	 * 
	 * @param resourcePkg 对话框保存的值
	 */
	protected void afterOkPressed(ResourcePkg resourcePkg) {
		// When the dialog has no parent, nothing is refreshed.
		if (parent == null) {
			return;
		}
		
		parent.refresh();
	}
	
}
