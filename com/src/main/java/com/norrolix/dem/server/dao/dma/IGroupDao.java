/*
 * Data access for database groups: create, edit by name, delete by gid, and read groups, their
 * candidate member databases and the servers behind a database. It also serves group session
 * queries and one statistics list per group kind, and each kind takes its own filter type from the
 * client model.
 */
package com.norrolix.dem.server.dao.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDpcStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDscStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMcopyStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupMppStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupRwStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSession;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeInfo;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.GroupSession;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDpcStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDscStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMcopyStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupMppStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupRwStatFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupStatFilter;
import com.norrolix.dem.client.model.dma.filter.GroupSessionFilter;

import java.util.List;

/**
 * Groups are keyed two ways: modifyGroup takes a name, while deleteGroup, getGroupById and
 * getStandbySites take a String gid.
 */
public interface IGroupDao {

    //创建集群
    Group createGroup(Group group);

    //编辑集群
    Group modifyGroup(String name,Group group);

    //删除集群
    void deleteGroup(String gid);

    //获取MPP主站点列表
    List<Database> getMppPrimarySites();

    //根据主库id获取备库列表
    List<Database> getStandbySites(String gid);

    //根据数据库获取服务器列表
    List<MainframeInfo> scanMainframeId(Database database);

    //获取集群列表
    List<Group> getGroups();

    //获取集群信息
    Group getGroupById(String gid);

    //获取实例名
    String getInstName();

    //获取可创建RAC的内置数据库
    List<Database> getRacSites();

    /**
     * 物理机连接
     * @param filter 过滤参数
     */
    List<GroupSession> getGroupSessionsStat(GroupSessionFilter filter);

    /**
     * Takes the same GroupSessionFilter type that getGroupSessions pages through, so this long
     * total can size the offset and limit windows asked for there.
     */
    long getGroupSessionsCount(GroupSessionFilter filter);

    /**
     * offset and limit are longs that pick a window of matching rows; the rows are DatabaseSession
     * objects from the gather model, whereas getGroupSessionsStat returns client-side GroupSession
     * objects for the same filter type.
     */
    List<DatabaseSession> getGroupSessions(GroupSessionFilter filter, long offset, long limit);

    /**
     * Takes a whole Database rather than an id, like scanMainframeId, and answers with other
     * Database entries.
     */
    List<Database> getDdfsSites(Database database);

    /**
     * Has no arguments, unlike getDdfsSites, so its list does not depend on a chosen database.
     */
    List<Database> getEmppSites();

    //获取DW统计
    List<DatabaseGroupDwStat> getDWStats(DatabaseGroupStatFilter filter);

    //获取RW统计
    List<DatabaseGroupRwStat> getDatabaseGroupRWStats(DatabaseGroupRwStatFilter filter);

    //获取MPP统计
    List<DatabaseGroupMppStat> getDatabaseGroupMppStats(DatabaseGroupMppStatFilter filter);

    //获取DSC统计信息
    List<DatabaseGroupDscStat> getDatabaseGroupDscStats(DatabaseGroupDscStatFilter filter);

    //获取MCOPY统计信息
    List<DatabaseGroupMcopyStat> getDatabaseGroupMcopyStats(DatabaseGroupMcopyStatFilter filter);

    //获取DPC统计信息
    List<DatabaseGroupDpcStat> getDatabaseGroupDpcStats(DatabaseGroupDpcStatFilter filter);
}
