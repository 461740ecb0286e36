/*
 * Holds string ids for the deploy wizard pages and a static map that gives most of those ids an
 * increasing integer position. Pages pass these constants to their base constructor, as the
 * summary page does with PAGE_SUMMARY, so both a page and any code reading the map use the same
 * string. The map is filled once when the class is initialized.
 */
package com.norrolix.dem.client.panel.dbtool.deploy.wizard;

import java.util.HashMap;
import java.util.Map;

/**
 * Only static string constants and one static map; nothing here is meant to be instantiated.
 */
public class IDeployPageConstant {
	/**选择部署方式页面*/
	public static final String PAGE_SELECT_WIZARD = "page_select_wizard";
	/**选择目标服务器页面*/
	public static final String PAGE_SELECT_DMAGENT = "page_select_dmagent";
	/**目标服务器配置页面*/
	public static final String PAGE_EP_CONFIG = "page_ep_config";
	/**配置分组页面*/
	public static final String PAGE_GROUP_CONFIG = "page_group_config";
	/**数据准备页面*/
	public static final String PAGE_DATA_PREPARE = "page_data_prepare";	
	/**配置dm.ini页面*/
	public static final String PAGE_DM_INI_CONFIG = "page_dm_ini_config";
	/**配置dmmal.ini页面*/
	public static final String PAGE_DMMAL_INI_CONFIG = "page_dmmal_ini_config";
	/**配置dmarch.ini页面*/
	public static final String PAGE_DMARCH_INI_CONFIG = "page_dmarch_ini_config";
	/**多本地归档注册页面*/
	public static final String PAGE_MPP_DMARCH_INI_CONFIG = "page_mpp_dmarch_ini_config";
	/**配置dmwatcher.ini页面*/
	public static final String PAGE_DMWATCHER_INI_CONFIG = "page_dmwatcher_ini_config";
	/**上传服务器资源包页面*/
	public static final String PAGE_UPLOAD_SERVER = "page_upload_server";
	
	/**摘要信息页面*/
	public static final String PAGE_SUMMARY = "page_summary";
	/**任务执行页面*/
	public static final String PAGE_TASK = "page_task";
	
	/**
	 * These ids have no doc comment but follow the same lower-case naming as the ones above, and
	 * each also has a position in the map below.
	 */
	public static final String PAGE_DMDCR_CFG_INI_CONFIG = "page_dmdcr_cfg_ini_config";
	public static final String PAGE_DMDCR_INI_CONFIG = "page_dmdcr_ini_config";
	public static final String PAGE_DMASVRMAL_INI_CONFIG = "page_dmasvrmal_ini_config";
	public static final String PAGE_DMINIT_INI_CONFIG = "page_dminit_ini_config";
	
	public static final String PAGE_DMMONITOR_CONFIG = "page_dmmonitor_config";
	
	public static final String PAGE_DDFS_EP_CONFIG = "page_ddfs_ep_config";
	public static final String PAGE_DSS = "page_dss";
	
	public static final String PAGE_DCS = "page_dcs";
	public static final String PAGE_DRS = "page_drs";
	public static final String PAGE_DB_ON_DDFS = "page_db_on_ddfs";	

	public static final String PAGE_DDFS_CONFIG = "page_ddfs_config";
	public static final String PAGE_BP = "page_bp";
	public static final String PAGE_DB_INIT = "page_db_init";
	
	public static final String PAGE_DWV3_RAC_EPS_CONFIG = "page_dwv3_rac_eps_config";
	
	/**
	 * These five values are upper case, unlike the rest; keys are matched as exact, case-sensitive
	 * strings, so callers should always use the constants rather than retyping the text.
	 */
	public static final String PAGE_DCS_DM_INI_CONFIG = "PAGE_DCS_DM_INI_CONFIG";
	public static final String PAGE_DCS_DMMAL_INI_CONFIG = "PAGE_DCS_DMMAL_INI_CONFIG";
	public static final String PAGE_DCS_DMARCH_INI_CONFIG = "PAGE_DCS_DMARCH_INI_CONFIG";
	public static final String PAGE_DCS_DMWATCHER_INI_CONFIG = "PAGE_DCS_DMWATCHER_INI_CONFIG";	
	public static final String PAGE_DCS_DMMONITOR_CONFIG = "PAGE_DCS_DMMONITOR_CONFIG";
	
