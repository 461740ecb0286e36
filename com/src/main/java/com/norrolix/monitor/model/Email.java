/*
 * Public-field holder for one outgoing message: server and login, sender, recipients, subject,
 * body, one optional attachment, encoding and an auth flag.
 */
package com.norrolix.monitor.model;

import java.io.InputStream;

public class Email {
	public String smtpHost;
	public String fromAddress;
	public String fromAccount;
	public String showName;
	public String user;
	public String password;
	public String[] toAddresses;
	public String subject;
	public String content;
	public InputStream attachmentInputStream;
	public String attachmentFileName;
	public String attachmentContentType;
	public String encoding;
	public boolean smtpAuth;
}
