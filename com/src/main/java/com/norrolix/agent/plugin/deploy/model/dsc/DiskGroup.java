/*
 * Models one disk group of a DSC cluster: its role code, redundancy level, member shared disks and
 * nested fail groups. The add, remove and clear methods keep two sides in step: the list held here
 * and the back-reference stored in each ShareDisk or child DiskGroup. Membership should therefore
 * change through those methods, not through the lists the getters return. getMirrorNumByRedundancy
 * turns the redundancy string into a copy count.
 */
package com.norrolix.agent.plugin.deploy.model.dsc;

import com.norrolix.agent.plugin.XmlSet;
import com.norrolix.agent.plugin.deploy.model.BaseModel;
import com.norrolix.common.cutil.CIDGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * DSC 集群的磁盘组
 * 一个磁盘组包含多个共享磁盘，一个磁盘组的故障组中包含多个磁盘组
 */
public class DiskGroup extends BaseModel {

    private static final long serialVersionUID = -7109593200289730466L;

    /**
     * Role codes read by getTypeStr; the type field starts at 0, which matches none of them.
     */
    public static final int DISKGROUP_TYPE_LOG = 1;//日志
    public static final int DISKGROUP_TYPE_DATA = 2;//数据
    public static final int DISKGROUP_TYPE_SYS = 3;// 系统
    public static final int DISKGROUP_TYPE_FAIL = 4;//故障
    public static final int DISKGROUP_TYPE_CUSTOMIZED = 10;//自定义

    public static final String REDUNDANCY_EXTERNAL = "EXTERNAL";//EXTERNAL：磁盘阵列冗余
    public static final String REDUNDANCY_NORMAL = "NORMAL";//NORMAL：两份冗余
    public static final String REDUNDANCY_HIGH = "HIGH";//HIGH：三份冗余

    /**
     * Set through setFatherGroup, which addFailGroup and removeFailGroup call.
     */
    private DiskGroup fatherGroup;//故障组磁盘组才有
    private int type;
    private String groupName;
    //磁盘组中的磁盘
    private List<ShareDisk> disks = new ArrayList<ShareDisk>();
    //属于该磁盘组的故障组
    private List<DiskGroup> failGroups = new ArrayList<DiskGroup>();

    private String redundancy = REDUNDANCY_EXTERNAL;
    private int auSize = 4;
    private int redoSize = 32;

    private String id;

    private String racId;

    /**
     * Each instance gets its id from CIDGenerator here; there is no setter, so the id stays fixed
     * for the object's life.
     */
    public DiskGroup() {
        id = CIDGenerator.generateId();
    }

    public String getTypeStr() {
        switch (this.type) {
        case DISKGROUP_TYPE_LOG:
            return "日志磁盘组";
        case DISKGROUP_TYPE_DATA:
            return "数据磁盘组";
        case DISKGROUP_TYPE_SYS:
            return "系统磁盘组";
        case DISKGROUP_TYPE_FAIL:
            return "故障磁盘组";
        case DISKGROUP_TYPE_CUSTOMIZED:
            return "自定义磁盘组";
        }
        // Codes outside the five cases, such as the default 0, give an empty label.
        return "";
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * No duplicate check: adding the same disk twice lists it twice, and a disk taken from another
     * group stays in that group's list.
     */
    public void addShareDisk(ShareDisk disk) {
        disks.add(disk);
        disk.setDiskGroup(this);
    }

    /**
     * The back-reference is cleared even if the disk was not in this list; List.remove drops only
     * the first equal entry.
     */
    public void removeShareDisk(ShareDisk disk) {
        disk.setDiskGroup(null);
        disks.remove(disk);
    }

    public void clearShareDisk() {
        disks.forEach(disk -> disk.setDiskGroup(null));
        disks.clear();
    }

    /**
     * Returns the live list, so adding through it leaves the disk's back-reference unset.
     */
    public List<ShareDisk> getDisks() {
        return disks;
    }

    public void addFailGroup(DiskGroup failGroup) {
        failGroups.add(failGroup);
        failGroup.setFatherGroup(this);
    }

    public void removeFailGroup(DiskGroup failGroup) {
        failGroup.setFatherGroup(null);
        failGroups.remove(failGroup);
    }

    public List<DiskGroup> getFailGroups() {
        return failGroups;
    }

    public DiskGroup getFatherGroup() {
        return fatherGroup;
    }

    public void setFatherGroup(DiskGroup fatherGroup) {
        this.fatherGroup = fatherGroup;
    }

    public String getId() {
        return id;
    }


    public String getRacId() {
        return racId;
    }

    public void setRacId(String racId) {
        this.racId = racId;
    }

    public int getMirrorNumByRedundancy() {
        // Matching is case-sensitive: NORMAL gives 2, but normal falls to default and gives 1; a
        // null redundancy makes the String switch throw NullPointerException.
        switch (this.redundancy) {
        case REDUNDANCY_EXTERNAL:
            return 1;
        case REDUNDANCY_NORMAL:
            return 2;
        case REDUNDANCY_HIGH:
            return 3;
        default:
            return 1;
        }
    }

    public String getRedundancy() {
        return redundancy;
    }

    @XmlSet("redundancy")
    public void setRedundancy(String redundancy) {
        this.redundancy = redundancy;
    }

    public int getAuSize() {
        return auSize;
    }

    @XmlSet("auSize")
    public void setAuSize(int auSize) {
        this.auSize = auSize;
    }

    public int getRedoSize() {
        return redoSize;
    }

    @XmlSet("redoSize")
    public void setRedoSize(int redoSize) {
        this.redoSize = redoSize;
    }
}
