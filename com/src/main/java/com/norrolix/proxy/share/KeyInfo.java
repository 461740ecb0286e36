/*
 * Holds the fields read from a proxy license key and renders them as a two-column name/value
 * table. The setters fill an instance, and checkProxyKey hands key-file reading to KeyReader and
 * returns its KeyInfo. format builds the table with java.util.Formatter writing into a
 * StringBuilder, and uses getRepeatString for the dashed rule under the header.
 */
package com.norrolix.proxy.share;

import com.norrolix.proxy.ps.msg.KeyReader;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;

public class KeyInfo {

	public String getLicVersion() {
		return licVersion;
	}

	public void setLicVersion(String licVersion) {
		this.licVersion = licVersion;
	}

	public String getSeriesNo() {
		return seriesNo;
	}

	public void setSeriesNo(String seriesNo) {
		this.seriesNo = seriesNo;
	}

	public String getServerSeries() {
		return serverSeries;
	}

	public void setServerSeries(String serverSeries) {
		this.serverSeries = serverSeries;
	}

	public String getServerType() {
		return serverType;
	}

	public void setServerType(String serverType) {
		this.serverType = serverType;
	}

	public String getServerVer() {
		return serverVer;
	}

	public void setServerVer(String serverVer) {
		this.serverVer = serverVer;
	}

	public long getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(long expiredDate) {
		this.expiredDate = expiredDate;
	}

	public String getAuthorizedCustomer() {
		return authorizedCustomer;
	}

	public void setAuthorizedCustomer(String authorizedCustomer) {
		this.authorizedCustomer = authorizedCustomer;
	}

	public long getAuthorizedUserNumber() {
		return authorizedUserNumber;
	}

	public void setAuthorizedUserNumber(long authorizedUserNumber) {
		this.authorizedUserNumber = authorizedUserNumber;
	}

	public long getConcurrencyUserNumber() {
		return concurrencyUserNumber;
	}

	public void setConcurrencyUserNumber(long concurrencyUserNumber) {
		this.concurrencyUserNumber = concurrencyUserNumber;
	}

	public int getMaxCpuNum() {
		return maxCpuNum;
	}

	public void setMaxCpuNum(int maxCpuNum) {
		this.maxCpuNum = maxCpuNum;
	}

	public String getNoActiveDeadline() {
		return noActiveDeadline;
	}

	public void setNoActiveDeadline(String noActiveDeadline) {
		this.noActiveDeadline = noActiveDeadline;
	}

	public String getHardwareId() {
		return hardwareId;
	}

	public void setHardwareId(String hardwareId) {
		this.hardwareId = hardwareId;
	}

	public String getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getCpuType() {
		return cpuType;
	}

	public void setCpuType(String cpuType) {
		this.cpuType = cpuType;
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public int getMaxCoreNum() {
		return maxCoreNum;
	}

	public void setMaxCoreNum(int maxCoreNum) {
		this.maxCoreNum = maxCoreNum;
	}

	public String getHardwareType() {
		return hardwareType;
	}

	public void setHardwareType(String hardwareType) {
		this.hardwareType = hardwareType;
	}

	public String getClusterType() {
		return clusterType;
	}

	public void setClusterType(String clusterType) {
		this.clusterType = clusterType;
	}

	/**
	 * Builds str repeated count times by doubling the buffer while it is at most half the target,
	 * then appending the missing prefix. For "-" and 22, num is 22 and half is 11. The length
	 * grows 1, 2, 4, 8, 16, and since 16 exceeds 11 the last step appends the first 6 characters,
	 * giving 22.
	 */
	private String getRepeatString(String str, int count)
	{
		int num = str.length() * count;
		int half = (num >> 1);

		StringBuilder builder = new StringBuilder(num);
		builder.append(str);
		while (builder.length() < num) {
			if (builder.length() <= half) {
				builder.append(builder.toString());
				continue;
			}

			builder.append(builder.substring(0, num - builder.length()));
		}

		return builder.toString();
	}

	/**
	 * Returns a header row, a dashed rule and then one row per printed field in a fixed order.
	 * Each column is padded on the right to at least 22 characters, and longer values are not cut,
	 * so they make the line wider. Null string fields print as the text null, and numbers are
	 * turned into strings first so the same %s pattern fits every value.
	 */
	public String format()
	{
		String separator = "-";
		// A new instance is made on each call, and its output uses the JVM default time zone and
		// locale.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		String fstr = "%-22s %-22s\n";
		StringBuilder builder = new StringBuilder(512);
		Formatter formatter = new Formatter(builder);
		formatter.format(fstr, "Name", "Value");
		formatter.format(fstr, this.getRepeatString(separator, 22),
				this.getRepeatString(separator, 22));

		formatter.format(fstr, "licVersion", this.getLicVersion());
		formatter.format(fstr, "seriesNo", this.getSeriesNo());
		formatter.format(fstr, "serverSeries", this.getServerSeries());
		formatter.format(fstr, "serverType", this.getServerType());
		// expiredDate is epoch milliseconds, so 0 prints as the epoch instant shown in the local
		// time zone.
		formatter.format(fstr, "expiredDate", dateFormat.format(new Date(this.getExpiredDate())));
		formatter.format(fstr, "authorizedCustomer", this.getAuthorizedCustomer());
		formatter.format(fstr, "authorizedUserNumber", String.valueOf(this.getAuthorizedUserNumber()));
		formatter.format(fstr, "maxCpuNum", String.valueOf(this.getMaxCpuNum()));
		formatter.format(fstr, "noActiveDeadline", this.getNoActiveDeadline());
		formatter.format(fstr, "hardwareId", this.getHardwareId());
		formatter.format(fstr, "checkCode", this.getCheckCode());
		formatter.format(fstr, "productType", this.getProductType());
		formatter.format(fstr, "productName", this.getProductName());
		formatter.format(fstr, "cpuType", this.getCpuType());
		formatter.format(fstr, "osType", this.getOsType());
		formatter.format(fstr, "maxCoreNum", String.valueOf(this.getMaxCoreNum()));
		formatter.format(fstr, "hardwareType", this.getHardwareType());
		formatter.format(fstr, "clusterType", this.getClusterType());
		// Closing the Formatter leaves the StringBuilder it wrote to intact, so its text is still
		// read afterwards.
		formatter.close();
		
		return builder.toString();
	}
	
	/**
	 * Delegates to KeyReader with the given key file and passes on whatever it returns or throws.
	 */
	public static KeyInfo checkProxyKey(File keyFilePath)throws Exception{
		return KeyReader.checkProxyKey(keyFilePath);
	}


	private String licVersion;
	private String seriesNo;
	private String serverSeries;
	private String serverType;
	private String serverVer;
	private long expiredDate;		//单位：ms
	private String authorizedCustomer;
	private long authorizedUserNumber;
	private long concurrencyUserNumber;
	private int maxCpuNum;
	private String noActiveDeadline;
	private String hardwareId;
	private String checkCode;

	private String productType;
	private String productName;
	private String cpuType;
	private String osType;
	private int maxCoreNum;
	private String hardwareType;
	private String clusterType;
	
}
