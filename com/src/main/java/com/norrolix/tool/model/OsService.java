/*
 * Models an operating system service: its names, executable path, host, whether it is remote along
 * with its remote and local IPs, and a dependent service. It also holds a current state and a
 * start type, each kept in a nested class. Both constructors call initService, so serviceState and
 * serviceStartType are non-null after construction and both start at code -1. Each nested class
 * stores an int code and turns it into a localized label through Messages, with any unlisted code
 * shown as Unknown. The outer class only stores values and does not check them.
 */
package com.norrolix.tool.model;

import com.norrolix.common.i18n.Messages;

import java.io.Serializable;

/**
 * 此类保存操作系统Service的相关信息
 */
public class OsService implements Serializable {

	private static final long serialVersionUID = 5850204124645215417L;
	
	/** 服务的类型
	 * on linux:
	 * 	 legacy: 普通服务
	 *   systemd: systemd服务
	 */
	protected String serviceType;

    /** 服务的显示名称 */
    protected String displayName;

    /** 服务的名字 */
    protected String serviceName;

    /** 服务的描述 */
    protected String description;

    /** 可执行文件完全路径 */
    protected String executePath;
    
    /** 服务所在主机名称 */
    protected String hostName;

    /** 服务的当前状态 */
    protected OsServiceState serviceState;

    /** 服务的启动类型 */
    protected OsServiceStartType serviceStartType;

    /* 该服务是否为远程服务 */
    protected boolean isRemote = false;
    
    /* 该服务的远程服务器IP地址，当isRemote为false时，此值为空字符串或null */
    protected String remoteIp;
    
    /* 远程服务的本地IP地址，即与远程服务同一网段的本机IP地址,不能使用127.0.0.1*/
    protected String localIp;

    /* 依赖服务 */
    protected String dependentService ="";
    
	/**
	 * Leaves the names, paths, IPs, host and serviceType null; dependentService is "" and isRemote
	 * is false from their initializers.
	 */
	public OsService() {
    	initService();
    }

    /**
     * Stores the three arguments without checking them, so any of them may be null.
     */
    public OsService(String displayName, String serviceName, String executePath) {
    	this.displayName = displayName;
        this.serviceName = serviceName;
        this.executePath = executePath;
        initService();
    }
    
	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
    
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

    public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExecutePath() {
		return executePath;
	}

	public void setExecutePath(String executePath) {
		this.executePath = executePath;
	}

    public OsServiceStartType getServiceStartType() {
		return serviceStartType;
	}

	public void setServiceStartType(OsServiceStartType serviceStartType) {
		this.serviceStartType = serviceStartType;
	}
	
	public OsServiceState getServiceState() {
		return serviceState;
	}

	public void setServiceState(OsServiceState serviceState) {
		this.serviceState = serviceState;
	}

	/**
	 * Setters can later replace these objects with null, and then code that calls
	 * getServiceState().getDesc() would fail with a NullPointerException.
	 */
	private void initService() {
        serviceState = new OsServiceState();
        serviceStartType = new OsServiceStartType();
    }

    /**
     * 表示一个service的当前状态
     */
    public static class OsServiceState implements Serializable {

		private static final long serialVersionUID = -554195115578269748L;

		public static final int RUNNING = 1;

        public static final int STOPPED = 2;

        public static final int PAUSED = 3;

        public static final int UNKNOW = -1;

        /**
         * Starts at -1, the same value as UNKNOW.
         */
        private int state = -1;

        public OsServiceState() {
        }

        /**
         * Accepts any int; codes other than 1, 2 and 3 are stored as given and described as
         * Unknown.
         */
        public OsServiceState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        /**
         * Passes this instance's code to the static form.
         */
        public String getDesc() {
            return getDesc(state);
        }

        /**
         * Each case returns at once, so no case falls into the next; any unmatched code leaves the
         * switch and gets the Unknown text. For example, 2 gives the ServiceViewer.Status.Stop
         * text, while both 0 and -1 give ServiceViewer.Status.Unknown.
         */
        public static String getDesc(int state) {
            switch (state) {
                case RUNNING:
                	return Messages.getMessage("ServiceViewer.Status.Running"); //Running
                case STOPPED:
                	return Messages.getMessage("ServiceViewer.Status.Stop");
                case PAUSED:
                	return Messages.getMessage("ServiceViewer.Status.Suspend");
            }
            return Messages.getMessage("ServiceViewer.Status.Unknown");
        }
    }

    /**
     * 表示一个service的启动类型
     */
    public static class OsServiceStartType implements Serializable {

		private static final long serialVersionUID = -1277611709093186712L;

		public static final int UNKNOW = -1;

        public static final int AUTO = 1;

        public static final int DEMAND = 2;

        public static final int DISABLED = 3;

        /**
         * Starts at -1, the same value as UNKNOW.
         */
        private int startType = -1;

        public OsServiceStartType() {
        }

        public OsServiceStartType(int startType) {
            this.startType = startType;
        }

        public int getStartType() {
            return startType;
        }

        public void setStartType(int startType) {
            this.startType = startType;
        }

        public String getDesc() {
            return getDesc(startType);
        }

        /**
         * Follows the same pattern as OsServiceState.getDesc: 1, 2 and 3 return the Auto, Manual
         * and Disable texts. DEMAND maps to the Manual key, and any other code, such as 4, returns
         * the Unknown text.
         */
        public static String getDesc(int startType) {
            switch (startType) {
            case AUTO:
            	return Messages.getMessage("ServiceViewer.StartType.Auto");//Automatic
            case DEMAND:
            	return Messages.getMessage("ServiceViewer.StartType.Manual");//DEMAND
            case DISABLED:
            	return Messages.getMessage("ServiceViewer.StartType.Disable");//禁用
            }
            return Messages.getMessage("ServiceViewer.StartType.Unknown");//Unknown
        }
    }

	/**
	 * The boolean bean pattern pairs isRemote with setRemote; the field defaults to false.
	 */
	public boolean isRemote() {
		return isRemote;
	}

	public void setRemote(boolean isRemote) {
		this.isRemote = isRemote;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getRemoteIp() {
		return remoteIp;
	}

	/**
	 * Nothing here links this value to the remote flag; setting it does not change isRemote.
	 */
	public void setRemoteIp(String remoteIp) {
		this.remoteIp = remoteIp;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
	
	public String getLocalIp() {
		return localIp;
	}

	public void setLocalIp(String localIp) {
		this.localIp = localIp;
	}

	public String getDependentService() {
		return dependentService;
	}

	/**
	 * Accepts null, which replaces the empty-string default.
	 */
	public void setDependentService(String dependentService) {
		this.dependentService = dependentService;
	}
	
}
