/*
 * Serializable carrier for one file replacement: where the source file sits locally and its name,
 * the destination directory, backup, read-only and ownership/permission options, a token echo URL,
 * OS credentials, and optional pre- and post-script text, all as public fields.
 */
package com.norrolix.agent.plugin.replace.model;

import java.io.Serializable;

public class ReplaceData implements Serializable {
    /**
     * Fixed serialization id; changing it stops previously serialized instances from deserializing
     * into this class.
     */
    private static final long serialVersionUID = 29580329323796468L;

    public long id;
    public int taskId;

    /*
      替换详情
     */
    public boolean show_detail;

    /*
      在替换时非首次部署保留已存在文件属组和权限位
     */
    public boolean retain_exist_file_props;

    /*
      文件的本地存储路径
     */
    public String source_file_directory;

    /*
      文件名
     */
    public String source_file_name;

    /*
      目标文件夹
     */
    public String dest_directory;

    /*
      是否备份
     */
    public boolean backup_enable;

    /*
      替换指定文件属组
     */
    public String owner;

    /*
      替换指定文件用户组
     */
    public String group;

    /*
      权限位
     */
    public String permission;

    /*
      校验 token 使用的 echo url
     */
    public String echo_url;

    /*
      是否替换只读
     */
    public boolean replace_readonly_file_enable;

    /*
      操作系统认证用户
     */
    public String user;

    /*
      操作系统认证密码
     */
    public String password;

    /*
      前置脚本
     */
    public String preScriptContent;

    /*
      后置脚本
     */
    public String postScriptContent;
}
