/*
 * Wizard for performance tuning whose pages depend on the model's type: -1 adds only the type
 * selection page, 0 the four index-optimize pages and 1 the two index-restructure pages. The
 * selection page later calls removePerformanceTuningPages and one of the add methods to swap paths
 * in place. setContainer replaces the container's page listeners so that moving forward from a
 * config page saves it first. Finishing asks whether to configure again and can jump back to the
 * active path's first page.
 */
package com.norrolix.dem.client.panel.dbtool.monitor.tuning.wizard;

import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.common.gwt.gui.wizard.CommonWizard;
import com.norrolix.common.gwt.gui.wizard.IWizardContainer;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPageListener;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.monitor.performancetuning.PerformanceTuning;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.monitor.tuning.PerformanceTuningPanel;
import com.norrolix.dem.client.panel.dbtool.monitor.tuning.wizard.indexoptimize.IndexOptimizeBuildIndexPage;
import com.norrolix.dem.client.panel.dbtool.monitor.tuning.wizard.indexoptimize.IndexOptimizeQueryPage;
import com.norrolix.dem.client.panel.dbtool.monitor.tuning.wizard.indexoptimize.IndexOptimizeRecommendPage;
import com.norrolix.dem.client.panel.dbtool.monitor.tuning.wizard.indexoptimize.IndexOptimizeStatisticPage;
import com.norrolix.dem.client.panel.dbtool.monitor.tuning.wizard.indexrestructure.IndexRestructureSegmentPage;
import com.norrolix.dem.client.panel.dbtool.monitor.tuning.wizard.indexrestructure.IndexRestructureSelectPage;
import com.smartgwt.client.util.BooleanCallback;

import java.util.ArrayList;
import java.util.List;

public class PerformanceTuningWizard extends CommonWizard {

  private PerformanceTuning performanceTuning;

  /**
   * Kept to refresh the panel title and to supply its HttpSession.
   */
  private PerformanceTuningPanel performanceTuningPanel;

  /**
   * 构造函数
   */
  public PerformanceTuningWizard(PerformanceTuning batch, PerformanceTuningPanel batchPanel) {
    this.performanceTuning = batch;
    this.performanceTuningPanel = batchPanel;
  }

  /**
   * 设置容器
   */
  @Override
  public void setContainer(IWizardContainer wizardContainer) {
    super.setContainer(wizardContainer);

    // Clearing first leaves this listener as the only one, so repeated setContainer calls do not
    // stack listeners.
    wizardContainer.clearWizardPageListeners();
    wizardContainer.addWizardPageListener(new IWizardPageListener() {
      /**
       * 上一页
       */
      @Override
      public void gotoPreviousPage(IWizardPage page, BooleanCallback callBack) {
        callBack.execute(true);
      }

      /**
       * 到下一页
       */
      @Override
      public void gotoNextPage(IWizardPage page, BooleanCallback callBack) {
        // The callback is passed to savePage, so a config page decides whether navigation goes
        // ahead; all other pages proceed at once.
        if(page instanceof CommonConfigWizardPage) {
          ((CommonConfigWizardPage) page).savePage(callBack);
        }
        else {
          callBack.execute(true);
        }
      }
    });
  }

  /**
   * 根据调优类型添加页面
   */
  @Override
  public void addPages() {
    // A type outside -1, 0 and 1 adds no pages.
    if(performanceTuning.getType() == -1) {
      this.addPage(new PerformanceTuningTypeSelectPage() {
        // 在beforeNextPageShow中更新Title
        @Override
        public void beforeNextPageShow(BooleanCallback callback) {
          super.beforeNextPageShow(callback);
          // 更新PerformanceTuningPanel的Title
          PanelEngine.updatePanelTitle(performanceTuningPanel, false);
        }
      });
    }
    else if(performanceTuning.getType() == 0) {
      addIndexOptimizePages();
    }
    else if(performanceTuning.getType() == 1) {
      addIndexRestructurePages();
    }
  }
  
  /**
   * 删除除类型选择页面外的所有向导页面
   */
  public void removePerformanceTuningPages() {
    List<IWizardPage> removePages = new ArrayList<IWizardPage>();
    // Pages are collected first and removed afterwards so the list is not changed while it is
    // being iterated. For example, [select, query, statistic, recommend, build] becomes [select],
    // and the four removed pages are then destroyed.
    for(int i = 0 ; i < this.pages.size() ; i ++) {
      if(this.pages.get(i) instanceof PerformanceTuningTypeSelectPage) {
        continue;
      }
      removePages.add(this.pages.get(i));
    }
    this.pages.removeAll(removePages);
    for(IWizardPage page : removePages) {
      page.destroy();
    }
  }
  
  /**
   * 添加所有的索引优化向导页面
   */
  public void addIndexOptimizePages() {
    // Insertion order sets the page sequence: query, statistic, recommend, then build.
    this.addPage(new IndexOptimizeQueryPage());
    this.addPage(new IndexOptimizeStatisticPage());
    this.addPage(new IndexOptimizeRecommendPage());
    this.addPage(new IndexOptimizeBuildIndexPage());
  }
  
  /**
   * 添加所有的索引重构向导页面
   */
  public void addIndexRestructurePages() {
    this.addPage(new IndexRestructureSelectPage());
    this.addPage(new IndexRestructureSegmentPage());
  }

  /**
   * 取消
   */
  @Override
  public void performCancel(BooleanCallback callback) {
    super.performCancel(callback);
  }

  /**
   * 完成
   */
  @Override
  public void performFinish(final BooleanCallback callback) {
    com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("是否重新进行配置?", new SimpleMessageDialog.CallBack() {
      @Override
      public void onButtonClick(String buttonId) {
        // Only the 是 button jumps back to the first config page, and then the callback is never
        // executed; any other answer ends with false.
        if(buttonId.equals("是")) {
          // The restructure path goes back to its select page, the optimize path to the query page.
          getContainer().showPage(getReconfigurePage());
        }
        else {
          callback.execute(false);
        }
      }
    });
  }

  /**
   * 获取重新配置时返回的page
   */
  private IWizardPage getReconfigurePage() {
    // The restructure select page exists only on the restructure path, because switching types
    // removes the other path's pages. When it is absent, the optimize query page is used.
    IWizardPage page = getPage(IPerformanceTuningPageConstant.INDEX_RESTRUCTURE_SELECT_PAGE);
    return page != null ? page : getPage(IPerformanceTuningPageConstant.INDEX_OPTIMIZE_QUERY_PAGE);
  }

  /**
   * 获取启始page
   */
  @Override
  public IWizardPage getStartingPage() {
    return super.getStartingPage();
  }

  /**
   * 获取HttpSession
   */
  public HttpSession getHttpSession() {
    // This is the session connected in PerformanceTuningPanel.openPanel, not a new one.
    return this.performanceTuningPanel.getHttpSession();
  }

  /**
   * 获取performanceTuning
   */
  public PerformanceTuning getPerformanceTuning() {
    return performanceTuning;
  }
}
