/*
 * Holds one license record as fixed-size byte buffers plus a few single-byte fields.
 * LicReadDll.getLicInfo passes these buffers themselves, obtained through the getters, into its
 * native call, so any bytes written there become visible here without copying. toString decodes
 * each buffer as GBK and trims the padding for display, and is_activated() interprets the
 * activation flag. Use a fresh object before a read, or keep the arrays at their declared lengths,
 * since those lengths set how much room each buffer offers.
 */
package com.norrolix.console.lic;

public class LicData {

    // 授权文件内容
    byte[] lic_version = new byte[5]; // 版本信息(type=CHAR),最大5个字符
    byte[] series_no = new byte[16]; // 软件序列号(type=CHAR)
	byte[] check_code = new byte[16]; // 校验码(type=CHAR)
	byte[] product_type = new byte[8]; // 产品分类(type=CHAR)
    /**
     * These two are single bytes, not buffers, so they are never passed as arrays to the native
     * call. toString prints server_series as a character and server_type as a number.
     */
    byte server_series = 0; // 数据库系列
	byte server_type = 0; // 数据库类型
	byte[] server_ver = new byte[128]; // 数据库服务器名称(type=CHAR)
	byte[] expiry_date = new byte[11]; // 失效日期(type=CHAR)
	byte[] authorized_customer = new byte[128]; // 授权客户名称(type=CHAR)
	byte[] authorized_project = new byte[128]; // 授权项目名称(type=CHAR)
	byte[] cpu_type = new byte[2]; // 授权CPU型号(type=WORD)
	byte[] os_type = new byte[2]; // 授权操作系统(type=WORD)
	byte[] authorized_user_number = new byte[12]; // 授权单位内用户数(type=CHAR)
    byte[] concurrency_user_number = new byte[12]; // 授权并发用户数(type=CHAR)
	byte[] max_cpu_num = new byte[12]; // 可运行的CPU最大(type=CHAR)
	byte[] noactive_deadline = new byte[10]; // 非活动用户最大生存时间 (type=CHAR)
	byte[] hardware_type = new byte[2]; // 硬件型号(type=WORD)
	byte[] max_core_num = new byte[11]; // 可识别最大CPU核数(type=CHAR)
	byte[] hardware_id = new byte[30]; // 硬件序列号(type=CHAR)
	byte[] max_data_src_num = new byte[11]; // 最大数据源个数(type=CHAR)
	byte[] cluster_type = new byte[16]; // 集群类型(type=CHAR)
	byte[] date = new byte[10]; //授权时间(type=CHAR)
    byte is_activated; // 是否激活，'Y'/'y'表示已激活
	
	
	// 扩展数据
	byte[] project_name; // 项目名称(type=CHAR)
	/**
	 * These three buffers are the last three array arguments of the native call. project_name
	 * above has no buffer and is neither passed nor printed, so it stays null unless set.
	 */
	byte[] ssn = new byte[128];
	byte[] tnl = new byte[32];
	byte[] tsl = new byte[32];
	
	public LicData() {
		// Zero is neither 'Y' nor 'y', so a new object reports not activated until the flag is
		// set.
		is_activated = 0;
	}
	/**
	 * Getters return the live internal arrays, not copies; writing into a returned array changes
	 * this object, which is how getLicInfo fills it.
	 */
	public byte[] getLic_version() {
		return lic_version;
	}
	/**
	 * Setters replace the array reference. A replacement with a different length changes the room
	 * that buffer offers to the next native read, and a null one makes toString stop early.
	 */
	public void setLic_version(byte[] lic_version) {
		this.lic_version = lic_version;
	}
	public byte[] getSeries_no() {
		return series_no;
	}
	public void setSeries_no(byte[] series_no) {
		this.series_no = series_no;
	}
	public byte[] getCheck_code() {
		return check_code;
	}
	public void setCheck_code(byte[] check_code) {
		this.check_code = check_code;
	}
	public byte[] getProduct_type() {
		return product_type;
	}
	public void setProduct_type(byte[] product_type) {
		this.product_type = product_type;
	}
	public byte getServer_series() {
		return server_series;
	}
	public void setServer_series(byte server_series) {
		this.server_series = server_series;
	}
	public byte getServer_type() {
		return server_type;
	}
	public void setServer_type(byte server_type) {
		this.server_type = server_type;
	}
	public byte[] getServer_ver() {
		return server_ver;
	}
	public void setServer_ver(byte[] server_ver) {
		this.server_ver = server_ver;
	}
	public byte[] getExpiry_date() {
		return expiry_date;
	}
	public void setExpiry_date(byte[] expiry_date) {
		this.expiry_date = expiry_date;
	}
	public byte[] getAuthorized_customer() {
		return authorized_customer;
	}
	public void setAuthorized_customer(byte[] authorized_customer) {
		this.authorized_customer = authorized_customer;
	}
	public byte[] getAuthorized_project() {
		return authorized_project;
	}
	public void setAuthorized_project(byte[] authorized_project) {
		this.authorized_project = authorized_project;
	}
	public byte[] getCpu_type() {
		return cpu_type;
	}
	public void setCpu_type(byte[] cpu_type) {
		this.cpu_type = cpu_type;
	}
	public byte[] getOs_type() {
		return os_type;
	}
	public void setOs_type(byte[] os_type) {
		this.os_type = os_type;
	}
	public byte[] getAuthorized_user_number() {
		return authorized_user_number;
	}
	public void setAuthorized_user_number(byte[] authorized_user_number) {
		this.authorized_user_number = authorized_user_number;
	}
	public byte[] getConcurrency_user_number() {
		return concurrency_user_number;
	}
	public void setConcurrency_user_number(byte[] concurrency_user_number) {
		this.concurrency_user_number = concurrency_user_number;
	}
	public byte[] getMax_cpu_num() {
		return max_cpu_num;
	}
	public void setMax_cpu_num(byte[] max_cpu_num) {
		this.max_cpu_num = max_cpu_num;
	}
	public byte[] getNoactive_deadline() {
		return noactive_deadline;
	}
	public void setNoactive_deadline(byte[] noactive_deadline) {
		this.noactive_deadline = noactive_deadline;
	}
	public byte[] getMax_core_num() {
		return max_core_num;
	}
	public void setMax_core_num(byte[] max_core_num) {
		this.max_core_num = max_core_num;
	}
	public byte[] getHardware_id() {
		return hardware_id;
	}
	public void setHardware_id(byte[] hardware_id) {
		this.hardware_id = hardware_id;
	}
	public byte[] getMax_data_src_num() {
		return max_data_src_num;
	}
	public void setMax_data_src_num(byte[] max_data_src_num) {
		this.max_data_src_num = max_data_src_num;
	}
	public byte[] getCluster_type() {
		return cluster_type;
	}
	public void setCluster_type(byte[] cluster_type) {
		this.cluster_type = cluster_type;
	}
	public byte[] getDate() {
		return date;
	}
	public void setDate(byte[] date) {
		this.date = date;
	}
	public void setIs_activated(byte is_activated) {
		this.is_activated = is_activated;
	}
	/**
	 * Only the ASCII bytes 'Y' or 'y' count as activated; any other byte, including the default 0,
	 * returns false.
	 */
	public boolean is_activated() {
		if ('Y' == is_activated || 'y' == is_activated) {
			return true;
		}
		return false;
	}
	public byte[] getProject_name() {
		return project_name;
	}
	public void setProject_name(byte[] project_name) {
		this.project_name = project_name;
	}
	public byte[] getHardware_type() {
		return hardware_type;
	}
	public void setHardware_type(byte[] hardware_type) {
		this.hardware_type = hardware_type;
	}
	public byte[] getSsn() {
		return ssn;
	}
	public void setSsn(byte[] ssn) {
		this.ssn = ssn;
	}
	public byte[] getTnl() {
		return tnl;
	}
	public void setTnl(byte[] tnl) {
		this.tnl = tnl;
	}
	public byte[] getTsl() {
		return tsl;
	}
	public void setTsl(byte[] tsl) {
		this.tsl = tsl;
	}
    
