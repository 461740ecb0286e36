/*
 * Builds a file-upload widget on the wisepersist Uploader. It has a select button, an optional
 * drag-and-drop target, and a table with one row per queued file. The constructor reads
 * overridable getters to configure the uploader and sends each uploader event to a protected
 * handler method that subclasses can override. The handlers keep the table's UploaderFile rows in
 * step with the uploader's File objects, matching them by id. onFileQueued cancels files that fail
 * the extension, size or duplicate-name checks but still lists them with an error prompt. Uploads
 * start when a file dialog closes, and every completed upload calls startUpload again so the queue
 * keeps moving.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.cutil.CStringUtil;
import com.google.gwt.event.dom.client.DragLeaveEvent;
import com.google.gwt.event.dom.client.DragLeaveHandler;
import com.google.gwt.event.dom.client.DragOverEvent;
import com.google.gwt.event.dom.client.DragOverHandler;
import com.google.gwt.event.dom.client.DropEvent;
import com.google.gwt.event.dom.client.DropHandler;
import com.google.gwt.user.client.ui.Label;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.io.Serializable;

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

public class CommonUploader {

	/**
	 * Created as a field initializer, so it already exists when the constructor body configures it
	 * and registers handlers on it.
	 */
	protected Uploader uploader = new Uploader();
	/**
	 * Stays null when the browser lacks ajax uploads with progress events, so callers must
	 * null-check it, as getUploaderLayout does.
	 */
	protected Label dropFilesLabel;
	/**
	 * Rows are UploaderFile objects; findUploaderFile locates the row for an uploader File by
	 * comparing ids.
	 */
	protected UploaderFileTable uploaderFileTable;

	/**
	 * Picks the button label from the title and image getters. Both empty leaves the uploader's
	 * default, image only sets the image URL, title only sets text, and both build HTML text with
	 * an inline img before the title. With the defaults both are non-empty, so the HTML form is
	 * used. The getters run during construction, so an override must not rely on subclass fields,
	 * which are still unassigned at that point.
	 */
	public CommonUploader() {
		if (CStringUtil.isEmpty(getButtonTitle())) {
			if (CStringUtil.isNotEmpty(getButtonImage())) {
				uploader.setButtonImageURL(getButtonImage());
			}
		} else {
			if (CStringUtil.isEmpty(getButtonImage())) {
				uploader.setButtonText(getButtonTitle());
			} else {
				uploader.setButtonText("<img src=\"" + getButtonImage() + "\" style=\"vertical-align:middle;\"/> " + getButtonTitle());
			}
		}
		// getButtonSize must return at least two entries: width, then height, in pixels.
		int[] size = getButtonSize();
		uploader.setButtonWidth(size[0]);
		uploader.setButtonHeight(size[1]);

		uploader.setButtonCursor(Uploader.Cursor.HAND);
		uploader.setUploadURL(getUploadURL());
		// isMultible switches between a multi-file and a single-file selection dialog.
		uploader.setButtonAction(isMultible() ? Uploader.ButtonAction.SELECT_FILES : Uploader.ButtonAction.SELECT_FILE);

		// Each handler only forwards to the matching protected method and returns that method's
		// boolean to the uploader. Subclasses therefore override those methods rather than
		// re-registering handlers.
		uploader.setFileQueuedHandler(new FileQueuedHandler() {
			public boolean onFileQueued(FileQueuedEvent fileQueuedEvent) {
				return CommonUploader.this.onFileQueued(fileQueuedEvent);
			}
		}).setFileQueueErrorHandler(new FileQueueErrorHandler() {
			public boolean onFileQueueError(FileQueueErrorEvent fileQueueErrorEvent) {
				return CommonUploader.this.onFileQueueError(fileQueueErrorEvent);
			}
		}).setFileDialogStartHandler(new FileDialogStartHandler() {
			public boolean onFileDialogStartEvent(FileDialogStartEvent fileDialogStartEvent) {
				return CommonUploader.this.onFileDialogStartEvent(fileDialogStartEvent);
			}
		}).setFileDialogCompleteHandler(new FileDialogCompleteHandler() {
			public boolean onFileDialogComplete(FileDialogCompleteEvent fileDialogCompleteEvent) {
				return CommonUploader.this.onFileDialogComplete(fileDialogCompleteEvent);
			}
		}).setUploadProgressHandler(new UploadProgressHandler() {
			public boolean onUploadProgress(UploadProgressEvent uploadProgressEvent) {
				return CommonUploader.this.onUploadProgress(uploadProgressEvent);
			}
		}).setUploadCompleteHandler(new UploadCompleteHandler() {
			public boolean onUploadComplete(UploadCompleteEvent uploadCompleteEvent) {
				return CommonUploader.this.onUploadComplete(uploadCompleteEvent);
			}
		}).setUploadErrorHandler(new UploadErrorHandler() {
			public boolean onUploadError(UploadErrorEvent uploadErrorEvent) {
				return CommonUploader.this.onUploadError(uploadErrorEvent);
			}
		}).setUploadStartHandler(new UploadStartHandler() {
			public boolean onUploadStart(UploadStartEvent uploadStartEvent) {
				return CommonUploader.this.onUploadStart(uploadStartEvent);
			}
		}).setUploadSuccessHandler(new UploadSuccessHandler() {
			public boolean onUploadSuccess(UploadSuccessEvent uploadSuccessEvent) {
				return CommonUploader.this.onUploadSuccess(uploadSuccessEvent);
			}
		});
		// Without this support no drop target is created, and files can only be chosen through the
		// button.
		if (Uploader.isAjaxUploadWithProgressEventsSupported()) {
			dropFilesLabel = new Label(getDropLabelTitle());
			size = getDropLabelSize();
			dropFilesLabel.setWidth(size[0] + "px");
			dropFilesLabel.setHeight(size[1] + "px");
			dropFilesLabel.setStyleName("dropFilesLabel");
			dropFilesLabel.addDragOverHandler(new DragOverHandler() {
				public void onDragOver(DragOverEvent event) {
					// The hover style is only added while the button is enabled, so a disabled
					// uploader shows no drop highlight.
					if (!uploader.getButtonDisabled())
						dropFilesLabel.addStyleName("dropFilesLabelHover");
				}
			});
			dropFilesLabel.addDragLeaveHandler(new DragLeaveHandler() {
				public void onDragLeave(DragLeaveEvent event) {
					dropFilesLabel.removeStyleName("dropFilesLabelHover");
				}
			});
			dropFilesLabel.addDropHandler(new DropHandler() {
				public void onDrop(DropEvent event) {
					dropFilesLabel.removeStyleName("dropFilesLabelHover");
					// Dropped files enter the same queue as dialog selections, so they pass
					// through onFileQueued checks too; preventDefault stops the browser's own
					// handling of the drop.
					uploader.addFilesToQueue(Uploader.getDroppedFiles(event.getNativeEvent()));
					event.preventDefault();
				}
			});
		}

		// Built last, from overridable getters; the defaults give an echo-type table that allows
		// deleting uploaded files.
		uploaderFileTable = new UploaderFileTable(getUploaderFileTableType(), canDeleteUploadedFile());
	}

	/**
	 * These getters are hooks. Most are read once in the constructor, the two size getters are
	 * read again by getUploaderLayout, and the file-type, size-limit and echo-URL getters are read
	 * on every queued file or render.
	 */
	public String getButtonTitle() {
		return "添加文件";
	}

	public String getButtonImage() {
		return Images.ADD_FILE;
	}

	public int[] getButtonSize() {
		return new int[] { 32, 32 };
	}

	public String getDropLabelTitle() {
		return "将要添加的文件拖放至此区域";
	}

	public int[] getDropLabelSize() {
		return new int[] { 300, 32 };
	}

	public String getUploadURL() {
		return "/FileUploadServlet";
	}

	public boolean canDeleteUploadedFile() {
		return true;
	}

	public int getUploaderFileTableType() {
		return UploaderFileTable.TYPE_ECHO;
	}

	/**
	 * Supplies the thumbnail source for uploaded rows in the echo table. The result goes into the
	 * img src unescaped and is also passed to the page's showImageDelay handler.
	 */
	public String getEchoURL(UploaderFile ufile) {
		return null;
	}

	public boolean isMultible() {
		return true;
	}
	
	/**
	 * Null or empty turns off the extension whitelist. Otherwise the lowercase extension, dot
	 * included, must occur as a substring of the lowercase list, e.g. ".png" passes for
	 * "*.jpg;*.png".
	 */
	public String getFileTypes() {
		return null;
	}
	
	/**
	 * Default is 50 * 1024 * 1024 = 52,428,800 bytes.
	 */
	public long getFileSizeLimit(){
		return 50L*1024*1024;
	}

	/********************************************************* Handlers *********************************************************/
	protected boolean onFileDialogStartEvent(FileDialogStartEvent fileDialogStartEvent) {
		return true;
	}

	/**
	 * Checks run in order, and each failure calls cancelUpload and overwrites promptInfo, so the
	 * last failing check supplies the shown message. The method always returns true.
	 */
	protected boolean onFileQueued(FileQueuedEvent fileQueuedEvent) {
		String promptInfo = "";
		File file = fileQueuedEvent.getFile();
		// The lowercase copy is only used for the extension; the duplicate check below compares
		// the original name.
		String fileName = file.getName().toLowerCase();
		int idx = fileName.lastIndexOf('.');
		// A name without a dot, such as "readme", is rejected whether or not a type list is set.
		if (idx < 0) {
			promptInfo = "不支持的文件类型!";
			uploader.cancelUpload(file.getId());
		}
		if(CStringUtil.isNotEmpty(getFileTypes())) {
			String fileType = getFileTypes().toLowerCase();
			// substring(idx) keeps the dot, so "photo.JPG" yields ".jpg" and is matched against
			// the lowercased list.
			if(idx<0 || !fileType.contains(fileName.substring(idx))){
				promptInfo = "不支持的文件类型("+getFileTypes()+")!";
				uploader.cancelUpload(file.getId());
			}
		}
		// The size check is skipped once a type check has failed, so a file never gets both a type
		// message and a size message.
		if(CStringUtil.isEmpty(promptInfo) && file.getSize()>getFileSizeLimit()) {
			// Expresses the limit in whole megabytes, falling back to kilobytes and then bytes
			// when the integer part is zero. For example, a limit of 512*1024 gives 0 M and then
			// 512K, and a limit of 500 gives 0 M, 0 K and then 500B.
			int size = (int)(getFileSizeLimit()/1024/1024);
			if(size != 0) {
				promptInfo = "文件大小超过("+size+"M)限制!";
			} else {
				size = (int)(getFileSizeLimit()/1024);
				if(size != 0) {
					promptInfo = "文件大小超过("+size+"K)限制!";
				} else {
					promptInfo = "文件大小超过("+getFileSizeLimit()+"B)限制!";
				}
			}
			uploader.cancelUpload(file.getId());
		}
		// Compares against every existing row, errored rows included, and does not stop at the
		// first match. An exact name match replaces any earlier prompt.
		if(uploaderFileTable.getElementList()!=null && uploaderFileTable.getElementList().size()>0) {
			for(Object tmpFile : uploaderFileTable.getElementList()) {
				if(CStringUtil.equals(((UploaderFile)tmpFile).getName(), file.getName())) {
					promptInfo = "已上传同名文件！";
					uploader.cancelUpload(file.getId());
				}
			}
		}
		// Rows are only added while the table is visible. Without a row, later events find nothing
		// in findUploaderFile and leave the table alone.
		if (uploaderFileTable.isVisible()) {
			// Takes its status from the File first; a non-empty prompt then forces STATUS_ERROR so
			// the row shows as failed.
			UploaderFile ufile = new UploaderFile(fileQueuedEvent.getFile());
			if(CStringUtil.isNotEmpty(promptInfo)) {
				ufile.setPromptInfo(promptInfo);
				ufile.setStatus(UploaderFile.STATUS_ERROR);
			}
			uploaderFileTable.addElement(ufile);
		}
		return true;
	}

	protected boolean onFileDialogComplete(FileDialogCompleteEvent fileDialogCompleteEvent) {
		// Starts only when files are queued and nothing is uploading, so a dialog closing
		// mid-upload does not call startUpload a second time.
		if (fileDialogCompleteEvent.getTotalFilesInQueue() > 0 && uploader.getStats().getUploadsInProgress() <= 0) {
			uploader.startUpload();
		}
		return true;
	}

	protected boolean onFileQueueError(FileQueueErrorEvent fileQueueErrorEvent) {
		// When no row matches the file id, a fixed message about zero-size attachments is shown
		// instead of the event's message.
		UploaderFile ufile = findUploaderFile(fileQueueErrorEvent.getFile());
		if (ufile != null) {
			// reset runs before the prompt is stored, because reset derives the status and the
			// prompt only affects how a later COMPLETE status maps.
			ufile.reset(fileQueueErrorEvent.getFile());
			ufile.setPromptInfo(CStringUtil.trimToEmpty(fileQueueErrorEvent.getMessage()));
			if (uploaderFileTable.isVisible()) uploaderFileTable.refreshElement(ufile);
		} else {
			SimpleMessageDialog.openError("无法上传大小为0的附件，请上传正确的附件，谢谢。");
		}
		return true;
	}

	protected boolean onUploadProgress(UploadProgressEvent uploadProgressEvent) {
		UploaderFile ufile = findUploaderFile(uploadProgressEvent.getFile());
		if (ufile != null) {
			ufile.reset(uploadProgressEvent.getFile());
			// Rows already marked uploaded are not redrawn by late progress events.
			if (ufile.getStatus() != UploaderFile.STATUS_UPLOADED && uploaderFileTable.isVisible()) uploaderFileTable.refreshElement(ufile);
		}
		return true;
	}

	protected boolean onUploadComplete(UploadCompleteEvent uploadCompleteEvent) {
		// Called first, on every completion whether it succeeded or failed, so the next queued
		// file begins as soon as one finishes.
		uploader.startUpload();
		UploaderFile ufile = findUploaderFile(uploadCompleteEvent.getFile());
		if (ufile != null) {
			ufile.reset(uploadCompleteEvent.getFile());
			if (uploaderFileTable.isVisible()) uploaderFileTable.refreshElement(ufile);
		}
		return true;
	}

	protected boolean onUploadError(UploadErrorEvent uploadErrorEvent) {
		UploaderFile ufile = findUploaderFile(uploadErrorEvent.getFile());
		if (ufile != null) {
			ufile.reset(uploadErrorEvent.getFile());
			// Once a prompt is stored, a later reset that sees COMPLETE maps the row to
			// STATUS_ERROR rather than STATUS_UPLOADED.
			ufile.setPromptInfo(CStringUtil.trimToEmpty(uploadErrorEvent.getMessage()));
			if (uploaderFileTable.isVisible()) uploaderFileTable.refreshElement(ufile);
		}
		return true;
	}

	protected boolean onUploadStart(UploadStartEvent uploadStartEvent) {
		return true;
	}

	protected boolean onUploadSuccess(UploadSuccessEvent uploadSuccessEvent) {
		return true;
	}

	/**
	 * The default does nothing, so the callback never runs. For uploaded rows the callback removes
	 * the row only when the override has set STATUS_UPLOADED_DELETED; any other status opens an
	 * error dialog. For rows already in the system, the callback removes the row unconditionally.
	 */
	protected void onRemoveUploadedFile(UploaderFile ufile, Runnable callback) {
	}

	/**
	 * The remove-and-download action passes an empty callback here, so any download work belongs
	 * in the override.
	 */
	protected void onDownloadedFile(UploaderFile ufile, Runnable callback) {
	}

	/********************************************************* Getter setter *********************************************************/
	public Label getDropFilesLabel() {
		return dropFilesLabel;
	}

	public Uploader getUploader() {
		return uploader;
	}

	public CommonTable getUploaderFileTable() {
		return uploaderFileTable;
	}

	/**
	 * Linear search by id; returns null when the table is empty or no row has the file's id.
	 */
	protected UploaderFile findUploaderFile(File file) {
		Object[] elements = uploaderFileTable.getElements();
		if (elements == null || elements.length <= 0) return null;
		for (Object element : elements) {
			if (CStringUtil.equals(((UploaderFile) element).getId(), file.getId())) return (UploaderFile) element;
		}
		return null;
	}

	/**
	 * Builds a new layout on each call but adds the same uploader, label and table instances.
	 */
	public VLayout getUploaderLayout() {
		VLayout vlayout = new VLayout();
		vlayout.setLayoutMargin(0);
		vlayout.setPadding(0);

		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setLayoutMargin(3);
		toolStrip.setMembersMargin(5);
		toolStrip.setWidth100();
		// The toolbar height is the larger of the button and drop-label heights; with the defaults
		// that is max(32, 32) = 32.
		toolStrip.setHeight(getButtonSize()[1] > getDropLabelSize()[1] ? getButtonSize()[1] : getDropLabelSize()[1]);
		toolStrip.addMember(uploader);
		if (dropFilesLabel != null) toolStrip.addMember(dropFilesLabel);
		vlayout.addMember(toolStrip);

		uploaderFileTable.setWidth100();
		uploaderFileTable.setHeight100();
		uploaderFileTable.setWrapCells(true);
		uploaderFileTable.setFixedRecordHeights(false);
		uploaderFileTable.setShowAllRecords(true);
		uploaderFileTable.setSelectionType(SelectionStyle.SINGLE);
		uploaderFileTable.setStyleName("unBorderTop");
		vlayout.addMember(uploaderFileTable);
		return vlayout;
	}

	/**
	 * Counts only STATUS_UPLOADED rows; deleted, failed, cancelled and already-existing rows are
	 * left out.
	 */
	public int getUploadedFilesCount() {
		Object[] elements = uploaderFileTable.getElements();
		if (elements == null || elements.length == 0) return 0;
		int count = 0;
		for (Object element : elements) {
			if (((UploaderFile) element).getStatus() == UploaderFile.STATUS_UPLOADED) count++;
		}
		return count;
	}

	/**
	 * Queued rows do not count; only a row in STATUS_IN_PROGRESS makes this true.
	 */
	public boolean hasUploadingFiles() {
		Object[] elements = uploaderFileTable.getElements();
		if (elements == null || elements.length == 0) return false;
		for (Object element : elements) {
			if (((UploaderFile) element).getStatus() == UploaderFile.STATUS_IN_PROGRESS) return true;
		}
		return false;
	}

	/**
	 * Inner class so its actions can reach the outer uploader and hooks. Any type other than ECHO
	 * or EDITION gets the default column set. Echo adds a thumbnail column at index 0 and edition
	 * adds an MD5 column at index 1, which puts the action column at 5 for both and at 4 for the
	 * default.
	 */
	public class UploaderFileTable extends CommonTable {
		public static final int TYPE_ECHO = 1;
		public static final int TYPE_EDITION = 2;
		public static final int TYPE_DEFAULT = 0;
		private int type = TYPE_DEFAULT;
		private boolean canDeleteUploadedFile = true;

		public UploaderFileTable(int type, boolean canDeleteUploadedFile) {
			this.type = type;
			this.canDeleteUploadedFile = canDeleteUploadedFile;
			if (type == TYPE_ECHO) {
				// Gives rows room for the 90px thumbnails drawn in column 0.
				this.setCellHeight(100);
			}
		}

		@Override
		protected boolean showRowNumber() {
			return true;
		}

		@Override
		protected String[] getColumnHeaders() {
			if (type == TYPE_ECHO) {
				return new String[] { "缩略图", "文件名", "进度", "时间(秒)", "状态", "操作" };
			} else if (type == TYPE_EDITION) {
				return new String[] { "文件名", "MD5值", "进度", "时间(秒)", "状态", "操作" };
			} else {
				return new String[] { "文件名", "进度", "时间(秒)", "状态", "操作" };
			}
		}

		@Override
		protected Object getColumnWidthCommon(int columnIndex) {
			if (type == TYPE_ECHO) {
				if (columnIndex == 0) return 100;
				if (columnIndex == 1) return "*";
			}
			if (type == TYPE_EDITION) {
				if (columnIndex == 0) return "*";
				if (columnIndex == 1) return 260;
			} else {
				if (columnIndex == 0) return "*";
			}
			return super.getColumnWidthCommon(columnIndex);
		}
		
		@Override
		protected Alignment getColumnAlign(int columnIndex) {
			if (type == TYPE_ECHO) {
				if (columnIndex == 1) return Alignment.LEFT;
			} else if (type == TYPE_EDITION) {
				if (columnIndex == 0 || columnIndex == 1) return Alignment.LEFT;
			} else {
				if (columnIndex == 0) return Alignment.LEFT;
			}
			return Alignment.CENTER;
		}

		@Override
		protected boolean getColumnEscapeHTML(int columnIndex) {
			if (type == TYPE_ECHO) {
				if (columnIndex == 0 || columnIndex == 4) return false;
			} else if (type == TYPE_EDITION) {
				if (columnIndex == 4) return false;
			} else {				
				if (columnIndex == 3) return false;
			}
			return super.getColumnEscapeHTML(columnIndex);
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			String text = "";
			UploaderFile ufile = (UploaderFile) element;
			if (type == TYPE_ECHO) {
				switch (columnIndex) {
				case 0:
					if (ufile.getStatus() == UploaderFile.STATUS_UPLOADED) {
						// The random query string makes the browser fetch the thumbnail again
						// instead of reusing a cached copy; rows that are not uploaded get a null
						// cell.
						text = "<img width=\"90px\" height=\"90px\" src=\"" + getEchoURL(ufile) + "?" + Math.random() + "\"";
						text += " onerror=\"showImageDelay(this, '" + getEchoURL(ufile) + "', 5);\"";
						text += "/>";
					} else {
						text = null;
					}
					break;
				case 1:
					text = ufile.getName();
					break;
				case 2:
					if (ufile.getStatus() != UploaderFile.STATUS_EXIST_IN_SYSTEM) {
						text = ufile.getPercentUpload() + "%";
					} else {
						text = "";
					}
					break;
				case 3:
					if (ufile.getStatus() != UploaderFile.STATUS_EXIST_IN_SYSTEM) {
						text = ufile.getTimeEscaped() + "";
					} else {
						text = "";
					}
					break;
				case 4:
					text = getFileStatusText(ufile);
					break;
				default:
					break;
				}
			} else if (type == TYPE_EDITION) {
				switch (columnIndex) {
				case 0:
					text = ufile.getName();
					break;
				case 1:
					text = ufile.getMd5();
					break;					
				case 2:
					if (ufile.getStatus() != UploaderFile.STATUS_EXIST_IN_SYSTEM) {
						text = ufile.getPercentUpload() + "%";
					} else {
						text = "";
					}
					break;
				case 3:
					if (ufile.getStatus() != UploaderFile.STATUS_EXIST_IN_SYSTEM) {
						text = ufile.getTimeEscaped() + "";
					} else {
						text = "";
					}
					break;
				case 4:
					text = getFileStatusText(ufile);
					break;
				default:
					break;
				}
			} else {
				switch (columnIndex) {
				case 0:
					text = ufile.getName();
					break;
				case 1:
					if (ufile.getStatus() != UploaderFile.STATUS_EXIST_IN_SYSTEM) {
						text = ufile.getPercentUpload() + "%";
					} else {
						text = "";
					}
					break;
				case 2:
					if (ufile.getStatus() != UploaderFile.STATUS_EXIST_IN_SYSTEM) {
						text = ufile.getTimeEscaped() + "";
					} else {
						text = "";
					}
					break;
				case 3:
					text = getFileStatusText(ufile);
					break;
				default:
					break;
				}
			}
			return text;
		}

		@Override
		protected boolean showColumnAction() {
			return true;
		}

		@Override
		protected boolean canModify(Object element, int columnIndex) {
			if(type == TYPE_EDITION && columnIndex == 1) return true;
			return false;
		}
		
		@Override
		protected void modify(Object element, int columnIndex, Object newValue) {
			if(type == TYPE_EDITION && columnIndex == 1) {
				UploaderFile file = (UploaderFile) element;
				file.setMd5(String.valueOf(newValue));
			}
			super.modify(element, columnIndex, newValue);
		}

		@Override
		protected AbstractAction[] getColumnActions(Object element, int columnIndex) {
			if (type == TYPE_ECHO || type == TYPE_EDITION) {
				if (columnIndex != 5) return null;
			} else {
				if (columnIndex != 4) return null;
			}
			final UploaderFile ufile = (UploaderFile) element;
			if (ufile.getStatus() == UploaderFile.STATUS_QUEUED || ufile.getStatus() == UploaderFile.STATUS_IN_PROGRESS) {
				return new AbstractAction[] { new AbstractAction() {
					public void run() {
						// The row is redrawn straight away; its status changes only when a later
						// uploader event calls reset.
						uploader.cancelUpload(ufile.getId());
						UploaderFileTable.this.refreshElement(ufile);
					}

					public String getActionName() {
						return "终止上传";
					}

					public String getActionImage() {
						return Images.STOP;
					}
				} };
			} else if (canDeleteUploadedFile && ufile.getStatus() == UploaderFile.STATUS_UPLOADED) {
				return new AbstractAction[] { new AbstractAction() {
					public void run() {
						onRemoveUploadedFile(ufile, new Runnable() {
							public void run() {
								if (ufile.getStatus() == UploaderFile.STATUS_UPLOADED_DELETED) {
									UploaderFileTable.this.removeElement(ufile);
								} else {
									SimpleMessageDialog.openError("文件删除失败!");
								}
							}
						});
					}

					public String getActionName() {
						return "移除";
					}

					public String getActionImage() {
						return Images.DELETE2;
					}
				} };
			} else if (ufile.getStatus() == UploaderFile.STATUS_EXIST_IN_SYSTEM) {
				AbstractAction removeAction = new AbstractAction() {
					public void run() {
						onRemoveUploadedFile(ufile, new Runnable() {
							public void run() {
								UploaderFileTable.this.removeElement(ufile);
							}
						});
					}

					public String getActionName() {
						return "移除";
					}

					public String getActionImage() {
						return Images.DELETE2;
					}
				};
				AbstractAction downloadAction = new AbstractAction() {
					public void run() {
						onDownloadedFile(ufile, new Runnable() {
							public void run() {
							}
						});
					}

					public String getActionName() {
						return "下载";
					}

					public String getActionImage() {
						return Images.DOWN_LOAD;
					}
				};
				return new AbstractAction[] { removeAction, downloadAction };
			} else if (CStringUtil.isNotEmpty(ufile.getPromptInfo())) {
				return new AbstractAction[] { new AbstractAction() {
					public void run() {
						SimpleMessageDialog.openError(ufile.getPromptInfo());
					}

					public String getActionName() {
						return "详情";
					}

					public String getActionImage() {
						return Images.INFORMATION;
					}
				} };
			}
			return super.getColumnActions(element, columnIndex);
		}

		/**
		 * Returns an icon img followed by the label. STATUS_EXIST_IN_SYSTEM has no icon and
		 * returns plain text, and unlisted statuses get the fallback label.
		 */
		private String getFileStatusText(UploaderFile file) {
			if (file == null) return "";
			String image = null;
			String desc = null;
			switch (file.getStatus()) {
			case UploaderFile.STATUS_QUEUED:
				image = Images.WAITING;
				desc = "等待";
				break;
			case UploaderFile.STATUS_IN_PROGRESS:
				image = Images.UP_LOAD;
				desc = "上传";
				break;
			case UploaderFile.STATUS_ERROR:
				image = Images.ERROR;
				desc = "错误";
				break;
			case UploaderFile.STATUS_CANCELLED:
				image = Images.STOP;
				desc = "取消";
				break;
			case UploaderFile.STATUS_UPLOADED:
				image = Images.SUCCESS;
				desc = "完成";
				break;
			case UploaderFile.STATUS_UPLOADED_DELETED:
				image = Images.DELETE2;
				desc = "移除";
				break;
			case UploaderFile.STATUS_EXIST_IN_SYSTEM:
				desc = "已存在";
				break;
			default:
				desc = "未知";
				break;
			}
			if (CStringUtil.isNotEmpty(image)) {
				return "<img width=\"16px\" height=\"16px\" src=\"" + image + "\" style=\"vertical-align:middle;\"/>" + desc;
			}
			return desc;
		}
	}

	/**
	 * Static, serializable row model whose status codes are its own. reset maps them from the
	 * uploader's File status; setStatus alone sets STATUS_UPLOADED_DELETED and
	 * STATUS_EXIST_IN_SYSTEM.
	 */
	public static class UploaderFile implements Serializable {
		private static final long serialVersionUID = 3347209618458269762L;
		public static final int STATUS_UNKNOWN = 0;
		public static final int STATUS_QUEUED = 1;
		public static final int STATUS_IN_PROGRESS = 2;
		public static final int STATUS_ERROR = 3;
		public static final int STATUS_CANCELLED = 4;
		public static final int STATUS_UPLOADED = 5;
		public static final int STATUS_UPLOADED_DELETED = 6;
		public static final int STATUS_EXIST_IN_SYSTEM = 7;
		private int status = STATUS_UNKNOWN;
		private String id;
		private String name;
		private int percentUpload;
		private double timeEscaped;
		private String promptInfo;
		private long size;
		private String md5;

		public UploaderFile() {
		}

		public UploaderFile(File file) {
			this.reset(file);
		}

		/**
		 * Called on every event, it copies id, name, progress, elapsed time and size from the File
		 * while leaving promptInfo and md5 as they were. An unmatched File status leaves the
		 * current code unchanged.
		 */
		public void reset(File file) {
			switch (file.getStatus()) {
			case UNKNOWN:
				this.status = STATUS_UNKNOWN;
				break;
			case QUEUED:
				this.status = STATUS_QUEUED;
				break;
			case IN_PROGRESS:
				this.status = STATUS_IN_PROGRESS;
				break;
			case ERROR:
				this.status = STATUS_ERROR;
				break;
			case COMPLETE:
				// A completed upload that carries a prompt, for example from a queue check or an
				// earlier error, is shown as an error rather than as uploaded.
				if (CStringUtil.isEmpty(promptInfo)) {
					this.status = STATUS_UPLOADED;
				} else {
					this.status = STATUS_ERROR;
				}
				break;
			case CANCELLED:
				this.status = STATUS_CANCELLED;
				break;
			default:
				break;
			}
			this.id = file.getId();
			this.name = file.getName();
			// The cast truncates, so 99.7 percent shows as 99.
			this.percentUpload = (int) file.getPercentUploaded();
			this.timeEscaped = file.getTimeElapsed();
			this.size = file.getSize();
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getPercentUpload() {
			return percentUpload;
		}

		public void setPercentUpload(int percentUpload) {
			this.percentUpload = percentUpload;
		}

		public double getTimeEscaped() {
			return timeEscaped;
		}

		public void setTimeEscaped(double timeEscaped) {
			this.timeEscaped = timeEscaped;
		}

		public String getPromptInfo() {
			return promptInfo;
		}

		public void setPromptInfo(String promptInfo) {
			this.promptInfo = promptInfo;
		}

		public void setSize(long size) {
			this.size = size;
		}

		public long getSize() {
			return size;
		}

		public void setMd5(String md5) {
			this.md5 = md5;
		}

		public String getMd5() {
			return md5;
		}
	}
}
