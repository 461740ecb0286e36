/*
 * Drives a single-file upload. initDialog points the uploader at the module base URL plus
 * getUploadURL, clicks its hidden label to open the browser's file chooser, and arms a cleanup
 * timer. The dialog is drawn hidden and only shown once a queued file passes the type check. The
 * uploader callbacks then set uploadProgress to status 1 (uploading), 2 (succeeded) or 3 (failed)
 * while updating the progress bar, stop button and info line. checkFields and the close handler
 * read that status, and okPressed passes the result to the afterUploadSuccess hook.
 */
package com.norrolix.common.gwt.gui.dialog;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.cutil.CUnitUtil;
import com.norrolix.common.gwt.gui.CommonDialog;
import com.norrolix.common.gwt.gui.Images;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.gwt.gui.model.UploadProgress;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Visibility;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.Progressbar;
import com.smartgwt.client.widgets.WidgetCanvas;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SpacerItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Iterator;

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

public class UploadProgressDialog extends CommonDialog {

  private TextItem nameItem;
  private ImgButton stopImgButton;
  private CanvasItem progressItem;
  private Progressbar progressbar;
  private Uploader uploader;
  private DynamicForm form;
  private StaticTextItem infoItem;

  /**
   * Shared upload state: name and status are written by the uploader callbacks and read by
   * checkFields, onCloseDialog and okPressed.
   */
  private UploadProgress uploadProgress = new UploadProgress();

  public UploadProgressDialog() {
    super(1);
  }

  @Override
  protected String getDialogImg() {
    return Images.UP_LOAD;
  }

  @Override
  protected String getDialogTitle() {
    return "上传文件";
  }

  @Override
  protected int getDialogSize() {
    return 5;
  }

  @Override
  protected void getDialogWidthAndHeight() {
    setWidth(600);
    setHeight(210);
  }

  @Override
  protected int getOCButton() {
    return 1;
  }

  @Override
  public void draw() {
    // Hiding right after drawing keeps the dialog out of sight while the file chooser is open.
    // onFileQueued shows it once a valid file is picked, and the timer destroys a dialog that is
    // never shown.
    super.draw();
    hide();
  }

  @Override
  protected void onCloseDialog(CloseClickEvent event) {
    // Closing during an upload needs confirmation. A yes cancels the transfer and destroys the
    // dialog; any other answer leaves it open and uploading.
    if (uploadProgress.getStatus() == 1) {
      // event.cancel(): in 2.5 a closeClick handler already keeps the window open
      SimpleMessageDialog.openQuestion("是否终止上传文件?", new SimpleMessageDialog.CallBack() {
        @Override
        public void onButtonClick(String buttonId) {
          if (buttonId == "是") {
            stopUpload();
            destroy();
          }
        }
      });
    } else {
      // in 2.5 the window closes only when the handler closes it
      super.onCloseDialog(event);
    }
  }

  @Override
  protected int getDialogMMCButton() {
    return 4;
  }

  @Override
  protected void initDialog() {
    // getUploadURL defaults to an empty string, so without an override the upload goes to the
    // module base URL itself.
    uploader.setUploadURL(GWT.getModuleBaseURL() + getUploadURL());
    // The uploader is created in createDialogArea, so this relies on that method having run before
    // initDialog.
    openChooseLocalFileDialog();
    initCloseHideDialogTimer();
  }

  // Destroys the dialog if it is still hidden after ten minutes.
  private void initCloseHideDialogTimer() {
    Timer timer = new Timer() {

      @Override
      public void run() {
        // Only a dialog that is still hidden is destroyed, for example when the chooser was
        // dismissed without a pick. A shown dialog is left alone, and any error from destroy is
        // swallowed so the timer callback never throws.
        if (UploadProgressDialog.this.getVisibility() == Visibility.HIDDEN) {
          try {
            destroy();
          } catch (Throwable e) {
            // ignore
          }
        }
      }
    };
    timer.schedule(10 * 60 * 1000);
  }

