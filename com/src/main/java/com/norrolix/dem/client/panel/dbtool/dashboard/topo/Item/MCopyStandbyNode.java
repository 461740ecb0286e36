/*
 * Builds the label/value rows for a standby node from DatabaseGroupMcopySite data, following the
 * primary node's row sequence and adding replication rows. getInfos colours connection, health and
 * archive status with StyleUtil.cusColorString and passes most values through formatInfoValue. A
 * non-empty getDefaultInfoValue replaces every metric value, while the name, type, connection and
 * archive status rows stay computed. The type row combines getType's site role with a shadow
 * marker. Between the archive status and session rows it inserts delay, log send rate, apply rate
 * and apply task rows, each rendered by CUnitUtil.format with a unit.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard.topo.Item;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.cutil.CUnitUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDwSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMcopySite;
import com.norrolix.dem.client.panel.dbtool.dashboard.BaseDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides two things from StandbyNode: the type label and the info rows.
 */
public class MCopyStandbyNode extends StandbyNode {

	/**
	 * Takes the site record typed as DatabaseGroupMcopySite and hands it, with the pane and mode,
	 * to StandbyNode unchanged.
	 */
	public MCopyStandbyNode(TopoPane topoPane, DatabaseGroupMcopySite site, String mode) {
		super(topoPane, site, mode);
	}
	
	
	/**
	 * Reports the site's role, casting this.data back to DatabaseGroupMcopySite, the type the
	 * constructor accepts.
	 */
	@Override
	protected String getType() {
		DatabaseGroupMcopySite site = (DatabaseGroupMcopySite)this.data;
		return site.getRole();
	}
	
