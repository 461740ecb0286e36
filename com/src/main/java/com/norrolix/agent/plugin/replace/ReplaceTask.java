/*
 * A single replacement job against one remote agent, run by the plugin's TaskExecutor. doRun
 * gathers the config into a ReplaceData through RPC proxies for the remote service URL, checks the
 * script credentials, uploads the source file and then asks the remote replace service to carry
 * out the replacement. Every progress report and exception is routed back through
 * ReplacePlugin.echo tagged with this task, so it reaches the console or the replace server.
 */
package com.norrolix.agent.plugin.replace;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentConfig;
import com.norrolix.agent.plugin.deploy.rpc.DMAgentClient;
import com.norrolix.agent.plugin.replace.model.ReplaceData;
import com.norrolix.agent.plugin.service.IAgentService;
import com.norrolix.agent.plugin.service.IReplaceService;
import com.norrolix.agent.plugin.service.ISystemService;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.LogLevel;
import com.norrolix.common.util.RunStatus;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.rpc.Rpc;
import com.norrolix.common.util.task.Task;
import com.norrolix.common.util.task.TaskProgress;

import java.io.File;
import java.util.Properties;

public class ReplaceTask extends Task {

    public ReplacePlugin plugin;
    public AgentConfig.ReplaceItemConfig config;

    public ReplaceTask(ReplacePlugin plugin, AgentConfig.ReplaceItemConfig config) {
        // Created without dependencies; the plugin adds them afterwards in
        // resetAndCheckDependency.
        super(new Task[0]);
        this.plugin = plugin;
        this.config = config;
    }
    
    @Override
    protected void beforeRun() throws Exception {
        super.beforeRun();
    }

    @Override
    protected void afterRun() throws Exception {
        super.afterRun();
    }

    @Override
    protected void doRun() throws Exception {
        String service_url = config.agent_service_url.value;
        // All three proxies target the same agent_service_url, one per remote service interface.
        ISystemService systemService = Rpc.getService(service_url, ISystemService.class);
        IAgentService agentService = Rpc.getService(service_url, IAgentService.class);
        IReplaceService replaceService = Rpc.getService(service_url, IReplaceService.class);

        ReplaceData data = new ReplaceData();
        data.id = IdGenerator.generateNoTime();
        data.taskId = config.id.value;
        data.show_detail = Agent.config.replace_show_detail.value;
        data.retain_exist_file_props = config.retain_exist_file_props.value;

        // The remote side picks the upload directory from the freshly generated data id, so each
        // run uploads to its own location.
        data.source_file_directory = replaceService.getUploadDirectory(data.id);
        data.source_file_name = new File(config.source_file.value).getName();
        data.dest_directory = config.dest_directory.value;
        // Only one trailing separator is removed, and only when the path is longer than one
        // character, so "/opt/app/" becomes "/opt/app" while "/" stays "/".
        if(data.dest_directory.length() > 1 && (data.dest_directory.endsWith("/") || data.dest_directory.endsWith("\\"))){
        	data.dest_directory = data.dest_directory.substring(0,data.dest_directory.length()-1);
        }
        data.replace_readonly_file_enable = config.replace_readonly_file_enable.value;
        data.backup_enable = config.backup_enable.value;
        data.owner = config.owner.value;
        data.group = config.group.value;
        data.permission = config.permission.value;
        data.echo_url = "rpc://" + agentService.checkConnectivity(SystemUtil.getLocalIp(), plugin.servicePort, Agent.id);
        data.user = config.user.value;
        data.password = config.password.value;
        
        // 读取前置/后置脚本内容,随替换数据一起发送
        String preScriptPath = StringUtil.trimToEmpty(config.preScriptPath.value);
        if(StringUtil.isNotEmpty(preScriptPath)){
        	File file = new File(preScriptPath);
        	// Script files are read in their detected encoding and trimmed, and the content
        	// travels inside ReplaceData instead of as a path.
        	data.preScriptContent = StringUtil.trimToEmpty(FileUtil.readText(file, FileUtil.getFileEncode(file)));
        }
        String postScriptPath = StringUtil.trimToEmpty(config.postScriptPath.value);
        if(StringUtil.isNotEmpty(postScriptPath)){
        	File file = new File(postScriptPath);
        	data.postScriptContent = StringUtil.trimToEmpty(FileUtil.readText(file, FileUtil.getFileEncode(file)));
        }
        
        // On a non-Windows target, any configured script requires both user and password. If
        // either is missing, the task is marked FAIL and returns before uploading anything.
        if(!systemService.isWindows()){
        	if((StringUtil.isNotEmpty(postScriptPath) || StringUtil.isNotEmpty(preScriptPath)) ){
        		if(StringUtil.isEmpty(config.user.value)){
        			progress(new TaskProgress(LogLevel.ERROR, "script execution user(replace id: "+config.id.value+") can't be empty!"));
        		    status = RunStatus.FAIL;
                    return;
        		}
        		if(StringUtil.isEmpty(config.password.value)){
        			progress(new TaskProgress(LogLevel.ERROR, "password of script execution user(replace id: "+config.id.value+") can't be empty!"));
        		    status = RunStatus.FAIL;
        		    return;
        		}
        	}
        }
        
        // 上传文件
        progress(ReplacePlugin.getTaskProgressWithStep(ReplacePlugin.STEP_UPLOAD, "start uploading file..."));
        // The upload goes directly to the host and port parsed from the RPC service URL, not
        // through the RPC proxies.
        Properties properties = Rpc.parseUrl(service_url);
		String ip = (String) properties.get("host");
		Integer port = (Integer) properties.get("port");
        DMAgentClient.uploadFile(ip, port, data.source_file_directory, data.source_file_name, new File(config.source_file.value), new DMAgentClient.UploadFileListener() {
            public void refreshUploadPercent(long uploaded, long total) {
                // Integer percentage that truncates, so 512 of 2048 bytes reports "file upload
                // 25%".
                progress(ReplacePlugin.getTaskProgressWithStep(ReplacePlugin.STEP_UPLOAD, "file upload " + uploaded * 100 / total + "%"));
            }
        });

        // 开始替换
        replaceService.replace(data);
    }

    /**
     * The base handling runs first, then the exception is reported at ERROR level through the
     * plugin's echo.
     */
    public Task exception(Exception e) {
        super.exception(e);
        progress(new TaskProgress(LogLevel.ERROR, e));
        return this;
    }

    /**
     * Passing this task makes each echoed line carry the task id and service URL.
     */
    public Task progress(TaskProgress progress) {
        plugin.echo(this, progress);
        return this;
    }

	/**
	 * Prints one id from the same generator doRun uses for ReplaceData.
	 */
	public static void main(String[] args) {
		System.out.println(IdGenerator.generateNoTime());
	}
}
