package com.norrolix.dts.core.model;

/**
 * Options for a transfer or compare job. Each constant is a switch that is turned on by being
 * present in the job's options.
 */
public enum TransformStrategy {

	TRANSFORM_TABLES, // 迁移表
	TRANSFORM_VIEWS, // 迁移视图
	TRANSFORM_MVIEWS, // 迁移物化视图
	TRANSFORM_SEQUENCES, // 迁移序列
	TRANSFORM_PROCEDURE_FUNCTIONS, // 迁移存储过程和函数
	TRANSFORM_DATABASE_AND_SCHEMA_TRIGGERS, // 迁移数据库和模式触发器
	TRANSFORM_TABLE_TRIGGERS, // 迁移表触发器
	TRANSFORM_PACKAGES, // 迁移包
	TRANSFORM_CLASSES, // 迁移类
	TRANSFORM_SYNONYM, // 迁移同义词
	TRANSFORM_TYPES, // 迁移类型
	TRANSFORM_SCHEMAS, // 迁移用户
	TRANSFORM_DIRECTORIES, // 迁移目录
	TRANSFORM_SYNONYM_PUBLICS, // 迁移公共同义词
	TRANSFORM_CONTEXTES, // 迁移应用上下文
	TRANSFORM_JOBS, // 迁移作业
	TRANSFORM_PROGRAMS, // 迁移程序
	TRANSFORM_SCHEDULES, // 迁移计划

	TRANSFORM_COMPRESS, // 迁移表压缩
	FORCE_CLUSTERD_PRIMARYKEY, // 强制聚簇索引
	FORCE_NOCLUSTERD_PRIMARYKEY, // 强制非聚簇索引
	TRANSFORM_INDEXES, // 迁移索引
	TRANSFORM_TABLE_STORE_OPTION, // 根据源端创建表存储因素
	TRANSFORM_PRIVILEGES, // 迁移权限
	TRANSFORM_FOREIGN_KEY, // 迁移外键
	TRANSFORM_UNIQUE_CONSTRAINTS, // 迁移唯一约束
	TRANSFORM_CHECK_CONSTRAINTS, // 迁移检查约束
	TRANSFORM_PRIMARY_KEY, // 迁移主键
	TRANSFORM_COMMENTS, // 迁移注释
	TRANSFORM_INDEX_STORE_OPTION, // 根据源端创建索引存储因素
	PARTITION_AS_LIST, // 将传统引擎list分区转换为RANGE类型
	FORCE_GLOBAL_INDEX, // 创建全局索引
	FORCE_ONLINE_INDEX, // 创建ONLINE索引
	PARALLEL_INDEX, // 并行创建索引

	KEEP_TABLE_STORAGE_OPTION, // 保留表存储因素
	CONFIG_TABLE_STORAGE_OPTION, // 配置表存储因素
	KEEP_INDEX_STORAGE_OPTION, // 保留索引存储因素
	CONFIG_INDEX_STORAGE_OPTION, // 配置索引存储因素
	KEEP_FOREIGN_KEY_PK_SCHEMA, // 保留外键所引约束所属模式
	TRANSFORM_DISTRIBUTE, // 转换分布式
	
	/**
	 * The options below control data-file layout and how rows are loaded.
	 */
	SAVE_DATA_IN_SEPARATE_FILE, // redo.log & undo.log 文件分开存放
	SAVE_LOB_IN_SEPARATE_FILE, // 大字段单独存放
	TRANSFORM_SPLIT_TXT, // 迁移拆分txt
	USE_AUTO_INCREMENT, // 迁移自增属性
	REPLACE_DEFAULT_SCHEMA, // 迁移指定用户下的权限
	FK_WITH_INDEX, // 迁移带索引的外键
	FILL_PK_REFERED_TABLE, // 填充主表的数据
	
	CREATE_FILE, // 创建文件
	SAVE_FILE, // 保存文件
	USE_FLDR, // 是否使用fldr
	
	DELETE_AND_INSERT_ROW, // 非聚簇索引表先删整个表数据, 再INSERT数据
	IDENTITY_INSERT, // 允许插入自增键
	DISPLAY_ROWNUM, // 是否显示行号
	INSERT_ROW, // 单行插入
	PARALLEL_EXPORT_DATAS, // 迁移数据时|并行导出
	PARALLEL_IMP_DATAS, // 迁移数据时|并行导入
	
	DONT_TRANSFORM_DATA_IF_EXIST, // 目的库已存在, 不再迁移数据
	IGNORE_ERROR_DATA, // 迁移数据, 忽略错误
	SOURCE_READ_UNCOMMITTED, // 源端读未提交
	SEQUENCE_START_WITH_NEXT, // 序列从下一值开始
	SEQUENCE_START_WITH_START, // 序列从起始值开始
	CUSTORMER_COMPATILITY_TRANSFORM, // 国际化兼容处理
	
	/**
	 * These four options decide what happens when the destination object already exists.
	 */
	DROP_AND_CREATE, // 如对象存在，先删除，再创建
	CREATE,          // 如对象存在，不处理，继续创建
	DROP,            // 仅删除对象
	CREATE_OR_REPLACE,// CREATE OR REPLACE 创建对象（pl代码，视图等）
	
	
	// 对比迁移相关
    COMPARE_IGNORE_CASE, // 对象名比较忽略大小写
    /**
     * Top-level comparison of objects follows; the column-level options below refine
     * COMPARE_COLUMNS.
     */
    COMPARE_DEFINE, // 对比对象定义
    COMPARE_DDL, // 对比生成的DDL
    COMPARE_COLUMNS, //表列相关的对比
    COMPARE_COLUMN_COUNT,
    COMPARE_COLUMN_TYPE_COMPATIBILITY,
    COMPARE_COLUMN_PRECISION_SCALE,
    COMPARE_COLUMN_DEFAULT,
    COMPARE_COLUMN_NULLABLE,
    COMPARE_COLUMN_IDENTITY,
    COMPARE_PK, // 对比主键
    COMPARE_FK, // 对比外键
    COMPARE_UK, // 对比唯一约束
    COMPARE_CK, // 对比检查约束
    COMPARE_INDEX, // 对比索引
    COMPARE_COMMENT, // 对比注释
    COMPARE_DATA, // 对比数据
    COMPARE_SEQ_START, // 对比序列的起始值
    COMPARE_SEQ_INCREMENT, // 对比序列的步长
    COMPARE_SEQ_MIN, // 对比序列的最小值
    COMPARE_SEQ_MAX, // 对比序列的最大值
    COMPARE_SEQ_CUR, // 对比序列的当前值
    COMPARE_SEQ_CYCLE, // 对比序列是否循环
    COMPARE_SEQ_CACHE, // 对比序列是否缓存
    COMPARE_SEQ_ORDER, // 对比序列是否有序
    /**
     * Estimation options follow.
     */
    IGNORE_CASE_WHEN_COMPARE_NAME, // 名称比较时忽略大小写
    
	// 预估相关的
	ESTIMATE_DDL, // 针对对象，生成相关的创建DDL语句
	ESTIMATE_SQL, // 针对预估查询，直接预估语句本身
	ESTIMATE_CODE, // 预估对象定义代码，不针对数据；
	
	/**
	 * The trailing semicolon ends the constant list, so members can be added after it.
	 */
	;
}
