/*
 * Serves DTS mode and task-result operations by delegating each call to an IDtsConfigDao2 taken
 * from DaoFactory at construction. Task queries pass DtsShowableTask.class and the mode type's
 * ordinal to the DAO. getTasks either lets the DAO page the results, or fetches every matching
 * task, sorts the tasks in memory by name keyword, status and received count, and cuts out the
 * requested page itself.
 */
package com.norrolix.dem.server.service.dbtool.dts;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.task.TaskExecutorResult;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.dem.client.model.dbtool.dts2.DtsFilter;
import com.norrolix.dem.client.model.dbtool.dts2.DtsMode;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.client.model.task.BaseShowableTaskFilter;
import com.norrolix.dem.client.service.dbtool.dts.IDtsConfigService2;
import com.norrolix.dem.server.dao.dbtool.IDtsConfigDao2;
import com.norrolix.dem.server.service.BaseDemService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DtsConfigService2 extends BaseDemService implements IDtsConfigService2 {
  private static final long serialVersionUID = 5215977896343714138L;
  
  private IDtsConfigDao2 dtsConfigDao;
  
  /**
   * The DAO is fetched once here and shared by every method below.
   */
  public DtsConfigService2() {
    dtsConfigDao = DaoFactory.getDao(IDtsConfigDao2.class);
  }
  
  @Override
  public long createDtsMode(DtsMode dtsMode) {
    return dtsConfigDao.createDtsMode(dtsMode);
  }

  public void deleteDtsMode(DtsMode dtsMode) {
    dtsConfigDao.deleteDtsMode(dtsMode);
  }

  /**
   * Each mode gets its own DAO delete, so an empty list does nothing and a null list throws
   * NullPointerException.
   */
  public void deleteDtsModes(List<DtsMode> modes) {
    for (DtsMode dtsMode : modes) {
      deleteDtsMode(dtsMode);
    }
  }

  public Collection<DtsMode> getDtsModes(List<DtsFilter> filters) {
    return dtsConfigDao.getDtsModes(filters);
  }

  public void modifyDtsMode(DtsMode initDtsMode, DtsMode dtsMode) {
    dtsConfigDao.modifyDtsMode(initDtsMode, dtsMode);
  }
  
  public void savePluginType(DtsMode dtsMode, int pluginType, String pluginTypeName) {
    dtsConfigDao.savePluginType(dtsMode, pluginType, pluginTypeName);
  }
  
  /**
   * The mode type is passed by ordinal, so reordering the DtsModeType constants changes which
   * stored tasks this and getTasks match.
   */
  public long getTaskCount(DtsModeType modeType, String modeId, String executeId, List<BaseShowableTaskFilter> filters) {
    return dtsConfigDao.getTaskCount(modeId, executeId, filters, DtsShowableTask.class, modeType.ordinal());
  }

  public List<DtsShowableTask> getTasks(DtsModeType modeType, String modeId, String executeId,
      long pageSize, long curPageNumber, List<BaseShowableTaskFilter> filters, boolean sort) {
    if (sort) {
      return dtsConfigDao.getTasks(modeId, executeId, pageSize, curPageNumber, filters, DtsShowableTask.class, modeType.ordinal());
    } else {
      // Page size and page number are passed as -1 here, because this branch does its paging below
      // on the sorted list.
      List<DtsShowableTask> tasks = dtsConfigDao.getTasks(modeId, executeId, -1, -1, filters, DtsShowableTask.class, modeType.ordinal());
      // Names containing "解析" come first, then those with "分析", then RUNNING, then WAITING, then
      // other statuses, each group ordered by received count. When both names match a keyword,
      // the following keys decide their relative order.
      Collections.sort(tasks, new Comparator<DtsShowableTask>() {
        @Override
        public int compare(DtsShowableTask o1, DtsShowableTask o2) {
          if (o1.getTaskName().contains("解析") && !o2.getTaskName().contains("解析")) {
            return -1;
          }
          if (o2.getTaskName().contains("解析") && !o1.getTaskName().contains("解析")) {
            return 1;
          }
          if (o1.getTaskName().contains("分析") && !o2.getTaskName().contains("分析")) {
            return -1;
          }
          if (o2.getTaskName().contains("分析") && !o1.getTaskName().contains("分析")) {
            return 1;
          }
          // From here on the names tie on both keywords, and equal statuses fall back to ascending
          // received count, e.g. counts 3 and 7 give -4, so the task with 3 comes first.
          if (o1.getTaskStatus() == o2.getTaskStatus()) {
            return o1.getRecevieNum() - o2.getRecevieNum();
          }
          // Statuses differ past this point: RUNNING beats any other status, WAITING beats all but
          // RUNNING, and the checks on o2 mirror those on o1.
          if (o1.getTaskStatus() == TaskStatus.RUNNING) {
            return -1;
          }
          if (o1.getTaskStatus() == TaskStatus.WAITING &&
              o2.getTaskStatus() != TaskStatus.RUNNING) {
            return -1;
          }
          if (o2.getTaskStatus() == TaskStatus.RUNNING) {
            return 1;
          }
          if (o2.getTaskStatus() == TaskStatus.WAITING &&
              o1.getTaskStatus() != TaskStatus.RUNNING) {
            return 1;
          }
          // Neither task is RUNNING or WAITING and their statuses differ, so received count alone
          // decides.
          return o1.getRecevieNum() - o2.getRecevieNum();
        }
      });
      
      List<DtsShowableTask> items = new ArrayList<>();
      // Page numbers start at 1: with pageSize 10 and curPageNumber 2, this copies indices 10 to
      // 19 and stops early at the list end, and a page past the end yields an empty list.
      for (int i = (int) ((curPageNumber - 1) * pageSize); i < curPageNumber * pageSize && i < tasks.size(); i++) {
        items.add(tasks.get(i));
      }
      return items;
    }
  }
  
  /**
   * modeType is not used here or in the two methods below, and results are looked up by mode id
   * and the task class.
   */
  public List<TaskExecutorResult> getExecuteResults(DtsModeType modeType, String modeId) {
    return dtsConfigDao.getExecuteResults2(modeId, DtsShowableTask.class);
  }

  public TaskExecutorResult getExecuteResult(DtsModeType modeType, String modeId, String executeId) {
    return dtsConfigDao.getExecuteResult(modeId, executeId, DtsShowableTask.class);
  }

  public void deleteExecuteResult(DtsModeType modeType, String modeId, String executeId, int saveTop) {
    dtsConfigDao.deleteExecuteResult(modeId, executeId, saveTop, DtsShowableTask.class);
  }
}
