/*
 * Holds the string keys that name the pages of the deploy wizards: deployment steps, per-component
 * ini configuration pages, cluster selection, ini modification and redeploy pages. Each value is
 * the lowercase form of its field name, and no two fields share a value, so a key string alone
 * tells one page from another.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2;

/**
 * Declares only static final String fields and no methods, so the keys are read through the class
 * name. A new key needs a value that no other field already uses, or two pages would end up with
 * the same key.
 */
public class IDeployPageConstant {
	public static final String PAGE_SELECT_WIZARD = "page_select_wizard";
	public static final String PAGE_SELECT_DMAGENT = "page_select_dmagent";
	public static final String PAGE_EP_CONFIG = "page_ep_config";
	public static final String PAGE_GROUP_CONFIG = "page_group_config";
	public static final String PAGE_DATA_PREPARE = "page_data_prepare";
	public static final String PAGE_DM_INI_CONFIG= "page_dm_ini_config";
	public static final String PAGE_DMMAL_INI_CONFIG= "page_dmmal_ini_config";
	public static final String PAGE_DMARCH_INI_CONFIG = "page_dmarch_ini_config";
	public static final String PAGE_MPP_DMARCH_INI_CONFIG= "page_mpp_dmarch_ini_config";
	public static final String PAGE_DMWATCHER_INI_CONFIG = "page_dmwatcher_ini_config";
	public static final String PAGE_UPLOAD_SERVER = "page_upload_server";
	public static final String PAGE_SUMMARY = "page_summary";
	public static final String PAGE_TASK = "page_task";
	
	public static final String PAGE_DMDCR_CFG_INI_CONFIG = "page_dmdcr_cfg_ini_config";
	public static final String PAGE_DMDCR_INI_CONFIG = "page_dmdcr_ini_config";
	
	public final static String PAGE_DMASVRMAL_INI_CONFIG = "page_dmasvrmal_ini_config";
	
	public final static String PAGE_DMINIT_INI_CONFIG = "page_dminit_ini_config";
	
	public final static String PAGE_DMMONITOR_CONFIG = "page_dmmonitor_config";
	
	public final static String PAGE_DMCSSM_CONFIG = "page_dmcssm_config";
	public final static String PAGE_BP = "page_bp";
	
	public final static String PAGE_DB_INIT = "page_db_init";

	
	/*--------------------------dwv3的rac类型配置----------------*/
	 
	public final static String PAGE_DWV3_RAC_EPS_CONFIG = "page_dwv3_rac_eps_config";
	
	
	/**
	 * The keys from here down cover ini modification, cluster selection and the redeploy pages,
	 * including instance rebuild and tablespace move.
	 */
	public final static String PAGE_INI_MODIFY_CONFIG = "page_ini_modify_config";
	
	public final static String PAGE_SELECT_CLUSTER = "page_select_cluster";
	
	public final static String PAGE_REDEPLOY_EP_CONFIG = "page_redeploy_ep_config";
	
	public final static String PAGE_REDEPLOY_REBUILD_EP_CONFIG = "page_redeploy_rebuild_ep_config";
	
	public final static String PAGE_REDEPLOY_MOVE_TABLESPACE = "page_redeploy_move_tablespace";
}
