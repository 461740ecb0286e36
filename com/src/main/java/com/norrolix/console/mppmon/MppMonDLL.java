package com.norrolix.console.mppmon;

import com.norrolix.JNIUtil;

/**
 * Kept only as a thin JNI wrapper over the monitor library. Every instance method passes its one
 * handle field to a static native, so one instance equals one native handle.
 */
@Deprecated
public class MppMonDLL {
	
	/**
	 * Zero means no handle has been allocated or it has been freed. Any positive value is treated
	 * as live by mmon_env_is_init and mmon_init_handle.
	 */
	private long handle = 0;
	
	static{
		// The SSL library loads first and the rest follow in a fixed order, so each library's
		// dependencies are already loaded when it is. Reordering can make a later load fail with
		// UnsatisfiedLinkError.
		JNIUtil.loadSSLLibrary();
		JNIUtil.loadLibrary("dmutl");
		JNIUtil.loadLibrary("dmelog");
		JNIUtil.loadLibrary("dmos");
		JNIUtil.loadLibrary("dmmem");
		JNIUtil.loadLibrary("dmstrt");
		JNIUtil.loadLibrary("dmcpr");
		JNIUtil.loadLibrary("dmcvt");
		JNIUtil.loadLibrary("dmdcr");
		JNIUtil.loadLibrary("dmcyt");
		JNIUtil.loadLibrary("dmcomm");
		JNIUtil.loadLibrary("dmmout");
		JNIUtil.loadLibrary("dmcalc");
		JNIUtil.loadLibrary("dmcfg");
		JNIUtil.loadLibrary("dmuthr");
		JNIUtil.loadLibrary("dmsys");
		JNIUtil.loadLibrary("dmmsg");
		// On the OS that getOS reports as 1 the monitor library goes by a different name, so only
		// one of the two names is ever loaded.
		if(JNIUtil.getOS() == 1)
			JNIUtil.loadLibrary("dmmppmon_dll");
		else
			JNIUtil.loadLibrary("dmmppmon");
	}
	
	
	private static native long mmon_alloc_handle();
	
	
		/**
		 * mmon_alloc_handle, 申请句柄
		 * @return true -- 成功 false -- 失败
		 */
		public boolean mmon_init_handle(){
			// Overwrites any earlier handle without freeing it. Call mmon_free_handle first if one
			// is already held.
			handle = mmon_alloc_handle();
			// Only a positive value counts as success, so zero or a negative result from the
			// native allocator both report false.
			if (handle > 0){
				return true;
			}
			return false;
		}
	
	private static native int mmon_init(long handle, byte[] ini_path, int ini_path_len, byte[] log_path, int log_path_len);
	
		/**
		 * 初始化环境
		 * @param ini_path 配置文件完整路径
		 * @param ini_path_len 配置文件路径字节数组长度
		 * @param log_path  日志文件路径
		 * @param log_path_len  日志文件路径字节数组的长度
		 * @return false -- 失败 true -- 成功
		 */
		public boolean mmon_init_env( byte[] ini_path, int ini_path_len, byte[] log_path, int log_path_len ){
			// The length arguments are passed to native code as given, so they should match the
			// bytes actually meant to be read from each array.
			int code = mmon_init(handle, ini_path, ini_path_len, log_path, log_path_len);
			// Any nonzero native code becomes false, so the specific error code is lost here.
			if(code != 0)
				return false;
			return true;
		}
	
	private static native int mmon_free_handle(long handle);
	
		/**
		 * 释放句柄
		 * @return 0 -- 成功 否则失败
		 */
		public int mmon_free_handle(){
			int code = mmon_free_handle(handle);
			// The field is cleared only on success, so after a failed free the handle is kept and
			// mmon_env_is_init still reports true.
			if(code == 0)
				handle = 0;
			return code;
		}
		
	private static native int mmon_deinit(long handle);
	
		/**
		 * 进行一些环境的清理工作，退出的时候使用。
		 * @return 返回码
		 */
		public int mmon_deinit_env( ){
			// Does not clear the handle field. mmon_free_handle is the only method that resets it.
			return mmon_deinit(handle);
		}
		
		
	private static native int mmon_get_group_num(long handle);
	
		/**
		 * 获取配置文件中总的组的个数
		 * @return 组的个数
		 */
		public int mmon_get_group_num( ){
			return mmon_get_group_num(handle);
		}
	
	
	
