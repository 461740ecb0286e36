/*
 * Hosts the performance tuning wizard inside a panel that has its own database session. The two
 * static openPanel methods first get a connected HttpSession, either by copying and connecting an
 * existing one or through a connection dialog. They then build the panel, hand it to PanelEngine
 * and report it to an optional callback. The constructor gives the tuning model a fresh id, from
 * which the panel id is derived, and a per-class sequence number used in the title. createPanel
 * builds the wizard, whose destruction closes this panel, and destroy tears down the wizard's
 * pages.
 */
package com.norrolix.dem.client.panel.dbtool.monitor.tuning;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.gwt.gui.wizard.CommonWizard;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.ServerConnectionDialog;
import com.norrolix.dem.client.model.BaseCallback;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.ServerConnection;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.PerformanceTuning;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;
import com.norrolix.dem.client.panel.dbtool.monitor.tuning.wizard.PerformanceTuningWizard;
import com.google.gwt.user.client.rpc.AsyncCallback;

public class PerformanceTuningPanel extends BaseToolPanel {
  /**
   * Class-wide sequence counter. Each constructor takes the current value and then increments it,
   * so the first panel is numbered 1 and the second 2. It is never decremented.
   */
  private static int totalPerformanceTuningPanelNum = 1;
  
  private PerformanceTuning performanceTuning;
  private int performanceTuningPanelNum;

  private CommonWizard wizard;

  /**
   * 构造
   */
  public PerformanceTuningPanel(HttpSession httpSession, PerformanceTuning performanceTuning) {
    super(httpSession);
    this.performanceTuning = performanceTuning;
    // Overwrites the id of the passed-in model with a newly generated one, so getPanelId is unique
    // per panel even when models are reused.
    this.performanceTuning.setId(String.valueOf(CIDGenerator.getId()));
    this.performanceTuningPanelNum = totalPerformanceTuningPanelNum ++;
    this.setLayoutMargin(0);
  }
  
  /**
   * getPanelId
   */
  public static String getPanelId(String performanceTuningId) {
    // Static so that callers holding only a tuning id can build the same key; for example, id "17"
    // gives "PerformanceTuningPanel_17".
    return "PerformanceTuningPanel_" + performanceTuningId;
  }

  /**
   * getPanelId
   */
  @Override
  public String getPanelId() {
    return getPanelId(performanceTuning.getId());
  }

  /**
   * getPanelName
   */
  @Override
  public String getPanelName() {
    // Rebuilt on every call and written back into the model as a side effect; for example, panel
    // number 2 on connection "db1" yields the prefix followed by "2 - db1".
    String name = "索引优化向导" + performanceTuningPanelNum + " - " + httpSession.getDbSessionConnName();
    performanceTuning.setName(name);
    return performanceTuning.getName();
  }

  /**
   * 获取面板图标
   */
  @Override
  public String getPanelImage() {
    return Images.INDEX_OPTIMIZE;
  }

  /**
   * 创建界面
   */
  @Override
  protected void createPanel() {
    // When the wizard is destroyed, this anonymous subclass also asks PanelEngine to close this
    // panel by its id.
    wizard = new PerformanceTuningWizard(performanceTuning, this) {
      /**
       * destroy
       */
      @Override
      public void destroy() {
        super.destroy();
        PanelEngine.closePanel(PerformanceTuningPanel.this.getPanelId());
      }
    };
    addMember(wizard.getLayout());
  }

  /**
   * 销毁对象
   */
  @Override
  public void destroy() {
    super.destroy();
    
    // destroy can run before createPanel has built the wizard, and nulling the field below makes a
    // second call return here too.
    if(wizard == null) {
      return;
    }
    
    for(IWizardPage page : wizard.getPages()) {
      page.destroy();
    }
    
    wizard = null;
  }

  /**
   * 打开面板
   */
  public static void openPanel(final HttpSession httpSession, final PerformanceTuning performanceTuning, final BaseCallback<PerformanceTuningPanel> callback) {
    // 1.先拷贝一份HttpSession，此HttpSession将和PerformanceTuningPanel对应
    final HttpSession newHttpSession = HttpSession.generateHttpSession(httpSession);

    // 2.建立连接
    newHttpSession.connect(new AsyncCallback<HttpSession>() {
      public void onFailure(Throwable caught) {
        // The error dialog is shown whether or not a callback was supplied; the callback, when
        // present, also receives the failure.
        SimpleMessageDialog.openError("打开!", caught);
        if(callback != null) {
          callback.onFailed(caught);
        }
      }

      public void onSuccess(HttpSession result) {
        PerformanceTuningPanel panel = new PerformanceTuningPanel(result, performanceTuning);
        PanelEngine.openPanel(panel);
        if(callback != null) {
          callback.onSuccess(panel);
        }
      }
    });
  }

  /**
   * 打开面板
   */
  public static void openPanel(ServerConnection conn, final PerformanceTuning performanceTuning, final BaseCallback<PerformanceTuningPanel> callback) {
    ServerConnectionDialog dialog = new ServerConnectionDialog(conn, 1, false) {
      @Override
      public void afterOkPressed(ServerConnection conn, HttpSession httpSession) {
        // A null session means no panel is opened and the callback is not called at all, but the
        // dialog is still destroyed below.
        if(httpSession != null) {
          PerformanceTuningPanel panel = new PerformanceTuningPanel(httpSession, performanceTuning);
          PanelEngine.openPanel(panel);
          if(callback != null) {
            callback.onSuccess(panel);
          }
        }
        this.destroy();
      }
    };
    dialog.draw();
  }
}
