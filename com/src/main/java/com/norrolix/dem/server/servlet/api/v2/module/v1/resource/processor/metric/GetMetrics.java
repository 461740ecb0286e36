/*
 * Answers the getMetrics action by turning stored monitoring rows of one mainframe, database or
 * cluster into a flat list of MetricValuesData entries, each carrying one metric key, one
 * timestamp and one or more values with optional labels. doProcess first checks that the object
 * exists and settles the key list. A per-type dispatcher then splits the keys by data source and
 * calls one builder per source. Each builder queries its DAO for the request's time range and
 * appends to the one list that all builders share, which is finally handed to processOnSuccess.
 * Builders that merge several rows into one entry find that entry through getMetricValuesData and
 * a map local to the builder.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor.metric;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchFile;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchQueue;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDangerEventStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseDeadlockStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseEvent;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseEventStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopySession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopyStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupStandbyInfo;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseLockStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogHistory;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTrxWaitStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTs;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSql;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSqlStat;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeScript;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeScriptStat;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeStat;
import com.norrolix.agent.shared.Freq;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.Pair;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.system.DiskData;
import com.norrolix.common.util.system.NetData;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.DatabaseServerLogGroupStat;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.DatabaseArchStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseDangerEventFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseDeadlockFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseEventFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDscSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDscStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDwSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDwStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMcopySessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMcopyStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMppSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMppStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupRwSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupRwStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseLockFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseRlogHistoryFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseServerLogFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseSessionFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseSqlFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseTrxWaitFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseTsFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseUdSqlFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseUdSqlStatFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeScriptFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeScriptStatFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeStatFilter;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.dao.dma.IGroupDao;
import com.norrolix.dem.server.dao.dma.IMainframeDao;
import com.norrolix.dem.server.dao.dma.IUdScriptDao;
import com.norrolix.dem.server.dao.dma.IUdSqlDao;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.ApiException;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data.metric.MetricGroupData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data.metric.MetricGroupsData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data.metric.MetricKeyData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.data.metric.MetricValuesData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor.ResoureProcessor;
import com.norrolix.dem.server.servlet.api.v2.module.v1.resource.request.metric.GetMetricsRequest;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Returns the monitored values of the requested metrics of a mainframe (MF), database (DB)
 * or cluster (CLUSTER) within a time range. Without metric keys all metrics of the object are returned.
 */
@Action(name = "getMetrics", title = "查询监控信息", funDesc = "查询指定对象的相关指标的监控信息。")
@RespData(type = 5, clazz = MetricValuesData.class, desc = "元监控(Metric)信息。")
public class GetMetrics extends ResoureProcessor {

	/**
	 * The object id must be present. It is interpreted according to the type parameter.
	 */
	@ReqParam(desc = "对象ID。", require = true, sampleValue = "1", type = String.class)
	public static final String REQ_PARAM_ID = "id";

	/**
	 * The type is compared as given by checkResourceExist, through StringUtil.equals against MF,
	 * DB and CLUSTER. The dispatch in doProcess upper-cases it first. The type is also passed
	 * unchanged to GetMetricGroups to pick the valid keys.
	 */
	@ReqParam(desc = "####resource@metric_type", require = true, sampleValue = "MF", type = String.class)
	public static final String REQ_PARAM_TYPE = "type";

	/**
	 * The start string goes to most DAO filters unparsed, through setStartDate. Only the SQL
	 * series converts it with DateUtil.getTime before filtering.
	 */
	@ReqParam(desc = "开始时间。", require = true, sampleValue = "2011-11-11 12:00:00", type = String.class)
	public static final String REQ_PARAM_START_TIME = "startTime";

	/**
	 * The end string is paired with the start on every filter built below. Nothing in this class
	 * checks that it lies after the start, so any ordering problem is left to the DAO queries.
	 */
	@ReqParam(desc = "结束时间。", require = true, sampleValue = "2022-11-11 16:00:00", type = String.class)
	public static final String REQ_PARAM_END_TIME = "endTime";

	/**
	 * A comma-separated list. When it is empty, all metrics of the object are requested.
	 */
	@ReqParam(desc = "指标数组。为空时默认取所有指标", require = false, sampleValue = "net_receive,net_send", type = String.class)
	public static final String REQ_PARAM_METRIC_KEYS = "metricKeys";

	/**
	 * The flag reaches the code as myRequest.compress and is passed straight to processOnSuccess
	 * together with the finished result list. No builder reads it.
	 */
	@ReqParam(desc = "是否使用Deflate算法压缩数据。默认不压缩", require = false, sampleValue = "false", type = Boolean.class)
	public static final String REQ_PARAM_COMPRESS = "compress";

