package com.norrolix.common.osservice.dm.model.process;

/**
 * 实例监视器进程的信息(没有额外参数)
 */
public class DmInstanceMonitor extends BaseDmProcess {
    private static final long serialVersionUID = 1L;

}