	private static native MppMonGroup mmon_get_nth_group_info(long handle, int nth);
		/**
		 * 获取配置文件中第nth个组的信息
		 * @param nth 第几个组
		 * @return MPP_MON_GROUP结构的返回信息
		 */
		public MppMonGroup mmon_get_nth_group_info(int nth ){
			// Every call below forwards whatever the handle field currently holds, including zero
			// before init or after a successful free.
			return mmon_get_nth_group_info(handle, nth);
		}
		
	
	private static native MppMonGroup mmon_get_group_info_by_name(long handle, byte[] group_name, int group_name_len);
		/**
		 * 获取name组的信息
		 * @param group_name name组
		 * @param group_name_len name字节数组的长度
		 * @return MPP_MON_GROUP结构的返回信息
		 */
		public MppMonGroup mmon_get_group_info_by_name(byte[] group_name, int group_name_len ){
			return mmon_get_group_info_by_name(handle, group_name, group_name_len);
		}
		

	private static native MppMonData mmon_get_primary_info_by_group(long handle, byte[] group_name, int group_name_len);
		/**
		 * 获取name组的主节点信息
		 * @param group_name name组
		 * @param group_name_len group_name字节数组的长度
		 * @return MPP_MON_DATA结构的返回信息
		 */
		public MppMonData mmon_get_primary_info_by_group(byte[] group_name, int group_name_len ){
			return mmon_get_primary_info_by_group(handle, group_name, group_name_len);
		}
	
	private static native MppMonData mmon_get_nth_inst_info_by_group(long handle, byte[] group_name, int group_name_len, int nth);
		/**
		 * 获取name组的第nth个节点信息
		 * @param group_name name组
		 * @param group_name_len group_name字节数组的长度
		 * @param nth 第几个节点
		 * @return MPP_MON_DATA结构的返回信息
		 */
		public MppMonData mmon_get_nth_inst_info_by_group(byte[] group_name, int group_name_len, int nth ){
			return mmon_get_nth_inst_info_by_group(handle,group_name, group_name_len,nth);
		}
	
	private static native int mmon_get_mpp_site_num(long handle);
		/**
		 * 获取mpp站点数目
		 * @return mpp站点数目
		 */
		public int mmon_get_mpp_site_num(){
			return mmon_get_mpp_site_num(handle);
		}
	
	private static native MppSiteData mmon_get_nth_mpp_site_info(long handle, int nth);
		/**
		 * 获取第nth个mpp站点的信息
		 * @param nth 第几个节点
		 * @return MPP_SITE_DATA结构的返回信息
		 */
		public MppSiteData mmon_get_nth_mpp_site_info(int nth ){
			return mmon_get_nth_mpp_site_info(handle,nth);
		}
	
	
	private static native int mmon_switchover(long handle, byte[] inst_name, int len);
		/**
		 * 执行手动切换命令
		 * @param inst_name 节点名
		 * @param len inst_name 字节数组的长度
		 * @return 0 -- 成功 否则失败
		 */
		public int mmon_switchover(byte[] inst_name, int len){
			return mmon_switchover(handle,inst_name, len);
		}
		
	
	private static native int mmon_get_choose_num_by_group(long handle, byte[] group_name, int len);
		/**
		 * 获取name组符合条件可选的节点的数量，即可以成为主库的数量
		 * @param group_name name组
		 * @param len group_name字节数组的长度
		 * @return 整数  >0:可选的节点   -1:无可选的节点
		 */
		public int mmon_get_choose_num_by_group(byte[] group_name, int len){
			return mmon_get_choose_num_by_group(handle,group_name, len);
		}

		
	private static native int mmon_get_nth_choose_name_by_group(long handle, byte[] group_name, int len,int nth,byte[] inst_name);
		/**
		 * 获取name组可选的第nth个节点的信息
		 * @param group_name name组
		 * @param len group_name字节数组的长度
		 * @param nth 第nth个节点
		 * @param inst_name 选中的inst
		 * @return 整数 0--成功 <0 -- 失败
		 */
		public int mmon_get_nth_choose_name_by_group(byte[] group_name, int len,int nth,byte[] inst_name){
			return mmon_get_nth_choose_name_by_group(handle,group_name, len,nth,inst_name);
		}
	
	private static native int mmon_takeover(long handle, byte[] inst_name, int len);
		/**
		 * 机群中有主机挂掉，该命令用于正常主机对该主机的接管
		 * @param inst_name 节点名
		 * @param len inst_name字节数组的长度
		 * @return 整数 0--成功 <0 -- 失败
		 */
		public int mmon_takeover(byte[] inst_name, int len){
			return mmon_takeover(handle,inst_name, len);
		}
		
		
	private static native int mmon_check(long handle);
		/**
		 * check dminit和AP是否连接数据库
		 * @return 整数 0--成功 <0 -- 失败
		 */
		public int mmon_check(){
			return mmon_check(handle);
		}
		
		
	private static native int mmon_recover(long handle);
	
