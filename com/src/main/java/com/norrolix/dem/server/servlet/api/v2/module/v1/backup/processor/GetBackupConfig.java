/*
 * Returns one backup schedule by id. It also holds the static conversion from the Backup model to
 * BackupConfigData, which AddNotificationUsers reuses. doProcess parses the id, loads the
 * schedule, runs checkGetNull on the result, and sends the converted data. The conversion copies
 * the header fields and maps resources and users to small DTOs. It then builds the full and
 * incremental schedule entries from their Backupset options, taking the shared options block from
 * the full set when one exists and from the incremental set otherwise.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.backup.processor;

import com.norrolix.agent.plugin.gather.model.backup.online.Backupset;
import com.norrolix.common.util.Pair;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dma.Backup;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.server.servlet.api.v2.ApiV2Util;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.base.GetByIdRequest;
import com.norrolix.dem.server.servlet.api.v2.base.data.ReqDocExample;
import com.norrolix.dem.server.servlet.api.v2.base.data.UserData;
import com.norrolix.dem.server.servlet.api.v2.doc.Action;
import com.norrolix.dem.server.servlet.api.v2.doc.ReqParam;
import com.norrolix.dem.server.servlet.api.v2.doc.RespData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.backup.data.BackupConfigData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.backup.data.BackupOptionData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.backup.data.BackupScheduleData;
import com.norrolix.dem.server.servlet.api.v2.module.v1.backup.data.ResourceData;
import com.norrolix.dem.shared.ServiceAnnotation;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：获取备份调度配置信息
 */
@Action(name = "getBackupConfig", title = "查询备份调度信息", funDesc = "查询备份调度的详细信息。")
@RespData(type = 2, clazz = BackupConfigData.class, desc = "备份调度(BackupConfig)信息。")
public class GetBackupConfig extends BackupProcessor {
    @ReqParam(desc = "备份调度ID。", require = true, sampleValue = "1", type = Long.class)
    public static final String REQ_PARAM_ID = "id";

    public GetBackupConfig() {
        // doProcess casts to GetByIdRequest, so this constructor argument fixes the request type.
        super(new GetByIdRequest(2));
    }

    @Override
    public ServiceAnnotation.Operation getOperation() {
        // GET, as the handler only reads.
        return ServiceAnnotation.Operation.GET;
    }

    /**
     *  查询备份调度信息
     */
    @Override
    protected void doProcess(BaseRequest baseReq) throws Exception {
        GetByIdRequest myRequest = (GetByIdRequest) baseReq;
        // The id arrives as a string; Long.parseLong throws NumberFormatException for a null or
        // non-numeric value before any lookup.
        Backup backup = backupDao.getBackupConfigByID(Long.parseLong(myRequest.id));
        // This check must come before getBackupConfigData, which dereferences backup without
        // checking it.
        checkGetNull(backup, Backup.class, myRequest.id);

        BackupConfigData myData = getBackupConfigData(backup);
        processOnSuccess(myData);
    }

    /**
     * Static so that AddNotificationUsers can convert a reloaded schedule without an instance. The
     * caller must pass a non-null backup, and the resource and user lists are iterated directly,
     * so a null list there raises NullPointerException.
     */
    public static BackupConfigData getBackupConfigData(Backup backup) {
        BackupConfigData data = new BackupConfigData();
        data.creatorId = backup.getUserId();
        data.creatorName = backup.getUserName();
        data.customNotify = backup.isCustomNotify();
        data.description = backup.getDescription();
        // The model stores a forbidden flag and the API exposes enable, so the value is inverted:
        // a forbidden schedule gives enable false.
        data.enable = !backup.isForbidden();
        data.gmtCreate = backup.getGmtCreate();
        data.id = backup.getId();
        data.mailNotify = backup.isMailNotify();
        // The schedule's title is the source of the name field.
        data.name = backup.getTitle();

        List<ResourceData> resList = new ArrayList<>();
        for(Resource resource : backup.getResList()) {
            ResourceData tmpData = new ResourceData();
            tmpData.id = resource.getId();
            tmpData.name = resource.getName();
            tmpData.type = resource.getType();
            resList.add(tmpData);
        }

        data.resources = resList;

        List<UserData> userList = new ArrayList<>();
        for(User user : backup.getUserList()) {
            UserData tmpData = new UserData();
            tmpData.id = user.getId();
            // The user's login name fills the name field.
            tmpData.name = user.getLoginName();
            userList.add(tmpData);
        }

        data.notifyUsers = userList;

        // If there is no full option, full stays unset here, and options can only come from the
        // incremental branch below.
        if(backup.getFullBackupOption()!=null) {
            Backupset backupset = backup.getFullBackupOption();

            BackupScheduleData scheduleData = new BackupScheduleData();
            scheduleData.countLimit = backup.getFullCountLimit();
            scheduleData.freq = backup.getFullFreq();
            // 2：DDL克隆全量备份，1：普通全量备份
            scheduleData.type = backupset.isDdlClone()?2:1;
            data.full = scheduleData;

            // The options block is taken from the full set first.
            data.options = getBackupOptionData(backupset);
        }

        if(backup.getIncrBackupOption()!=null) {
            Backupset backupset = backup.getIncrBackupOption();

            BackupScheduleData scheduleData = new BackupScheduleData();
            scheduleData.countLimit = backup.getIncrCountLimit();
            scheduleData.freq = backup.getIncrFreq();
            // 2：累积增量备份，1：差异增量备份
            scheduleData.type = backupset.isCumulative()?2:1;
            data.increase = scheduleData;

            // Options are filled from the incremental set only when the full branch did not fill
            // them. If both sets exist, the incremental set's settings are not reported; if
            // neither exists, this method never assigns options.
            if(data.options==null) {
                data.options = getBackupOptionData(backupset);
            }
        }

        return data;
    }

