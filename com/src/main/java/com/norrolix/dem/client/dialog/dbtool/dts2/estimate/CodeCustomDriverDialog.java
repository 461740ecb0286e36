/*
 * Lets the user upload .jar driver files for one estimate into the "codeJarFile" directory on the
 * server. It also shows which earlier uploads still exist there, deletes uploads on request, and
 * hands the names of the kept files to afterOK when the dialog is destroyed. Uploading, the
 * existence check and deletion all identify the storage place by the same estimateId, dtsModeType
 * and destPath. initDialog relies on createDialogArea having built fileUploader first, because it
 * fills that uploader's file table.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.estimate;

import com.norrolix.common.gwt.gui.CommonUploader;
import com.norrolix.common.gwt.gui.CommonUploader.UploaderFile;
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

/**
 * 上传java程序所用驱动jar包
 */
public class CodeCustomDriverDialog extends BaseDialog {
  private CommonUploader fileUploader;
  private long estimateId;
  /**
   * 已上传的文件
   */
  private List<String> oldFiles;
  /**
   * 上传文件的存放路径
   */
  private String destPath = "codeJarFile";
  /**
   * 移植方案类型
   */
  private DtsModeType dtsModeType;
  protected IDtsService2Async dteService = GWT.create(IDtsService2.class);

  /**
   * oldFiles may be null or empty, in which case initDialog leaves the file table empty. Otherwise
   * the names are later matched to the server's existence results by position.
   */
  public CodeCustomDriverDialog(long estimateId, List<String> oldFiles, DtsModeType dtsModeType) {
    this.estimateId = estimateId;
    this.oldFiles = oldFiles;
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
    return "上传java程序所用驱动";
  }

  @Override
  protected String getDialogImg() {
    return "";
  }

  @Override
  protected void createDialogArea(VLayout parent) {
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
        // Uses the same estimateId, dtsModeType and destPath that deleteUploadFiles and
        // checkFilesExist receive, so uploads, checks and deletions all point at one directory.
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

      /**
       * 获取要限制上传文件的类型，多个类型可以使用通配符"*.txt;*.jpg"，全部文件使用通配符"*"
       */
      @Override
      public String getFileTypes() {
        return "*.jar";
      }

      /**
       * 获取文件大小限制(单位：字节(Byte))
       */
      @Override
      public long getFileSizeLimit() {
        // 1024 × 1024 × 1024 = 1,073,741,824 bytes, that is a 1 GiB limit per file; the l suffix
        // makes the product a long.
        return 1024l * 1024 * 1024;
      }

      @Override
      protected boolean onUploadStart(UploadStartEvent uploadStartEvent) {
        // The URL is rebuilt from getUploadURL on every upload start rather than appended to the
        // current URL, so the clearDir=false parameter appears exactly once however many files are
        // sent.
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
        // Starting the uploader again after each completion makes the next file of a multi-file
        // selection begin uploading.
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
            // The code treats an empty result list as a successful deletion and gives the entry
            // status 6, the same status initDialog gives to files not found. The callback runs on
            // success and failure alike.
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
    };
    VLayout uploaderLayout = fileUploader.getUploaderLayout();
    uploaderLayout.setWidth100();
    uploaderLayout.setHeight("*");
    parent.addMember(uploaderLayout);
  }

  @Override
  protected void initDialog() {
    if (oldFiles != null && oldFiles.size() > 0) {
      // result is read by index in the order of oldFiles, so it must hold one flag per name. A
      // failed call is ignored and leaves the table empty.
      dteService.checkFilesExist(dtsModeType, estimateId, destPath, oldFiles, new AsyncCallback<boolean[]>() {
        public void onFailure(Throwable caught) {}

        @Override
        public void onSuccess(boolean[] result) {
          List<UploaderFile> uFiles = new ArrayList<UploaderFile>();
          UploaderFile uFile = null;
          int i = 0;
          for (String file : oldFiles) {
            uFile = new UploaderFile();
            uFile.setName(file);
            if (result[i]) {
              // 文件存在
              uFile.setPercentUpload(100);
              uFile.setStatus(5);
            } else {
              uFile.setStatus(6);
            }
            i++;
            uFiles.add(uFile);
          }
          fileUploader.getUploaderFileTable().setElements(uFiles.toArray(new UploaderFile[0]));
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
    // Only entries with status 5, such as files that initDialog found on the server, are
    // collected. The list goes to afterOK after super.destroy(), so an override sees it whenever
    // the dialog is destroyed.
    Object[] objs = fileUploader.getUploaderFileTable().getElements();
    List<String> fileNames = new ArrayList<String>();
    for (Object obj : objs) {
      UploaderFile ufile = (UploaderFile) obj;
      if (ufile.getStatus() == 5) {
        fileNames.add(ufile.getName());
      }
    }
    super.destroy();
    afterOK(fileNames);
  }

  /**
   * Empty by default; subclasses override it to receive the names of the jar files kept in the
   * table.
   */
  protected void afterOK(List<String> fileNames) {

  }
}
