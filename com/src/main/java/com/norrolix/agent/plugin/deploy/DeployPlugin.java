/*
 * Runs a deployment described by an XML config file. init turns the command-line options into
 * fields and static flags. doStart calls deploy, which reads the root attributes, builds metadata
 * and a matching config, generates tasks and hands them to an executor picked by the -dem option.
 * In rollback mode every task is reset and sent through rollbackExecute instead. A console thread
 * is started only after deploy returns, and it and destroy both cancel the executor that deploy
 * stored in the executor field.
 */
package com.norrolix.agent.plugin.deploy;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentThread;
import com.norrolix.agent.plugin.AbstractPlugin;
import com.norrolix.agent.plugin.AbstractXmlConfig;
import com.norrolix.agent.plugin.deploy.config.BaseDeployConfig;
import com.norrolix.agent.plugin.deploy.config.DIIX;
import com.norrolix.agent.plugin.deploy.model.BaseDeployMetaData;
import com.norrolix.agent.plugin.deploy.model.DeployMetaData;
import com.norrolix.agent.plugin.deploy.model.ss.StartStopMetaData;
import com.norrolix.agent.plugin.deploy.task.BaseDeployTask;
import com.norrolix.agent.plugin.deploy.task.DeployTaskGenerator;
import com.norrolix.agent.plugin.deploy.task.ErrorTask;
import com.norrolix.common.task.ITask;
import com.norrolix.common.task.TaskExecutor;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.console.ConsoleUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.dom4j.Element;

public class DeployPlugin extends AbstractPlugin {
    /**
     * Volatile so that a write from the console thread is seen by other threads; both console
     * commands set it to true before cancelling.
     */
    public volatile static boolean autoRollbackOnFail = false;

    /**
     * Set by the -r option in init; it switches deploy to the rollback path and is passed to the
     * Dbtool executor.
     */
    public volatile static boolean rollback;

    /**
     * Filled from a "[[a_b_c]]" argument; used only when the Dbtool executor is in use, otherwise
     * deploy ignores it.
     */
    public volatile static int[] retryArray;
    /**
     * httpUrl, deployId and executeId are copied from the config root by deploy, and doStart
     * reuses them when it reports a failure.
     */
    private String httpUrl;
    private String deployId;
    private String executeId;


    /**
     * Each row pairs a short cluster key with its display label.
     */
    private static final String[][] support_clusters;

    static {
        support_clusters = new String[][]{
                {"dpc", "部署DMDPC"},
                {"mpp", "部署DMMPP"},
                {"dsc", "部署DMDSC"},
                {"mcopy", "部署多副本"},
                {"dw-mpp", "部署数据守护(MPP主备)"},
                {"dw-rt", "部署数据守护(实时主备)"},
                {"dw-rw", "部署数据守护(读写分离)"},
                {"dfs", "部署分布式文件系统DFS"},
                {"dfs-db", "部署DFS+单机"},
                {"dfs-mpp", "部署DFS+MPP"},
                {"dfs-dsc", "部署DFS+DMDSC(DMTDD)"}
        };
    }




    /**
     * Path given as the second command-line argument; it must name an existing file or deploy
     * throws.
     */
    private String configFilePath;
    /**
     * Set by -dem; selects DbtoolDeployExecutor over CmdDeployExecutor.
     */
    private boolean fromDem;


    /**
     * Stays null until deploy builds it, or until doStart builds one to report an error, so
     * destroy checks for null.
     */
    private TaskExecutor executor;


    public DeployPlugin() {
        super(Type.DEPLOY);
    }


    @Override
    public boolean init(String[] args) {
        // args[0] is not read here; at least the config path in args[1] is required.
        if (args.length < 2) {
            printUsage();
            return false;
        }

        configFilePath = args[1];
        // Options after the path may come in any order, and unknown ones are silently skipped.
        for (int i = 2; i < args.length; i++) {
            if (StringUtil.equalsIgnoreCase(args[i], "-dem")) {
                fromDem = true;
            } else if (StringUtil.equalsIgnoreCase(args[i], "-r")) {
                rollback = true;
            } else if (args[i].startsWith("[[") && args[i].endsWith("]]")) {
                // Strips the two brackets on each side and splits on underscores, so "[[0_3_7]]"
                // gives {0, 3, 7}; a non-numeric part, or an empty "[[]]", makes parseInt throw.
                String[] indexArray = args[i].substring(2, args[i].length() - 2).split("_");
                retryArray = new int[indexArray.length];
                for (int j = 0; j < indexArray.length; j++) {
                    retryArray[j] = Integer.parseInt(indexArray[j]);
                }
            }
        }
        // Switches off the agent's global upgrade_enable flag for the whole process while
        // deploying.
        Agent.config.upgrade_enable.value = false;
        return true;
    }


    @Override
    protected void doStart() throws Exception {
        try {
            deploy(configFilePath);
        } catch (Exception e) {
            echoError("deploy failed:");
            Throwable cause = e;
            // Walks to the innermost cause, so the console shows the root message rather than a
            // wrapper such as "配置解析失败".
            while (cause != null && cause.getCause() != null) {
                cause = cause.getCause();
            }
            echoError(cause.getMessage());
            // executeId is empty when deploy failed before reading the root, and then nothing is
            // sent; otherwise a single ErrorTask carries the exception to the Dbtool executor.
            if (StringUtil.isNotEmpty(executeId)) {
                executor = new DbtoolDeployExecutor(httpUrl, deployId, executeId);
                executor.execute(Arrays.asList(new ITask[]{new ErrorTask(e)}), false);
            }
            // The process ends here with status -1, so the console thread is never started after a
            // failure.
            System.exit(-1);
            throw e;
        }
        // 这是异步线程
        new ConsoleThread().start();
    }