    private static BackupOptionData getBackupOptionData(Backupset backupset) {
        BackupOptionData data = new BackupOptionData();
        data.withLog = backupset.isWithLog();
        // A level of 0 or above means compression is on. For example, a level of -1 gives compress
        // false with compressLevel -1, as in the sample response.
        data.compress = backupset.getCompresseLevel()>=0;
        data.compressLevel = backupset.getCompresseLevel();
        data.deviceParams = backupset.getDeviceParms();
        data.deviceType = backupset.getDeviceType();
        data.encryptType = backupset.getEncryptType();
        data.maxSize = backupset.getMaxSize();
        data.isParallel = backupset.isParallel();
        // Both counts are held as text and parsed only when non-empty; otherwise the fields keep
        // their defaults. Text that is not a number throws NumberFormatException out of the
        // conversion.
        if(StringUtil.isNotEmpty(backupset.getParallelText())) {
            data.parallelNum = Integer.parseInt(backupset.getParallelText());
        }
        if(StringUtil.isNotEmpty(backupset.getTaskThreadText())) {
            data.threadNum = Integer.parseInt(backupset.getTaskThreadText());
        }
        // traceLog is true only for trace level 2; level 1, for example, gives false.
        data.traceLog = backupset.getTraceLevel()==2;
        return data;
    }

    @Override
    public ReqDocExample getReqDocExample() {
        ReqDocExample data = ApiV2Util.getInitReqDocExample("getBackupConfig");
        // The example request passes the schedule id as the id query parameter.
        data.pairs.add(new Pair(REQ_PARAM_ID, "1670574592802"));

        return data;
    }

    @Override
    public String getRespDataJsonExample() {
        // Hand-written sample of the response for the request example above, with the creator as
        // the only notify user.
        String str = "{\r\n"
                + "        \"id\": 1670574592802,\r\n"
                + "        \"title\": \"test\",\r\n"
                + "        \"enable\": false,\r\n"
                + "        \"mailNotify\": true,\r\n"
                + "        \"customNotify\": false,\r\n"
                + "        \"creatorId\": 24565225,\r\n"
                + "        \"creatorName\": \"admin\",\r\n"
                + "        \"gmtCreate\": \"Dec 9, 2022 4:29:52 PM\",\r\n"
                + "        \"gmtModify\": \"Dec 9, 2022 4:38:46 PM\",\r\n"
                + "        \"resources\": [\r\n"
                + "            {\r\n"
                + "                \"type\": \"DB\",\r\n"
                + "                \"id\": \"1670553068083\",\r\n"
                + "                \"name\": \"192.168.1.223:5240\"\r\n"
                + "            }\r\n"
                + "        ],\r\n"
                + "        \"notifyUsers\": [\r\n"
                + "            {\r\n"
                + "                \"id\": 24565225,\r\n"
                + "                \"name\": \"admin\"\r\n"
                + "            }\r\n"
                + "        ],\r\n"
                + "        \"full\": {\r\n"
                + "            \"type\": 1,\r\n"
                + "            \"freq\": \"[86400, 2022, 12, 9, 16, 29, 26]\",\r\n"
                + "            \"countLimit\": -1\r\n"
                + "        },\r\n"
                + "        \"options\": {\r\n"
                + "            \"withLog\": true,\r\n"
                + "            \"maxSize\": 0,\r\n"
                + "            \"deviceType\": 1,\r\n"
                + "            \"threadNum\": 0,\r\n"
                + "            \"isParallel\": false,\r\n"
                + "            \"parallelNum\": 0,\r\n"
                + "            \"compress\": false,\r\n"
                + "            \"compressLevel\": -1,\r\n"
                + "            \"encryptType\": 0,\r\n"
                + "            \"traceLevel\": 1\r\n"
                + "        }\r\n"
                + "    }";

        return str;
    }
}
