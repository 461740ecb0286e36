/*
 * Builds the label/value rows shown for a primary node in the topology view from its
 * DatabaseGroupMcopySite data. getInfos walks a fixed sequence of rows. It colours the connection,
 * health and archive status through StyleUtil.cusColorString and passes most values through
 * formatInfoValue from the parent class. When getDefaultInfoValue returns a non-empty string, that
 * string replaces every metric value, while the name, type, connection and archive status rows are
 * still computed from the data. getType supplies the role shown in the type row.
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
 * Overrides two things from PrimaryNode: the type label and the info rows.
 */
public class MCopyPrimaryNode extends PrimaryNode {

	/**
	 * Takes the site record typed as DatabaseGroupMcopySite and hands it, with the pane and mode,
	 * to PrimaryNode unchanged.
	 */
	public MCopyPrimaryNode(TopoPane topoPane, DatabaseGroupMcopySite site, String mode) {
		super(topoPane, site, mode);
	}
	
	
	/**
	 * Reports the site's role rather than a fixed type name, casting this.data back to
	 * DatabaseGroupMcopySite, the type the constructor accepts.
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
    	// Each row is a two-element array of label and value, and the returned array keeps the
    	// order of the add calls below.
    	DatabaseGroupMcopySite data = (DatabaseGroupMcopySite) this.data;
        // Fetched once and tested before each metric row; a non-empty value replaces the computed
        // one, so the 会话 row, for example, shows it instead of active/total sessions.
        String defaultValue        = this.getDefaultInfoValue();
    	List<String[]> infoList = new ArrayList<String[]>();
        infoList.add(new String[] { "名称", this.name });
        infoList.add(new String[] { "类型", this.getType(), });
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
        // The score from data.grade is both the text and, through
        // BaseDashboardPanel.getHealthColor, the source of its colour, so a score of 85 shows as
        // 85 in the colour chosen for 85.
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
        // formatInfoValue, unlike the rows around them.
        infoList.add(new String[] { "RAFT任期号", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : String.valueOf(data.raftTermId)});      
        infoList.add(new String[] { "RAFT模式切换时间", CStringUtil.isNotEmpty(defaultValue) ? defaultValue : data.switchTime });	
        // Label constants come from DatabaseGroupDwSite, except STATUS, which comes from
        // DatabaseGroupMcopySite.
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
