package com.norrolix.proxy.ps.msg;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.console.lic.LicData;
import com.norrolix.console.lic.LicReadDll;
import com.norrolix.proxy.ProxyException;
import com.norrolix.proxy.share.KeyInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads and checks the proxy's key file through the licence reader (LicReadDll, native). The key
 * is valid when the reader gives a series number and the expiry date ("yyyy-MM-dd", "0000-00-00"
 * for no expiry) is after now. Otherwise, or when the reader is not available, the check fails.
 */
public class KeyReader {

	/** Name of the key file, looked up under PROXY_HOME/bin, or the working directory without it. */
	public static final String KEY_FILE_NAME = "proxy.key";

	private static final String CHARSET = "GBK";

	private static final String NO_EXPIRY = "0000-00-00";

	/**
	 * Checks the key file at its default place.
	 */
	public static KeyInfo checkProxyKey() throws Exception {
		String proxyHome = System.getProperty("PROXY_HOME");
		File keyFile = StringUtil.isNotEmpty(proxyHome)
				? new File(proxyHome + SystemUtil.FILE_SEPARATOR + "bin", KEY_FILE_NAME)
				: new File(System.getProperty("user.dir"), KEY_FILE_NAME);
		return checkProxyKey(keyFile);
	}

	/**
	 * Reads the key file and returns its fields; throws NOT_FIND_PROXY_KEY when the file does not
	 * exist and PROXY_KEY_INVALID when it can not be read or is not valid.
	 */
	public static KeyInfo checkProxyKey(File keyFile) throws Exception {
		if (!keyFile.isFile()) {
			ProxyException.NOT_FIND_PROXY_KEY.throwException(keyFile.getAbsolutePath());
		}
		LicData lic = new LicData();
		try {
			LicReadDll.getLicInfo(keyFile.getAbsolutePath(), lic);
		} catch (Throwable t) {
			ProxyException.PROXY_KEY_INVALID.throwException(t, keyFile.getAbsolutePath());
		}

		String expiry = text(lic.getExpiry_date());
		long expiredDate = 0;
		if (!NO_EXPIRY.equals(expiry)) {
			Date date = null;
			try {
				date = new SimpleDateFormat("yyyy-MM-dd").parse(expiry);
			} catch (Exception e) {
				// no date: not valid
			}
			if (date == null || !date.after(new Date())) {
				ProxyException.PROXY_KEY_INVALID.throwException(keyFile.getAbsolutePath());
			}
			expiredDate = date.getTime();
		}
		if (text(lic.getSeries_no()).length() == 0) {
			ProxyException.PROXY_KEY_INVALID.throwException(keyFile.getAbsolutePath());
		}

		KeyInfo key = new KeyInfo();
		key.setLicVersion(text(lic.getLic_version()));
		key.setSeriesNo(text(lic.getSeries_no()));
		key.setServerSeries(String.valueOf((char) lic.getServer_series()));
		key.setServerType(String.valueOf(lic.getServer_type()));
		key.setServerVer(text(lic.getServer_ver()));
		key.setExpiredDate(expiredDate);
		key.setAuthorizedCustomer(text(lic.getAuthorized_customer()));
		key.setAuthorizedUserNumber(number(lic.getAuthorized_user_number()));
		key.setConcurrencyUserNumber(number(lic.getConcurrency_user_number()));
		key.setMaxCpuNum((int) number(lic.getMax_cpu_num()));
		key.setNoActiveDeadline(text(lic.getNoactive_deadline()));
		key.setHardwareId(text(lic.getHardware_id()));
		key.setCheckCode(text(lic.getCheck_code()));
		key.setProductType(text(lic.getProduct_type()));
		key.setCpuType(text(lic.getCpu_type()));
		key.setOsType(text(lic.getOs_type()));
		key.setMaxCoreNum((int) number(lic.getMax_core_num()));
		key.setHardwareType(text(lic.getHardware_type()));
		key.setClusterType(text(lic.getCluster_type()));
		return key;
	}

	/** A fixed-size text field of the reader, without its padding. */
	private static String text(byte[] bytes) throws UnsupportedEncodingException {
		return bytes == null ? "" : new String(bytes, CHARSET).trim();
	}

	/** A number written as text; 0 when it is empty or not a number. */
	private static long number(byte[] bytes) throws UnsupportedEncodingException {
		try {
			return Long.parseLong(text(bytes));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