		/**
		 * 在有节点挂掉的前提下执行该命令，使节点升级或降级默认按照配置文件的OPEN_MODE状态执行，通过mmon_degrade/mmon_upgrade修改为某一状态
		 * @return 整数 0--成功 <0 -- 失败
		 */
		public int mmon_recover(){
			return mmon_recover(handle);
		}
		
		
	private static native int mmon_degrade(long handle);
	
		/**
		 * 执行降级
		 * @return 整数 0--成功 <0 -- 失败
		 */
		public int mmon_degrade(){
			return mmon_degrade(handle);
		}
	
	private static native int mmon_upgrade(long handle);
		
		/**
		 * 升级备库为主库
		 * @return 整数 0--成功 <0 -- 失败
		 */
		public int mmon_upgrade(){
			return mmon_upgrade(handle);
		}
		
	private static native int mmon_open_primary_inst(long handle, byte[] inst_name, int len);
	
		/**
		 * 打开一个inst，使机群可以正常运行
		 * @param inst_name 节点名称
		 * @param len inst_name的字节长度
		 * @return 整数 0--成功 <0 -- 失败
		 */
		public int mmon_open_primary_inst(byte[] inst_name, int len){
			return mmon_open_primary_inst(handle, inst_name, len);
		}


	private static native int mmon_login(long handle, byte[] username, int name_len,byte[] password, int passwd_len);
		/**
		 * 用户登录
		 * @param username 用户名
		 * @param name_len 用户名字节数组的长度
		 * @param password 密码
		 * @param passwd_len 密码字节数组的长度
		 * @return >=0 成功，否则失败
		 */
		public int mmon_login(byte[] username, int name_len,byte[] password, int passwd_len){
			return mmon_login(handle, username, name_len, password, passwd_len);
		}

		
	private static native int mmon_logout(long handle);
		
		/**
		 * 退出当前用户
		 * @return >=0 成功，否则失败
		 */
		public int mmon_logout(){
			return mmon_logout(handle);
		}
		
	/**
	 * msg_len_out and get_flag are output holders the native side fills in, so they must be
	 * created by the caller before the call.
	 */
	private static native int mmon_get_exec_msg(long handle, byte[] buf_msg, int buf_len,MppMonValueData msg_len_out, MppMonValueData get_flag);
	
		/**
		 * 获取当前的执行msg信息
		 * @param buf_msg 存储msg信息的buf
		 * @param buf_len 存储msg信息buf的长度
		 * @param msg_len_out 返回的msglen
		 * @param get_flag 返回的flag
		 * @return >=0 成功，否则失败
		 */
		public int mmon_get_exec_msg(byte[] buf_msg, int buf_len,MppMonValueData msg_len_out, MppMonValueData get_flag){
			// buf_len should not exceed buf_msg.length, because the native side writes into
			// buf_msg up to the length it is given.
			return mmon_get_exec_msg(handle,buf_msg,buf_len,msg_len_out,get_flag);
		}
		
	private static native void mmon_msg_event_wait(long handle);
		/**
		 * 等待进行手动切换后，执行状态改变事件。
		 */
		public  void mmon_msg_event_wait(){
			// Blocks the calling thread inside native code until an event arrives.
			// mmon_msg_event_exit is the call that releases waiters.
			mmon_msg_event_wait(handle);
		}
	private static native void mmon_msg_event_exit(long handle);
	/**
	 * 通知打开msg事件消息被发送到所有的事件接收线程中，使消息事件完成，然后退出等待状态
	 */
	public  void mmon_msg_event_exit(){
		mmon_msg_event_exit(handle);
	}
		
	private static native int mmon_stop_all(long handle);
		
		/**
		 * 停止所有组
		 * @return >=0 成功，否则失败
		 */
		public int mmon_stop_all(){
			return mmon_stop_all(handle);
		}
		
	private static native int mmon_startup_all(long handle);
		/**
		 * 启动所有组
		 * @return >=0 成功，否则失败
		 */
		public int mmon_startup_all(){
			return mmon_startup_all(handle);
		}

	private static native int mmon_startup_group(long handle, byte[] group_name, int group_name_len);
		
		/**
		 * 启动单个组
		 * @param group_name 组名
		 * @param group_name_len 组名的长度
		 * @return >=0 成功，否则失败
		 */
		public int mmon_startup_group(byte[] group_name, int group_name_len){
			return mmon_startup_group(handle,group_name, group_name_len);
		}	
		
	private static native int mmon_stop_group(long handle, byte[] group_name, int group_name_len);	
	
