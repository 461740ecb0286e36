package com.norrolix.common.util;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.net.smtp.AuthenticatingSMTPClient;
import org.apache.commons.net.smtp.SMTPReply;

/**
 * 以SMTP发送HTML邮件（可带附件），交给commons-net的SMTP客户端。
 */
public class MailUtil {

	/**
	 * 发送邮件。
	 * @param smtpHost SMTP服务器，可写作"主机:端口"，缺省端口为25（SSL为465）
	 * @param fromAddress 发件地址
	 * @param account 登录账号，为空时不登录
	 * @param password 登录密码
	 * @param toAddresses 收件地址
	 * @param ccAddresses 抄送地址，可为null
	 * @param subject 主题
	 * @param content HTML内容
	 * @param attachFileMap 附件文件到附件名的映射，可为null
	 * @param useSSL 是否以SSL连接
	 * @param properties 形如key=value的连接属性，可为null；mail.smtp.starttls.enable=true时使用STARTTLS
	 */
	public static void sendMail(String smtpHost, String fromAddress, String account, String password,
			String[] toAddresses, String[] ccAddresses, String subject, String content, Map<File, String> attachFileMap,
			boolean useSSL, String[] properties) throws Exception {
		String host = smtpHost.trim();
		int port = useSSL ? 465 : 25;
		int colon = host.lastIndexOf(':');
		if (colon > 0 && host.indexOf(':') == colon) {
			port = Integer.parseInt(host.substring(colon + 1).trim());
			host = host.substring(0, colon).trim();
		}
		boolean startTls = false;
		if (properties != null) {
			for (String property : properties) {
				String p = property.trim();
				if (p.equalsIgnoreCase("mail.smtp.starttls.enable=true")) {
					startTls = true;
				}
			}
		}
		AuthenticatingSMTPClient client = new AuthenticatingSMTPClient("TLS", useSSL);
		client.setCharset(StandardCharsets.UTF_8);
		client.connect(host, port);
		try {
			check(client, SMTPReply.isPositiveCompletion(client.getReplyCode()), "connect");
			check(client, SMTPReply.isPositiveCompletion(client.ehlo(SystemUtil.getHostName())), "EHLO");
			if (startTls) {
				check(client, client.execTLS(), "STARTTLS");
				check(client, SMTPReply.isPositiveCompletion(client.ehlo(SystemUtil.getHostName())), "EHLO");
			}
			if (StringUtil.isNotEmpty(account)) {
				check(client, client.auth(AuthenticatingSMTPClient.AUTH_METHOD.LOGIN, account, password), "AUTH");
			}
			check(client, client.setSender(fromAddress), "MAIL FROM");
			List<String> recipients = new ArrayList<String>();
			addAll(recipients, toAddresses);
			addAll(recipients, ccAddresses);
			for (String recipient : recipients) {
				check(client, client.addRecipient(recipient), "RCPT TO " + recipient);
			}
			Writer writer = client.sendMessageData();
			check(client, writer != null, "DATA");
			writer.write(buildMessage(fromAddress, toAddresses, ccAddresses, subject, content, attachFileMap));
			writer.close();
			check(client, client.completePendingCommand(), "send message");
			client.logout();
		} finally {
			client.disconnect();
		}
	}

	private static void addAll(List<String> list, String[] addresses) {
		if (addresses != null) {
			for (String address : addresses) {
				if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(address))) {
					list.add(address.trim());
				}
			}
		}
	}

	private static void check(AuthenticatingSMTPClient client, boolean ok, String step) throws IOException {
		if (!ok) {
			throw new IOException("SMTP " + step + " failed: " + StringUtil.trimToEmpty(client.getReplyString()));
		}
	}

	private static String encodeWord(String text) {
		return "=?UTF-8?B?" + java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)) + "?=";
	}

	private static String base64Lines(byte[] bytes) {
		return java.util.Base64.getMimeEncoder().encodeToString(bytes) + "\r\n";
	}

	private static String buildMessage(String from, String[] to, String[] cc, String subject, String content,
			Map<File, String> attachFileMap) throws IOException {
		String boundary = "----=_Part_" + IdGenerator.generateStrId();
		StringBuilder sb = new StringBuilder();
		sb.append("From: ").append(from).append("\r\n");
		sb.append("To: ").append(String.join(", ", to)).append("\r\n");
		if (cc != null && cc.length > 0) {
			sb.append("Cc: ").append(String.join(", ", cc)).append("\r\n");
		}
		sb.append("Subject: ").append(encodeWord(subject == null ? "" : subject)).append("\r\n");
		sb.append("MIME-Version: 1.0\r\n");
		sb.append("Content-Type: multipart/mixed; boundary=\"").append(boundary).append("\"\r\n\r\n");
		sb.append("--").append(boundary).append("\r\n");
		sb.append("Content-Type: text/html; charset=UTF-8\r\nContent-Transfer-Encoding: base64\r\n\r\n");
		sb.append(base64Lines((content == null ? "" : content).getBytes(StandardCharsets.UTF_8)));
		if (attachFileMap != null) {
			for (Map.Entry<File, String> entry : attachFileMap.entrySet()) {
				String name = StringUtil.isEmpty(entry.getValue()) ? entry.getKey().getName() : entry.getValue();
				sb.append("--").append(boundary).append("\r\n");
				sb.append("Content-Type: application/octet-stream; name=\"").append(encodeWord(name)).append("\"\r\n");
				sb.append("Content-Transfer-Encoding: base64\r\n");
				sb.append("Content-Disposition: attachment; filename=\"").append(encodeWord(name)).append("\"\r\n\r\n");
				sb.append(base64Lines(Files.readAllBytes(entry.getKey().toPath())));
			}
		}
		sb.append("--").append(boundary).append("--\r\n");
		return sb.toString();
	}
}
