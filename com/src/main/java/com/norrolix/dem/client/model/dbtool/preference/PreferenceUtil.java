/*
 * Supplies the default values for each preference group. The group constructors call
 * initPreference(this), and the values set here overwrite both field initializers and the Java
 * zero defaults. A field that no branch sets keeps its zero default.
 */
package com.norrolix.dem.client.model.dbtool.preference;

/**
 * 给子系统的的偏好赋初值.
 */
public class PreferenceUtil
{



  /**
   * Chooses a branch by runtime type and mutates the given object in place, returning the same
   * reference. An object of any other type, or null, matches no branch and is returned unchanged.
   * For example, SQLEditPreference.enableObjDefPrompt is set by no branch and so stays false.
   */
  public static <T> T initPreference(T preObj)
  {


    if (preObj instanceof SQLQueryAndAnalyzePreference)
    {
      SQLQueryAndAnalyzePreference sqlGeneralPreference = (SQLQueryAndAnalyzePreference) preObj;
      sqlGeneralPreference.setMultiSession(true);
      sqlGeneralPreference.setAutoOpenEditor(true);
      sqlGeneralPreference.setAutoCommit(true);
      sqlGeneralPreference.setEscapeProcessing(true);
      sqlGeneralPreference.setShowPlan(false);
      sqlGeneralPreference.setContinueWhenError(false);
      sqlGeneralPreference.setClosePreviousResultPages(true);

    }
    else if (preObj instanceof SQLMessagePreference)
    {
      SQLMessagePreference sqlMessagePreference = (SQLMessagePreference) preObj;
      sqlMessagePreference.setMessageMaxSize(10000);
      sqlMessagePreference.setSqlDiaplayLength(1000);
      sqlMessagePreference.setNotShowMessage(false);
    }
    else if (preObj instanceof SQLResultPreference)
    {
      SQLResultPreference sqlResultPreference = (SQLResultPreference) preObj;
      sqlResultPreference.setMaxLobSize(10);
      sqlResultPreference.setPagedResultset(true);
      sqlResultPreference.setPageSize(100);
      sqlResultPreference.setLimitResultset(true);
      sqlResultPreference.setResultMaxrows(10000);

    }
    else if (preObj instanceof SQLEditPreference)
    {
      SQLEditPreference sqlEditPreference = (SQLEditPreference) preObj;
      sqlEditPreference.setShowLineNum(true);
      sqlEditPreference.setShowLinghtLine(true);
      sqlEditPreference.setPreCompile(false);
      sqlEditPreference.setAddDoubleQuoteForObjectName(true);
      sqlEditPreference.setMatchHighLighter(true);
      // Sets only the stored defaults; SQLEditPreference.isEnableSqlAssistant and isPreCompile
      // still report true when its run-mode check passes.
      sqlEditPreference.setEnableSqlAssistant(false);
      sqlEditPreference.setAddDoubleQuoteForObjectName(true);
      sqlEditPreference.setIgnoreSchName(true);
      
    }
    else if (preObj instanceof DtsPreference)
    {
      DtsPreference dtsPreference = (DtsPreference) preObj;
      dtsPreference.setSessionCompile(true);
      dtsPreference.setMaxThreads(4);
      dtsPreference.setPolicyUseFldr(2);
    }
    else if (preObj instanceof ManagerPreference)
    {
      ManagerPreference managerPreference = (ManagerPreference) preObj;
      managerPreference.setAddDoubleQuote(true);
    }
    else if (preObj instanceof OtherPreference)
    {
      // 其他偏好无需赋初值
    }
    else if (preObj instanceof PrometheusPreference)
    {
      PrometheusPreference prometheusPreference = (PrometheusPreference) preObj;
      // Repeats the field initializer's empty string, so a new PrometheusPreference starts with
      // metricNodes empty.
      prometheusPreference.setMetricNodes("");
    }
    else if (preObj instanceof CustomPreference)
    {
    	CustomPreference dmaCustomPreference = (CustomPreference) preObj;
    	// These are public fields of CustomPreference, assigned directly rather than through
    	// setters.
    	dmaCustomPreference.mainNavigateSelect = null;
    	dmaCustomPreference.dtsesNavigateSelect = null;
    	dmaCustomPreference.deploysNavigateSelect = null;
    	dmaCustomPreference.resourcesNavigateSelect = null;
    	dmaCustomPreference.alertsNavigateSelect = null;
    	dmaCustomPreference.udsqlsNavigateSelect = null;
    	dmaCustomPreference.dmaDatabasesGroupFilter = null;
    }
    
    return preObj;

  }

}