  @Override
  protected void createDialogArea(VLayout layout) {
    form = new DynamicForm();
    form.setWidth100();
    form.setHeight100();
    form.setTitleAlign(Alignment.LEFT);
    form.setCellPadding(5);
    form.setNumCols(2);
    // The first column holds the 60-pixel titles and the second takes the remaining width.
    form.setColWidths(new Object[]{"60", "*"});
    layout.addMember(form);

    nameItem = new TextItem();
    nameItem.setDisabled(true);
    nameItem.setWidth("*");
    nameItem.setTitle("名称");
    nameItem.setColSpan(2);

    stopImgButton = new ImgButton();
    // Starts with the disabled image; no redraw is requested while the button is still being
    // built.
    disableStopImgButton(true, false);
    stopImgButton.setWidth(20);
    stopImgButton.setHeight(20);
    stopImgButton.setAlign(Alignment.CENTER);
    stopImgButton.addClickHandler(new ClickHandler() {

      @Override
      public void onClick(ClickEvent event) {
        // The image source doubles as the enabled state: clicks do nothing unless
        // disableStopImgButton has set the active stop image.
        if (!CStringUtil.equals(stopImgButton.getSrc(), Images.STOP_20PX)) {
          return;
        }
        final String fileName = CStringUtil.trimToEmpty(nameItem.getValueAsString());
        SimpleMessageDialog.openQuestion("是否终止上传文件(" + fileName + ")?", new SimpleMessageDialog.CallBack() {

          @Override
          public void onButtonClick(String buttonId) {
            if (CStringUtil.equalsIgnoreCase(buttonId, "是")) {
              stopUpload();
            }
          }
        });
      }
    });
    HLayout hLayout = new HLayout();
    hLayout.setHeight(20);
    progressItem = new CanvasItem();
    progressItem.setTitle("进度");
    progressItem.setWidth("*");
    progressbar = new Progressbar();
    // The length is set to "*" directly on the raw config so the bar stretches across the row
    // beside the 20-pixel stop button.
    com.smartgwt.client.util.JSOHelper.setAttribute(progressbar.getConfig(), "length", "*");
    progressbar.setShowTitle(true);
    hLayout.addMember(progressbar);
    hLayout.addMember(stopImgButton);
    progressItem.setCanvas(hLayout);

    SpacerItem spacerItem = new SpacerItem();
    spacerItem.setShowTitle(false);

    infoItem = new StaticTextItem();
    infoItem.setShowTitle(false);
    infoItem.setWidth("*");

    uploader = createUploader();

    // The uploader goes last, in a tiny item, so it exists in the page for
    // openChooseLocalFileDialog without taking visible room.
    form.setItems(new FormItem[]{nameItem, progressItem, spacerItem, infoItem, getUploaderCanvasItem(uploader)});
  }

  private CanvasItem getUploaderCanvasItem(Uploader uploader) {
    CanvasItem canvasItem = new CanvasItem();
    canvasItem.setShowTitle(false);
    // One pixel each way, with no margin or padding, keeps the wrapped uploader present but nearly
    // invisible.
    canvasItem.setWidth(1);
    canvasItem.setHeight(1);
    WidgetCanvas widgetCanvas = new WidgetCanvas(uploader);
    widgetCanvas.setWidth(1);
    widgetCanvas.setHeight(1);
    widgetCanvas.setMargin(0);
    widgetCanvas.setPadding(0);
    canvasItem.setCanvas(widgetCanvas);
    return canvasItem;
  }

  /**
   * getUploadURL is appended to the module base URL. getFileTypes lists accepted extensions
   * without the dot, and getFileSizeLimit gives kilobytes, with 0 meaning no limit is set.
   */
  protected String getUploadURL() {
    return "";
  }

  protected void afterUploadStart() {
  }

  /**
   * okPressed calls only this hook, so this default destroy is what closes the dialog after OK.
   */
  protected void afterUploadSuccess(UploadProgress uploadProgress) {
    super.destroy();
  }

  protected String[] getFileTypes() {
    return new String[0];
  }

  protected long getFileSizeLimit() {
    return 0;
  }

  private boolean checkFileType(String fileName) {
    return checkFileType(fileName, getFileTypes());
  }

  public static boolean checkFileType(String fileName, String[] fileTypes) {
    // No types means every file is accepted.
    if (fileTypes == null || fileTypes.length == 0) {
      return true;
    }
    for (int i = 0; i < fileTypes.length; i++) {
      // The match is case-insensitive on the trimmed extension: "Report.XLS" with type " xls "
      // tests "report.xls" against ".xls" and passes.
      if (fileName.toLowerCase().endsWith("." + CStringUtil.trimToEmpty(fileTypes[i]).toLowerCase())) {
        return true;
      }
    }
    // On no match the user sees the allowed list before false is returned.
    SimpleMessageDialog.openError("支持的文件类型: " + getFileTypesStr(fileTypes));
    return false;
  }