		/**
		 * 停止单个组
		 * @param group_name 组名
		 * @param group_name_len 组名的长度
		 * @return >=0 成功，否则失败
		 */
		public int mmon_stop_group(byte[] group_name, int group_name_len){
			return mmon_stop_group(handle,group_name, group_name_len);
		}
		
	private static native int mmon_inst_startup_all(long handle);
		
		/**
		 * 启动所有实例
		 * @return >=0 成功，否则失败
		 */
		public int mmon_inst_startup_all(){
			return mmon_inst_startup_all(handle);
		}
		
	private static native int mmon_inst_exit_all(long handle);
		
		/**
		 * 关闭所有实例
		 * @return >=0 成功，否则失败
		 */
		public int mmon_inst_exit_all(){
			return mmon_inst_exit_all(handle);
		}
		
	private static native int mmon_inst_startup_group(long handle, byte[] group_name, int group_name_len);
		
		/**
		 * 启动单个组的实例
		 * @param group_name 组名
		 * @param group_name_len 组名的长度
		 * @return >=0 成功，否则失败
		 */
		public int mmon_inst_startup_group(byte[] group_name, int group_name_len){
			return mmon_inst_startup_group(handle,group_name, group_name_len);
		}	
		
	private static native int mmon_inst_exit_group(long handle, byte[] group_name, int group_name_len);	
	
		/**
		 * 关闭单个组的实例
		 * @param group_name 组名
		 * @param group_name_len 组名的长度
		 * @return >=0 成功，否则失败
		 */
		public int mmon_inst_exit_group(byte[] group_name, int group_name_len){
			return mmon_inst_exit_group(handle,group_name, group_name_len);
		}

	private static native MppMonData mmon_get_inst_info_by_name(long handle, byte[] group_name, int group_name_len,byte[] inst_name,int inst_name_len);
		/**
		 * 获取某个实例的信息
		 * @param group_name 组名
		 * @param group_name_len 组名的长度
		 * @param inst_name	实例名
		 * @param inst_name_len 实例名的长度
		 * @return MPP_MON_DATA结构的返回信息
		 */
		public MppMonData mmon_get_inst_info_by_name(byte[] group_name, int group_name_len,byte[] inst_name,int inst_name_len  ){
			return mmon_get_inst_info_by_name(handle, group_name, group_name_len,inst_name, inst_name_len );
		}




	/**
	 * Only checks that a positive handle is held. It does not check that mmon_init_env succeeded.
	 */
	public boolean mmon_env_is_init(){
		if (handle > 0){
			return true;
		}
		return false;
	}
	private static native void mmon_set_exit_event(long handle);

	/**
	 * Paired with mmon_get_exit_flag, which reads back through the same handle the state this call
	 * sets.
	 */
	public void mmon_set_exit_event(){
		mmon_set_exit_event(handle);
	}

	private static native boolean mmon_get_exit_flag(long handle);
	public boolean mmon_get_exit_flag(){
		return mmon_get_exit_flag(handle);
	}

	private static native int mmon_set_show_interval(long handle, int show_interval);
	/**
	 * 设置show interval
	 * @param show_interval 秒数
	 */
	public  int mmon_set_show_interval(int show_interval){
		// The native return code is passed through unchanged. No range check is made on the
		// interval here.
		return mmon_set_show_interval(handle,show_interval);
	}
	private static native int mmon_get_show_interval(long handle);
	public int mmon_get_show_interval(){
		return mmon_get_show_interval(handle);
	}

	private static native int mmon_set_log_interval(long handle, int log_interval);
	/**
	 * 设置日志写入间隔
	 */
	public  int mmon_set_log_interval(int log_interval){
		return mmon_set_log_interval(handle,log_interval);
	}
	private static native int mmon_get_log_interval(long handle);
	public int mmon_get_log_interval(){
		return mmon_get_log_interval(handle);
	}
	private static native int mmon_set_log_file_size(long handle,int log_file_size);

	/**
	 * 设置日志文件大小
	 */
	public  int mmon_set_log_file_size(int log_file_size){
		return mmon_set_log_file_size(handle,log_file_size);
	}
	private static native int mmon_get_log_file_size(long handle);
	public int mmon_get_log_file_size(){
		return mmon_get_log_file_size(handle);
	}
	private static native int mmon_set_log_space_limit(long handle,int log_space_limit);

	/**
	 * 设置日志空间上限
	 */
	public  int mmon_set_log_space_limit(int log_space_limit){
		return mmon_set_log_space_limit(handle,log_space_limit);
	}
	private static native int mmon_get_log_space_limit(long handle);
	public int mmon_get_log_space_limit(){
		return mmon_get_log_space_limit(handle);
	}




}
