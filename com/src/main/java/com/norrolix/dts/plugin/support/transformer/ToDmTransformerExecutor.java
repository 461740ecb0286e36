/*
 * Runs after all tasks finish, whether or not they succeeded: after the base handling it
 * re-enables session compilation on the destination session once, if both global flags ask for it.
 */
package com.norrolix.dts.plugin.support.transformer;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.transformer.TransformerExecutor;

/**
 * Description: 迁移任务结束后恢复目标库会话编译设置的执行器
 * 
 */
public class ToDmTransformerExecutor extends TransformerExecutor {
    
    @Override
    protected void afterTasksFinished(boolean successful) {
        super.afterTasksFinished(successful);

        // DM: 执行SET_SESSION_COMPILE(1)
        IDbService transformService = pluginer.getDestService();
        if (Constant.SESSION_COMPILE) {
            if (Constant.SET_COMPILE) {
                Session destSession = pluginer.getMetaData().getDestSession();
                transformService.executeSelect(destSession, "SELECT SET_SESSION_COMPILE(1)");
                // Clearing this shared static flag stops later executors from repeating the call
                // until something sets it again.
                Constant.SET_COMPILE = false;
            }
        }
    }
}
