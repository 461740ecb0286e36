/*
 * Lets the user upload one or more files into a folder of an ASM through a customised
 * CommonUploader placed in the dialog. Each upload posts to the module's fileUpload endpoint, with
 * the destination path given in encrypted form in the identity parameter. When one file completes,
 * the upload of the next queued file is started. Removing an uploaded file also asks the ASM
 * service to delete it on the server.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.gwt.gui.CommonUploader;
import com.norrolix.common.gwt.gui.Images;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.service.dma.IDmAsmService;
import com.norrolix.dem.client.service.dma.IDmAsmServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.layout.VLayout;

import org.wisepersist.gwt.uploader.client.events.UploadCompleteEvent;
import org.wisepersist.gwt.uploader.client.events.UploadStartEvent;

public class AsmUploadFileDialog extends BaseDialog {
	private IDmAsmServiceAsync dmasmService = (IDmAsmServiceAsync) GWT.create(IDmAsmService.class);
	private String asmId;
	/**
	 * Folder below the ASM that receives the files. It is used both in the upload URL and in
	 * delete requests.
	 */
	private String parentPath;
	private CommonUploader fileUploader;

	public AsmUploadFileDialog(String asmId, String parentPath) {
		this.asmId = asmId;
		this.parentPath = parentPath;
	}

	@Override
	protected int getDialogSize() {
		return 3;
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
	protected void createDialogArea(VLayout layout) {
		fileUploader = new CommonUploader() {

			@Override
			public String getButtonImage() {
				return Images.ADD_FILE;
			}

			public String getDropLabelTitle() {
				return super.getDropLabelTitle();
			}

			// The identity parameter holds the encrypted result of DEM.DMA_ASM_ROOT_PATH, asmId
			// and parentPath joined by slashes.
			public String getUploadURL() {
				return com.google.gwt.core.client.GWT.getModuleBaseURL() + "fileUpload" + "?" + "module" + "="
						+ DemModule.RESOURCE.toString() + "&" + "identity" + "="
						+ CryptFieldModel.encrypt(DEM.DMA_ASM_ROOT_PATH + "/" + asmId + "/" + parentPath);
			}

			public boolean canDeleteUploadedFile() {
				return true;
			}

			public int getUploaderFileTableType() {
				return 0;
			}

			public boolean isMultible() {
				return true;
			}

			public String getFileTypes() {
				return null;
			}

			public long getFileSizeLimit() {
				// Per-file limit of 1024 * 1024 * 1024 = 1073741824 bytes.
				return 1024L * 1024 * 1024;
			}

			protected void onRemoveUploadedFile(final UploaderFile file, final Runnable callback) {
				dmasmService.deleteUploadFile(asmId, parentPath, file.getName(), new AsyncCallback<Void>() {

					public void onFailure(Throwable caught) {
						// The callback runs on both outcomes so the uploader can carry on. Only a
						// successful delete changes the file's status.
						callback.run();
					}

					public void onSuccess(Void result) {
						file.setStatus(6);
						callback.run();
					}

				});
			}

			protected boolean onUploadStart(UploadStartEvent uploadStartEvent) {
				// The URL is set again before each upload starts, so each file goes to the URL
				// that getUploadURL builds at that moment.
				fileUploader.getUploader().setUploadURL(getUploadURL());
				return true;
			}

			protected boolean onUploadComplete(UploadCompleteEvent uploadCompleteEvent) {
				UploaderFile uploaderFile = findUploaderFile(uploadCompleteEvent.getFile());
				if (uploaderFile != null) {
					// Copies the finished upload's state into its matching row. The row is redrawn
					// only while the table is visible.
					uploaderFile.reset(uploadCompleteEvent.getFile());
					uploaderFile.setName(uploaderFile.getName());

					if (uploaderFileTable.isVisible()) {
						uploaderFileTable.refreshElement(uploaderFile);
					}
				}
				// continue with the next queued file
				uploader.startUpload();
				return true;
			}

		};

		VLayout uploaderLayout = fileUploader.getUploaderLayout();
		uploaderLayout.setWidth100();
		uploaderLayout.setHeight("*");
		layout.addMember(uploaderLayout);

	}
}
