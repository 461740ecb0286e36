/*
 * Sends an alert e-mail by passing the Email's public fields to MailUtil.sendMail.
 */
package com.norrolix.monitor.service.impl;

import com.norrolix.common.service.Service;
import com.norrolix.common.util.MailUtil;
import com.norrolix.monitor.model.Email;
import com.norrolix.monitor.service.IAlterService;

@Service
public class AlterService implements IAlterService {
	
	@Override
	public void sendEmail(Email email) throws Exception{
        // The null and false arguments are fixed values for MailUtil parameters that the Email
        // does not supply.
        MailUtil.sendMail(email.smtpHost, email.fromAddress, email.fromAccount, email.password, email.toAddresses, null,
                          email.subject, email.content, null, false, null);
	}

}
