/*
 * Relays one client session of the DM7 protocol between the client socket (the f-prefixed fields)
 * and a backend database socket (the b-prefixed fields), with a single shared Buffer holding the
 * current message. process reads each client message, hands it to a filter chain picked from the
 * stat and wall settings, then compresses, encrypts and writes the buffer back to the client.
 * startup, login and the pass-through methods forward the buffer to the database through bsend and
 * leave the reply in it. Startup and login rewrite public keys and credentials so the client and
 * the database each deal with the proxy, and login may move the backend connection to the user's
 * own database.
 */
package com.norrolix.proxy.ps;

import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.buffer.Buffer;
import com.norrolix.proxy.ProxyException;
import com.norrolix.proxy.i18n.Messages;
import com.norrolix.proxy.ps.encrypt.ICipher;
import com.norrolix.proxy.ps.encrypt.MsgSecurity;
import com.norrolix.proxy.ps.filter.dm7.FilterChain;
import com.norrolix.proxy.ps.filter.dm7.StatFilter;
import com.norrolix.proxy.ps.filter.dm7.WallFilter;
import com.norrolix.proxy.ps.msg.dm7.LOGIN;
import com.norrolix.proxy.ps.msg.dm7.MSG;
import com.norrolix.proxy.ps.msg.dm7.STARTUP;
import com.norrolix.proxy.share.Configuration;
import com.norrolix.proxy.share.Information;
import com.norrolix.proxy.share.Obj;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.interfaces.DHPublicKey;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Dm7Processor {
	private Logger logger = LogManager.getLogger(this.getClass());

	private long id;
	private Socket fsocket;
	private InputStream finStream;
	private OutputStream foutStream;
	private Socket bsocket;
	private InputStream binStream;
	private OutputStream boutStream;
	public Buffer buffer;
	/**
	 * Cipher for traffic with the client; bcipher below is for traffic with the database. Both are
	 * set only when the client asked for encryption in its startup request.
	 */
	private ICipher fcipher;
	private ICipher bcipher;
	private boolean encryptPwd;
	private boolean encryptMsg;
	/**
	 * The proxy's own Diffie-Hellman keys: the f pair faces the client and the b pair faces the
	 * database, each public value held as 64 bytes.
	 */
	private byte[] fpubKey;
	private PrivateKey fprivKey;
	private byte[] bpubKey;
	private PrivateKey bprivKey;
	/**
	 * Address the backend socket currently points at; login compares it with the logged-in user's
	 * database to decide whether to reconnect.
	 */
	private String startupIp;
	private int startupPort;
	/**
	 * Untouched copy of the client's startup request, replayed when another database is tried or
	 * when login reconnects.
	 */
	private byte[] startupMsg;

	public Information.Session session;
	public Configuration.User user;
	public String encoding;
	public String schema;
	public int compressType;
	/**
	 * Acts as the "not yet negotiated" marker: doStartup checks the server's compress ID only once
	 * compressID differs from this value.
	 */
	public static final byte DEFAULT_COMPRESS_ID = (byte) 156;
	public byte compressID = DEFAULT_COMPRESS_ID;
	public Map<Integer, Information.Sql> psqls = new HashMap<Integer, Information.Sql>(64);

	// filter
	private final FilterChain FC = new FilterChain(this);
	/**
	 * One chain is prebuilt for each mix of stat and wall filters, so filterChain() can pick one
	 * per message without allocating; FC has neither filter.
	 */
	private final FilterChain FC_S = new FilterChain(this, new StatFilter(this));
	private final FilterChain FC_W = new FilterChain(this, new WallFilter(this));
	private final FilterChain FC_SW = new FilterChain(this, new WallFilter(this), new StatFilter(this));

	public Dm7Processor(Socket fsocket, InputStream finStream, OutputStream foutStream, Buffer buffer, long id,
			Information.Session session) {
		this.fsocket = fsocket;
		this.finStream = finStream;
		this.foutStream = foutStream;
		this.bsocket = null;
		this.buffer = buffer;
		this.id = id;
		this.session = session;
	}

	public void process() throws Throwable {
		// Until a startup command has been handled, the loop dispatches what the buffer already
		// holds instead of reading from the client.
		boolean isStartupMsgProcess = false;

		while (true) {
			if (isStartupMsgProcess) {
				buffer.clear(0);
				// The fixed-size header is read first because the body length is taken from it.
				buffer.load(finStream, MSG.HEAD_LENGTH, false);
				buffer.load(finStream, buffer.getInt(MSG.OFFSET_BODY_LEN), false);
				if (encryptMsg) {
					MSG.decrypt(buffer, fcipher);
				}
				if (MSG.getCompress(buffer)) {
					MSG.uncompress(buffer, compressID);
				}
			}

			short cmd = buffer.getShort(MSG.OFFSET_CMD);
			Throwable throwable = null;
			// The chosen chain is reset before each message, since the same instances are reused
			// across messages.
			FilterChain filterChain = filterChain().reset();
			try {
				switch (cmd) {
				case MSG.CMD_LOGIN:
					filterChain.login();
					break;
				case MSG.CMD_PREPARE:
					filterChain.prepare();
					break;
				case MSG.CMD_EXECUTE:
				case MSG.CMD_EXECUTE2:
					filterChain.execute();
					break;
				case MSG.CMD_EXEC_DIRECT:
					filterChain.execDirect();
					break;
				case MSG.CMD_STARTUP:
					filterChain.startup();
					isStartupMsgProcess = true;
					break;
				default:
					filterChain.other();
					break;
				}
			} catch (ProxyException e) {
				logger.info(id + " - " + e.getMessage());
				MSG.encodeResponseWithError(buffer, e, encoding);
				if (e.errCode == ProxyException.SESSION_CLOSE.errCode) {
					// the error response is still sent, then the session ends
					return;
				}
			} catch (Throwable t) {
				throwable = t;
			} finally {
				// throw if have some error
				if (throwable != null)
					throw throwable;

				// compress
				if (cmd != MSG.CMD_STARTUP && (compressType == 1 || MSG.getCompress(buffer)))
					MSG.compress(buffer, compressID);

				// encrypt
				if (encryptMsg && cmd != MSG.CMD_STARTUP)
					MSG.encrypt(buffer, fcipher);

				// The startup reply goes out neither compressed nor encrypted, and a startup reply
				// that signals an error ends the loop without being flushed to the client.
				if (cmd == MSG.CMD_STARTUP && MSG.checkError(buffer))
					break;

				buffer.rewind(0);
				buffer.flush(foutStream, false);
			}
		}
	}

	/**
	 * Ends the session at once when no DM7 users are configured, because the database address
	 * comes from a user entry. Key pairs are made before any connection so every database attempt
	 * presents the same proxy public keys.
	 */
	public void startup() throws Exception {
		// no users configured
		if (PSite.config.usersDm7.usersDm7.value.size() == 0)
			ProxyException.SESSION_CLOSE.throwException(Messages.get("user_or_pwd_error"));

		// save startup msg
		startupMsg = buffer.getBytes(0, buffer.length());

		// encrypt init
		boolean fencrypt = STARTUP.getReqEncrypt(buffer);
		if (fencrypt) {
			KeyPair fKeyPair = MsgSecurity.newClientKeyPair();
			fpubKey = MsgSecurity.bn2Bytes(((DHPublicKey) fKeyPair.getPublic()).getY(), 64);
			fprivKey = fKeyPair.getPrivate();
			KeyPair bKeyPair = MsgSecurity.newClientKeyPair();
			bpubKey = MsgSecurity.bn2Bytes(((DHPublicKey) bKeyPair.getPublic()).getY(), 64);
			bprivKey = bKeyPair.getPrivate();
		}

		// do db connection
		Exception e = null;
		// Tries the configured users' databases in turn and stops at the first startup that
		// succeeds; if all fail, the last exception is thrown.
		for (Configuration.User user : PSite.config.usersDm7.usersDm7.value.values()) {
			try {
				doStartup(user);
				e = null;
				break;
			} catch (Exception t) {
				e = t;
				// doStartup overwrites the buffer with edits and the server reply, so the original
				// request is restored before the next attempt.
				buffer.clear(0);
				buffer.writeBytes(startupMsg);
			}
		}

		// throw e if something goes wrong
		if (e != null)
			throw e;
	}

	/**
	 * Sends the client's startup request to one database and leaves the server's reply in the
	 * buffer, with the server's public key swapped for the proxy's when encryption was agreed.
	 */
	private void doStartup(Configuration.User user) throws Exception {
		startupIp = user.dbIp;
		startupPort = user.dbPort;

		// process encrypt
		byte[] userPubKey = null;
		boolean fencrypt = STARTUP.getReqEncrypt(buffer);
		if (fencrypt) {
			// The client's public key is kept for cipher setup, the proxy's b key takes its place,
			// and the length header and CRC are recomputed to match the edited message.
			userPubKey = STARTUP.getReqPubKey(buffer);
			STARTUP.setReqPubKey(buffer, bpubKey);
			STARTUP.setLength(buffer, buffer.length() - MSG.HEAD_LENGTH);
			STARTUP.setCRC(buffer);
		}

		// close old bconn
		MiscUtil.close(binStream);
		MiscUtil.close(boutStream);
		MiscUtil.close(bsocket);

		// create new bconn
		bsocket = new Socket();
		// Any previous backend connection is closed first, so each attempt starts on a fresh
		// socket.
		bsocket.setKeepAlive(true);
		bsocket.setTcpNoDelay(true);
		bsocket.connect(new InetSocketAddress(user.dbIp, user.dbPort));
		binStream = bsocket.getInputStream();
		boutStream = bsocket.getOutputStream();

		// start up with new bconn
		buffer.rewind(0);
		buffer.flush(boutStream, false);
		buffer.clear(0);
		buffer.load(binStream, MSG.HEAD_LENGTH, false);
		buffer.load(binStream, buffer.getInt(MSG.OFFSET_BODY_LEN), false);

		// check encoding & compress
		if (StringUtil.isNotEmpty(encoding)
				&& !StringUtil.equalsIgnoreCase(encoding, STARTUP.getRspEncoding(buffer))) {
			ProxyException.SESSION_CLOSE.throwException(Messages.get("db_props_not_match_encoding"));
		}
		if (compressID != DEFAULT_COMPRESS_ID && compressID != STARTUP.getRspCompressID(buffer)) {
			ProxyException.SESSION_CLOSE.throwException(Messages.get("db_props_not_match_compress"));
		}

		// info update
		encoding = STARTUP.getRspEncoding(buffer);
		// These values are taken from the accepted reply and govern compression for the rest of
		// the session.
		compressID = STARTUP.getRspCompressID(buffer);
		compressType = STARTUP.getRspCompressType(buffer);

		// check error
		if (STARTUP.checkError(buffer)) {
			ProxyException.SESSION_CLOSE.throwException(Messages.get("startup_error"));
		}

		// process encrypt
		if (fencrypt) {
			boolean[] encrypts = new boolean[2];
			// encrypts[0] flags password encryption and encrypts[1] message encryption; ciphers[0]
			// serves the client side and ciphers[1] the database side.
			ICipher[] ciphers = STARTUP.getRspCiphers(buffer, encrypts, fprivKey, bprivKey, userPubKey);
			encryptPwd = encrypts[0];
			encryptMsg = encrypts[1];
			fcipher = ciphers[0];
			bcipher = ciphers[1];

			if (encrypts[0] || encrypts[1]) {
				// The server's key is replaced with the proxy's f key only when some encryption is
				// on, so the client derives its cipher with the proxy.
				STARTUP.setRspPubKey(buffer, fpubKey);
				STARTUP.setLength(buffer, buffer.length() - MSG.HEAD_LENGTH);
				STARTUP.setCRC(buffer);
			}
		}
	}

	/**
	 * Checks the client's credentials against the configured users rather than the database, then
	 * logs in to the database with that user's stored database account.
	 */
	public void login() throws Exception {
		// parse user & pwd
		String[] up = LOGIN.getReqUserPwd(buffer, encoding, encryptPwd, fcipher);

		// user validate
		user = null;
		for (Configuration.User tmpUser : PSite.config.usersDm7.usersDm7.value.values()) {
			// User names match without regard to case, passwords exactly; the first match wins.
			if (StringUtil.equalsIgnoreCase(tmpUser.name, up[0]) && StringUtil.equals(tmpUser.password, up[1])) {
				user = tmpUser;
				break;
			}
		}
		if (user == null) {
			ProxyException.SESSION_CLOSE.throwException(Messages.get("user_or_pwd_error"));
		}

		// ip validate
		String userIp = SystemUtil.getSocketIp(fsocket);
		if (!Obj.userCheckIp(user, userIp)) {
			ProxyException.SESSION_CLOSE.throwException(Messages.get("ip_limit"));
		}

		// datetime validate
		if (!Obj.userCheckDt(user)) {
			ProxyException.SESSION_CLOSE.throwException(Messages.get("dt_limt"));
		}

		// reconnect db if db ip port is not match
		if (!StringUtil.equals(user.dbIp, startupIp) || user.dbPort != startupPort) {
			// When the user's database differs from the one reached at startup, the saved startup
			// request is replayed against it and the login request is then put back in the buffer.
			byte[] loginMsg = buffer.getBytes(0, buffer.length());
			buffer.clear(0);
			buffer.writeBytes(startupMsg);
			doStartup(user);
			buffer.clear(0);
			buffer.writeBytes(loginMsg);
		}

		// connect to server
		LOGIN.setReqUserPwd(buffer, user.dbUser, user.dbPassword, encoding, encryptPwd, bcipher);
		LOGIN.setLength(buffer, buffer.length() - MSG.HEAD_LENGTH);
		LOGIN.setCRC(buffer);
		bsend(buffer);
		// The reply stays in the buffer for process to send to the client; the schema is read only
		// from a successful reply.
		if (!MSG.checkError(buffer)) {
			schema = LOGIN.getRspSchema(buffer, encoding);
		}

		// set session
		session.userIp = userIp;
		session.userName = user.name;
		session.dbIp = user.dbIp;
		session.dbPort = user.dbPort;
		session.dbUser = user.dbUser;
		session.loginTime = System.currentTimeMillis();
	}

	public void prepare() throws Exception {
		bsend(this.buffer);
	}

	public void execute() throws Exception {
		bsend(this.buffer);
	}

	public void execDirect() throws Exception {
		bsend(this.buffer);
	}

	public void other() throws Exception {
		bsend(this.buffer);
	}

	/**
	 * Compresses and encrypts the outgoing message, sends it, then reads the reply into the same
	 * buffer and undoes both steps; startup messages skip compression and encryption in both
	 * directions.
	 */
	private void bsend(Buffer buffer) throws Exception {
		short cmd = this.buffer.getShort(MSG.OFFSET_CMD);

		// compress
		if (cmd != MSG.CMD_STARTUP && (compressType == 1 || MSG.getCompress(buffer)))
			MSG.compress(buffer, compressID);

		// encrypt
		if (encryptMsg && cmd != MSG.CMD_STARTUP)
			MSG.encrypt(buffer, bcipher);

		buffer.rewind(0);
		buffer.flush(boutStream, false);

		buffer.clear(0);
		buffer.load(binStream, MSG.HEAD_LENGTH, false);
		buffer.load(binStream, buffer.getInt(MSG.OFFSET_BODY_LEN), false);

		// decrypt
		if (encryptMsg && cmd != MSG.CMD_STARTUP)
			MSG.decrypt(buffer, bcipher);

		// uncompress
		if (cmd != MSG.CMD_STARTUP && (compressType == 1 || MSG.getCompress(buffer)))
			MSG.uncompress(buffer, compressID);
	}

	/**
	 * Before login user is null, so only the stat setting can add a filter; the wall filter needs
	 * a logged-in user with wall enabled.
	 */
	private FilterChain filterChain() {
		if (PSite.config.stat.enable.value && user != null && user.wall.enable.value) {
			return FC_SW;
		} else if (PSite.config.stat.enable.value) {
			return FC_S;
		} else if (user != null && user.wall.enable.value) {
			return FC_W;
		} else {
			return FC;
		}
	}

	/**
	 * Closes only the backend streams and socket.
	 */
	public void destory() {
		MiscUtil.close(binStream);
		MiscUtil.close(boutStream);
		MiscUtil.close(bsocket);
	}
}