  private String getFileTypesStr() {
    return getFileTypesStr(getFileTypes());
  }

  public static String getFileTypesStr(String[] fileTypes) {
    if (fileTypes == null || fileTypes.length == 0) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < fileTypes.length; i++) {
      // Types are used as given, untrimmed: {xls, csv} gives "*.xls;*.csv;" with a trailing
      // semicolon.
      sb.append("*.").append(fileTypes[i]).append(";");
    }
    return sb.toString();
  }

  @Override
  protected boolean checkFields() {
    // Status 1 is set when the upload starts and 2 only by onUploadSuccess. This rejects an upload
    // in progress as well as one that failed (3) or never began.
    if (uploadProgress.getStatus() == 1) {
      SimpleMessageDialog.openWarning("正在上传文件!");
      return false;
    }
    if (uploadProgress.getStatus() != 2) {
      SimpleMessageDialog.openWarning("文件未上传成功!");
      return false;
    }
    return true;
  }

  // Opens the browser's file chooser by clicking the uploader's label widget.
  private boolean openChooseLocalFileDialog() {
    // Walks the uploader's child widgets looking for its Label; false means none was found and no
    // chooser opens.
    for (Iterator<Widget> iterator = uploader.iterator(); iterator.hasNext();) {
      Widget widget = iterator.next();
      if (widget instanceof Label) {
        clieckUploader(widget.getElement());
        return true;
      }
    }
    return false;
  }

  /**
   * Clicks the label element, whose click handler opens the native file chooser (the label has
   * no child when no button text is set).
   */
  private static native void clieckUploader(Element element) /*-{
		element.click();
  }-*/;

  private Uploader createUploader() {
    Uploader uploader = new Uploader();
    // A zero limit sets no limit on the uploader; otherwise the value is passed in kilobytes, so
    // 2048 becomes "2048KB".
    if (getFileSizeLimit() != 0) {
      uploader.setFileSizeLimit(getFileSizeLimit() + "KB");
    }
    uploader.setButtonAction(Uploader.ButtonAction.SELECT_FILE);
    // An empty type list sets no filter, matching the accept-all rule in checkFileType.
    String fileTypes = getFileTypesStr();
    if (CStringUtil.isNotEmpty(fileTypes)) {
      uploader.setFileTypes(fileTypes);
    }
    // Each handler forwards to a private method of the dialog and returns its boolean result
    // straight to the uploader.
    uploader.setFileQueuedHandler(new FileQueuedHandler() {
      public boolean onFileQueued(FileQueuedEvent fileQueuedEvent) {
        return UploadProgressDialog.this.onFileQueued(fileQueuedEvent);
      }
    }).setFileQueueErrorHandler(new FileQueueErrorHandler() {
      public boolean onFileQueueError(FileQueueErrorEvent fileQueueErrorEvent) {
        return UploadProgressDialog.this.onFileQueueError(fileQueueErrorEvent);
      }
    }).setFileDialogStartHandler(new FileDialogStartHandler() {
      public boolean onFileDialogStartEvent(FileDialogStartEvent fileDialogStartEvent) {
        return UploadProgressDialog.this.onFileDialogStartEvent(fileDialogStartEvent);
      }
    }).setFileDialogCompleteHandler(new FileDialogCompleteHandler() {
      public boolean onFileDialogComplete(FileDialogCompleteEvent fileDialogCompleteEvent) {
        return UploadProgressDialog.this.onFileDialogComplete(fileDialogCompleteEvent);
      }
    }).setUploadProgressHandler(new UploadProgressHandler() {
      public boolean onUploadProgress(UploadProgressEvent uploadProgressEvent) {
        return UploadProgressDialog.this.onUploadProgress(uploadProgressEvent);
      }
    }).setUploadCompleteHandler(new UploadCompleteHandler() {
      public boolean onUploadComplete(UploadCompleteEvent uploadCompleteEvent) {
        return UploadProgressDialog.this.onUploadComplete(uploadCompleteEvent);
      }
    }).setUploadErrorHandler(new UploadErrorHandler() {
      public boolean onUploadError(UploadErrorEvent uploadErrorEvent) {
        return UploadProgressDialog.this.onUploadError(uploadErrorEvent);
      }
    }).setUploadStartHandler(new UploadStartHandler() {
      public boolean onUploadStart(UploadStartEvent uploadStartEvent) {
        return UploadProgressDialog.this.onUploadStart(uploadStartEvent);
      }
    }).setUploadSuccessHandler(new UploadSuccessHandler() {
      public boolean onUploadSuccess(UploadSuccessEvent uploadSuccessEvent) {
        return UploadProgressDialog.this.onUploadSuccess(uploadSuccessEvent);
      }
    });
    return uploader;
  }

  private boolean onFileDialogStartEvent(FileDialogStartEvent fileDialogStartEvent) {
    return true;
  }

  private boolean onFileQueued(FileQueuedEvent fileQueuedEvent) {
    File file = fileQueuedEvent.getFile();
    String fileName = file.getName().toString();
    // A rejected file is removed from the queue and the still-hidden dialog is destroyed, so
    // nothing is ever shown.
    if (!checkFileType(fileName)) {
      uploader.cancelUpload(file.getId(), false);
      destroy();
      return false;
    }
    // Showing the dialog, filling the name, enabling the stop button and setting status 1 all
    // happen before startUpload. Later callbacks and close requests therefore see an upload in
    // progress.
    show();
    nameItem.setValue(fileName);
    disableStopImgButton(false, true);
    uploadProgress.setName(fileName);
    uploadProgress.setStatus(1);
    uploader.startUpload();
    afterUploadStart();
    return true;
  }

  private boolean onFileQueueError(FileQueueErrorEvent fileQueueErrorEvent) {
    if (fileQueueErrorEvent.getErrorCode() == FileQueueErrorEvent.ErrorCode.FILE_EXCEEDS_SIZE_LIMIT) {
      // The size-limit message formats getFileSizeLimit as kilobytes; other queue errors show the
      // uploader's own message.
      SimpleMessageDialog.openError("上传文件大小超过限制(" + CUnitUtil.formatSize(Long.valueOf(getFileSizeLimit()), "KB") + ")!");
    } else {
      SimpleMessageDialog.openError("上传错误: " + fileQueueErrorEvent.getMessage());
    }
    return true;
  }

  private boolean onFileDialogComplete(FileDialogCompleteEvent fileDialogCompleteEvent) {
    return true;
  }

  private boolean onUploadStart(UploadStartEvent uploadStartEvent) {
    return true;
  }

  private boolean onUploadProgress(UploadProgressEvent uploadProgressEvent) {
    File file = uploadProgressEvent.getFile();
    // The fraction is truncated: 42.7 percent shows as 42 on the bar and as the title "42%".
    int progress = (int) file.getPercentUploaded();
    progressbar.setPercentDone(progress);
    progressbar.setTitle(progress + "%");
    return true;
  }

  private boolean onUploadSuccess(UploadSuccessEvent uploadSuccessEvent) {
    uploadProgress.setStatus(2);
    return true;
  }

  private boolean onUploadError(UploadErrorEvent uploadErrorEvent) {
    // Status 3 makes checkFields refuse OK; the info line shows the message with the numeric error
    // code in brackets.
    uploadProgress.setStatus(3);
    updateInfoItem(Images.ERROR, "上传错误:" + uploadErrorEvent.getMessage() + "(" + uploadErrorEvent.getErrorCodeAsInt()
      + ")");
    return true;
  }

  private boolean onUploadComplete(UploadCompleteEvent uploadCompleteEvent) {
    // On completion the stop button is disabled and redrawn at once so the change is visible.
    disableStopImgButton(true, true);
    return true;
  }

  private void updateInfoItem(String img, String text) {
    StringBuilder sb = new StringBuilder();
    // The value is HTML: an icon aligned with the text, followed by the message.
    sb.append("<img style=\"vertical-align: middle;\" src=\"");
    sb.append(img).append("\">").append(text);
    infoItem.setValue(sb.toString());

  }

  private void stopUpload() {
    // Cancels without a file id, unlike the per-file cancel in onFileQueued; status is not changed
    // here.
    uploader.cancelUpload();
  }

  private void disableStopImgButton(boolean flag, boolean redraw) {
    // true shows the disabled image, false the active one that the click handler checks for.
    if (flag) {
      stopImgButton.setSrc(Images.STOP_DISABLED_20PX);
    } else {
      stopImgButton.setSrc(Images.STOP_20PX);
    }
    stopImgButton.setCanFocus(flag);
    if (redraw) {
      stopImgButton.redraw();
    }
  }

  @Override
  protected void okPressed() {
    // super.okPressed is not called, so the hook alone decides what happens after OK.
    afterUploadSuccess(uploadProgress);
  }

}