	/**
	 * An anonymous HashMap subclass filled by an instance initializer. The serialVersionUID is
	 * there because HashMap is Serializable. PAGE_SELECT_WIZARD, PAGE_MPP_DMARCH_INI_CONFIG,
	 * PAGE_SUMMARY and PAGE_TASK are never put, so get returns null for them, and unboxing that
	 * result to an int would throw a NullPointerException.
	 */
	public static final Map<String, Integer> pageIndexMap = new HashMap<String, Integer>(){
		private static final long serialVersionUID = 1L;
		{
			// Each put uses the current value and then adds one, so PAGE_SELECT_DMAGENT gets 1,
			// PAGE_EP_CONFIG gets 2, and each later line gets the next number.
			int index = 1;
			/**DB集群部署*/
			put(IDeployPageConstant.PAGE_SELECT_DMAGENT, index++);
			put(IDeployPageConstant.PAGE_EP_CONFIG, index++);			
			put(IDeployPageConstant.PAGE_DB_ON_DDFS, index++);
			put(IDeployPageConstant.PAGE_GROUP_CONFIG, index++);
			put(IDeployPageConstant.PAGE_DWV3_RAC_EPS_CONFIG, index++);
			put(IDeployPageConstant.PAGE_DATA_PREPARE, index++);
			
			//bp
			put(IDeployPageConstant.PAGE_BP, index++);
			//db init
			put(IDeployPageConstant.PAGE_DB_INIT,index++);
			
			//dcs
			put(IDeployPageConstant.PAGE_DDFS_CONFIG, index++);
			// Positions depend on the order of these lines: PAGE_DDFS_CONFIG gets 9 and PAGE_DCS
			// gets 10, so inserting a line above shifts every later value by one.
			put(IDeployPageConstant.PAGE_DCS, index++);
			put(IDeployPageConstant.PAGE_DCS_DM_INI_CONFIG, index++);
			put(IDeployPageConstant.PAGE_DCS_DMMAL_INI_CONFIG, index++);
			put(IDeployPageConstant.PAGE_DCS_DMARCH_INI_CONFIG, index++);
			put(IDeployPageConstant.PAGE_DCS_DMWATCHER_INI_CONFIG, index++);
			put(IDeployPageConstant.PAGE_DCS_DMMONITOR_CONFIG, index++);
				
			//drs
			put(IDeployPageConstant.PAGE_DSS, index++);
			put(IDeployPageConstant.PAGE_DRS, index++);
			put(IDeployPageConstant.PAGE_DB_ON_DDFS, index++);
			
			// The DMDCR-related ids take 19 through 22 in the order written.
			put(IDeployPageConstant.PAGE_DMDCR_CFG_INI_CONFIG, index++);
			put(IDeployPageConstant.PAGE_DMASVRMAL_INI_CONFIG, index++);
			put(IDeployPageConstant.PAGE_DMDCR_INI_CONFIG, index++);
			put(IDeployPageConstant.PAGE_DMINIT_INI_CONFIG, index++);
			

			// The basic ini configuration pages follow, PAGE_DM_INI_CONFIG at 23 through
			// PAGE_DMMONITOR_CONFIG at 27.
			put(IDeployPageConstant.PAGE_DM_INI_CONFIG, index++);
			put(IDeployPageConstant.PAGE_DMMAL_INI_CONFIG, index++);
			put(IDeployPageConstant.PAGE_DMARCH_INI_CONFIG, index++);
			put(IDeployPageConstant.PAGE_DMWATCHER_INI_CONFIG, index++);
			put(IDeployPageConstant.PAGE_DMMONITOR_CONFIG, index++);
			
			// The last put, so PAGE_UPLOAD_SERVER gets 28, the largest value in the map.
			put(IDeployPageConstant.PAGE_UPLOAD_SERVER, index++);
		}
	};
}