    @Override
    public String toString() {
    	// Each buffer is decoded as GBK and trimmed. trim drops leading and trailing characters up
    	// to U+0020, which includes NUL padding, so a 16-byte series_no holding 10 characters and
    	// 6 zero bytes prints as 10 characters.
    	StringBuilder sb = new StringBuilder();
    	// A failure on any field is swallowed by the catch below, so the returned text keeps only
    	// the lines appended before it; a null buffer, for instance, raises NullPointerException
    	// in new String.
    	try {
        	// GBK is fixed here and does not depend on the charset used to encode the path in
        	// getLicInfo.
        	String charset = "GBK";
        	sb.append("lic_version: " + new String(lic_version, charset).trim() + "\n");
        	sb.append("series_no: " + new String(series_no, charset).trim() + "\n");
        	sb.append("check_code: " + new String(check_code, charset).trim() + "\n");
        	sb.append("product_type: " + new String(product_type, charset).trim() + "\n");
        	// Cast to char, whereas server_type and is_activated print their numeric byte value;
        	// an is_activated of 'Y' appears as 89.
        	sb.append("server_series: " + (char) server_series + "\n");
        	sb.append("server_type: " + server_type + "\n");
        	sb.append("server_ver: " + new String(server_ver, charset).trim() + "\n");
        	sb.append("expiry_date: " + new String(expiry_date, charset).trim() + "\n");
        	sb.append("authorized_customer: " + new String(authorized_customer, charset).trim() + "\n");
        	sb.append("authorized_project: " + new String(authorized_project, charset).trim() + "\n");
        	sb.append("cpu_type: " + new String(cpu_type, charset).trim() + "\n");
        	sb.append("os_type: " + new String(os_type, charset).trim() + "\n");
        	sb.append("authorized_user_number: " + new String(authorized_user_number, charset).trim() + "\n");
        	sb.append("concurrency_user_number: " + new String(concurrency_user_number, charset).trim() + "\n");
        	sb.append("max_cpu_num: " + new String(max_cpu_num, charset).trim() + "\n");
        	sb.append("noactive_deadline: " + new String(noactive_deadline, charset).trim() + "\n");
        	sb.append("hardware_type: " + new String(hardware_type, charset).trim() + "\n");
        	sb.append("max_core_num: " + new String(max_core_num, charset).trim() + "\n");
        	sb.append("hardware_id: " + new String(hardware_id, charset).trim() + "\n");
        	sb.append("max_data_src_num: " + new String(max_data_src_num, charset).trim() + "\n");
        	sb.append("cluster_type: " + new String(cluster_type, charset).trim() + "\n");
        	sb.append("date: " + new String(date, charset).trim() + "\n");
        	sb.append("is_activated: " + is_activated + "\n");
        	sb.append("ssn: " + new String(ssn, charset).trim() + "\n");
        	sb.append("tnl: " + new String(tnl, charset).trim() + "\n");
        	sb.append("tsl: " + new String(tsl, charset).trim() + "\n");
        	
    	} catch (Exception e) {
    		//ignore
    	}
    	return sb.toString();
    }
}
