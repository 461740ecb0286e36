/*
 * Uploads driver files to destPath on the server through dataSourcePageConfig and returns the
 * names of the files kept. initDialog asks the server which of oldFiles still exist and lists each
 * one with status 5 or 6. Before each upload starts, a clearDir flag is added to the upload URL.
 * Only the first upload in a dialog opened with no earlier files asks for the directory to be
 * cleared. okPressed collects the files with status 5 and passes them to afterOK, which the caller
 * overrides.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2;

import com.norrolix.common.gwt.gui.CommonUploader;
import com.norrolix.common.gwt.gui.Images;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.IDataSourcePageConfig;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

import org.wisepersist.gwt.uploader.client.events.UploadCompleteEvent;
import org.wisepersist.gwt.uploader.client.events.UploadStartEvent;

public class DriverUploadFileDialog extends BaseDialog{

	IDataSourcePageConfig dataSourcePageConfig ;
	private CommonUploader fileUploader;
	
	private String destPath;

	private List<String> oldFiles;
	// 是否已经清空过目录
	private boolean clearedDir = false;

	public DriverUploadFileDialog(IDataSourcePageConfig dataSourcePageConfig,String destPath,List<String> oldFiles) {
		super();
		this.dataSourcePageConfig = dataSourcePageConfig;
		this.destPath = destPath;
		this.oldFiles =oldFiles;
	}
	
	@Override
	protected int getDialogSize() {
		return 5;
	}
	@Override
	protected void getDialogWidthAndHeight() {
		setWidth(550);
		setHeight(400);
	}
	
	@Override
	protected String getDialogTitle() {
		return "上传文件";
	}

	@Override
	protected String getDialogImg() {
		return "";
	}
	
	@Override
	protected void createDialogArea(VLayout dialogLayout) {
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
				return dataSourcePageConfig.getUploadURL(dataSourcePageConfig.getTaskId(),destPath);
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
				return "*.jar;*.zip; *.*";
			}
			
			@Override
			public long getFileSizeLimit() {
				// 10 * 1024 * 1024 = 10,485,760 bytes per file.
				return 10 * 1024 * 1024;
			}
			
			@Override
			protected void onRemoveUploadedFile(final UploaderFile ufile,final Runnable callback) {
				dataSourcePageConfig.doDeleteUploadFile(dataSourcePageConfig.getTaskId(), destPath,
						ufile.getName(), new AsyncCallback<Void>() {
							
							public void onSuccess(Void result) {
								ufile.setStatus(6);
								callback.run();
							}
							
							public void onFailure(Throwable caught) {
								// 不处理
								callback.run();
							}
						});
			}
			
			@Override
			protected boolean onUploadStart(final UploadStartEvent uploadStartEvent) {
				// For example, with oldFiles null and a.jar then b.jar uploaded, a.jar is sent
				// with clearDir=true and b.jar with clearDir=false; with any earlier files, every
				// upload uses false.
				if( !clearedDir && (oldFiles == null || oldFiles.isEmpty())){
					clearedDir = true;
					fileUploader.getUploader().setUploadURL(getUploadURL()+"&clearDir=true");
				}else{
					fileUploader.getUploader().setUploadURL(getUploadURL()+"&clearDir=false");
				}
				return true;
			}
			
			@Override
			protected boolean onUploadComplete(final UploadCompleteEvent uploadCompleteEvent) {
				UploaderFile ufile = findUploaderFile(uploadCompleteEvent.getFile());
				if (ufile != null) {
					ufile.reset(uploadCompleteEvent.getFile());
					ufile.setName(ufile.getName());
					if (uploaderFileTable.isVisible()) {
						uploaderFileTable.refreshElement(ufile);
					}
				}
				// Calls startUpload again after each completion so the remaining queued files are
				// sent.
				uploader.startUpload();
				return true;
			}
		};
		
		VLayout uploaderLayout = fileUploader.getUploaderLayout();
		uploaderLayout.setWidth100();
		uploaderLayout.setHeight("*");
		dialogLayout.addMember(uploaderLayout);
	}
	
	@Override
	protected void initDialog() {
		if( oldFiles != null && oldFiles.size() > 0 ){
			// The reply is read by position, so result[i] must belong to the i-th entry of
			// oldFiles. Existing files get status 5 at 100 percent; missing ones get 6.
			dataSourcePageConfig.doCheckFilesExist( dataSourcePageConfig.getTaskId(), destPath,
					oldFiles,new AsyncCallback<boolean[]>() {
						
						public void onSuccess(boolean[] result) {
							List<CommonUploader.UploaderFile> uFiles = new ArrayList<CommonUploader.UploaderFile>();
							CommonUploader.UploaderFile uFile = null;
							int i = 0;
							for ( String file: oldFiles) {
								uFile = new CommonUploader.UploaderFile();
								uFile.setName(file);
								if ( result[i]) {
									uFile.setPercentUpload(100);
									uFile.setStatus(5);
								} else {
									uFile.setStatus(6);
								}
								i++;
								uFiles.add(uFile);
							}
							fileUploader.getUploaderFileTable().setElements(uFiles.toArray(new CommonUploader.UploaderFile[0]));
						}
						
						// On failure the earlier files are not listed.
						public void onFailure(Throwable caught) {
							
						}
					});
		}
	}
	
	@Override
	protected void okPressed() {
		
		// Only entries with status 5 are returned. If there are none, an error is shown, the
		// buttons are re-enabled and the dialog stays open.
		Object[] objs = fileUploader.getUploaderFileTable().getElements();
		List<String> fileNames = new ArrayList<String>();
		for( Object obj : objs ){
			CommonUploader.UploaderFile ufile = (CommonUploader.UploaderFile)obj;
			if( ufile.getStatus() == 5){
				fileNames.add(ufile.getName());
			}
		}
		if( fileNames.size() == 0 ){
			SimpleMessageDialog.openError("没有上传文件!");
			enableButtonsAndHideWaiting();
			return;
		}
		// The base okPressed runs before afterOK hands over the names.
		super.okPressed();
		afterOK(fileNames);
	}
	
	protected void afterOK(List<String> fileNames ){
		
	}
}
