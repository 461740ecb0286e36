/*
 * Sends mail through MailUtil, taking the SMTP host, sender, account, password, SSL flag and extra
 * properties from DEM.config and appending the configured signature; it reports the outcome as a
 * boolean instead of throwing.
 */
package com.norrolix.dem.server.util;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.common.util.MailUtil;
import com.norrolix.dem.shared.DEM;

import java.io.File;
import java.util.Map;

public class DemMailUtil {
	private static Log log = LogFactory.getLog(DemMailUtil.class);

	/**
	 * 按系统邮件配置发送邮件
	 * 
	 * @return 发送成功返回 true，出错返回 false
	 */
	public static boolean sendEMail(String[] toMails, String[] ccMails, String subject, String content, Map<File, String> attachFileMap) {
		try {
			String signature = DEM.config.mail_signature.value;
			if (CStringUtil.isNotEmpty(signature)) {
				// The signature follows an HTML line break and horizontal rule.
				content += "<br/><hr/>" + signature;
			}

			boolean useSSL = DEM.config.mail_ssl.value;
			String config = DEM.config.mail_config.value;
			String[] peroperties = null;
			if (CStringUtil.isNotEmpty(config)) {
				// mail_config holds extra properties separated by semicolons, and null is passed
				// when it is blank.
				peroperties = config.split(";");
			}
			
			CryptFieldModel password = DEM.config.mail_password.value;
			MailUtil.sendMail(DEM.config.mail_smtp_host.value, DEM.config.mail_address.value, DEM.config.mail_account.value,
			          password.getFieldStr(), toMails, ccMails, subject, content, attachFileMap, useSSL, peroperties);
			return true;
		} catch (Exception e) {
			// Any exception, including one raised while reading the config, is logged and turned
			// into false.
			log.error(e.getMessage(), e);
			return false;
		}
	}
}
