package com.norrolix.dts.core.service;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.dts.core.model.Cipher;
import com.norrolix.dts.core.model.Context;
import com.norrolix.dts.core.model.Crypto;
import com.norrolix.dts.core.model.DMClass;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.dts.core.model.Directory;
import com.norrolix.dts.core.model.Job;
import com.norrolix.dts.core.model.MView;
import com.norrolix.dts.core.model.Parameter;
import com.norrolix.dts.core.model.Privilege;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.Program;
import com.norrolix.dts.core.model.Schedule;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.Trigger;

import java.util.List;

/**
 * Service contract for reading database objects through a caller-supplied Session; each method
 * takes the session first and extends the lookups of ITransformService2.
 */
public interface ITransformService3 extends ITransformService2 {

    /**
     * 获取表的实体化视图
     *
     * @param schema
     * @param likeStr
     * @return
     */
    MView[] getMViews(Session session, String schema, String likeStr);

    /**
     * 设置实体化视图的参数
     *
     * @param session
     * @param mv
     * @return
     */
    MView getMViewParameters(Session session, MView mv);

    /**
     * Returns the comment text of a materialized view, looked up from the given MView and session.
     */
    String getMViewComment(Session session, MView mv);

    /**
     * 获取表的过程函数
     *
     * @param schema
     * @param likeStr
     * @return
     */
    Procedure[] getPFs(Session session, String schema, String likeStr);

    /**
     * 获取过程函数的参数
     *
     * @param session
     * @param procedure
     * @return
     */
    Parameter[] getParameters(Session session, Procedure procedure);

    /**
     * 获取触发器
     *
     * @param table
     * @return
     */
    Trigger[] getTableTriggers(Session session, Table table);

    /**
     * 获取触发器
     *
     * @param table
     * @return
     */
    Trigger[] getViewTriggers(Session session, Table table);

    /**
     * 获取模式级触发器
     *
     * @param schema
     * @param likeStr
     * @return
     */
    Trigger[] getDatabaseAndSchemaTriggers(Session session, String schema, String likeStr);

    /**
     * 设置触发器参数
     *
     * @param session
     * @param trigger
     * @return
     */
    Trigger getTriggerParameters(Session session, Trigger trigger);

    /**
     * 获取包规范、体
     *
     * @param session
     * @param schema
     * @param oname
     * @return
     */
    DMPackage[] getPackages(Session session, String schema, String oname);

    /**
     * 获取类规范、体
     *
     * @param session
     * @param schema
     * @param oname
     * @return
     */
    DMClass[] getClasss(Session session, String schema, String oname);

    /**
     * 获取所有的分组名字
     *
     * @param session
     * @return
     */
    String[] getFileGroups(Session session);

    /**
     * 获取所有huge分组名字
     *
     * @param session
     * @return
     */
    String[] getHugeFileGroups(Session session);

    /**
     * 获取表 视图的权限信息
     *
     * @param table
     * @return
     */
    Privilege[] getTVPrivileges(Session session, Table table);

    /**
     * 获取表 视图的行级权限信息
     *
     * @param table
     * @return
     */
    Privilege[] getTVColPrivileges(Session session, Table table);

    /**
     * 获取过程函数的权限信息
     *
     * @param session
     * @param pf
     * @return
     */
    Privilege[] getPFPrivileges(Session session, Procedure pf);

    /**
     * 获取序列的权限信息
     *
     * @param session
     * @param seq
     * @return
     */
    Privilege[] getSeqPrivileges(Session session, Sequence seq);

    /**
     * 获取所有的算法列表信息
     *
     * @param session
     * @return
     */
    List<Crypto> getCryptos(Session session);

    /**
     * 获取指定的算法信息
     *
     * @param session
     * @param id
     * @return
     */
    Crypto getCrypto(Session session, int id);

    /**
     * 获取算法的加密方式
     *
     * @param session
     * @return
     */
    List<Cipher> getCiphers(Session session);

    /**
     * 获取算法的加密方式
     *
     * @param session
     * @return
     */
    Cipher getCipher(Session session, int id, int cryptoId);

    /**
     * 获取算法的加密方式
     *
     * @param session
     * @return
     */
    List<Cipher> getCiphers(Session session, int cryptoId);

    /**
     * 获取算法的加密方式
     *
     * @param session
     * @return
     */
    List<Cipher> getNoHashCiphers(Session session, int cryptoId);

    /**
     * 获取算法的加密方式
     *
     * @param session
     * @return
     */
    List<Cipher> getHashCiphers(Session session, int cryptoId);

    /**
     * 获取对象类型
     *
     * @param session
     * @param schemaName
     * @param typeName
     * @return
     */
    DMType[] getTypes(Session session, String schemaName, String typeName);

    /**
     * 获取指定的对象文件路径信息
     *
     * @param session
     * @param likeStr
     * @return
     */
    Directory[] getDirectory(Session session, String likeStr);

    /**
     * 获取指定的上下文信息
     *
     * @param session
     * @param likeStr
     * @return
     */
    Context[] getContext(Session session, String likeStr);

    /**
     * 获取指定的JOB信息
     *
     * @param session
     * @param likeStr
     * @return
     */
    Job[] getJobs(Session session, String likeStr);

    /**
     * 获取指定的PROGREM信息
     *
     * @param session
     * @param likeStr
     * @return
     */
    Program[] getPrograms(Session session, String likeStr);

    /**
     * 获取指定的SCHEDULE信息
     *
     * @param session
     * @param likeStr
     * @return
     */
    Schedule[] getSchedules(Session session, String likeStr);


}