    @Override
    public void destroy() throws Exception {
        // Null when deploy never reached executor creation.
        if (executor != null) {
            executor.cancel(null,"user canceled.");
        }
    }

    private void deploy(String configFile) throws Exception {
        if (!new File(configFile).exists()) {
            throw new RuntimeException("配置文件" + configFile + "不存在!");
        }

        Element root = AbstractXmlConfig.parseRootElement(configFile);
        this.httpUrl = root.attributeValue(DIIX.A_httpUrl);
        this.deployId = root.attributeValue(DIIX.A_deployId);
        this.executeId = root.attributeValue(DIIX.A_executeId);
        // deployType and type from the root decide which metadata subclass is built, and that
        // class in turn picks the config class and the tasks.
        BaseDeployMetaData metaData = BaseDeployMetaData.createDeployMetaData(root.attributeValue(DIIX.A_deployType),
                root.attributeValue(DIIX.A_type));
        metaData.setHttpUrl(httpUrl);
        // An empty deployId leaves whatever the metadata already holds, while executeId is always
        // copied, even when empty.
        if (StringUtil.isNotEmpty(this.deployId)) {
            metaData.setDeployId(deployId);
        }
        metaData.setExecuteId(executeId);
        // needCheck is passed as true here, so the deploy-type configs get it set.
        BaseDeployConfig<?> deployConfig = BaseDeployConfig.createDeployConfig(metaData, true);
        echo("解析配置文件(" + configFile + ")...");
        try {
            deployConfig.parseConfig(root);
        } catch (Exception e) {
            // Wrapped so the user sees a fixed message first; doStart still prints the innermost
            // cause.
            throw new RuntimeException("配置解析失败", e);
        }

        echo("创建部署任务...");
        List<ITask> tasks = new DeployTaskGenerator(metaData).createTasks();
        if (tasks == null) {
            echoError("创建部署任务失败!");
        }
        // For example, a redeploy with 10 tasks runs 5 at a time, and any other deploy always uses
        // 4.
        int concurrency = executorConcurrency(metaData, tasks.size());
        if (fromDem) {
            executor = new DbtoolDeployExecutor(concurrency, metaData, rollback);
        } else {
            executor = new CmdDeployExecutor(concurrency);
        }
        if (rollback) {
            // The casts require every generated task to be a BaseDeployTask; statuses go back to
            // WAITING so that tasks already run can be run again in reverse.
            for (ITask task : tasks) {
                ((BaseDeployTask) task).setTaskStatus(TaskStatus.WAITING);
                ((BaseDeployTask) task).setRollback(true);
            }
            // A rollback error is only printed; deploy then returns normally, so the console
            // thread still starts.
            try {
                executor.rollbackExecute(tasks);
            } catch (Exception e) {
                echoError(e.toString());
            }
            return;
        }
        if (retryArray != null && retryArray.length > 0 && executor instanceof DbtoolDeployExecutor) {
            ((DbtoolDeployExecutor) executor).retryRun(tasks, retryArray);
        } else {
            executor.execute(tasks);
        }
    }

    /**
     * Start-stop and redeploy jobs use half the task count with a floor of 4. For example, 6 tasks
     * give 4, 20 give 10 and 9 give max(4, 4) = 4.
     */
    private int executorConcurrency(BaseDeployMetaData metaData, int taskNum){
        if(metaData instanceof StartStopMetaData){
            return Math.max(taskNum / 2, 4);
        } else if(metaData instanceof DeployMetaData && ((DeployMetaData)metaData).isRedeploy()){
            return Math.max(taskNum / 2, 4);
        }

        return 4;
    }


    public static void echo(String info) {
        System.out.println(info);
    }

    public static void echoError(String error) {
        ConsoleUtil.printlnRed(error);
    }


    /**
     * Trimmed input is matched without regard to case; blank lines are skipped and any unknown
     * word prints "Invalid command!".
     */
    private void console() {
        Scanner scanner = new Scanner(System.in);
        String input = null;
        while (true) {
            // A read error, such as a closed stdin, ends the console thread without cancelling the
            // executor.
            try {
                input = StringUtil.trimToEmpty(scanner.nextLine());
            } catch (Exception e) {
                MiscUtil.close(scanner);
                return;
            }
            if (StringUtil.isEmpty(input)) {
                continue;
            }
            switch (input.toLowerCase()) {
                // rollback and exit do the same thing: they set autoRollbackOnFail, cancel the
                // executor with the same message and end the thread.
                case "rollback":
                    autoRollbackOnFail = true;
                    executor.cancel(null,"用户取消");
                    MiscUtil.close(scanner);
                    return;
                case "exit":
                    // 这里设置自动回退
                    autoRollbackOnFail = true;
                    executor.cancel(null,"用户取消");
                    MiscUtil.close(scanner);
                    return;
                // help lists the commands and keeps reading, unlike rollback and exit.
                case "help":
                    System.out.println("Valid commands: " + "rollback" + " | " + "exit" + " | " + "help");
                    continue;
            }
            System.out.println("Invalid command!");
        }
    }

    private void printUsage() {
        // The command name comes from the plugin type given to the constructor, in lower case.
        System.out.println("Usage: start " + type.toString().toLowerCase() + " config.xml [-r]");
        System.out.println("    -r option can rollback all actions done by deploy");
        System.out.println("    You can find templates of config.xml in ./resources/deploy");
    }

    /**
     * Inner class so that run can call the enclosing plugin's console method and reach its
     * executor.
     */
    class ConsoleThread extends AgentThread {

        public ConsoleThread() {
            super(true);
        }

        @Override
        public void run() {
            console();
        }
    }
}