	/**
	 * Each DAO is fetched from DaoFactory once per processor instance. The mainframe DAO serves
	 * both the mainframe existence check and the host stat series.
	 */
	private IMainframeDao mfDao = DaoFactory.getDao(IMainframeDao.class);
	/**
	 * Used only on the mainframe path, first to list the host's user-defined scripts and then to
	 * read each script's stat series in the time range.
	 */
	private IUdScriptDao udScriptDao = DaoFactory.getDao(IUdScriptDao.class);
	/**
	 * Serves the database existence check and every database and cluster series. The exceptions
	 * are the user-defined SQL list and its stats, which use the SQL DAO.
	 */
	private IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);
	/**
	 * Reads the list of user-defined SQL statements of a database and then one stat series per
	 * statement.
	 */
	private IUdSqlDao udSqlDao = DaoFactory.getDao(IUdSqlDao.class);
	/**
	 * Used only to look up the cluster group in checkResourceExist. The cluster series themselves
	 * are read through dbDao.
	 */
	private IGroupDao groupDao = DaoFactory.getDao(IGroupDao.class);
	/**
	 * doProcess casts its argument to GetMetricsRequest, matching the kind of request object
	 * handed to the parent here. Changing one without the other would make that cast fail.
	 */
	public GetMetrics() {
		super(new GetMetricsRequest());
	}

	/**
	 * Declares this action as a read operation to the parent processor. Nothing in this class
	 * writes through the DAOs.
	 */
	@Override
	public ServiceAnnotation.Operation getOperation() {
		return ServiceAnnotation.Operation.GET;
	}

	@Override
	protected void doProcess(BaseRequest baseReq) throws Exception {
		GetMetricsRequest myRequest = (GetMetricsRequest) baseReq;
		// This validates that the object exists and yields its subtype. MF returns an empty
		// subtype, while DB and CLUSTER return the stored type used to select metric groups.
		String subType = checkResourceExist(myRequest.id, myRequest.type, mfDao, dbDao, groupDao);
		// With no keys given, all keys of the object's metric groups are used. Otherwise each key
		// must exist in those groups or the request is rejected.
		if (isNull(myRequest.metricKeyList)) {
			// The derived list replaces the field on the request itself, so every builder later
			// reads the key list through myRequest and needs no extra argument. A key that appears
			// in two metric groups is listed twice here and is then fetched twice.
			myRequest.metricKeyList = getAllMetricKeys(myRequest.type, subType);
		}else
		{
			// One unknown key rejects the whole request. No data is returned for the other, valid
			// keys in the same list.
			checkMetricsExist(myRequest.type,subType,myRequest.metricKeyList);
		}
		// This one accumulator is passed to every builder. Each builder appends to it, and several
		// remove entries again when those entries received no values.
		List<MetricValuesData> mydata=new ArrayList<>();
		// The keys are checked case-insensitively, but the dispatch switches below match them
		// case-sensitively. A key that passes the check with different case is therefore silently
		// skipped.
		switch (myRequest.type.toUpperCase())
		{
			// A type that upper-cases to none of MF, DB or CLUSTER matches no case, and an empty
			// list is then sent. The MF branch needs only the request, because mainframes carry no
			// subtype.
			case "MF":
			{
				addMFMetrics(mydata,myRequest);
				break;
			}
			case "DB":
			{
				// The database builders dispatch on the keys alone. The database subtype was used
				// only to decide which keys are valid.
				addDBMetrics(mydata,myRequest);
				break;
			}
			case "CLUSTER":
			{
				// The cluster branch is the only one that passes the subtype on, because that
				// subtype chooses which kind of group statistics are read.
				addClusterMetrics(mydata,myRequest,subType);
				break;
			}
		}
		// The list is sent in insertion order, grouped by the fetcher and then by timestamp. It is
		// not sorted overall.
		processOnSuccess(mydata,myRequest.compress);
	}

	/**
	 * All host stat entries come before all script entries in the output, because the two builders
	 * run in that order. A key listed twice lands twice in its list and yields a duplicate entry
	 * for every row.
	 */
	private void addMFMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest) {
		List<String> statsKeys=new ArrayList<>();
		List<String> udKeys=new ArrayList<>();
		// The keys are split by data source so that each source is queried only once. Keys not
		// listed here are ignored.
		for (String metricKey:myRequest.metricKeyList)
		{
			switch (metricKey)
			{
				case "cpu_used_percent":
				case "cpu_wait_percent":
				case "mem_usage":
				case "cpu_system_percent":
				case "cpu_user_percent":
				case "swap_usage":
				case "file_write":
				case "file_read":
				case "net_send":
				case "net_receive":
				case "disk_usage":
					statsKeys.add(metricKey);
					break;
				case "ud_script":
					udKeys.add(metricKey);
					break;
				default:
					break;
			}
		}
		// Each builder gets its own key list, which may be empty, and tests it with isNull before
		// touching a DAO.
		addMfStatsMetrics(mydata,myRequest,statsKeys);
		addMfUdScriptStatsMetrics(mydata,myRequest,udKeys);
	}

	/**
	 * Makes one entry for each pair of stat row and key. Scalar percentages are read directly from
	 * the row, while disk and network readings expand into one labelled value per device followed
	 * by an aggregate.
	 */
	private void addMfStatsMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		// The whole range is loaded in one call. The output follows the order in which the DAO
		// returns the rows, with no sorting applied here.
		List<MainframeStat> mfStats=getMainframeStats(myRequest);
		if(isNull(mfStats))
		{
			return;
		}
		for (MainframeStat mfStat:mfStats)
		{
			// Every entry built from this row shares its timestamp, so the entries for the
			// different keys of one sample sit next to each other in the list.
			long ts=mfStat.ts;
			for(String metricKey:metricKeys)
			{
				// One entry is made per key per stat row, so the output has rows × keys entries.
				MetricValuesData metricValuesData =new MetricValuesData(metricKey,ts);
				mydata.add(metricValuesData);
				switch (metricKey)
				{
					case "cpu_used_percent":
					{
						metricValuesData.addMetric(mfStat.getCpuUsedPercent());
						break;
					}
					case "cpu_wait_percent":
					{
						metricValuesData.addMetric(mfStat.getCpuWaitPercent());
						break;
					}
					case "mem_usage":
					{
						// The mem_usage key is answered with the host's used-memory percentage.
						// The swap, system and user keys likewise each read one percentage getter
						// of the row.
						metricValuesData.addMetric(mfStat.getMemUsedPercent());
						break;
					}
					case "cpu_system_percent":
					{
						metricValuesData.addMetric(mfStat.getCpuSysPercent());
						break;
					}
					case "cpu_user_percent":
					{
						metricValuesData.addMetric(mfStat.getCpuUserPercent());
						break;
					}
					case "swap_usage":
					{
						metricValuesData.addMetric(mfStat.getSwapUsedPercent());
						break;
					}
					case "file_write":
					{
						// With no disk data the entry stays in the list with no values. The MF
						// path does not remove empty entries.
						if(mfStat.getDiskData()==null)
						{
							break;
						}
						DiskData data=mfStat.getDiskData();
						// For example, a disk map with devices sda and sdb gives this entry three
						// values, labelled sda, sdb and -TOTAL-. The device values come in the
						// map's iteration order and the total always comes last.
						for (String key:data.getDiskStoreMap().keySet())
						{
							Map<String,String> map=new HashMap<>();
							// The disk entries are labelled "netCard", as in the net metrics.
							// Clients filtering by label must use that name.
							map.put("netCard",key);
							// The loop iterates over the key set of this same map, so getOrDefault
							// always finds the key. The default DiskStore is never used unless a
							// key maps to null.
							metricValuesData.addMetric(map,data.getDiskStoreMap().getOrDefault(key,new DiskData.DiskStore()).getWriteSpeed());
						}
						Map<String,String> map=new HashMap<>();
						// The "-TOTAL-" label marks the aggregate value, which is added after the
						// per-device values.
						map.put("netCard","-TOTAL-");
						metricValuesData.addMetric(map,data.getTotalWriteSpeed());
						break;
					}
					case "file_read":
					{
						// This case mirrors file_write with read speeds instead of write speeds. A
						// missing disk reading again leaves a file_read entry that carries no
						// values.
						if(mfStat.getDiskData()==null)
						{
							break;
						}
						DiskData data=mfStat.getDiskData();
						for (String key:data.getDiskStoreMap().keySet())
						{
							Map<String,String> map=new HashMap<>();
							map.put("netCard",key);
							metricValuesData.addMetric(map,data.getDiskStoreMap().getOrDefault(key,new DiskData.DiskStore()).getReadSpeed());
						}
						Map<String,String> map=new HashMap<>();
						map.put("netCard","-TOTAL-");
						metricValuesData.addMetric(map,data.getTotalReadSpeed());
						break;
					}
					case "disk_usage":
					{
						if(mfStat.getDiskData()==null)
						{
							break;
						}
						// There is one value per mounted file store, labelled with its mount
						// point, and no total is added.
						for (DiskData.FileStore disk:mfStat.getDiskData().getFileStores())
						{
							Map<String,String> map=new HashMap<>();
							// The label key here is directory, not netCard as in the disk speed
							// cases. A client must therefore filter disk usage by directory and
							// disk throughput by netCard.
							map.put("directory",disk.getMount());
							metricValuesData.addMetric(map,disk.getUsedPercent());
						}
						break;
					}
					case "net_send":
					{
						// When the net data is missing, the entry is kept without values, as with
						// disk data.
						if(mfStat.getNetData()==null)
						{
							break;
						}
						NetData data=mfStat.getNetData();
						// Each network card contributes its outgoing speed under its own name,
						// followed by the -TOTAL- value. This is the same value shape as the disk
						// speed keys.
						for (String key:data.getNetCardMap().keySet())
						{
							Map<String,String> map=new HashMap<>();
							map.put("netCard",key);
							metricValuesData.addMetric(map,data.getNetCardMap().getOrDefault(key,new NetData.NetCard()).getOspeed());
						}
						Map<String,String> map=new HashMap<>();
						map.put("netCard","-TOTAL-");
						metricValuesData.addMetric(map,data.getTotalOspeed());
						break;
					}
					case "net_receive":
					{
						if(mfStat.getNetData()==null)
						{
							break;
						}
						NetData data=mfStat.getNetData();
						for (String key:data.getNetCardMap().keySet())
						{
							Map<String,String> map=new HashMap<>();
							map.put("netCard",key);
							// Mirrors net_send, but reads the incoming speed of each card and the
							// total incoming speed.
							metricValuesData.addMetric(map,data.getNetCardMap().getOrDefault(key,new NetData.NetCard()).getIspeed());
						}
						Map<String,String> map=new HashMap<>();
						map.put("netCard","-TOTAL-");
						metricValuesData.addMetric(map,data.getTotalIspeed());
						break;
					}
				}
			}
		}
	}


	/**
	 * Lists the host's scripts once and then fetches one stat series per script, so the number of
	 * DAO calls grows with the number of scripts. Entries are created only when first needed
	 * through getMetricValuesData, so each key appears once per timestamp however many scripts
	 * report at it.
	 */
	private void addMfUdScriptStatsMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<MainframeScript> scripts=getMainframeScriptList(myRequest);
		if(isNull(scripts))
		{
			return;
		}
		List<MainframeScriptStat> stats;
		Map<String,MetricValuesData> map=new HashMap<>();
		for (MainframeScript script:scripts)
		{
			// Each script's series is requested separately, with the script id as the filter
			// value, over the same host and time range.
			stats=getMainframeScriptStatList(myRequest,script.getId());
			for (MainframeScriptStat stat:stats)
			{
				long ts=stat.ts;
				for(String metricKey:metricKeys)
				{
					// Entries are shared across scripts through the map, so stats of different
					// scripts at the same timestamp go into one ud_script entry, told apart by the
					// udScriptId label.
					MetricValuesData metricValuesData=getMetricValuesData(mydata,metricKey,ts,map);
					Map<String,String> lablesMap=new HashMap<>();
					switch (metricKey)
					{
						case "ud_script":
						{
							// For example, scripts 4 and 9 that both report at one timestamp give
							// a single ud_script entry with two values. Both values carry the host
							// id from the request, and they differ in their udScriptId labels of 4
							// and 9.
							lablesMap.put("mfId",myRequest.id);
							lablesMap.put("udScriptId",String.valueOf(script.getId()));
							metricValuesData.addMetric(lablesMap,stat.getResult());
							break;
						}
					}
				}
			}

		}
	}
	/**
	 * Routes each requested key into one of thirteen source lists and then calls the matching
	 * builders in a fixed order. Keys that this switch does not name are dropped without error.
	 */
	private void addDBMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest) {
		List<String> statsKeys=new ArrayList<>();
		List<String> sessKeys=new ArrayList<>();
		List<String> trxKeys=new ArrayList<>();
		List<String> deadLockKeys=new ArrayList<>();
		List<String> lockKeys=new ArrayList<>();
		List<String> sqlKeys=new ArrayList<>();
		List<String> logKeys=new ArrayList<>();
		List<String> tsKeys=new ArrayList<>();
		List<String> rlogKeys=new ArrayList<>();
		List<String> archKeys=new ArrayList<>();
		List<String> eventKeys=new ArrayList<>();
		List<String> dangerEventKeys=new ArrayList<>();
		List<String> udSqlKeys=new ArrayList<>();
		// Each group of keys maps to one DAO query. The order of the calls below sets the order of
		// the output.
		for (String metricKey:myRequest.metricKeyList)
		{
			switch (metricKey)
			{
				case "cpu_usage":
				case "mem_usage":
				case "file_write":
				case "file_read":
				case "net_send":
				case "net_receive":
				case "swap_usage":
				case "tps":
				case "qps":
				case "dmlps_ins":
				case "dmlps_upd":
				case "dmlps_del":
				case "ddlps":
				case "task_wait_time":
				case "task_wait":
					statsKeys.add(metricKey);
					break;
				case "session_active_count":
				case "session_count":
					sessKeys.add(metricKey);
					break;
				case "trx_wait":
					trxKeys.add(metricKey);
					break;
				case "dead_lock":
					deadLockKeys.add(metricKey);
					break;
				case "object_lock_block":
				case "object_lock_total":
				case "tid_lock_block":
				case "tid_lock_total":
					lockKeys.add(metricKey);
					break;
				case "sql_time_used":
					sqlKeys.add(metricKey);
					break;
				case "server_fatal_log":
				case "server_error_log":
				case "server_warn_log":
				case "server_info_log":
					logKeys.add(metricKey);
					break;
				case "ts_used_size":
					tsKeys.add(metricKey);
					break;
				case "rlog_ckpt_lsn":
				case "rlog_cur_lsn":
				case "rlog_file_lsn":
				case "rlog_file_used":
				case "rlog_flush_count":
				case "rlog_flush_lsn":
				case "rlog_flush_size":
					rlogKeys.add(metricKey);
					break;
				case "arch_wait_time":
				case "arch_wait":
				case "arch_file_increase_rate":
					archKeys.add(metricKey);
					break;
				case "event_avg_wait_time":
				case "event_max_wait_time":
				case "event_mim_wait_time":
				case "event_sum_wait_time":
					eventKeys.add(metricKey);
					break;
				case "danger_event":
					dangerEventKeys.add(metricKey);
					break;
				case "ud_sql":
					udSqlKeys.add(metricKey);
					break;
				default:
					break;
			}
		}
		addDbStatsMetrics(mydata,myRequest,statsKeys);
		addDbSessionsMetrics(mydata,myRequest,sessKeys);
		addDbTrxMetrics(mydata,myRequest,trxKeys);
		// The lock builder runs before the deadlock builder, so in the output lock entries come
		// before deadlock entries, although the split above lists deadlock first.
		addDbLockMetrics(mydata,myRequest,lockKeys);
		addDbDeadLockMetrics(mydata,myRequest,deadLockKeys);
		// The SQL builder can throw when SQL gathering from the dynamic view is off. The entries
		// that the earlier builders added are then never sent, because the request fails before
		// processOnSuccess.
		addDbSqlMetrics(mydata,myRequest,sqlKeys);
		addDbLogMetrics(mydata,myRequest,logKeys);
		addDbTsMetrics(mydata,myRequest,tsKeys);
		addDbRlogHistoryMetrics(mydata,myRequest,rlogKeys);
		addDbArchMetrics(mydata,myRequest,archKeys);
		addDbEventMetrics(mydata,myRequest,eventKeys);
		addDbDangerEventMetrics(mydata,myRequest,dangerEventKeys);
		addDbUdSqlMetrics(mydata,myRequest,udSqlKeys);
	}

	/**
	 * Reads one database stat row per sample and emits one unlabelled scalar per key. swap_usage
	 * is the only value derived here rather than read from a single getter.
	 */
	private void addDbStatsMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<DatabaseStat> dbStats=getDatabaseStats(myRequest);
		if(isNull(dbStats))
		{
			return;
		}
		for (DatabaseStat dbStat:dbStats)
		{
			long ts=dbStat.ts;
			for(String metricKey:metricKeys)
			{
				MetricValuesData metricValuesData =new MetricValuesData(metricKey,ts);
				mydata.add(metricValuesData);
				switch (metricKey)
				{
					case "cpu_usage":
					{
						metricValuesData.addMetric(dbStat.getCpuUseRate());
						break;
					}
					case "mem_usage":
					{
						metricValuesData.addMetric(dbStat.getMemUseRate());
						break;
					}
					case "file_write":
					{
						// file_write and file_read map to the file output and input counters.
						// net_send and net_receive likewise map to the network output and input
						// counters.
						metricValuesData.addMetric(dbStat.getFioOps());
						break;
					}
					case "file_read":
					{
						metricValuesData.addMetric(dbStat.getFioIps());
						break;
					}
					case "net_send":
					{
						metricValuesData.addMetric(dbStat.getNioOps());
						break;
					}
					case "net_receive":
					{
						metricValuesData.addMetric(dbStat.getNioIps());
						break;
					}
					case "swap_usage":
					{
						// The swap percentage is computed here because the stat holds raw use and
						// total values. A total of 0 yields 0.0 instead of dividing by zero. For
						// example, a use of 512 and a total of 2048 give 25.0.
						metricValuesData.addMetric(dbStat.getSwapTotal()==0?0.0:dbStat.getSwapUse()*100.0/dbStat.getSwapTotal());
						break;
					}
					case "tps":
					{
						metricValuesData.addMetric(dbStat.getTps());
						break;
					}
					case "qps":
					{
						metricValuesData.addMetric(dbStat.getQps());
						break;
					}
					case "dmlps_del":
					{
						// The three DML keys are answered by separate rate getters: dmlps_del by
						// getDps, dmlps_ins by getIps and dmlps_upd by getUps.
						metricValuesData.addMetric(dbStat.getDps());
						break;
					}
					case "dmlps_ins":
					{
						metricValuesData.addMetric(dbStat.getIps());
						break;
					}
					case "dmlps_upd":
					{
						metricValuesData.addMetric(dbStat.getUps());
						break;
					}
					case "ddlps":
					{
						metricValuesData.addMetric(dbStat.getDdlps());
						break;
					}
					case "task_wait_time":
					{
						metricValuesData.addMetric(dbStat.getAvgWaitTime());
						break;
					}
					case "task_wait":
					{
						metricValuesData.addMetric(dbStat.getWaiting());
						break;
					}

				}
			}
		}
	}

	/**
	 * Emits the active and the total session count of each session sample, with one unlabelled
	 * entry per sample and key.
	 */
	private void addDbSessionsMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<DatabaseSession> sessions=getDatabaseSessions(myRequest);
		if(isNull(sessions))
		{
			return;
		}
		for (DatabaseSession session:sessions)
		{
			long ts=session.getTs();
			for(String metricKey:metricKeys)
			{
				MetricValuesData metricValuesData =new MetricValuesData(metricKey,ts);
				mydata.add(metricValuesData);
				switch (metricKey)
				{
					case "session_active_count":
					{
						metricValuesData.addMetric(session.getActiveSessCount());
						break;
					}
					case "session_count":
					{
						metricValuesData.addMetric(session.getSessCount());
						break;
					}

				}
			}
		}
	}

	/**
	 * Only the number of waiting transactions at each sample is exposed, taken as the size of the
	 * row's wait list. The individual waits themselves are not returned.
	 */
	private void addDbTrxMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<DatabaseTrxWaitStat> stats=getDatabaseTrxWaitStatList(myRequest);
		if(isNull(stats))
		{
			return;
		}
		for (DatabaseTrxWaitStat stat:stats)
		{
			long ts=stat.ts;
			for(String metricKey:metricKeys)
			{
				MetricValuesData metricValuesData =new MetricValuesData(metricKey,ts);
				mydata.add(metricValuesData);
				switch (metricKey)
				{
					case "trx_wait":
					{
						// A null wait list counts as 0 waits rather than failing.
						metricValuesData.addMetric(stat.trxWaitList==null?0:stat.trxWaitList.size());
						break;
					}

				}
			}
		}
	}

	/**
	 * Emits the blocked and total counts for object locks and tid locks, each read straight from a
	 * lock stat row without any derivation.
	 */
	private void addDbLockMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<DatabaseLockStat> stats=getDatabaseLockList(myRequest);
		if(isNull(stats))
		{
			return;
		}
		for (DatabaseLockStat stat:stats)
		{
			long ts=stat.ts;
			for(String metricKey:metricKeys)
			{
				MetricValuesData metricValuesData =new MetricValuesData(metricKey,ts);
				mydata.add(metricValuesData);
				switch (metricKey)
				{
					case "object_lock_block":
					{
						metricValuesData.addMetric(stat.getObjectLockBlockedCount());
						break;
					}
					case "object_lock_total":
					{
						metricValuesData.addMetric(stat.getObjectLockTotalCount());
						break;
					}
					case "tid_lock_block":
					{
						metricValuesData.addMetric(stat.getTidLockBlockedCount());
						break;
					}
					case "tid_lock_total":
					{
						metricValuesData.addMetric(stat.getTidLockTotalCount());
						break;
					}

				}
			}
		}
	}

	/**
	 * Counts the deadlocks recorded in each stat row. The filter type set in the fetcher asks the
	 * DAO for stat rows rather than for deadlock details.
	 */
	private void addDbDeadLockMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<DatabaseDeadlockStat> stats=getDatabaseDeadlockStats(myRequest);
		if(isNull(stats))
		{
			return;
		}
		for (DatabaseDeadlockStat stat:stats)
		{
			long ts=stat.ts;
			for(String metricKey:metricKeys)
			{
				MetricValuesData metricValuesData =new MetricValuesData(metricKey,ts);
				mydata.add(metricValuesData);
				switch (metricKey)
				{
					case "dead_lock":
					{
						// A null deadlock list counts as 0.
						metricValuesData.addMetric(stat.dbDeadlockList==null?0:stat.dbDeadlockList.size());
						break;
					}

				}
			}
		}
	}

	/**
	 * Unlike the other database builders, this one merges rows into shared entries. For example,
	 * statements with ids 11 and 12 that both start at time 5000 give one sql_time_used entry at
	 * 5000 holding two values, labelled sqlId 11 and sqlId 12.
	 */
	private void addDbSqlMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<DatabaseSql> sqls=getDatabaseSqlsForScatter(myRequest);
		if(isNull(sqls))
		{
			return;
		}
		Map<String,MetricValuesData> map=new HashMap<>();
		for (DatabaseSql sql:sqls)
		{
			// The SQL's start time is used as the timestamp, so statements starting at the same
			// moment are merged into one entry with one value per SQL id.
			long ts=sql.getStartTime();
			for(String metricKey:metricKeys)
			{
				MetricValuesData metricValuesData=getMetricValuesData(mydata,metricKey,ts,map);
				Map<String,String> lablesMap=new HashMap<>();
				switch (metricKey)
				{
					case "sql_time_used":
					{
						// The sqlType label holds the text that DatabaseSql.getSqlType returns for
						// the row's type code, not the raw code.
						lablesMap.put("sqlType",DatabaseSql.getSqlType(sql.getSqlType()));
						lablesMap.put("sqlId",String.valueOf(sql.getId()));
						metricValuesData.addMetric(lablesMap,sql.getTimeUsed());
						break;
					}
				}
			}
		}
	}

	/**
	 * Each grouped server log row supplies four counts, one per log level, and each count becomes
	 * its own unlabelled entry for that row's timestamp.
	 */
	private void addDbLogMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<DatabaseServerLogGroupStat> stats=getDatabaseServerLogGroupStats(myRequest);
		if(isNull(stats))
		{
			return;
		}
		for (DatabaseServerLogGroupStat stat:stats)
		{
			long ts=stat.ts;
			for(String metricKey:metricKeys)
			{
				MetricValuesData metricValuesData =new MetricValuesData(metricKey,ts);
				mydata.add(metricValuesData);
				switch (metricKey)
				{
					case "server_fatal_log":
					{
						metricValuesData.addMetric(stat.logLevelFatalCount);
						break;
					}
					case "server_error_log":
					{
						metricValuesData.addMetric(stat.logLevelErrorCount);
						break;
					}
					case "server_warn_log":
					{
						metricValuesData.addMetric(stat.logLevelWarnCount);
						break;
					}
					case "server_info_log":
					{
						metricValuesData.addMetric(stat.logLevelInfoCount);
						break;
					}

				}
			}
		}
	}

	/**
	 * The index loop reads the same row for every key. Each key maps to one LSN, fill percentage
	 * or flush counter of that row.
	 */
	private void addDbRlogHistoryMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<DatabaseRlogHistory> rlogs=getDatabaseRlogHistoryList(myRequest);
		if(isNull(rlogs))
		{
			return;
		}
		for (int i=0;i< rlogs.size();i++)
		{
			long ts=rlogs.get(i).getTs();
			for(String metricKey:metricKeys)
			{
				MetricValuesData metricValuesData =new MetricValuesData(metricKey,ts);
				mydata.add(metricValuesData);
				switch (metricKey)
				{
					case "rlog_ckpt_lsn":
					{
						metricValuesData.addMetric(rlogs.get(i).getCkptLsn());
						break;
					}
					case "rlog_cur_lsn":
					{
						metricValuesData.addMetric(rlogs.get(i).getCurLsn());
						break;
					}
					case "rlog_file_used":
					{
						// rlog_file_used reports the used-space percentage of the log files, not a
						// byte count. Byte totals are reported only by rlog_flush_size.
						metricValuesData.addMetric(rlogs.get(i).getUsedSpacePercent());
						break;
					}
					case "rlog_file_lsn":
					{
						metricValuesData.addMetric(rlogs.get(i).getFileLsn());
						break;
					}
					case "rlog_flush_count":
					{
						metricValuesData.addMetric(rlogs.get(i).getTotalFlushTimes());
						break;
					}
					case "rlog_flush_lsn":
					{
						metricValuesData.addMetric(rlogs.get(i).getFlushLsn());
						break;
					}
					case "rlog_flush_size":
					{
						metricValuesData.addMetric(rlogs.get(i).getTotalFlushBytes());
						break;
					}

				}
			}
		}
	}

	/**
	 * Tablespace rows taken at the same moment are merged into one ts_used_size entry. Each value
	 * in it is labelled with its tablespace's name.
	 */
	private void addDbTsMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		Map<DatabaseTs,List<DatabaseTs>> tsMap=getDatabaseTs(myRequest);
		if(isNull(tsMap))
		{
			return;
		}
		Map<String,MetricValuesData> map=new HashMap<>();
		for (Map.Entry<DatabaseTs,List<DatabaseTs>> entry:tsMap.entrySet())
		{
			// The name comes from the tablespace key rather than from each row, because the label
			// is set from the listing query.
			String tsName=entry.getKey().getName();
			for(DatabaseTs databaseTs:entry.getValue())
			{
				long ts=databaseTs.getTs();
				for(String metricKey:metricKeys)
				{
					MetricValuesData metricValuesData=getMetricValuesData(mydata,metricKey,ts,map);
					Map<String,String> lablesMap=new HashMap<>();
					switch (metricKey)
					{
						case "ts_used_size":
						{
							lablesMap.put("tablespaceName",tsName);
							// The used size is total minus free, taken from each per-timestamp row
							// of the tablespace. For example, 1000 − 250 gives 750.
							metricValuesData.addMetric(lablesMap,databaseTs.getTotalSize()-databaseTs.getFreeSize());
							break;
						}
					}
				}
			}

		}
	}
	/**
	 * Builds arch entries in two passes. For example, with the keys arch_wait and
	 * arch_file_increase_rate and two stat rows that carry files and queues, the first pass keeps
	 * two increase-rate entries and drops two empty arch_wait entries. The second pass keeps two
	 * arch_wait entries and drops two empty increase-rate entries, so all increase-rate entries
	 * come before all wait entries.
	 */
	private void addDbArchMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<DatabaseArchStat> stats=getDatabaseArchStatList(myRequest);
		if(isNull(stats))
		{
			return;
		}
		for (DatabaseArchStat stat:stats)
		{
			long ts=stat.ts;
			for(String metricKey:metricKeys)
			{
				MetricValuesData metricValuesData =new MetricValuesData(metricKey,ts);
				mydata.add(metricValuesData);
				switch (metricKey)
				{
					case "arch_file_increase_rate":
					{
						for (DatabaseArchFile archFile:stat.getArchFileIncreaseRateList())
						{
							Map<String,String> lablesMap=new HashMap<>();
							// Each archive file of the row becomes one labelled value, so a row
							// with three files gives three values on one entry.
							lablesMap.put("archFile",archFile.getName());
							metricValuesData.addMetric(lablesMap,archFile.getIncreaseRate());
						}
						break;
					}

				}
				// The key may not be handled in this pass, or the stat may have no arch files. An
				// entry with no values is dropped so that no empty series reaches the response.
				if(metricValuesData.values.size()==0)
				{
					mydata.remove(metricValuesData);
				}
			}
		}
		// The arch_wait and arch_wait_time keys only get values from this summed list. The first
		// pass produces only arch_file_increase_rate, and its entries for the other keys are empty
		// and removed.
		stats=SumDatabaseArchStatList(stats);
		for (DatabaseArchStat stat:stats)
		{
			long ts=stat.ts;
			for(String metricKey:metricKeys)
			{
				MetricValuesData metricValuesData =new MetricValuesData(metricKey,ts);
				mydata.add(metricValuesData);
				switch (metricKey)
				{
					case "arch_wait":
					{
						// Each summed queue type yields one value labelled with that type. Because
						// summed rows keep every type seen in earlier rows, a type missing from a
						// later row still shows up there with 0.
						for (DatabaseArchQueue archQueue:stat.getArchQueueList())
						{
							Map<String,String> lablesMap=new HashMap<>();
							lablesMap.put("archQueueType",archQueue.getType());
							metricValuesData.addMetric(lablesMap,archQueue.getWaiting());
						}
						break;
					}
					case "arch_wait_time":
					{
						for (DatabaseArchQueue archQueue:stat.getArchQueueList())
						{
							Map<String,String> lablesMap=new HashMap<>();
							lablesMap.put("archQueueType",archQueue.getType());
							metricValuesData.addMetric(lablesMap,archQueue.getAvgWaitTime());
						}
						break;
					}

				}
				if(metricValuesData.values.size()==0)
				{
					mydata.remove(metricValuesData);
				}
			}
		}
	}

	/**
	 * Each event stat row expands into one labelled value per wait event. The four keys select the
	 * average, maximum, minimum or summed wait time of the events.
	 */
	private void addDbEventMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<DatabaseEventStat> stats=getDatabaseEventStats(myRequest);
		if(isNull(stats))
		{
			return;
		}
		for (DatabaseEventStat stat:stats)
		{
			long ts=stat.ts;
			for(String metricKey:metricKeys)
			{
				MetricValuesData metricValuesData =new MetricValuesData(metricKey,ts);
				mydata.add(metricValuesData);
				switch (metricKey)
				{
					case "event_avg_wait_time":
					{
						// An entry is created per event key. It is removed if the stat has no
						// events.
						for (DatabaseEvent event:stat.eventList)
						{
							Map<String,String> lablesMap=new HashMap<>();
							lablesMap.put("eventName",event.getName());
							// All events of one row go onto the same entry, so an entry holds as
							// many values as the row has events, each told apart by its eventName
							// label.
							metricValuesData.addMetric(lablesMap,event.getAvgTimeWaited());
						}
						break;
					}
					case "event_max_wait_time":
					{
						for (DatabaseEvent event:stat.eventList)
						{
							Map<String,String> lablesMap=new HashMap<>();
							lablesMap.put("eventName",event.getName());
							metricValuesData.addMetric(lablesMap,event.getMaxTimeWaited());
						}
						break;
					}
					case "event_mim_wait_time":
					{
						for (DatabaseEvent event:stat.eventList)
						{
							Map<String,String> lablesMap=new HashMap<>();
							lablesMap.put("eventName",event.getName());
							metricValuesData.addMetric(lablesMap,event.getMinTimeWaited());
						}
						break;
					}
					case "event_sum_wait_time":
					{
						for (DatabaseEvent event:stat.eventList)
						{
							Map<String,String> lablesMap=new HashMap<>();
							lablesMap.put("eventName",event.getName());
							metricValuesData.addMetric(lablesMap,event.getSumTimeWaited());
						}
						break;
					}

				}
				if(metricValuesData.values.size()==0)
				{
					mydata.remove(metricValuesData);
				}
			}
		}
	}

	/**
	 * Reports the number of danger events in each row as a single unlabelled count. The events
	 * themselves are not returned.
	 */
	private void addDbDangerEventMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<DatabaseDangerEventStat> stats=getDatabaseDangerEventStats(myRequest);
		if(isNull(stats))
		{
			return;
		}
		for (DatabaseDangerEventStat stat:stats)
		{
			long ts=stat.ts;
			for(String metricKey:metricKeys)
			{
				MetricValuesData metricValuesData =new MetricValuesData(metricKey,ts);
				mydata.add(metricValuesData);
				switch (metricKey)
				{
					case "danger_event":
					{
						// Unlike trx_wait and dead_lock, a null event list is not checked for
						// here.
						metricValuesData.addMetric(stat.eventList.size());
						break;
					}

				}
			}
		}
	}

	/**
	 * Works like the script builder, merging values at equal timestamps across SQL statements.
	 * Each numeric field of a result row becomes its own labelled value.
	 */
	private void addDbUdSqlMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<DatabaseUdSql> udSqls=getDatabaseUdSqlList(myRequest);
		if(isNull(udSqls))
		{
			return;
		}
		List<DatabaseUdSqlStat> stats;
		Map<String,MetricValuesData> map=new HashMap<>();
		for (DatabaseUdSql udSql:udSqls)
		{
			// Each statement's stats are queried separately, with its id as the filter value, so
			// the number of DAO calls grows with the number of statements.
			stats= getDatabaseUDSqlStatList(myRequest,udSql.id);
			for (DatabaseUdSqlStat stat:stats)
			{
				long ts=stat.ts;
				for(String metricKey:metricKeys)
				{
					MetricValuesData metricValuesData=getMetricValuesData(mydata,metricKey,ts,map);
					switch (metricKey)
					{
						case "ud_sql":
						{
							// A stat with no result adds nothing. The empty entry is then removed
							// below.
							if(stat.result==null)
							{
								break;
							}
							// There is one labelled value for each numeric field of the result
							// row, and the field name becomes the rowTitle label.
							for(int i=0;i<stat.result.numericFields().size();i++)
							{
								// For example, a result with numeric fields cnt and avg for
								// statement 7 adds two values, labelled rowTitle cnt and rowTitle
								// avg. Both values also carry dbId and udSqlId 7. The field order
								// returned by numericFields sets the order of the values.
								Map<String,String> lablesMap=new HashMap<>();
								lablesMap.put("dbId",myRequest.id);
								lablesMap.put("udSqlId",String.valueOf(udSql.id));
								lablesMap.put("rowTitle",stat.result.numericFields().get(i));
								metricValuesData.addMetric(lablesMap,stat.result.getNumeric(stat.result.numericFields().get(i)));
							}
							break;
						}

					}
					// Removing from both the list and the map matters. If only the list entry were
					// removed, a later value for the same key and timestamp would be added to an
					// orphaned object that never reaches the response.
					if(metricValuesData.values.size()==0)
					{
						mydata.remove(metricValuesData);
						// The map key must be built exactly as in getMetricValuesData, otherwise
						// the stale entry would stay cached.
						map.remove(metricKey+ts);
					}
				}
			}

		}
	}

	/**
	 * The switch compares the group's stored type case-sensitively. Each of the six known kinds
	 * has its own split, stat builder and session builder.
	 */
	private void addClusterMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, String subType) {
		// An unrecognised cluster subtype adds no metrics.
		switch (subType)
		{
			case "MPP":
				addMppMetrics(mydata,myRequest);
				break;
			case "DPC":
				addDpcMetrics(mydata,myRequest);
				break;
			case "RW":
				addRwMetrics(mydata,myRequest);
				break;
			case "DW":
				addDwMetrics(mydata,myRequest);
				break;
			case "DSC":
				addDscMetrics(mydata,myRequest);
				break;
			// MCOPY and DW are the two kinds whose stat builders also read standby information
			// from the group row.
			case "MCOPY":
				addMcopyMetrics(mydata,myRequest);
				break;
		}
	}





	/**
	 * Cluster types that share stat and session key sets use the same split. DW and MCOPY also add
	 * the standby-based keys.
	 */
	private void addDpcMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest) {
		List<String> statsKeys=new ArrayList<>();
		List<String> sessionsKeys=new ArrayList<>();
		// Only these ten keys are routed. Any other valid cluster key that is requested adds
		// nothing to the output.
		for (String metricKey:myRequest.metricKeyList)
		{
			switch (metricKey)
			{
				case "cpu_usage":
				case "mem_usage":
				case "file_write":
				case "file_read":
				case "net_send":
				case "net_receive":
				case "tps":
				case "qps":
					statsKeys.add(metricKey);
					break;
				case "session_active_count":
				case "session_count":
					sessionsKeys.add(metricKey);
					break;
				default:
					break;
			}
		}
		addDpcStatMetrics(mydata,myRequest,statsKeys);
		addDpcSessionMetrics(mydata,myRequest,sessionsKeys);
	}

	/**
	 * Each group stat row is read twice. The group-wide tps and qps become unlabelled entries, and
	 * the per-instance stats decoded from JSON become labelled values on entries shared by key and
	 * timestamp. Every key goes through both loops, and the empty-entry checks drop whichever side
	 * did not handle it.
	 */
	private void addDpcStatMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<DatabaseGroupDpcStat> stats=getDatabaseGroupDpcStatList(myRequest);
		if(isNull(stats))
		{
			return;
		}
		for (DatabaseGroupDpcStat stat:stats)
		{
			long ts=stat.ts;
			for(String metricKey:metricKeys)
			{
				MetricValuesData metricValuesData =new MetricValuesData(metricKey,ts);
				mydata.add(metricValuesData);
				switch (metricKey)
				{
					case "tps":
					{
						metricValuesData.addMetric(stat.tps);
						break;
					}
					case "qps":
					{
						// The group-level qps is reported as the sum of qps, ips, ups and dps. For
						// example, 100+20+5+3 gives 128.
						metricValuesData.addMetric(stat.qps+stat.ips+stat.ups+stat.dps);
						break;
					}

				}
				if(metricValuesData.values.size()==0)
				{
					mydata.remove(metricValuesData);
				}
			}
			// The per-instance stats come from the JSON string stored on the group stat. The map
			// is recreated for each group stat, so values merge only within one timestamp.
			List<DatabaseStat> dbStatList= JsonUtil.arrayFromJson(stat.dbStatListString, DatabaseStat.class);
			Map<String,MetricValuesData> map=new HashMap<>();
			for (DatabaseStat dbStat:dbStatList)
			{
				for(String metricKey:metricKeys)
				{
					// For example, a group row at time 7000 holding two instances gives one
					// cpu_usage entry at 7000 with two values. Each value is labelled with the
					// DB_TYPE, INST_NAME and DB_ID of its own instance.
					MetricValuesData metricValuesData=getMetricValuesData(mydata,metricKey,ts,map);
					Map<String,String> lablesMap=new HashMap<>();
					switch (metricKey)
					{
						case "cpu_usage":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							// DB_ID is taken here from the stat's own database id. The standby
							// loops instead take it from the symbol.
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getCpuUseRate());
							break;
						}
						case "mem_usage":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getMemUseRate());
							break;
						}
						case "file_write":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getFioOps());
							break;
						}
						case "file_read":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getFioIps());
							break;
						}
						case "net_send":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getNioOps());
							break;
						}
						case "net_receive":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getNioIps());
							break;
						}
					}
					// tps and qps reach this check with nothing added. On every instance pass an
					// entry is therefore created for them and then removed again from both the
					// list and the map.
					if(metricValuesData.values.size()==0)
					{
						mydata.remove(metricValuesData);
						map.remove(metricKey+ts);
					}
				}
			}
		}
	}

	/**
	 * Has the same shape as the database session builder, but reads group-level session rows from
	 * the DPC session query.
	 */
	private void addDpcSessionMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<DatabaseGroupDpcSession> sessions=getDatabaseGroupDpcSessionStat(myRequest);
		if(isNull(sessions))
		{
			return;
		}
		for (DatabaseGroupDpcSession session:sessions)
		{
			long ts=session.getTs();
			for(String metricKey:metricKeys)
			{
				MetricValuesData metricValuesData =new MetricValuesData(metricKey,ts);
				mydata.add(metricValuesData);
				switch (metricKey)
				{
					case "session_active_count":
					{
						metricValuesData.addMetric(session.getActiveSessCount());
						break;
					}
					case "session_count":
					{
						metricValuesData.addMetric(session.getSessCount());
						break;
					}

				}
			}
		}
	}




	/**
	 * DW adds five standby-based keys to the shared cluster set. All five go to the stat builder
	 * because they come from the same group stat row.
	 */
	private void addDwMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest) {
		List<String> statsKeys=new ArrayList<>();
		List<String> sessionsKeys=new ArrayList<>();
		for (String metricKey:myRequest.metricKeyList)
		{
			switch (metricKey)
			{
				case "cpu_usage":
				case "mem_usage":
				case "file_write":
				case "file_read":
				case "net_send":
				case "net_receive":
				case "tps":
				case "qps":
				case "arch_send_speed":
				case "arch_apply_speed":
				case "delay":
				case "task_num":
				case "task_mem_used":
					statsKeys.add(metricKey);
					break;
				case "session_active_count":
				case "session_count":
					sessionsKeys.add(metricKey);
					break;
				default:
					break;
			}
		}
		addDwStatMetrics(mydata,myRequest,statsKeys);
		addDwSessionMetrics(mydata,myRequest,sessionsKeys);
	}


	/**
	 * Follows the DPC pattern and adds a third pass over the standby list decoded from the same
	 * row. All three passes share one key list, and each key is handled in exactly one pass, so
	 * the entries for that key are dropped as empty in the other passes.
	 */
	private void addDwStatMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<DatabaseGroupDwStat> stats=getDatabaseGroupDwStatList(myRequest);
		if(isNull(stats))
		{
			return;
		}
		for (DatabaseGroupDwStat stat:stats)
		{
			long ts=stat.ts;
			for(String metricKey:metricKeys)
			{
				MetricValuesData metricValuesData =new MetricValuesData(metricKey,ts);
				mydata.add(metricValuesData);
				switch (metricKey)
				{
					case "tps":
					{
						metricValuesData.addMetric(stat.tps);
						break;
					}
					case "qps":
					{
						// The qps value is the same four-way sum as in the other cluster types.
						metricValuesData.addMetric(stat.qps+stat.ips+stat.ups+stat.dps);
						break;
					}

				}
				if(metricValuesData.values.size()==0)
				{
					mydata.remove(metricValuesData);
				}
			}
			List<DatabaseStat> dbStatList= JsonUtil.arrayFromJson(stat.dbStatListString, DatabaseStat.class);
			Map<String,MetricValuesData> map=new HashMap<>();
			for (DatabaseStat dbStat:dbStatList)
			{
				for(String metricKey:metricKeys)
				{
					MetricValuesData metricValuesData=getMetricValuesData(mydata,metricKey,ts,map);
					Map<String,String> lablesMap=new HashMap<>();
					switch (metricKey)
					{
						case "cpu_usage":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getCpuUseRate());
							break;
						}
						case "mem_usage":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getMemUseRate());
							break;
						}
						case "file_write":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getFioOps());
							break;
						}
						case "file_read":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getFioIps());
							break;
						}
						case "net_send":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getNioOps());
							break;
						}
						case "net_receive":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getNioIps());
							break;
						}
					}
					if(metricValuesData.values.size()==0)
					{
						mydata.remove(metricValuesData);
						map.remove(metricKey+ts);
					}
				}
			}
			// The standby loop reuses the map from the instance loop above. Entries for keys that
			// were not handled there were already removed from both the list and the map, so they
			// are created fresh here.
			stat.standbyInfoList=JsonUtil.arrayFromJson(stat.standbyInfoListString, DatabaseGroupStandbyInfo.class);
			for (DatabaseGroupStandbyInfo dbStat:stat.standbyInfoList)
			{
				for(String metricKey:metricKeys)
				{
					MetricValuesData metricValuesData=getMetricValuesData(mydata,metricKey,ts,map);
					Map<String,String> lablesMap=new HashMap<>();
					switch (metricKey)
					{
						case "arch_send_speed":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbSymbol().getId());
							// For example, two standbys at time 8000 give one arch_send_speed
							// entry with two values. Each value is labelled with its standby's
							// symbol type, instance name and symbol id.
							metricValuesData.addMetric(lablesMap,dbStat.recntLogSendSpeed);
							break;
						}
						case "arch_apply_speed":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbSymbol().getId());
							metricValuesData.addMetric(lablesMap,dbStat.recntApplySpeed);
							break;
						}
						case "delay":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbSymbol().getId());
							metricValuesData.addMetric(lablesMap,dbStat.delay);
							break;
						}
						case "task_mem_used":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbSymbol().getId());
							metricValuesData.addMetric(lablesMap,dbStat.taskMemUsed);
							break;
						}
						case "task_num":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbSymbol().getId());
							metricValuesData.addMetric(lablesMap,dbStat.taskNum);
							break;
						}
					}
					if(metricValuesData.values.size()==0)
					{
						mydata.remove(metricValuesData);
						map.remove(metricKey+ts);
					}
				}
			}
		}
	}

	/**
	 * Has the same shape as the other session builders, but reads DW group session rows.
	 */
	private void addDwSessionMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<DatabaseGroupDwSession> sessions=getDatabaseGroupDwSessionStat(myRequest);
		if(isNull(sessions))
		{
			return;
		}
		for (DatabaseGroupDwSession session:sessions)
		{
			long ts=session.getTs();
			for(String metricKey:metricKeys)
			{
				MetricValuesData metricValuesData =new MetricValuesData(metricKey,ts);
				mydata.add(metricValuesData);
				switch (metricKey)
				{
					case "session_active_count":
					{
						metricValuesData.addMetric(session.getActiveSessCount());
						break;
					}
					case "session_count":
					{
						metricValuesData.addMetric(session.getSessCount());
						break;
					}

				}
			}
		}
	}

	/**
	 * RW uses the same ten keys as DPC, DSC and MPP, and splits them in the same way.
	 */
	private void addRwMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest) {
		List<String> statsKeys=new ArrayList<>();
		List<String> sessionsKeys=new ArrayList<>();
		for (String metricKey:myRequest.metricKeyList)
		{
			switch (metricKey)
			{
				case "cpu_usage":
				case "mem_usage":
				case "file_write":
				case "file_read":
				case "net_send":
				case "net_receive":
				case "tps":
				case "qps":
					statsKeys.add(metricKey);
					break;
				case "session_active_count":
				case "session_count":
					sessionsKeys.add(metricKey);
					break;
				default:
					break;
			}
		}
		addRwStatMetrics(mydata,myRequest,statsKeys);
		addRwSessionMetrics(mydata,myRequest,sessionsKeys);
	}

	/**
	 * Has the same structure as the DPC stat builder, applied to RW group rows. Only the DAO query
	 * and the row type differ.
	 */
	private void addRwStatMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<DatabaseGroupRwStat> stats=getDatabaseGroupRwStatList(myRequest);
		if(isNull(stats))
		{
			return;
		}
		for (DatabaseGroupRwStat stat:stats)
		{
			long ts=stat.ts;
			for(String metricKey:metricKeys)
			{
				MetricValuesData metricValuesData =new MetricValuesData(metricKey,ts);
				mydata.add(metricValuesData);
				switch (metricKey)
				{
					case "tps":
					{
						metricValuesData.addMetric(stat.tps);
						break;
					}
					case "qps":
					{
						metricValuesData.addMetric(stat.qps+stat.ips+stat.ups+stat.dps);
						break;
					}

				}
				if(metricValuesData.values.size()==0)
				{
					mydata.remove(metricValuesData);
				}
			}
			List<DatabaseStat> dbStatList= JsonUtil.arrayFromJson(stat.dbStatListString, DatabaseStat.class);
			Map<String,MetricValuesData> map=new HashMap<>();
			for (DatabaseStat dbStat:dbStatList)
			{
				for(String metricKey:metricKeys)
				{
					MetricValuesData metricValuesData=getMetricValuesData(mydata,metricKey,ts,map);
					Map<String,String> lablesMap=new HashMap<>();
					switch (metricKey)
					{
						case "cpu_usage":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getCpuUseRate());
							break;
						}
						case "mem_usage":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getMemUseRate());
							break;
						}
						case "file_write":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getFioOps());
							break;
						}
						case "file_read":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getFioIps());
							break;
						}
						case "net_send":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getNioOps());
							break;
						}
						case "net_receive":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getNioIps());
							break;
						}
					}
					if(metricValuesData.values.size()==0)
					{
						mydata.remove(metricValuesData);
						map.remove(metricKey+ts);
					}
				}
			}
		}
	}

	/**
	 * Emits active and total session counts from the RW group session rows, with one entry per
	 * sample and key.
	 */
	private void addRwSessionMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<DatabaseGroupRwSession> sessions=getDatabaseGroupRwSessionStat(myRequest);
		if(isNull(sessions))
		{
			return;
		}
		for (DatabaseGroupRwSession session:sessions)
		{
			long ts=session.getTs();
			for(String metricKey:metricKeys)
			{
				MetricValuesData metricValuesData =new MetricValuesData(metricKey,ts);
				mydata.add(metricValuesData);
				switch (metricKey)
				{
					case "session_active_count":
					{
						metricValuesData.addMetric(session.getActiveSessCount());
						break;
					}
					case "session_count":
					{
						metricValuesData.addMetric(session.getSessCount());
						break;
					}

				}
			}
		}
	}










	/**
	 * Uses the same key split as DPC, RW and MPP. There are no standby keys for this kind.
	 */
	private void addDscMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest) {
		List<String> statsKeys=new ArrayList<>();
		List<String> sessionsKeys=new ArrayList<>();
		for (String metricKey:myRequest.metricKeyList)
		{
			switch (metricKey)
			{
				case "cpu_usage":
				case "mem_usage":
				case "file_write":
				case "file_read":
				case "net_send":
				case "net_receive":
				case "tps":
				case "qps":
					statsKeys.add(metricKey);
					break;
				case "session_active_count":
				case "session_count":
					sessionsKeys.add(metricKey);
					break;
				default:
					break;
			}
		}
		addDscStatMetrics(mydata,myRequest,statsKeys);
		addDscSessionMetrics(mydata,myRequest,sessionsKeys);
	}

	/**
	 * Has the same structure as the DPC stat builder, applied to DSC group rows: group-wide tps
	 * and qps first, then labelled values for each instance.
	 */
	private void addDscStatMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<DatabaseGroupDscStat> stats=getDatabaseGroupDscStatList(myRequest);
		if(isNull(stats))
		{
			return;
		}
		for (DatabaseGroupDscStat stat:stats)
		{
			long ts=stat.ts;
			for(String metricKey:metricKeys)
			{
				MetricValuesData metricValuesData =new MetricValuesData(metricKey,ts);
				mydata.add(metricValuesData);
				switch (metricKey)
				{
					case "tps":
					{
						metricValuesData.addMetric(stat.tps);
						break;
					}
					case "qps":
					{
						metricValuesData.addMetric(stat.qps+stat.ips+stat.ups+stat.dps);
						break;
					}

				}
				if(metricValuesData.values.size()==0)
				{
					mydata.remove(metricValuesData);
				}
			}
			List<DatabaseStat> dbStatList= JsonUtil.arrayFromJson(stat.dbStatListString, DatabaseStat.class);
			Map<String,MetricValuesData> map=new HashMap<>();
			for (DatabaseStat dbStat:dbStatList)
			{
				for(String metricKey:metricKeys)
				{
					MetricValuesData metricValuesData=getMetricValuesData(mydata,metricKey,ts,map);
					Map<String,String> lablesMap=new HashMap<>();
					switch (metricKey)
					{
						case "cpu_usage":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getCpuUseRate());
							break;
						}
						case "mem_usage":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getMemUseRate());
							break;
						}
						case "file_write":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getFioOps());
							break;
						}
						case "file_read":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getFioIps());
							break;
						}
						case "net_send":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getNioOps());
							break;
						}
						case "net_receive":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getNioIps());
							break;
						}
					}
					if(metricValuesData.values.size()==0)
					{
						mydata.remove(metricValuesData);
						map.remove(metricKey+ts);
					}
				}
			}
		}
	}

	/**
	 * Emits active and total session counts from the DSC group session rows.
	 */
	private void addDscSessionMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<DatabaseGroupDscSession> sessions=getDatabaseGroupDscSessionStat(myRequest);
		if(isNull(sessions))
		{
			return;
		}
		for (DatabaseGroupDscSession session:sessions)
		{
			long ts=session.getTs();
			for(String metricKey:metricKeys)
			{
				MetricValuesData metricValuesData =new MetricValuesData(metricKey,ts);
				mydata.add(metricValuesData);
				switch (metricKey)
				{
					case "session_active_count":
					{
						metricValuesData.addMetric(session.getActiveSessCount());
						break;
					}
					case "session_count":
					{
						metricValuesData.addMetric(session.getSessCount());
						break;
					}

				}
			}
		}
	}



	/**
	 * Uses the same ten-key split as the DPC, RW and DSC dispatchers.
	 */
	private void addMppMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest) {
		List<String> statsKeys=new ArrayList<>();
		List<String> sessionsKeys=new ArrayList<>();
		for (String metricKey:myRequest.metricKeyList)
		{
			switch (metricKey)
			{
				case "cpu_usage":
				case "mem_usage":
				case "file_write":
				case "file_read":
				case "net_send":
				case "net_receive":
				case "tps":
				case "qps":
					statsKeys.add(metricKey);
					break;
				case "session_active_count":
				case "session_count":
					sessionsKeys.add(metricKey);
					break;
				default:
					break;
			}
		}
		addMppStatMetrics(mydata,myRequest,statsKeys);
		addMppSessionMetrics(mydata,myRequest,sessionsKeys);
	}





	/**
	 * Has the same structure as the DPC stat builder, applied to MPP group rows decoded from the
	 * row's JSON instance list.
	 */
	private void addMppStatMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<DatabaseGroupMppStat> stats=getDatabaseGroupMppStatList(myRequest);
		if(isNull(stats))
		{
			return;
		}
		for (DatabaseGroupMppStat stat:stats)
		{
			long ts=stat.ts;
			for(String metricKey:metricKeys)
			{
				MetricValuesData metricValuesData =new MetricValuesData(metricKey,ts);
				mydata.add(metricValuesData);
				switch (metricKey)
				{
					case "tps":
					{
						metricValuesData.addMetric(stat.tps);
						break;
					}
					case "qps":
					{
						metricValuesData.addMetric(stat.qps+stat.ips+stat.ups+stat.dps);
						break;
					}

				}
				if(metricValuesData.values.size()==0)
				{
					mydata.remove(metricValuesData);
				}
			}
			List<DatabaseStat> dbStatList= JsonUtil.arrayFromJson(stat.dbStatListString, DatabaseStat.class);
			Map<String,MetricValuesData> map=new HashMap<>();
			for (DatabaseStat dbStat:dbStatList)
			{
				for(String metricKey:metricKeys)
				{
					MetricValuesData metricValuesData=getMetricValuesData(mydata,metricKey,ts,map);
					Map<String,String> lablesMap=new HashMap<>();
					switch (metricKey)
					{
						case "cpu_usage":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getCpuUseRate());
							break;
						}
						case "mem_usage":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getMemUseRate());
							break;
						}
						case "file_write":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getFioOps());
							break;
						}
						case "file_read":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getFioIps());
							break;
						}
						case "net_send":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getNioOps());
							break;
						}
						case "net_receive":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getNioIps());
							break;
						}
					}
					if(metricValuesData.values.size()==0)
					{
						mydata.remove(metricValuesData);
						map.remove(metricKey+ts);
					}
				}
			}
		}
	}

	/**
	 * Emits active and total session counts from the MPP group session rows.
	 */
	private void addMppSessionMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<DatabaseGroupMppSession> sessions=getDatabaseGroupMppSessionStat(myRequest);
		if(isNull(sessions))
		{
			return;
		}
		for (DatabaseGroupMppSession session:sessions)
		{
			long ts=session.getTs();
			for(String metricKey:metricKeys)
			{
				MetricValuesData metricValuesData =new MetricValuesData(metricKey,ts);
				mydata.add(metricValuesData);
				switch (metricKey)
				{
					case "session_active_count":
					{
						metricValuesData.addMetric(session.getActiveSessCount());
						break;
					}
					case "session_count":
					{
						metricValuesData.addMetric(session.getSessCount());
						break;
					}

				}
			}
		}
	}





	/**
	 * Uses the same key set as DW, including the five standby-based keys, all of which are routed
	 * to the stat builder.
	 */
	private void addMcopyMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest) {
		List<String> statsKeys=new ArrayList<>();
		List<String> sessionsKeys=new ArrayList<>();
		for (String metricKey:myRequest.metricKeyList)
		{
			switch (metricKey)
			{
				case "cpu_usage":
				case "mem_usage":
				case "file_write":
				case "file_read":
				case "net_send":
				case "net_receive":
				case "tps":
				case "qps":
				case "arch_send_speed":
				case "arch_apply_speed":
				case "delay":
				case "task_num":
				case "task_mem_used":
					statsKeys.add(metricKey);
					break;
				case "session_active_count":
				case "session_count":
					sessionsKeys.add(metricKey);
					break;
				default:
					break;
			}
		}
		addMcopyStatMetrics(mydata,myRequest,statsKeys);
		addMcopySessionMetrics(mydata,myRequest,sessionsKeys);
	}


	/**
	 * Has the same three passes as the DW stat builder: group-wide values, per-instance values and
	 * per-standby values, read from MCOPY group rows.
	 */
	private void addMcopyStatMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<DatabaseGroupMcopyStat> stats=getDatabaseGroupMcopyStatList(myRequest);
		if(isNull(stats))
		{
			return;
		}
		for (DatabaseGroupMcopyStat stat:stats)
		{
			long ts=stat.ts;
			for(String metricKey:metricKeys)
			{
				MetricValuesData metricValuesData =new MetricValuesData(metricKey,ts);
				mydata.add(metricValuesData);
				switch (metricKey)
				{
					case "tps":
					{
						metricValuesData.addMetric(stat.tps);
						break;
					}
					case "qps":
					{
						metricValuesData.addMetric(stat.qps+stat.ips+stat.ups+stat.dps);
						break;
					}

				}
				if(metricValuesData.values.size()==0)
				{
					mydata.remove(metricValuesData);
				}
			}
			List<DatabaseStat> dbStatList= JsonUtil.arrayFromJson(stat.dbStatListString, DatabaseStat.class);
			Map<String,MetricValuesData> map=new HashMap<>();
			for (DatabaseStat dbStat:dbStatList)
			{
				for(String metricKey:metricKeys)
				{
					MetricValuesData metricValuesData=getMetricValuesData(mydata,metricKey,ts,map);
					Map<String,String> lablesMap=new HashMap<>();
					switch (metricKey)
					{
						case "cpu_usage":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getCpuUseRate());
							break;
						}
						case "mem_usage":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getMemUseRate());
							break;
						}
						case "file_write":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getFioOps());
							break;
						}
						case "file_read":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getFioIps());
							break;
						}
						case "net_send":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getNioOps());
							break;
						}
						case "net_receive":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbId());
							metricValuesData.addMetric(lablesMap,dbStat.getNioIps());
							break;
						}
					}
					if(metricValuesData.values.size()==0)
					{
						mydata.remove(metricValuesData);
						map.remove(metricKey+ts);
					}
				}
			}
			// This is the same standby pass as in the DW builder, reading MCOPY standby records
			// decoded from the row's JSON string.
			stat.standbyInfoList=JsonUtil.arrayFromJson(stat.standbyInfoListString, DatabaseGroupStandbyInfo.class);
			for (DatabaseGroupStandbyInfo dbStat:stat.standbyInfoList)
			{
				for(String metricKey:metricKeys)
				{
					MetricValuesData metricValuesData=getMetricValuesData(mydata,metricKey,ts,map);
					Map<String,String> lablesMap=new HashMap<>();
					switch (metricKey)
					{
						case "arch_send_speed":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbSymbol().getId());
							metricValuesData.addMetric(lablesMap,dbStat.recntLogSendSpeed);
							break;
						}
						case "arch_apply_speed":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbSymbol().getId());
							metricValuesData.addMetric(lablesMap,dbStat.recntApplySpeed);
							break;
						}
						case "delay":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbSymbol().getId());
							metricValuesData.addMetric(lablesMap,dbStat.delay);
							break;
						}
						case "task_mem_used":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbSymbol().getId());
							metricValuesData.addMetric(lablesMap,dbStat.taskMemUsed);
							break;
						}
						case "task_num":
						{
							lablesMap.put("DB_TYPE",dbStat.getDbSymbol().getType());
							lablesMap.put("INST_NAME",dbStat.getDbSymbol().getInstName());
							lablesMap.put("DB_ID",dbStat.getDbSymbol().getId());
							metricValuesData.addMetric(lablesMap,dbStat.taskNum);
							break;
						}
					}
					if(metricValuesData.values.size()==0)
					{
						mydata.remove(metricValuesData);
						map.remove(metricKey+ts);
					}
				}
			}
		}
	}

	/**
	 * Emits active and total session counts from the MCOPY group session rows.
	 */
	private void addMcopySessionMetrics(List<MetricValuesData> mydata, GetMetricsRequest myRequest, List<String> metricKeys) {
		if(isNull(metricKeys))
		{
			return;
		}
		List<DatabaseGroupMcopySession> sessions=getDatabaseGroupMcopySessionStat(myRequest);
		if(isNull(sessions))
		{
			return;
		}
		for (DatabaseGroupMcopySession session:sessions)
		{
			long ts=session.getTs();
			for(String metricKey:metricKeys)
			{
				MetricValuesData metricValuesData =new MetricValuesData(metricKey,ts);
				mydata.add(metricValuesData);
				switch (metricKey)
				{
					case "session_active_count":
					{
						metricValuesData.addMetric(session.getActiveSessCount());
						break;
					}
					case "session_count":
					{
						metricValuesData.addMetric(session.getSessCount());
						break;
					}

				}
			}
		}
	}






	/**
	 * The host filter is keyed through setMfId, while the other filters in this class use
	 * setResId.
	 */
	private List<MainframeStat> getMainframeStats(GetMetricsRequest myRequest) {
		MainframeStatFilter filter=new MainframeStatFilter();
		filter.setMfId(myRequest.id);
		filter.setStartDate(myRequest.startTime).setEndDate(myRequest.endTime);
		// Zero paging arguments are passed for the whole range, as in the other list fetchers
		// here.
		return mfDao.getMainframeStats(filter,0,0);
	}

	/**
	 * This helper and getMainframeScriptStatList are public, while every other query helper here
	 * is private.
	 */
	public List<MainframeScript> getMainframeScriptList(GetMetricsRequest myRequest) {
		MainframeScriptFilter filter=new MainframeScriptFilter();
		filter.setResId(myRequest.id);
		// Only the scripts' latest stat is selected here. Their detail series in the time range is
		// then fetched per script.
		filter.setFilterType(MainframeScriptFilter.FILTER_TYPE_STAT_LATEST);
		return udScriptDao.getMainframeScriptList(filter);
	}

	/**
	 * The script id is passed as a string filter value under the detail filter type, and is scoped
	 * by host id and time range.
	 */
	public List<MainframeScriptStat> getMainframeScriptStatList(GetMetricsRequest myRequest,long scriptId) {
		MainframeScriptStatFilter filter=new MainframeScriptStatFilter();
		filter.setFilterType(MainframeScriptStatFilter.FILTER_TYPE_DETAIL);
		filter.setFilterValue(String.valueOf(scriptId));
		// The order value 1 is passed to the DAO as is. The same value is used for the
		// user-defined SQL detail query.
		filter.setOrder(1);
		filter.setResId(myRequest.id);
		filter.setStartDate(myRequest.startTime).setEndDate(myRequest.endTime);
		return udScriptDao.getMainframeScriptStatList(filter,0,0);
	}
	/**
	 * Called without paging arguments, like the log, rlog, tablespace and cluster group queries.
	 */
	private List<DatabaseStat> getDatabaseStats(GetMetricsRequest myRequest) {
		DatabaseStatFilter filter=new DatabaseStatFilter();
		filter.setResId(myRequest.id);
		filter.setStartDate(myRequest.startTime).setEndDate(myRequest.endTime);
		return dbDao.getDatabaseStats(filter);
	}

	/**
	 * The TYPE_SESS_COUNT filter type selects the count rows that the session builder reads.
	 */
	private List<DatabaseSession> getDatabaseSessions(GetMetricsRequest myRequest) {
		DatabaseSessionFilter filter=new DatabaseSessionFilter();
		filter.setResId(myRequest.id);
		filter.setFilterType(DatabaseSessionFilter.TYPE_SESS_COUNT);
		filter.setStartDate(myRequest.startTime).setEndDate(myRequest.endTime);
		return dbDao.getDatabaseSessions(filter,0,0);
	}

	private List<DatabaseTrxWaitStat> getDatabaseTrxWaitStatList(GetMetricsRequest myRequest) {
		DatabaseTrxWaitFilter filter=new DatabaseTrxWaitFilter();
		filter.setResId(myRequest.id);
		filter.setStartDate(myRequest.startTime).setEndDate(myRequest.endTime);
		return dbDao.getDatabaseTrxWaitStatList(filter,0,0);
	}

	private List<DatabaseLockStat> getDatabaseLockList(GetMetricsRequest myRequest) {
		DatabaseLockFilter filter=new DatabaseLockFilter();
		filter.setResId(myRequest.id);
		filter.setStartDate(myRequest.startTime).setEndDate(myRequest.endTime);
		return dbDao.getDatabaseLockStatList(filter,0,0);
	}

	private List<DatabaseDeadlockStat> getDatabaseDeadlockStats(GetMetricsRequest myRequest) {
		DatabaseDeadlockFilter filter=new DatabaseDeadlockFilter();
		filter.setResId(myRequest.id);
		filter.setFilterType(DatabaseDeadlockFilter.TYPE_STAT);
		filter.setStartDate(myRequest.startTime).setEndDate(myRequest.endTime);
		return dbDao.getDatabaseDeadlockStats(filter,0,0);
	}

	private List<DatabaseSql> getDatabaseSqlsForScatter(GetMetricsRequest myRequest) {
		// The frequency is read from configuration on every call, so a change to it applies from
		// the next request on.
		Freq freq = DEM.config.gather_db_sqllog_view_freq.value;
		// A frequency of 0 means SQL gathering from the dynamic view is off. The request then
		// fails instead of returning a possibly incomplete series.
		if (freq.freq == 0){
			ApiException.REQUEST_FAIL.throwException("从动态视图采集SQL信息的配置未打开,部分时间段数据可能缺失!");
		}
		DatabaseSqlFilter filter = new DatabaseSqlFilter();
		filter.setResId(myRequest.id);
		// Unlike the other filters, this one takes times that are parsed with the fixed pattern
		// "yyyy-MM-dd HH:mm:ss", so the request times must use that format.
		filter.setStartTime(DateUtil.getTime(myRequest.startTime, "yyyy-MM-dd HH:mm:ss")).setEndTime(DateUtil.getTime(myRequest.endTime, "yyyy-MM-dd HH:mm:ss"));
		filter.setDataSourceType(0);
		return dbDao.getDatabaseSqlLogViewForScatter(filter);
	}

	/**
	 * The dates are set with two separate calls here rather than through the chained setter used
	 * elsewhere. The effect is the same.
	 */
	private List<DatabaseServerLogGroupStat> getDatabaseServerLogGroupStats(GetMetricsRequest myRequest) {
		DatabaseServerLogFilter filter=new DatabaseServerLogFilter();
		filter.setResId(myRequest.id);
		filter.setStartDate(myRequest.startTime);
		filter.setEndDate(myRequest.endTime);
		return dbDao.getDatabaseServerLogGroupStats(filter);
	}
	/**
	 * The map is built in two steps. Show type 1 lists the tablespaces, then show type 3 fetches
	 * each tablespace's rows in the time range. The filter object is reused, so the show type and
	 * tablespace id are overwritten on each loop pass.
	 */
	private Map<DatabaseTs,List<DatabaseTs>> getDatabaseTs(GetMetricsRequest myRequest) {
		DatabaseTsFilter filter=new DatabaseTsFilter();
		filter.setStartDate(myRequest.startTime).setEndDate(myRequest.endTime);
		filter.setShowType(1);
		filter.setResId(myRequest.id);
		List<DatabaseTs> tsList=dbDao.getDatabaseTs(filter);
		Map<DatabaseTs,List<DatabaseTs>> tsMap=new HashMap<>();
		// For example, three tablespaces cost four DAO calls: one listing call and one series call
		// for each tablespace.
		for(DatabaseTs databaseTs:tsList)
		{
			filter.setShowType(3);
			filter.setTsId(databaseTs.getId());
			tsMap.put(databaseTs,dbDao.getDatabaseTs(filter));
		}
		return tsMap;
	}

	private List<DatabaseRlogHistory> getDatabaseRlogHistoryList(GetMetricsRequest myRequest) {
		DatabaseRlogHistoryFilter rlogFilter = new DatabaseRlogHistoryFilter();
		rlogFilter.setResId(myRequest.id);
		rlogFilter.setStartDate(myRequest.startTime);
		rlogFilter.setEndDate(myRequest.endTime);
		return dbDao.getDatabaseRlogHistoryList(rlogFilter);
	}
	/**
	 * Zero paging arguments request the whole range. The returned rows feed both the raw pass and
	 * the summing step of the arch builder.
	 */
	private List<DatabaseArchStat> getDatabaseArchStatList(GetMetricsRequest myRequest) {
		DatabaseArchStatFilter filter=new DatabaseArchStatFilter();
		filter.setResId(myRequest.id);
		filter.setStartDate(myRequest.startTime).setEndDate(myRequest.endTime);
		return dbDao.getDatabaseArchStatList(filter,0,0);
	}

	// Sums the waiting count and wait time of each archive queue type per timestamp.
	private List<DatabaseArchStat> SumDatabaseArchStatList(List<DatabaseArchStat> stats) {
		// The sums are Integer. A waiting count or wait time large enough to overflow an int wraps
		// silently.
		Map<String, Integer> waitingMap = new HashMap<String, Integer>();
		Map<String, Integer> waitTimeMap = new HashMap<String, Integer>();
		// One output row is produced per input row and keeps that row's timestamp and resource id,
		// so the summed list is as long as the input.
		List<DatabaseArchStat> archStatList = new ArrayList<>();
		for (DatabaseArchStat archStat: stats){
			// Queues of the same type within one row add up. For example, queues A with 2, A with
			// 1 and B with 4 give summed waiting counts of A 3 and B 4.
			for (DatabaseArchQueue archQueue: archStat.getArchQueueList()){
				waitingMap.put(archQueue.getType(), waitingMap.getOrDefault(archQueue.getType(), 0) + archQueue.getWaiting());
				// The per-queue average wait times are added together across queues of the same
				// type. For example, two queues of one type with 3 and 5 give 8, not an average of
				// 4.
				waitTimeMap.put(archQueue.getType(), waitTimeMap.getOrDefault(archQueue.getType(), 0) + archQueue.getAvgWaitTime());
			}
			DatabaseArchStat stat = new DatabaseArchStat();
			stat.setTs(archStat.getTs());
			stat.setResID(archStat.getResID());
			List<DatabaseArchQueue> archQueueList = new ArrayList<>();
			// The queue types come out in HashMap iteration order, which therefore sets the order
			// of the labelled values in each arch_wait and arch_wait_time entry.
			for (Map.Entry<String, Integer> entry: waitingMap.entrySet()) {
				DatabaseArchQueue archQueue = new DatabaseArchQueue();
				archQueue.setType(entry.getKey());
				archQueue.setWaiting(waitingMap.get(entry.getKey()));
				archQueue.setAvgWaitTime(waitTimeMap.get(entry.getKey()));
				archQueueList.add(archQueue);
				// Resetting to 0 instead of removing keeps the key. Types that were seen once
				// therefore appear in every later entry, and because the loop writes to existing
				// keys only, it does not change the map's structure during iteration.
				waitingMap.put(entry.getKey(), 0);
				waitTimeMap.put(entry.getKey(), 0);
			}
			stat.setArchQueueList(archQueueList);
			archStatList.add(stat);
		}
		return archStatList;
	}
	/**
	 * Event rows are read for the full range. Each row's eventList is expanded by the event
	 * builder.
	 */
	private List<DatabaseEventStat> getDatabaseEventStats(GetMetricsRequest myRequest) {
		DatabaseEventFilter filter=new DatabaseEventFilter();
		filter.setResId(myRequest.id);
		filter.setStartDate(myRequest.startTime).setEndDate(myRequest.endTime);
		return dbDao.getDatabaseEventStats(filter,0,0);
	}
	/**
	 * The danger event rows supply only a list whose size becomes the reported count.
	 */
	private List<DatabaseDangerEventStat> getDatabaseDangerEventStats(GetMetricsRequest myRequest) {
		DatabaseDangerEventFilter filter=new DatabaseDangerEventFilter();
		filter.setResId(myRequest.id);
		filter.setStartDate(myRequest.startTime).setEndDate(myRequest.endTime);
		return dbDao.getDatabaseDangerEventStats(filter,0,0);
	}
	private List<DatabaseUdSql> getDatabaseUdSqlList(GetMetricsRequest myRequest) {
		DatabaseUdSqlFilter filter=new DatabaseUdSqlFilter();
		filter.setResId(myRequest.id);
		// FILTER_TYPE_DB scopes the list to the database id. No time range is set on the list
		// itself, only on each statement's stats.
		filter.setFilterType(DatabaseUdSqlFilter.FILTER_TYPE_DB);
		return udSqlDao.getDatabaseUdSqlList(filter);
	}
	private List<DatabaseUdSqlStat> getDatabaseUDSqlStatList(GetMetricsRequest myRequest,long sqlId) {
		DatabaseUdSqlStatFilter filter=new DatabaseUdSqlStatFilter();
		filter.setFilterType(DatabaseUdSqlStatFilter.FILTER_TYPE_DETAIL);
		// Filtered by statement id, database id and time range. The order value matches the one
		// used for the script detail query.
		filter.setOrder(1);
		filter.setFilterValue(String.valueOf(sqlId));
		filter.setResId(myRequest.id);
		filter.setStartDate(myRequest.startTime).setEndDate(myRequest.endTime);
		return udSqlDao.getDatabaseUdSqlStatList(filter,0,0);
	}
	/**
	 * Each cluster fetcher below builds its kind's filter from the group id and time range, and
	 * calls the matching dbDao method without paging arguments.
	 */
	private List<DatabaseGroupDpcStat> getDatabaseGroupDpcStatList(GetMetricsRequest myRequest) {
		DatabaseGroupDpcStatFilter filter=new DatabaseGroupDpcStatFilter();
		filter.setResId(myRequest.id);
		filter.setStartDate(myRequest.startTime).setEndDate(myRequest.endTime);
		return dbDao.getDatabaseGroupDpcStatList(filter);
	}

	private List<DatabaseGroupDpcSession> getDatabaseGroupDpcSessionStat(GetMetricsRequest myRequest) {
		DatabaseGroupDpcSessionFilter filter=new DatabaseGroupDpcSessionFilter();
		filter.setResId(myRequest.id);
		filter.setStartDate(myRequest.startTime).setEndDate(myRequest.endTime);
		return dbDao.getDatabaseGroupDpcSessionStat(filter);
	}

	private List<DatabaseGroupDwStat> getDatabaseGroupDwStatList(GetMetricsRequest myRequest) {
		DatabaseGroupDwStatFilter filter=new DatabaseGroupDwStatFilter();
		filter.setResId(myRequest.id);
		filter.setStartDate(myRequest.startTime).setEndDate(myRequest.endTime);
		return dbDao.getDatabaseGroupDwStatList(filter);
	}

	private List<DatabaseGroupDwSession> getDatabaseGroupDwSessionStat(GetMetricsRequest myRequest) {
		DatabaseGroupDwSessionFilter filter=new DatabaseGroupDwSessionFilter();
		filter.setResId(myRequest.id);
		filter.setStartDate(myRequest.startTime).setEndDate(myRequest.endTime);
		return dbDao.getDatabaseGroupDwSessionStat(filter);
	}

	private List<DatabaseGroupRwStat> getDatabaseGroupRwStatList(GetMetricsRequest myRequest) {
		DatabaseGroupRwStatFilter filter=new DatabaseGroupRwStatFilter();
		filter.setResId(myRequest.id);
		filter.setStartDate(myRequest.startTime).setEndDate(myRequest.endTime);
		return dbDao.getDatabaseGroupRwStatList(filter);
	}

	private List<DatabaseGroupRwSession> getDatabaseGroupRwSessionStat(GetMetricsRequest myRequest) {
		DatabaseGroupRwSessionFilter filter=new DatabaseGroupRwSessionFilter();
		filter.setResId(myRequest.id);
		filter.setStartDate(myRequest.startTime).setEndDate(myRequest.endTime);
		return dbDao.getDatabaseGroupRwSessionStat(filter);
	}

	private List<DatabaseGroupDscStat> getDatabaseGroupDscStatList(GetMetricsRequest myRequest) {
		DatabaseGroupDscStatFilter filter=new DatabaseGroupDscStatFilter();
		filter.setResId(myRequest.id);
		filter.setStartDate(myRequest.startTime).setEndDate(myRequest.endTime);
		return dbDao.getDatabaseGroupDscStatList(filter);
	}

	private List<DatabaseGroupDscSession> getDatabaseGroupDscSessionStat(GetMetricsRequest myRequest) {
		DatabaseGroupDscSessionFilter filter=new DatabaseGroupDscSessionFilter();
		filter.setResId(myRequest.id);
		filter.setStartDate(myRequest.startTime).setEndDate(myRequest.endTime);
		return dbDao.getDatabaseGroupDscSessionStat(filter);
	}


	private List<DatabaseGroupMppStat> getDatabaseGroupMppStatList(GetMetricsRequest myRequest) {
		DatabaseGroupMppStatFilter filter=new DatabaseGroupMppStatFilter();
		filter.setResId(myRequest.id);
		filter.setStartDate(myRequest.startTime).setEndDate(myRequest.endTime);
		return dbDao.getDatabaseGroupMppStatList(filter);
	}

	private List<DatabaseGroupMppSession> getDatabaseGroupMppSessionStat(GetMetricsRequest myRequest) {
		DatabaseGroupMppSessionFilter filter=new DatabaseGroupMppSessionFilter();
		filter.setResId(myRequest.id);
		filter.setStartDate(myRequest.startTime).setEndDate(myRequest.endTime);
		return dbDao.getDatabaseGroupMppSessionStat(filter);
	}

	private List<DatabaseGroupMcopyStat> getDatabaseGroupMcopyStatList(GetMetricsRequest myRequest) {
		DatabaseGroupMcopyStatFilter filter=new DatabaseGroupMcopyStatFilter();
		filter.setResId(myRequest.id);
		filter.setStartDate(myRequest.startTime).setEndDate(myRequest.endTime);
		return dbDao.getDatabaseGroupMcopyStatList(filter);
	}

	private List<DatabaseGroupMcopySession> getDatabaseGroupMcopySessionStat(GetMetricsRequest myRequest) {
		DatabaseGroupMcopySessionFilter filter=new DatabaseGroupMcopySessionFilter();
		filter.setResId(myRequest.id);
		filter.setStartDate(myRequest.startTime).setEndDate(myRequest.endTime);
		return dbDao.getDatabaseGroupMcopySessionStat(filter);
	}





	// Returns the entry for the metric key and timestamp, creating and registering it when absent.
	private MetricValuesData getMetricValuesData(List<MetricValuesData> mydata, String metricKey, long ts, Map<String, MetricValuesData> map) {
		// An entry is added to the list at the moment it is created. Its position in the output is
		// therefore fixed by the first value for that key and timestamp, even when later values
		// are added to it.
		MetricValuesData metricValuesData;
		// The concatenation is not delimited. For example, "a1"+23 and "a"+123 both give "a123",
		// and such a collision would merge two series.
		if (map.containsKey(metricKey+ts))
		{
			metricValuesData=map.get(metricKey+ts);
		}else
		{
			metricValuesData =new MetricValuesData(metricKey,ts);
			mydata.add(metricValuesData);
			map.put(metricKey+ts,metricValuesData);
		}
		return metricValuesData;
	}

	/**
	 * Returns an empty string for MF or for an unmatched type, and the stored type for DB and
	 * CLUSTER. The result later selects the valid keys and, for clusters, the builder.
	 */
	protected static String checkResourceExist(String id, String type, IMainframeDao mfDao, IDatabaseDao dbDao, IGroupDao groupDao) {
		String subType="";
		if (StringUtil.equals("MF", type)) {
			// The existence check throws when the object is missing, so db and group are non-null
			// when their type is read.
			Mainframe mf = mfDao.getMainframeById(id, Mainframe.PROP_NULL);
			checkExist(mf, id, type);
		} else if (StringUtil.equals("DB", type)) {
			Database db = dbDao.getDatabaseByID(id, Database.PROP_NULL);
			checkExist(db, id, type);
			subType=db.getType();
		}else if (StringUtil.equals("CLUSTER", type)) {
			Group group = groupDao.getGroupById(id);
			checkExist(group, id, type);
			subType=group.getType();
		}
		return subType;
	}

	/**
	 * The API exception is raised with the type and id in the message.
	 */
	protected static void checkExist(Object object, String id, String type) {
		// Only null counts as missing. Any object that the DAO returns passes, whatever its
		// content.
		if (object == null)
			ApiException.REJECT_REQUEST.throwException(type + "(" + id + ") not exist");
	}

	/**
	 * The metric group definitions are shared with GetMetricGroups, so the valid keys follow that
	 * listing.
	 */
	private List<String> getAllMetricKeys(String type, String subType) {
		MetricGroupsData objectData = GetMetricGroups.getMetricGroupsData(type, subType);
		return getAllMetricKeys(objectData);
	}

	/**
	 * Flattens the groups in order, so the keys come out group by group and then in each group's
	 * own metric order.
	 */
	protected static List<String> getAllMetricKeys(MetricGroupsData objectData) {
		List<String> metricKeys = new ArrayList<>();
		for (MetricGroupData metricGroup : objectData.metricGroups) {
			for (MetricKeyData keyData : metricGroup.metrics) {
				metricKeys.add(keyData.key);
			}
		}
		return metricKeys;
	}

	private void checkMetricsExist(String type, String subType, List<String> metricKeys) {
		MetricGroupsData objectData = GetMetricGroups.getMetricGroupsData(type, subType);
		checkMetricsExist(type, subType, metricKeys, objectData);
	}

	/**
	 * The error message appends "-subType" only when the subtype is non-null. For MF, the empty
	 * subtype still adds a trailing "-".
	 */
	protected static void checkMetricsExist(String type, String subType, List<String> metricKeys, MetricGroupsData objectData) {
		// Each requested key is searched across all groups, and the search stops at the first
		// match. The first key that is not found ends the check by throwing, so the keys after it
		// are not examined.
		boolean exist;
		for (String metricKey : metricKeys) {
			exist = false;
			for (MetricGroupData group : objectData.metricGroups) {
				for (MetricKeyData metricKeyData : group.metrics) {
					if (StringUtil.equalsIgnoreCase(metricKeyData.key, metricKey)) {
						exist = true;
						break;
					}
				}
				if (exist) {
					break;
				}
			}
			if (!exist)
				ApiException.REJECT_REQUEST.throwException(type + (subType == null ? "" : "-" + subType) + " has no metricKey " + metricKey);
		}
	}
	/**
	 * Builds the documentation example request as ordered name and value pairs, starting from the
	 * shared initial example for this action.
	 */
	@Override
	public ReqDocExample getReqDocExample() {
		ReqDocExample example = ApiV2Util.getInitReqDocExample("getMetrics");
		example.pairs.add(new Pair<>(REQ_PARAM_TYPE,"MF"));
		// The spaces in the times are written as %20 because the example is a URL query.
		example.pairs.add(new Pair<>(REQ_PARAM_ID,"b42e99225b9f"));
		example.pairs.add(new Pair<>(REQ_PARAM_START_TIME,"2022-12-7%2011:50:00"));
		example.pairs.add(new Pair<>(REQ_PARAM_END_TIME,"2022-12-7%2012:00:00"));
		// The keys are comma separated, in the same format that the metricKeys parameter expects.
		example.pairs.add(new Pair<>(REQ_PARAM_METRIC_KEYS,"disk_usage,cpu_used_percent"));
		return example;
	}

	/**
	 * Returns a fixed sample response for the API documentation. Its shape matches what
	 * addMfStatsMetrics produces for these two keys: per timestamp, a disk_usage entry with one
	 * value per directory, then a cpu_used_percent entry with a single value.
	 */
	@Override
	public String getRespDataJsonExample() {
		// The backslashes are doubled twice, once for the Java literal and once for JSON. The
		// string therefore holds E:\\ and a JSON parser reads it as E:\.
		String json="[\r\n" +
				"        {\r\n" +
				"            \"key\": \"disk_usage\",\r\n" +
				"            \"timestamp\": 1670385011539,\r\n" +
				"            \"values\": [\r\n" +
				"                {\r\n" +
				"                    \"value\": 84.88100748058667,\r\n" +
				"                    \"labels\": {\r\n" +
				"                        \"directory\": \"E:\\\\\"\r\n" +
				"                    }\r\n" +
				"                },\r\n" +
				"                {\r\n" +
				"                    \"value\": 82.1630596635815,\r\n" +
				"                    \"labels\": {\r\n" +
				"                        \"directory\": \"D:\\\\\"\r\n" +
				"                    }\r\n" +
				"                },\r\n" +
				"                {\r\n" +
				"                    \"value\": 15.299452044979715,\r\n" +
				"                    \"labels\": {\r\n" +
				"                        \"directory\": \"C:\\\\\"\r\n" +
				"                    }\r\n" +
				"                }\r\n" +
				"            ]\r\n" +
				"        },\r\n" +
				"        {\r\n" +
				"            \"key\": \"cpu_used_percent\",\r\n" +
				"            \"timestamp\": 1670385011539,\r\n" +
				"            \"values\": [\r\n" +
				"                {\r\n" +
				"                    \"value\": 4.13\r\n" +
				"                }\r\n" +
				"            ]\r\n" +
				"        },\r\n" +
				"        {\r\n" +
				"            \"key\": \"disk_usage\",\r\n" +
				"            \"timestamp\": 1670385572621,\r\n" +
				"            \"values\": [\r\n" +
				"                {\r\n" +
				"                    \"value\": 84.88673603107037,\r\n" +
				"                    \"labels\": {\r\n" +
				"                        \"directory\": \"E:\\\\\"\r\n" +
				"                    }\r\n" +
				"                },\r\n" +
				"                {\r\n" +
				"                    \"value\": 82.16891252824105,\r\n" +
				"                    \"labels\": {\r\n" +
				"                        \"directory\": \"D:\\\\\"\r\n" +
				"                    }\r\n" +
				"                },\r\n" +
				"                {\r\n" +
				"                    \"value\": 15.299452044979715,\r\n" +
				"                    \"labels\": {\r\n" +
				"                        \"directory\": \"C:\\\\\"\r\n" +
				"                    }\r\n" +
				"                }\r\n" +
				"            ]\r\n" +
				"        },\r\n" +
				"        {\r\n" +
				"            \"key\": \"cpu_used_percent\",\r\n" +
				"            \"timestamp\": 1670385572621,\r\n" +
				"            \"values\": [\r\n" +
				"                {\r\n" +
				"                    \"value\": 1.03\r\n" +
				"                }\r\n" +
				"            ]\r\n" +
				"        }\r\n" +
				"    ]";
		return json;
	}
}
