package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.Agent;
import com.norrolix.manager.model.Alert;
import com.norrolix.manager.model.AlertHistory;
import com.norrolix.manager.model.AlertNotify;
import com.norrolix.manager.model.Job;
import com.norrolix.manager.model.JobHistory;
import com.norrolix.manager.model.JobSchedule;
import com.norrolix.manager.model.JobStep;
import com.norrolix.manager.model.Operator;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * 代理服务接口。
 */
@RemoteServiceRelativePath("agent")
public interface IAgentService extends IRemoteService {

	/**
	 * 判断代理是否已启用
	 * 
	 * <p>如果返回true，表示代理服务所需的所有必备查询都存在，包括表、视图、过程</p>
	 * 
	 * @param session
	 * 		登录会话，要检查的用户会话
	 * @return
	 * 		代理是否已启用
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = Session.DB_SESSION)
	public boolean isAgentEnable(HttpSession session);
	
	/**
	 * 启用代理
	 * 
	 * <p>用于启用代理服务功能，创建相关的必备查询。</p>
	 * 
	 * @see IAgentService#isAgentEnable(HttpSession)
	 * 
	 * @param session
	 * 		登录会话，要启用的用户会话
	 * 
	 * @throws MDGException
	 * 		启用代理进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = Session.DB_SESSION)
	public void initAgent(HttpSession session);
	
	/**
	 * 停用代理
	 * 
	 * <p>用于停用代理服务功能，删除相关的必备查询。</p>
	 * 
	 * @see IAgentService#isAgentEnable(HttpSession)
	 * 
	 * @param session
	 * 		登录会话，要停用的用户会话
	 * 
	 * @throws MDGException
	 * 		停用代理进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = Session.DB_SESSION)
	public void clearAgent(HttpSession session);
	
	/**
	 * 配置代理
	 * 
	 * <p>用于配置代理服务功能所需的各类配置项。</p>
	 * 
	 * @param session	登录会话，要配置的用户会话
	 * @param oldAgent	原代理配置项，用于计算配置变更
	 * 					可以为null，表示不指定原配置项。
	 * @param newAgent	要更新的代理配置项，用于配置代理服务。
	 * 
	 * @return			更新后的代理配置项
	 * 
	 * @throws MDGException
	 * 					代理配置进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = Session.DB_SESSION)
	public Agent configAgent(HttpSession session, Agent oldAgent, Agent newAgent);
	
	/**
	 * 构造代理配置项DDL
	 * 
	 * <p>用于构造代理服务各类配置的DDL。会构造配置变更对应的DDL撰输。</p>
	 * 
	 * <p>DDL语句的控制参数为：配置项名称，配置项值。参数以逗号分隔。</p>
	 * 
	 * <dl>
	 * <dt>例如：</dt>
	 * <dd><code>
	 * declare<br/>
	 * &nbsp;&nbsp;&nbsp; ret varchar(64);<br/>
	 * begin<br/>
	 * &nbsp;&nbsp;&nbsp; call SYSJOB.SP_CREATE_CONFIG('HISTORY_RETENTION_PERIOD', '30', ret);<br/>
	 * end;
	 * </code></dd>
	 * </dl>
	 * 
	 * <p>注意，实际可用配置项的范围是由此接口所定义的，是与代理服务功能相关的。</p>
	 * 
	 * @see IAgentService#configAgent(HttpSession, Agent, Agent)
	 * 
	 * @param session	登录会话
	 * @param oldAgent	原配置项，用于确定配置变更， 可以为null
	 * @param newAgent	新配置项，用于构建相应的DLL撰写条件
	 * 
	 * @return 			DDL语句
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = Session.DB_SESSION)
	public String buildAgentConfigDDL(HttpSession session, Agent oldAgent, Agent newAgent);
	
	
	/**
	 * 获取警报列表
	 * 
	 * @param session		登录会话
	 * @param name			要获取的警报名，如果为null，则获取全部警报
	 * @param withDetail	是否包含警报配置详情
	 * 
	 * @return				警报列表
	 * 
	 * @throws MDGException
	 * 						获取警报信息进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = Session.DB_SESSION)
	public List<Alert> getAlerts(HttpSession session, String name, boolean withDetail);

	/**
	 * 创建警报
	 * 
	 * @param session		登录会话
	 * @param alert			警报配置详情
	 * @param notifyList	操作员配置详情
	 * 
	 * @return				创建成功警报对象
	 * 
	 * @throws MDGException
	 * 						创建警报进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = Session.DB_SESSION)
	public Alert createAlert(HttpSession session, Alert alert, List<AlertNotify> notifyList);
	
	/**
	 * 修改警报
	 * 
	 * <p>用于更新警报配置、通知配置。</p>
	 * 
	 * @param session			登录会话
	 * @param oldAlert			原警报配置项，用于计算配置变更
	 * @param newAlert			新警报配置项
	 * @param oldNotifyList		原操作员配置详情，用于计算配置变更
	 * @param newNotifyList		新操作员配置详情
	 * 
	 * @return					更新成功警报对象
	 * 
	 * @throws MDGException
	 * 							修改警报进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = Session.DB_SESSION)
	public Alert modifyAlert(HttpSession session, Alert oldAlert, Alert newAlert, List<AlertNotify> oldNotifyList, List<AlertNotify> newNotifyList);
	
	/**
	 * 删除警报
	 * 
	 * @param session		登录会话
	 * @param alert			要删除的警报
	 * 
	 * @throws MDGException
	 * 						删除警报进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = Session.DB_SESSION)
	public void dropAlert(HttpSession session, Alert alert);
	
	/**
	 * 构造创建警报DDL
	 * 
	 * <p>用于根据0警报配置项、通知配置项，构造创建警报的DDL。</p>
	 * 
	 * <p>DDL语句的控制参数为：警报名称，警报配置项(黄金指标)，告警配置项(排除项)，告警配置项(作业)，
	 * 通知项。参数以逗号分隔。</p>
	 * 
	 * <dl>
	 * <dt>例如：</dt>
	 * <dd><code>
	 * declare<br/>
	 * &nbsp;&nbsp;&nbsp; ret varchar(64);<br/>
	 * begin<br/>
	 * &nbsp;&nbsp;&nbsp; call SYSJOB.SP_CREATE_ALERT('Test', 'ERROR',10005, '', '1:OPERATOR(NOTIFY_METHOD = 1),2:OPERATOR(NOTIFY_METHOD = 2)', ret);<br/>
	 * end;
	 * </code></dd>
	 * </dl>
	 * 
	 * <p>注意，实际可用配置项的范围是由此接口所定义的，是与代理服务功能相关的。</p>
	 * 
	 * @see IAgentService#createAlert(HttpSession, Alert, List)
	 * 
	 * @param session	登录会话
	 * @param alert		警报配置项
	 * @param notifyList	操作员配置详情
	 * 
	 * @return 			DDL语句
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = Session.DB_SESSION)
	public List<String> buildAlertCreateDDL(HttpSession session, Alert alert, List<AlertNotify> notifyList);
	
	/**
	 * 构造删除警报DDL
	 * 
	 * @see IAgentService#dropAlert(HttpSession, Alert)
	 * 
	 * @param session		登录会话
	 * @param alert			要删除的警报
	 * 
	 * @return 			DDL语句
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = Session.DB_SESSION)
	public String buildAlertDropDDL(HttpSession session, Alert alert);
	
	/**
	 * 构造修改警报DDL
	 * 
	 * @see IAgentService#modifyAlert(HttpSession, Alert, Alert, List, List)
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = Session.DB_SESSION)
	public List<String> buildAlertModifyDDL(HttpSession session, Alert oldAlert, Alert newAlert, List<AlertNotify> oldNotifyList, List<AlertNotify> newNotifyList);
	
	/**
	 * 获取配置项
	 * 
	 * @param session		登录会话
	 * @param alert			要获取的警报项
	 * 
	 * @return				配置项列表
	 * @throws MDGException
	 * 						获取配置项进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = Session.DB_SESSION)
	public List<AlertNotify> getAlertNotify(HttpSession session, Alert alert);
	
	/**
	 * 添加配置项
	 * 
	 * @param session		登录会话
	 * @param alert			配置项对应的警报项
	 * @param notify		要添加的配置项
	 * 
	 * @throws MDGException
	 * 						添加配置项进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = Session.DB_SESSION)
	public void addAlertNotify(HttpSession session, Alert alert, AlertNotify notify);
	
	/**
	 * 删除配置项
	 * 
	 * @param session		登录会话
	 * @param alert			配置项对应的警报项
	 * @param notify		要删除的配置项
	 * 
	 * @throws MDGException
	 * 						删除配置项进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = Session.DB_SESSION)
	public void dropAlertNotify(HttpSession session, Alert alert, AlertNotify notify);
	/**
	 * 获取警报历史
	 * 
	 * @param session		登录会话
	 * @param alert			警报对象，不能为空
	 * 
	 * @return				历史记录条数
	 * 
	 * @throws MDGException
	 * 						获取警报历史记录条数进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = Session.DB_SESSION)
	public long getAlertHistoryCount(HttpSession session, Alert alert);
	
	/**
	 * 获取警报历史
	 * 
	 * @param session		登录会话
	 * @param alert			警报对象，不能为空
	 * @param start			开始索引
	 * @param count			记录数目
	 * 
	 * @return				历史记录列表
	 * 
	 * @throws MDGException
	 * 						获取警报历史记录进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = Session.DB_SESSION)
	public List<AlertHistory> getAlertHistory(HttpSession session, Alert alert, long start, long count);

	/**
	 * 清除警报历史
	 * 
	 * <p>用于清除警报的警报记录及发生信息。</p>
	 * 
	 * @param session		登录会话
	 * @param alert			警报对象，不能为空
	 * 
	 * @throws MDGException
	 * 						清除警报历史进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = Session.DB_SESSION)
	public void clearAlertHistory(HttpSession session, Alert alert);
	
	
	/**
	 * 获取操作员列表
	 * 
	 * @param session		登录会话
	 * @param name			要获取的操作员名，如果为null，则获取全部操作员
	 * @param withDetail	是否包含操作员配置详情
	 * 
	 * @return 操作员列表
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = Session.DB_SESSION)
	public List<Operator> getOperators(HttpSession session, String name, boolean withDetail);
	
	/**
	 * 创建操作员
	 * 
	 * @param session		登录会话
	 * @param operator		操作员配置详情
	 * 
	 * @return				创建成功操作员对象
	 * 
	 * @throws MDGException
	 * 						创建操作员进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = Session.DB_SESSION)
	public Operator createOperator(HttpSession session, Operator operator);
	
	/**
	 * 修改操作员信息
	 * 
	 * @param session			登录会话
	 * @param oldOperator		原操作员配置项，用于计算配置变更
	 * @param newOperator		新操作员配置项，用于创建操作员
	 * 
	 * @return					更新成功后操作员对象
	 * 
	 * @throws MDGException
	 * 						修改操作员进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = Session.DB_SESSION)
	public Operator modifyOperator(HttpSession session, Operator oldOperator, Operator newOperator);
	
	/**
	 * 删除操作员
	 * 
	 * @param session		登录会话
	 * @param operator		要删除的操作员
	 * 
	 * @throws MDGException
	 * 						删除操作员进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = Session.DB_SESSION)
	public void dropOperator(HttpSession session, Operator operator);
	
	/**
	 * 构造创建操作员DDL
	 * 
	 * <p>用于根据操作员配置项，构造创建操作员的DDL。</p>
	 * 
	 * <p>DDL语句的控制参数为：操作员名按称，操作员配置项。参数以逗号分隔。</p>
	 * 
	 * <dl>
	 * <dt>例如：</dt>
	 * <dd><code>
	 * declare<br/>
	 * &nbsp;&nbsp;&nbsp; ret varchar(64);<br/>
	 * begin<br/>
	 * &nbsp;&nbsp;&nbsp; call SYSJOB.SP_CREATE_OPERATOR('Test', 'ENABLED'=0, ret);<br/>
	 * end;
	 * </code></dd>
	 * </dl>
	 * 
	 * <p>注意，实际可用配置项的范围是由此接口所定义的，是与代理服务功能相关的。</p>
	 * 
	 * @see IAgentService#createOperator(HttpSession, Operator)
	 * 
	 * @param session	登录会话
	 * @param operator		操作员配置项
	 * 
	 * @return 			DDL语句
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = Session.DB_SESSION)
	String buildOperatorCreateDDL(HttpSession session, Operator operator);
	
	/**
	 * 构造修改操作员DDL
	 * 
	 * <p>用于根据操作员配置项，构造修改操作员的DDL。会产生修改变更内容的处理语句。</p>
	 * 
	 * <p>DDL语句的控制参数为：操作员配置项名称， 配置项值。参数以逗号分隔。</p>
	 * 
	 * <dl>
	 * <dt>例如：</dt>
	 * <dd><code>
	 * declare<br/>
	 * &nbsp;&nbsp;&nbsp; ret varchar(64);<br/>
	 * begin<br/>
	 * &nbsp;&nbsp;&nbsp; call SYSJOB.SP_modify_operator('Test', 'execute', 1, ret);<br/>
	 * end;
	 * </code></dd>
	 * </dl>
	 * 
	 * <p>注意，实际可用配置项的范围是由此接口所定义的，是与代理服务功能相关的。</p>
	 * 
	 * @see IAgentService#modifyOperator(HttpSession, Operator, Operator)
	 * 
	 * @param session	登录会话
	 * @param oldOperator	原操作员配置项，用于计算配置变更
	 * @param newOperator	新操作员配置项
	 * 
	 * @return 			DDL语句
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = Session.DB_SESSION)
	String buildOperatorModifyDDL(HttpSession session, Operator oldOperator, Operator newOperator);
	
	/**
	 * 构造删除操作员DDL
	 * 
	 * <p>用于根据操作员配置项，构造删除操作员的DDL。</p>
	 * 
	 * <p>DDL语句的控制参数为：操作员名称。</p>
	 * 
	 * <dl>
	 * <dt>例如：</dt>
	 * <dd><code>
	 * declare<br/>
	 * &nbsp;&nbsp;&nbsp; ret varchar(64);<br/>
	 * begin<br/>
	 * &nbsp;&nbsp;&nbsp; call SYSJOB.SP_drop_operator('Test', ret);<br/>
	 * end;
	 * </code></dd>
	 * </dl>
	 * 
	 * <p>注意，实际可用配置项的范围是由此接口所定义的，是与代理服务功能相关的。</p>
	 * 
	 * @see IAgentService#dropOperator(HttpSession, Operator)
	 * 
	 * @param session	登录会话
	 * @param operator	要删除的操作员配置项
	 * 
	 * @return 			DDL语句
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = Session.DB_SESSION)
	String buildOperatorDropDDL(HttpSession session, Operator operator);
	
	
	/**
	 * 获取作业列表
	 * 
	 * @param session		登录会话
	 * @param name			要获取的作业名，如果为null，则获取全部作业
	 * @param withDetail	是否包含作业配置详情
	 * 
	 * @return				作业列表
	 * 
	 * @throws MDGException
	 * 						获取作业信息进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = Session.DB_SESSION)
	public List<Job> getJobs(HttpSession session, String name, boolean withDetail);
	
	/**
	 * 创建作业
	 * 
	 * @param session		登录会话
	 * @param job			作业配置详情
	 * @param jobStepList	作业步骤配置详情
	 * @param scheduleList	作业计划配置详情
	 * 
	 * @param oldJobStepList	原作业步骤配置详情列表
	 * @param oldScheduleList	原作业计划配置详情列表
	 * 
	 * @return				创建成功作业对象
	 * 
	 * @throws MDGException
	 * 						创建作业进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = Session.DB_SESSION)
	public Job createJob(HttpSession session, Job job, List<JobStep> jobStepList, List<JobStep> oldJobStepList, List<JobSchedule> scheduleList, List<JobSchedule> oldScheduleList);
	
	/**
	 * 修改作业
	 * 
	 * <p>用于更新作业配置、作业步骤配置、作业计划配置。</p>
	 * 
	 * @param session			登录会话
	 * @param oldJob			原作业配置项，用于计算配置变更
	 * @param newJob			新作业配置项
	 * @param oldJobStepList	原作业步骤配置详情，用于计算配置变更
	 * @param newJobStepList	新作业步骤配置详情
	 * @param oldScheduleList	原作业计划配置详情，用于计算配置变更
	 * @param newScheduleList	新作业计划配置详情
	 * 
	 * @return					更新成功作业对象
	 * 
	 * @throws MDGException
	 * 							修改作业进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = Session.DB_SESSION)
	public Job modifyJob(HttpSession session, Job oldJob, Job newJob, List<JobStep> oldJobStepList, List<JobStep> newJobStepList, List<JobSchedule> oldScheduleList, List<JobSchedule> newScheduleList);
	
	/**
	 * 删除作业
	 * 
	 * @param session		登录会话
	 * @param job			要删除的作业
	 * 
	 * @throws MDGException
	 * 						删除作业进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = Session.DB_SESSION)
	public void dropJob(HttpSession session, Job job);
	
	/**
	 * 构造创建作业DDL
	 * 
	 * <p>用于根据作业配置项、作业步骤配置项，构造创建步骤的DDL。</p>
	 * 
	 * <p>DDL语句的控制参数为：作业配置项，作业步骤列表，作业步骤转移列表，作业计划列表，作业计划调度列表。参数以逗号分隔。</p>
	 * 
	 * <dl>
	 * <dt>例如：</dt>
	 * <dd><code>
	 * declare<br/>
	 * &nbsp;&nbsp;&nbsp; ret varchar(64);<br/>
	 * begin<br/>
	 * &nbsp;&nbsp;&nbsp; call SYSJOB.SP_CREATE_JOB('Test'='CATEGORY':'数据收集'), 'TYPE'=0, 'ENABLED'=0, 'DESCRIPTION'='text_POINT10000', 'NOTIFY_LEVEL_EMAIL'=3, ret);<br/>
	 * end;
	 * </code></dd>
	 * </dl>
	 * 
	 * <p>注意，实际可用配置项的范围是由此接口所定义的，是与代理服务功能相关的。</p>
	 * 
	 * @see IAgentService#createJob(HttpSession, Job, List, List, List, List)
	 * 
	 * @param session	登录会话
	 * @param job			要保存的任务配置信息，不能为空。
	 * @param stepList		作业步骤配置详情
	 * @param newOrderList	剩余步骤
	 * @param scheduleList		作业计划配置详情
	 * @param remainScheduleList	剩余作业计划
	 * 
	 * @return 			DDL语句
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = Session.DB_SESSION)
	List<String> buildJobCreateDDL(HttpSession session, Job job, List<JobStep> stepList, List<JobStep> newOrderList, List<JobSchedule> scheduleList, List<JobSchedule> remainScheduleList);
	
	/**
	 * 构造修改作业DDL
	 * 
	 * <p>用于根据作业配置项，构造修改作业的DDL。</p>
	 * 
	 * <p>DDL语句的控制参数为：作业名称，作业配置项名称，新配置值、旧配置值。参数以逗号分隔。</p>
	 * 
	 * <p>注意，实际可用配置项的范围是由此接口所定义的，是与代理服务功能相关的。</p>
	 * 
	 * @see IAgentService#modifyJob(HttpSession, Job, Job, List, List, List, List)
	 * 
	 * @param session	登录会话
	 * @param oldJob		原作业配置项，用于计算配置变更
	 * @param newJob		新作业配置项，用于创建作业
	 * @param oldStepList	原作业步骤配置详情，用于计算配置变更
	 * @param newOrderList	作业步骤配置详情
	 * @param oldScheduleList	原作业计划配置详情，用于计算配置变更
	 * @param newScheduleList	新作业计划配置详情
	 * 
	 * @return 			DDL语句
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = Session.DB_SESSION)
	List<String> buildJobModifyDDL(HttpSession session, Job oldJob, Job newJob, List<JobStep> oldStepList, List<JobStep> newOrderList, List<JobSchedule> oldScheduleList, List<JobSchedule> newScheduleList);
	
	/**
	 * 构造删除作业DDL
	 * 
	 * <p>用于根据作业配置项，构造删除作业的DDL。</p>
	 * 
	 * <p>DDL语句的控制参数为：作业名称。</p>
	 * 
	 * <p>注意，实际可用配置项的范围是由此接口所定义的，是与代理服务功能相关的。</p>
	 * 
	 * @see IAgentService#dropJob(HttpSession, Job)
	 * 
	 * @param session	登录会话
	 * @param job		原作业配置项
	 * 
	 * @return 			DDL语句
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = Session.DB_SESSION)
	String buildJobDropDDL(HttpSession session, Job job);

	/**
	 * 获取作业的DDL
	 * 
	 * @param session	登录会话
	 * @param job		原作业配置项
	 * 
	 * @return			作业的DDL语句
	 * 
	 * @throws DMException
	 * 		获取作业定义进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = Session.DB_SESSION)
	String getJobDDL(HttpSession session, Job job);
	
	/**
	 * 获取作业历史
	 * 
	 * @param session		登录会话
	 * @param job			作业对象，不能为空
	 * 
	 * @return				历史记录条数
	 * 
	 * @throws MDGException
	 * 						获取作业历史记录条数进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = Session.DB_SESSION)
	public long getJobHistoryCount(HttpSession session, Job job);
	
	/**
	 * 获取作业历史
	 * 
	 * @param session		登录会话
	 * @param job			作业对象，不能为空
	 * @param start			开始索引
	 * @param count			记录数目
	 * 
	 * @return				历史记录列表
	 * 
	 * @throws MDGException
	 * 						获取作业历史记录进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = Session.DB_SESSION)
	public List<JobHistory> getJobHistory(HttpSession session, Job job, long start, long count);

	/**
	 * 清除作业历史
	 * 
	 * <p>用于清除作业的历史记录。</p>
	 * 
	 * @param session		登录会话
	 * @param job			作业对象，不能为空
	 * 
	 * @throws MDGException
	 * 						清除作业历史进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = Session.DB_SESSION)
	public void clearJobHistory(HttpSession session, Job job);
	
	/**
	 * 获取作业步骤
	 * 
	 * @param session			登录会话
	 * @param job				要获取的作业
	 * 
	 * @return					作业步骤列表
	 * 
	 * @throws MDGException
	 * 						获取作业步骤进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = Session.DB_SESSION)
	public List<JobStep> getJobSteps(HttpSession session, Job job);
	
	/**
	 * 获取作业计划
	 * 
	 * @param session			登录会话
	 * @param job				要获取的作业
	 * 
	 * @return					作业计划列表
	 * 
	 * @throws MDGException
	 * 						获取作业计划进行数据库操作失败
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = Session.DB_SESSION)
	public List<JobSchedule> getJobSchedules(HttpSession session, Job job);
	
	/**
	 * 获取建立JOBLIST的DDL
	 * 
	 * @param session			登录会话
	 * 
	 * @return					JOBLIST建立的DDL语句
	 * 
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = Session.DB_SESSION)
	public String getJobListCreateDDL(HttpSession session);

	/**
	 * 获取删除JOBLIST的DDL
	 * 
	 * @param session			登录会话
	 * 
	 * @return					JOBLIST删除的DDL定义
	 * 
	 */
	@ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = Session.DB_SESSION)
	public String getJobListDropDDL(HttpSession session);
	
}
