/*
 * Gather payload, typed DB/53, for one statement execution in a DPC group, with every value in a
 * public field. It holds execution, session, transaction and thread ids, the SQL texts and MD5,
 * and timing. It also holds memory and stack details, read counters, affected rows, parse flag,
 * command type, session info, bind parameters, plan text and an execution count.
 */
package com.norrolix.agent.plugin.gather.model.gatherData;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;

/**
 * 高消耗SQL
 */
public class DatabaseGroupDpcSql extends BaseGatherData {

	private static final long serialVersionUID = 6070495515473266360L;
    
	/**
	 * ID
	 */
	public long id;

	/**
	 * 语句执行ID
	 */
	public int execId;

	/**
	 * 序列号
	 */
	public int seqNo;

	/**
	 * 模板SQLID
	 */
	public int sqlId;
	   
    /**
     * 会话ID
     */
	public long sessId; 
	   
	/**
	 * 会话序列号
	 */
	public int sessSeq; 

	/**
	 * 事务ID
	 */
	public long trxId; 
	
	/**
	 * 线程ID
	 */
	public long threadId; 

	/**
	 * 主语句SQL
	 */
	public String topSqlText;

	/**
	 * 语句MD5
	 */
	public String sqlMd5;

	/**
	 * 线程SQL
	 */
	public String thrdSqltext;

	/**
	 * 开始执行时间
	 */
	public long startTime;

	/**
	 * 执行时间
	 */
	public long timeUsed;

	/**
	 * 语句是否执行完成
	 */
	public boolean isOver;

	/**
	 * 语句所对应内存池
	 */
	public long vm;

	/**
	 * 栈帧指针
	 */
	public long stkfrm;

	/**
	 * 栈帧深度
	 */
	public int stkLevel;

	/**
	 * 动态分配的字节数
	 */
	public long bytesDynamicAlloced;

	/**
	 * 释放的动态分配字节数
	 */
	public long bytesDynamicFreed;

	/**
	 * 当前执行的树节点指针
	 */
	public long curSqlNode;

	/**
	 * 逻辑读页数
	 */
	public long logicRead;

	/**
	 * 物理读页数
	 */
	public long phyRead;

	/**
	 * 影响行数
	 */
	public int affectedRows;

	/**
	 * 是否硬解析 输出 0：软解析（静态执行）1：硬解析（第一次执行）2：硬解析（重新解析）3：硬解析（新SQL）
	 */
	public int hardParseFlag;

	/**
	 * mpp会话下的主会话语句id
	 */
	public int mppExecId;

	/**
	 * sql类型
	 */
	public int commandType;

	/**
	 * 公共会话级别信息，保存重要性能参数、环境信息变更时间、mpp会话
	 */
	public String sessInfo;

	/**
	 * 绑定变量
	 */
	public String sqlParams;

	/**
	 * 执行计划
	 */
	public String ecptCode;

	/**
	 * 执行次数
	 */
	public long count;
	   
    @Override
    public String getResType() {
        return "DB";
    }
     
    @Override
    public int getDataType() {
    	// Data type 53 keeps this payload apart from DatabaseGroupDpcSqlPlan, which reports 54
    	// under the same DB resource type.
    	return 53;
    }
}
