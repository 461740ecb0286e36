/*
 * Lets the user upload program source files (.java, .c, .pc, .zip, up to 1 GiB each, several at
 * once) for one estimate and returns the names of the files whose status is 5 when OK is pressed.
 * The constructor stores the estimate id, the earlier file names and the mode; these, together
 * with destPath, feed the upload URL and every service call. createDialogArea builds an anonymous
 * CommonUploader whose callbacks reject duplicate names, restart the queue and delete single files
 * on the server. initDialog asks the server which earlier files still exist and fills the table,
 * using the fileUploader that createDialogArea created. okPressed collects names for afterOK, and
 * the toolbar button clears everything through the same delete service.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.estimate;

import com.norrolix.common.gwt.gui.CommonUploader;
import com.norrolix.common.gwt.gui.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;

import org.wisepersist.gwt.uploader.client.File;
import org.wisepersist.gwt.uploader.client.events.FileQueuedEvent;
import org.wisepersist.gwt.uploader.client.events.UploadCompleteEvent;
import org.wisepersist.gwt.uploader.client.events.UploadStartEvent;

public class EstimateCodeConfigDialog extends BaseDialog {
	private CommonUploader fileUploader;
	private long estimateId;
	/**
	 * The same directory name goes into the upload URL, the existence check and both delete calls,
	 * so all of them address one server-side folder.
	 */
	private String destPath = "codefile";
	/**
	 * This may be null or empty; initDialog then makes no server call and the table starts empty.
	 */
	private List<String> oldFiles;
	private DtsModeType dtsModeType;
	protected IDtsService2Async dteService = (IDtsService2Async) GWT.create(IDtsService2.class);

	public EstimateCodeConfigDialog(long estimateId, List<String> oldFiles, DtsModeType dtsModeType) {
		super();
		this.estimateId = estimateId;
		this.oldFiles = oldFiles;
		this.dtsModeType = dtsModeType;
	}

	@Override
	protected int getDialogSize() {
		return 3;
	}

	@Override
	protected String getDialogTitle() {
		return "上传程序文件";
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
				return "*.java;*.c;*.pc;*.zip";
			}

			@Override
			public long getFileSizeLimit() {
				// 上传文件大小上限为1G.
				return 1 * 1024 * 1024 * 1024;
			}

			@Override
			protected boolean onUploadStart(UploadStartEvent uploadStartEvent) {
				// Each upload start appends clearDir=false to the URL, so the server request for
				// one file is sent with that flag rather than the bare URL.
				fileUploader.getUploader().setUploadURL(getUploadURL() + "&clearDir=false");
				return true;
			}

			@Override
			protected boolean onUploadComplete(UploadCompleteEvent uploadCompleteEvent) {
				// Finds the table row for the finished file and copies the new upload state into
				// it; the row is redrawn only while the table is visible.
				UploaderFile ufile = findUploaderFile(uploadCompleteEvent.getFile());
				if (ufile != null) {
					ufile.reset(uploadCompleteEvent.getFile());
					ufile.setName(ufile.getName());
					if (uploaderFileTable.isVisible()) {
						uploaderFileTable.refreshElement(ufile);
					}
				}
				// Calls startUpload again after each completion so any files still queued are sent
				// one after another.
				uploader.startUpload();
				return true;
			}

			@Override
			protected boolean onFileQueued(FileQueuedEvent fileQueuedEvent) {
				File file = fileQueuedEvent.getFile();
				Object[] elements = uploaderFileTable.getElements();
				if (elements != null) {
					for (Object element : elements) {
						// A queued file is cancelled only when a row with the same name has status
						// 5; a row with that name in any other status, such as 6, does not block a
						// new upload.
						if (file.getName().equals(((UploaderFile) element).getName())
								&& ((UploaderFile) element).getStatus() == 5) {
							// 当前已存在的文件集合中，已经上传的文件存在相同文件名的文件，则停止此文件的上传.并提示用户
							SimpleMessageDialog.openError("已存在相同文件名的文件被上传!");
							uploader.cancelUpload(file.getId());
							return false;
						}
					}
				}
				return super.onFileQueued(fileQueuedEvent);
			}

			@Override
			protected void onRemoveUploadedFile(final UploaderFile ufile, final Runnable callback) {
				List<String> fileNames = new ArrayList<String>();
				fileNames.add(ufile.getName());
				// Deletes just this one file. An empty result list counts as success and marks the
				// row with status 6. The callback runs on success and on failure, so the
				// uploader's own removal step always continues.
				dteService.deleteUploadFiles(dtsModeType, estimateId, destPath, fileNames, new AsyncCallback<List<String>>() {
					@Override
					public void onSuccess(List<String> result) {
						if (result.size() == 0) {
							ufile.setStatus(6);
						}
						callback.run();
					}

					@Override
					public void onFailure(Throwable caught) {
						callback.run();
					}
				});
			}

			@Override
			public VLayout getUploaderLayout() {
				VLayout vlayout = new VLayout();
				vlayout.setLayoutMargin(0);
				vlayout.setPadding(0);

				ToolStrip toolStrip = new ToolStrip();
				toolStrip.setLayoutMargin(3);
				toolStrip.setMembersMargin(5);
				toolStrip.setWidth100();
				// The toolbar height is the larger of the button height and the drop-label height;
				// for example, 22 and 30 give 30.
				toolStrip.setHeight(getButtonSize()[1] > getDropLabelSize()[1] ? getButtonSize()[1] : getDropLabelSize()[1]);
				toolStrip.addMember(uploader);
				if (dropFilesLabel != null) {
					toolStrip.addMember(dropFilesLabel);
				}
				toolStrip.addFill();
				// Lets the enclosing dialog, or a subclass overriding createToolStrip, add its own
				// controls after the fill.
				EstimateCodeConfigDialog.this.createToolStrip(toolStrip);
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
		layout.addMember(uploaderLayout);
	}

	@Override
	protected void initDialog() {
		if (oldFiles != null && oldFiles.size() > 0) {
			// The server answers with one boolean per name, in the same order as oldFiles. Index i
			// walks result alongside the loop, so true gives a row with status 5 at 100 percent
			// and false gives status 6.
			dteService.checkFilesExist(dtsModeType, estimateId, destPath, oldFiles, new AsyncCallback<boolean[]>() {

				// Failures are ignored, so the table simply stays empty.
				@Override
				public void onFailure(Throwable caught) {
				}

				@Override
				public void onSuccess(boolean[] result) {
					List<CommonUploader.UploaderFile> uFiles = new ArrayList<>();
					CommonUploader.UploaderFile uFile = null;
					int i = 0;
					for (String file : oldFiles) {
						uFile = new CommonUploader.UploaderFile();
						uFile.setName(file);
						if (result[i]) {
							uFile.setPercentUpload(100);
							uFile.setStatus(5);
						} else {
							uFile.setStatus(6);
						}
						i++;
						uFiles.add(uFile);
					}
					fileUploader.getUploaderFileTable()
							.setElements(uFiles.toArray(new CommonUploader.UploaderFile[0]));
				}
			});
		}
	}

	@Override
	protected void okPressed() {
		// Only rows with status 5 are passed on; for example, rows a (5), b (6) and c (2) give
		// [a]. afterOK runs before super.okPressed, so a subclass sees the names before the base
		// dialog handles OK.
		Object[] objs = fileUploader.getUploaderFileTable().getElements();
		List<String> fileNames = new ArrayList<>();
		for (Object obj : objs) {
			CommonUploader.UploaderFile ufile = (CommonUploader.UploaderFile) obj;
			if (ufile.getStatus() == 5) {
				fileNames.add(ufile.getName());
			}
		}
		afterOK(fileNames);
		super.okPressed();
	}

	/**
	 * Empty hook for subclasses that need the final file list.
	 */
	protected void afterOK(List<String> fileNames) {
	}

	protected void createToolStrip(ToolStrip toolStrip) {
		ButtonItem clearButton = new ButtonItem();
		clearButton.setTitle("清除所有");
		clearButton.setWidth(80);
		clearButton.setColSpan(1);
		clearButton.setStartRow(false);
		clearButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Every row's name is sent for deletion. A row with status 1 or 2 only opens an
				// error message for that row and is still added to the list.
				final Object[] elements = fileUploader.getUploaderFileTable().getElements();
				if (elements != null) {
					List<String> deleteFiles = new ArrayList<>();
					for (final Object element : elements) {
						if (((CommonUploader.UploaderFile) element).getStatus() == 2 || ((CommonUploader.UploaderFile) element).getStatus() == 1) {
							SimpleMessageDialog.openError(((CommonUploader.UploaderFile) element).getName() + "未上传完成请稍后!");
						}
						deleteFiles.add(((CommonUploader.UploaderFile) element).getName());
					}

					// Names returned in result stay in the table; every other row is set to status
					// 6 and removed. For example, sending [a, b] and getting back [b] removes a
					// and keeps b.
					dteService.deleteUploadFiles(dtsModeType, estimateId, destPath, deleteFiles, new AsyncCallback<List<String>>() {

						@Override
						public void onFailure(Throwable caught) {
							// On failure the table is left unchanged and only the error is shown.
							SimpleMessageDialog.openError(caught.getMessage(), caught);
						}

						@Override
						public void onSuccess(List<String> result) {
							for (final Object element : elements) {
								if (!result.contains(((CommonUploader.UploaderFile) element).getName())) {
									((CommonUploader.UploaderFile) element).setStatus(6);
									fileUploader.getUploaderFileTable().removeElement((CommonUploader.UploaderFile) element);
								}
							}
						}
					});
				}
			}
		});
		toolStrip.addFormItem(clearButton);
	}

}