	/**
     * 组装节点的信息
     */
    @Override
    public String[][] getInfos() {
    	// Each row is a label/value pair, and the returned array keeps the order of the add calls
    	// below.
    	DatabaseGroupMcopySite data = (DatabaseGroupMcopySite) this.data;
        // Fetched once and tested before each metric row; when non-empty it is shown in place of
        // the computed value for that row.
        String defaultValue        = this.getDefaultInfoValue();
    	List<String[]> infoList = new ArrayList<String[]>();
        infoList.add(new String[] { "名称", this.name });
        // When raftShadow is true the role gets -SHADOW appended, so a role R reads R-SHADOW;
        // otherwise the bare role is shown.
        infoList.add(new String[] { "类型", this.getType()+ (data.raftShadow ? "-SHADOW":""), });
        // Connection code mapping: null data or 0 gives 未知 in #FFB366, 1 gives 成功 in #82B366, and
        // 2 gives 失败 in #B85450; any other code leaves connStatusStr null when it reaches
        // formatInfoValue.
        String connStatusStr = null;
        if (data == null || data.connStatus == 0) {
            connStatusStr = StyleUtil.cusColorString("#FFB366", null, "未知", true, true, false, "30px");
        } else if (1 == data.connStatus) {
            connStatusStr = StyleUtil.cusColorString("#82B366", null, "成功", true, true, false, "30px");
        } else if (2 == data.connStatus) {
            connStatusStr = StyleUtil.cusColorString("#B85450", null, "失败", true, true, false, "30px");
        }
        infoList.add(new String[] { "连接", formatInfoValue( connStatusStr)  });
        // The grade score is both the text and, through BaseDashboardPanel.getHealthColor, the
        // source of its colour.
        infoList.add(new String[] { "健康度",  formatInfoValue(CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
        	                formatInfoValue(StyleUtil.cusColorString(BaseDashboardPanel.getHealthColor(data.grade.getScore()), null,
                            String.valueOf(data.grade.getScore()), true, true, false, "30px")))});
        // getRunTime is boxed to Long and rendered by CUnitUtil.formatTimeUsed with the unit 毫秒
        // (milliseconds).
        infoList.add(new String[] { "运行时长", formatInfoValue(CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
        	                formatInfoValue(CUnitUtil.formatTimeUsed(Long.valueOf(data.getRunTime()), "毫秒")))});
        if(data == null) {
        	infoList.add(new String[] { "归档状态" , "--"});
        } else {
        	String archStatus = null;
        	// Three archive outcomes: an empty archStatus shows 无归档 with a 40px argument instead
        	// of 30px, isArchInvalid shows 无效, and anything else shows 有效.
        	if(CStringUtil.isEmpty(data.archStatus)) {
        		archStatus = StyleUtil.cusColorString("#3088d8", null, "无归档", true, true, false, "40px");
        	} else if(data.isArchInvalid()) {
        		archStatus = StyleUtil.cusColorString("#B85450", null, "无效", true, true, false, "30px");
        	} else {
        		archStatus = StyleUtil.cusColorString("#82B366", null, "有效", true, true, false, "30px");
        	}
        	
        	infoList.add(new String[] { "归档状态" , formatInfoValue(archStatus)});
        }
        
        // The delay is rendered with unit ms. The two speed rows convert to Double and use Bps,
        // and the send rate comes from getRecntLogSendSpeedTotal rather than a field.
        infoList.add(new String[] { "主备时延", CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
            formatInfoValue(CUnitUtil.format(Long.valueOf(data.delay),"ms"))});
        infoList.add(new String[] { "归档发送", CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
            formatInfoValue(CUnitUtil.format(Double.valueOf(data.getRecntLogSendSpeedTotal()),"Bps"))});
        infoList.add(new String[] { "归档重演", CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
            formatInfoValue(CUnitUtil.format(Double.valueOf(data.recntApplySpeed), "Bps"))});
        // Joins the apply task count with their memory, so taskNum 4 and taskMemUsed 2048 give 4/
        // followed by CUnitUtil.format's rendering of 2048 with unit B.
        infoList.add(new String[] { "重演任务", CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
        	formatInfoValue(data.taskNum + "/" + CUnitUtil.format(Long.valueOf(data.taskMemUsed),"B"))});
        // From here down the rows match the primary node's in order and formatting.
        infoList.add(new String[] { "会话", CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
        	                formatInfoValue(data.getSessActive() + "/" + data.getSessTotal())});
        infoList.add(new String[] { "TPS", CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
        	                formatInfoValue(String.valueOf(data.getTps()))});
        infoList.add(new String[] { "CPU", CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
        	                formatInfoValue(String.valueOf(data.cpuDbUseRate))});
        infoList.add(new String[] { "内存", CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
        	                formatInfoValue(String.valueOf(data.memDbUseRate))});
        infoList.add(new String[] { "磁盘读", CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
        	                formatInfoValue(String.valueOf(data.fi))});
        infoList.add(new String[] { "磁盘写", CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
        	                formatInfoValue(String.valueOf(data.fo))});
        infoList.add(new String[] { "网络读", CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
        	                formatInfoValue(String.valueOf(data.ni))});
        infoList.add(new String[] { "网络写", CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
        	                formatInfoValue(String.valueOf(data.no))});
        
        // The two RAFT rows put the term id and switchTime in as they are, without
        // formatInfoValue.
        infoList.add(new String[] { "RAFT任期号", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : String.valueOf(data.raftTermId)});      
        infoList.add(new String[] { "RAFT模式切换时间", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : data.switchTime });	
        infoList.add(new String[] { DatabaseGroupDwSite.INST_NAME, CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
        	                formatInfoValue(data.instanceName) });
        infoList.add(new String[] { DatabaseGroupMcopySite.STATUS, CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
            	            formatInfoValue(data.getStatus()) });
        infoList.add(new String[] { DatabaseGroupDwSite.START_TIME, CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
        	                formatInfoValue(data.startTime) });
        infoList.add(new String[] { DatabaseGroupDwSite.SVR_VER, CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
        	                formatInfoValue(data.svrVersion)});
        infoList.add(new String[] { DatabaseGroupDwSite.DB_VER, CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
        	                formatInfoValue(data.dbVersion)});
        infoList.add(new String[] { DatabaseGroupDwSite.PAGE_SIZE, CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
        	                formatInfoValue(data.getPageSizeStr()) });
        infoList.add(new String[] { DatabaseGroupDwSite.CHARTSET, CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
        	                formatInfoValue(data.getCharsetStr()) });
        infoList.add(new String[] { DatabaseGroupDwSite.CASE_SENSETIVE, CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
        	                formatInfoValue(data.getCaseSensitiveStr()) });
        infoList.add(new String[] { DatabaseGroupDwSite.TIME_ZONE, CStringUtil.isNotEmpty(defaultValue) ? defaultValue : 
        	                formatInfoValue(data.timeZone) });
        // The four LSN values are joined into one row. For example, ckptLsn 100, fileLsn 120,
        // flushLsn 130 and curLsn 140 give
        // CKPT_LSN(100),FILE_LSN(120),FLUSH_LSN(130),CUR_LSN(140). The text is built even when
        // defaultValue is shown instead.
        String lsnMsg = "CKPT_LSN(" + data.ckptLsn + ")," +
        				"FILE_LSN(" + data.fileLsn + ")," +
        				"FLUSH_LSN(" + data.flushLsn + ")," +
        				"CUR_LSN(" + data.curLsn + ")";
        infoList.add(new String[] { DatabaseGroupDwSite.LSN, CStringUtil.isNotEmpty(defaultValue) ? defaultValue :
        	                formatInfoValue(lsnMsg)});
        // Passing an empty String[][] lets toArray allocate an array sized to the row count.
        return  infoList.toArray(new String[][] {});
    }

}
