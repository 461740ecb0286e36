/*
 * Lets the user upload several SQL/text or XML files for one estimate into the "sqlfile" directory
 * through an inline CommonUploader subclass. When the dialog opens, the files named in oldFiles
 * are checked on the server and listed as uploaded (status 5) or missing (status 6). Removing a
 * file asks the service to delete it on the server. On destroy, the names still at status 5 are
 * collected and passed to afterOK, which subclasses can override.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.estimate;

import com.norrolix.common.gwt.gui.CommonUploader;
import com.norrolix.common.gwt.gui.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

import org.wisepersist.gwt.uploader.client.events.UploadCompleteEvent;
import org.wisepersist.gwt.uploader.client.events.UploadStartEvent;

public class SqlFileUploadFileDialog extends BaseDialog {
	private CommonUploader fileUploader;

	private long estimateId;
	private List<String> oldFiles;
	/**
	 * The same directory is used for the upload URL, for deletes and for the existence check, so
	 * all three act on the same server files.
	 */
	private String destPath = "sqlfile";
	protected IDtsService2Async dteService = GWT.create(IDtsService2.class);
	private int fileType;
	private DtsModeType dtsModeType;

	public SqlFileUploadFileDialog(long estimateId, int fileType, List<String> oldFiles, DtsModeType dtsModeType) {
		this.estimateId = estimateId;
		this.oldFiles = oldFiles;
		this.fileType = fileType;
		this.dtsModeType = dtsModeType;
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
		fileUploader = new CommonUploader() {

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
				return IPluginPageConstant.getUploaderUrl(estimateId, dtsModeType, destPath, false);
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
				// fileType 0 accepts .sql and .txt files; any other value accepts only .xml.
				if (fileType == 0) {
					return "*.sql;*.txt";
				} else {
					return "*.xml";
				}
			}

			@Override
			public long getFileSizeLimit() {
				// The cast makes the product long arithmetic: 1024*1024*1024 = 1073741824 bytes, a
				// 1 GiB limit.
				return (long) 1024 * 1024 * 1024;
			}

			@Override
			protected boolean onUploadStart(UploadStartEvent uploadStartEvent) {
				// Resets the URL before each file, adding clearDir=false to the base URL.
				fileUploader.getUploader().setUploadURL(getUploadURL() + "&clearDir=false");
				return true;
			}

			@Override
			protected boolean onUploadComplete(UploadCompleteEvent uploadCompleteEvent) {
				UploaderFile ufile = findUploaderFile(uploadCompleteEvent.getFile());
				if (ufile != null) {
					ufile.reset(uploadCompleteEvent.getFile());
					ufile.setName(ufile.getName());
					if (uploaderFileTable.isVisible()) {
						uploaderFileTable.refreshElement(ufile);
					}
				}
				// Calls startUpload again after each completion so the files left in the queue
				// upload one after another.
				uploader.startUpload();
				return true;
			}

			@Override
			protected void onRemoveUploadedFile(final UploaderFile ufile, final Runnable callback) {
				List<String> fileName = new ArrayList<String>();
				fileName.add(ufile.getName());
				dteService.deleteUploadFiles(dtsModeType, estimateId, destPath, fileName, new AsyncCallback<List<String>>() {

					@Override
					public void onSuccess(List<String> result) {
						// An empty list back from the delete call is taken as success, and the
						// file is marked status 6. The callback runs on success and on failure, so
						// the table always continues.
						if (result.size() == 0)
							ufile.setStatus(6);
						callback.run();
					}

					@Override
					public void onFailure(Throwable caught) {
						callback.run();
					}
				});
			}

		};

		VLayout uploaderLayout = fileUploader.getUploaderLayout();
		uploaderLayout.setWidth100();
		uploaderLayout.setHeight("*");
		dialogLayout.addMember(uploaderLayout);
	}

	@Override
	protected void initDialog() {
		// With no previous files there is nothing to check, and the table starts empty.
		if (oldFiles != null && oldFiles.size() > 0) {
			dteService.checkFilesExist(dtsModeType, estimateId, destPath, oldFiles, new AsyncCallback<boolean[]>() {
				@Override
				public void onFailure(Throwable caught) {

				}

				@Override
				public void onSuccess(boolean[] result) {
					List<CommonUploader.UploaderFile> uFiles = new ArrayList<CommonUploader.UploaderFile>();
					CommonUploader.UploaderFile uFile = null;
					int i = 0;
					for (String file : oldFiles) {
						uFile = new CommonUploader.UploaderFile();
						uFile.setName(file);
						// The result array is read by position, so it must match oldFiles in
						// length and order.
						if (result[i]) {
							uFile.setPercentUpload(100);
							uFile.setStatus(5);
						} else {
							uFile.setStatus(6);
						}
						++i;
						uFiles.add(uFile);
					}
					fileUploader.getUploaderFileTable().setElements(uFiles.toArray(new CommonUploader.UploaderFile[0]));
				}
			});
		}
	}

	@Override
	protected int getOCButton() {
		return 1;
	}

	@Override
	public void destroy() {
		// The table is read before super.destroy so the uploaded names are collected before the
		// widgets are torn down.
		Object[] objs = fileUploader.getUploaderFileTable().getElements();
		List<String> fileNames = new ArrayList<String>();
		for (Object obj : objs) {
			CommonUploader.UploaderFile ufile = (CommonUploader.UploaderFile) obj;
			if (ufile.getStatus() == 5) {
				fileNames.add(ufile.getName());
			}
		}
		super.destroy();
		afterOK(fileNames);
	}

	/**
	 * Hook that receives the names of files that finished uploading; empty here.
	 */
	protected void afterOK(List<String> fileNames) {

	}

}
