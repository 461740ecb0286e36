/*
 * Relays one client connection to a backend database, one request and reply at a time, inside a
 * single shared buffer. process() reads a client message, decrypts and uncompresses it, and
 * dispatches on its command through a filter chain that calls back into startup, login, prepare,
 * execute or other. Each of these forwards the buffer through bsend, which leaves the backend
 * reply in that same buffer. The reply is then compressed, encrypted with the client-side cipher
 * and flushed to the client. Startup has to run first: it opens the backend socket and swaps
 * public keys so the proxy holds one cipher per side, and login maps proxy credentials to backend
 * credentials.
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
import com.norrolix.proxy.ps.filter.dm6.FilterChain;
import com.norrolix.proxy.ps.filter.dm6.StatFilter;
import com.norrolix.proxy.ps.filter.dm6.WallFilter;
import com.norrolix.proxy.ps.msg.dm6.COMPRESS;
import com.norrolix.proxy.ps.msg.dm6.LOGIN;
import com.norrolix.proxy.ps.msg.dm6.MSG;
import com.norrolix.proxy.ps.msg.dm6.STARTUP;
import com.norrolix.proxy.share.Configuration;
import com.norrolix.proxy.share.Information;
import com.norrolix.proxy.share.Obj;

import java.io.EOFException;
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

public class Dm6Processor {
    private Logger logger          = LogManager.getLogger(this.getClass());

    private long id;
    private Socket fsocket;
    private InputStream finStream;
    private OutputStream foutStream;
    private Socket bsocket;
    private InputStream binStream;
    private OutputStream boutStream;
    /**
     * Holds the current message in both directions; every step reads and rewrites it in place.
     */
    public Buffer buffer;

    private ICipher  fcipher;
    private ICipher bcipher;
    private boolean encryptMsg;
    /**
     * The f key pair is shown to the client in place of the backend's key, and the b key pair is
     * sent to the backend in place of the client's key.
     */
    private byte[] fpubKey;
    private PrivateKey fprivKey;
    private byte[] bpubKey;
    private PrivateKey bprivKey;
    private String startupIp;
    private int startupPort;
    /**
     * Copy of the client's original startup request, replayed whenever a different backend has to
     * be tried.
     */
    private byte[] startupMsg;

    public Information.Session session;
    public Configuration.User user;

    public String encoding;
    public String schema;
    public int compressType;
    /**
     * Compression is on only while compressType is 1; compressType is taken from the request flag
     * of command 210.
     */
    public byte compressID = 0;

    /**
     * Set from the login reply; the value 105 turns off the zero padding in flush.
     */
    public byte varLenFlag;

    /**
     * Scratch space for the first read of each message; any remainder is pulled in through
     * buffer.load.
     */
    public byte[] readOnce = new byte[512];
    public String dbName;

    public Map<Integer, Information.Sql> psqls = new HashMap<>(64);

    /**
     * The four chains are built once and one is picked per message by filterChain().
     */
    private final FilterChain  FC    = new FilterChain(this);
    private final FilterChain  FC_S    = new FilterChain(this,new StatFilter(this));
    private final FilterChain  FC_W    = new FilterChain(this,new WallFilter(this));
    private final FilterChain  FC_SW    = new FilterChain(this,new WallFilter(this), new StatFilter(this));

    public Dm6Processor(Socket fsocket, InputStream finStream, OutputStream foutStream, Buffer buffer, long id, Information.Session session) {
        this.fsocket = fsocket;
        this.finStream = finStream;
        this.foutStream = foutStream;

        this.bsocket = null;
        this.buffer = buffer;
        this.id = id;
        this.session = session;
    }

    /**
     * Reads exactly one message into the buffer, e.g. a first read of 100 bytes with a body length
     * of 300 loads 364-100=264 more bytes; end of stream throws EOFException, which ends
     * process().
     */
    private void load(InputStream inStream) throws Throwable {
        int readLen = inStream.read(readOnce);
        if(readLen<0) {
            throw new EOFException();
        }
        buffer.clear(0);
        buffer.writeBytes(readOnce, 0, readLen);

        // a read shorter than the header is completed first, as the header holds the body length
        if(readLen<MSG.HEAD_LENGTH) {
            buffer.load(inStream, MSG.HEAD_LENGTH-readLen, false);
            readLen = MSG.HEAD_LENGTH;
        }

        // message body length plus the 64-byte header; a short read is completed up to it
        int len = MSG.getLength(buffer);
        if ((len +MSG.HEAD_LENGTH)-readLen > 0) {
            buffer.load(inStream, (len +MSG.HEAD_LENGTH)-readLen, false);
        }
    }

    /**
     * Encrypted messages shorter than 512 bytes are padded with zeros to 512 unless varLenFlag is
     * 105, e.g. a 200-byte message gets 312 zero bytes; the whole buffer is then written from
     * position 0.
     */
    private void flush(OutputStream outStream, int cmd) throws Throwable {
        int pos = buffer.length();

        if(pos<512 && varLenFlag!=105 && isEncryptMsg(cmd)) {
            for(;pos<512;pos++) buffer.writeByte((byte)0x0);
        }

        buffer.rewind(0);
        buffer.flush(outStream, false);
    }

    /**
     * Compression needs compressType 1, the header's compress flag and more than 512 bytes in the
     * buffer; startup is never compressed.
     */
    private boolean isCompressMsg(int cmd) {
        if(cmd==MSG.CMD_STARTUP) return false;
        if(compressType==1 && MSG.getCompress(buffer) && buffer.length()>512) return true;
        else return false;
    }

    private boolean isUncompressMsg(int cmd) {
        if(cmd==MSG.CMD_STARTUP) return false;
        if(compressType==1 && MSG.getCompress(buffer) && MSG.getLength(buffer)>0) return true;
        else return false;
    }

    /**
     * Apart from the startup check, the result depends on the header now in the buffer: encryption
     * must be negotiated, the command's 0xf000 bits must equal 0x1000 and the body must be
     * non-empty.
     */
    private boolean isEncryptMsg(int cmd) {
        if(cmd==MSG.CMD_STARTUP) return false;
        if(encryptMsg && (MSG.getCmd(buffer)&0xf000)==4096 && MSG.getLength(buffer)>0) return true;
        else return false;
    }

    private boolean isDecryptMsg(int cmd) {
        if(cmd==MSG.CMD_STARTUP) return    false;
        if(encryptMsg && (MSG.getCmd(buffer)&0xf000)==4096 && MSG.getLength(buffer)>0) return true;
        else return false;
    }

    /**
     * Keeps the low 12 bits and clears bit 0x800, e.g. 0x1805 becomes 0x805 and then 0x005.
     */
    private int getPureCmd() {
        int cmd = buffer.getShort(MSG.OFFSET_CMD)&0xfff;
        cmd &=~0x800;
        return cmd;
    }

    public void process() throws Throwable {
        boolean isStartupMsgProcess = false;

        while(true) {
            int cmd = -1;
            // Until the startup message has been handled, nothing is read; the command comes from
            // what the buffer already holds.
            if(isStartupMsgProcess) {
                load(finStream);
                cmd = getPureCmd();
                // Decryption comes before uncompression; the reply goes through the opposite order
                // below.
                if(isDecryptMsg(cmd)) MSG.decrypt(buffer, fcipher);
                if(isUncompressMsg(cmd)) MSG.uncompress(buffer, compressID);
            }
            if(cmd==-1) {
                cmd = getPureCmd();
            }

            Throwable throwable = null;
            // Chosen anew for every message, because user is only set by login, so the wall filter
            // applies only after a successful login.
            FilterChain filterChain = filterChain().reset();
            try {
                switch (cmd) {
                    case MSG.CMD_STARTUP: filterChain.startup(); isStartupMsgProcess=true; break;
                    // The flag is read before forwarding but stored only after the reply, so
                    // neither this request nor its reply is handled under the new setting.
                    case 210: int compress = COMPRESS.getReqCompressFlag(buffer);bsend(buffer); compressType=compress; break;
                    case MSG.CMD_LOGIN: filterChain.login(); break;

                    case MSG.CMD_PREPARE: filterChain.prepare(); break;
                    case MSG.CMD_PREPARE_EX: filterChain.prepare(); break;

                    case MSG.CMD_EXECUTE: filterChain.execute(); break;
                    case 45: filterChain.execute(); break;

                    default: filterChain.other();
                }
            } catch(ProxyException e) {
                logger.info(id+" - "+e.getMessage());
                MSG.encodeResponseWithError(buffer, e, encoding);
                if(e.errCode==ProxyException.SESSION_CLOSE.errCode) {
                    // The finally block still runs on this return, so the error reply is flushed
                    // to the client before the session ends.
                    return;
                }
            } catch(Throwable t) {
                throwable = t;
            } finally {
                // Any other failure is rethrown here, so nothing is flushed to the client.
                if(throwable!=null) throw throwable;
                if(isCompressMsg(cmd))   MSG.compress(buffer, compressID);
                if(isEncryptMsg(cmd))    MSG.encrypt(buffer, fcipher);
                flush(foutStream, cmd);
            }
        }
    }

    /**
     * Tries each configured backend in turn until one completes startup; after a failed attempt
     * the buffer is restored from startupMsg, because doStartup overwrote it. An empty user map
     * closes the session, and if every attempt fails the last exception is thrown.
     */
    public void startup() throws Throwable {
        if(PSite.config.usersDm6.usersDm6.value.size()==0) {
            ProxyException.SESSION_CLOSE.throwException(Messages.get("user_or_pwd_error"));
        }

        startupMsg = buffer.getBytes(0, buffer.length());

        KeyPair fKeyPair = MsgSecurity.newClientKeyPair();
        fpubKey = MsgSecurity.bn2Bytes(((DHPublicKey) fKeyPair.getPublic()).getY(), 64);
        fprivKey = (fKeyPair.getPrivate());

        KeyPair bKeyPair = MsgSecurity.newClientKeyPair();
        bpubKey = MsgSecurity.bn2Bytes(((DHPublicKey) bKeyPair.getPublic()).getY(), 64);
        bprivKey = (bKeyPair.getPrivate());

        Exception e = null;
        for(Configuration.User user: PSite.config.usersDm6.usersDm6.value.values()) {
            try {
                doStartup(user);
                e=null;

                break;
            } catch (Exception t) {
                e=t;
                buffer.clear(0);
                buffer.writeBytes(startupMsg);
            }
        }

        if(e!=null) throw e;
    }

    /**
     * Closes any earlier backend connection, connects to the user's backend and forwards the
     * startup request with the proxy's backend-side key. It then derives both ciphers from the
     * reply and puts the client-side key into the reply.
     */
    private void doStartup(Configuration.User user) throws Throwable {
        startupIp = user.dbIp;
        startupPort = user.dbPort;

        byte[] cpubKey = STARTUP.getReqPubKey(buffer);
        STARTUP.setReqPubKey(buffer, bpubKey);

        MiscUtil.close(binStream);
        MiscUtil.close(boutStream);
        MiscUtil.close(bsocket);
        bsocket = new Socket();
        bsocket.setKeepAlive(true);
        bsocket.setTcpNoDelay(true);
        bsocket.connect(new InetSocketAddress(user.dbIp, user.dbPort));
        binStream = bsocket.getInputStream();
        boutStream = bsocket.getOutputStream();

        flush(boutStream, 200);
        load(binStream);

        if(STARTUP.checkError(buffer)) {
            ProxyException.SESSION_CLOSE.throwException(Messages.get("startup_error"));
        }

        StringBuilder builder = new StringBuilder();
        boolean[] encrypts = new boolean[1];
        ICipher[] ciphers = STARTUP.getRspCiphers(buffer, encrypts, builder, fprivKey, bprivKey, cpubKey);
        encryptMsg = encrypts[0];

        // On a reconnect the encoding is already set, so the new backend must report the same one;
        // an empty value falls back to GB18030.
        if(StringUtil.isNotEmpty(encoding)&&!StringUtil.equalsIgnoreCase(encoding, builder.toString())) {
            ProxyException.SESSION_CLOSE.throwException(Messages.get("db_props_not_match_encoding"));
        }
        encoding = builder.toString();
        if(encoding.equals("")) encoding = "GB18030";

        fcipher = ciphers[0];
        bcipher = ciphers[1];

        if(encrypts[0]) STARTUP.setRspPubKey(buffer, fpubKey);
    }

    /**
     * Names are compared ignoring case and passwords exactly, and the first matching user wins;
     * every rejection closes the session.
     */
    public void login() throws Throwable {
        String[] up = LOGIN.getReqUserPwd(buffer, encoding);

        user = null;

        for(Configuration.User tmpUser : PSite.config.usersDm6.usersDm6.value.values()) {
            if(StringUtil.equalsIgnoreCase(tmpUser.name, up[0]) && StringUtil.equals(tmpUser.password, up[1])) {
                user=tmpUser;
                break;
            }
        }

        if(user==null) {
            ProxyException.SESSION_CLOSE.throwException(Messages.get("user_or_pwd_error"));
        }

        String userIp = SystemUtil.getSocketIp(fsocket);
        if(!Obj.userCheckIp(user, userIp)) {
            ProxyException.SESSION_CLOSE.throwException(Messages.get("ip_limit"));
        }

        if(!Obj.userCheckDt(user)) {
            ProxyException.SESSION_CLOSE.throwException(Messages.get("dt_limt"));
        }

        // 重新登录，用户配置的实例发生变更，关闭后端数据库连接，使用新的连接
        if(!StringUtil.equals(user.dbIp, startupIp)
                || user.dbPort!=startupPort) {

            // When this user's backend differs from the one picked at startup, the login message
            // is set aside, startup is replayed against the new backend and the login message is
            // restored.
            byte[] loginMsg = buffer.getBytes(0, buffer.length());
            buffer.clear(0);
            buffer.writeBytes(startupMsg);
            doStartup(user);
            buffer.clear(0);
            buffer.writeBytes(loginMsg);
        }

        // Proxy credentials are replaced with the user's backend credentials before forwarding.
        LOGIN.setReqUserPwd(buffer, user.dbUser, user.dbPassword, encoding);
        bsend(buffer);

        // dbName and schema are set only when the reply carries no error, while the session fields
        // below are filled either way.
        if(!MSG.checkError(buffer)) {
            StringBuilder dbNameBuilder = new StringBuilder();
            varLenFlag = LOGIN.getVarLenFlag(buffer, dbNameBuilder, encoding);
            dbName = dbNameBuilder.toString();
            schema = user.dbUser;
        }

        session.userIp = userIp;

        session.userName = user.name;
        session.dbIp = user.dbIp;
        session.dbPort = user.dbPort;
        session.dbUser = user.dbUser;

        session.loginTime = System.currentTimeMillis();
    }

    public void prepare() throws Throwable {
        bsend(buffer);
    }

    public void execute() throws Throwable {
        bsend(buffer);
    }

    public void execDirect() throws Throwable {
        bsend(buffer);
    }

    public void other() throws Throwable {
        bsend(buffer);
    }

    /**
     * The command is read from this.buffer, and every call in this class passes that same object.
     * Compression and encryption use the backend cipher. The decrypt and uncompress checks run
     * after load, so they read the reply's header.
     */
    private void bsend(Buffer buffer) throws Throwable {
        int pureCmd = this.buffer.getShort(MSG.OFFSET_CMD) & 0xfff;

        if(isCompressMsg(pureCmd))      MSG.compress(buffer, compressID);
        if(isEncryptMsg(pureCmd))       MSG.encrypt(buffer, bcipher);
        flush(boutStream, pureCmd);
        load(binStream);
        if(isDecryptMsg(pureCmd))       MSG.decrypt(buffer, bcipher);
        if(isUncompressMsg(pureCmd))    MSG.uncompress(buffer, compressID);
    }

    /**
     * Stat filtering follows the global setting, and wall filtering follows the logged-in user's
     * setting; with both on, the chain holding both filters is used.
     */
    private FilterChain filterChain() {
        if(PSite.config.stat.enable.value && user!=null && user.wall.enable.value) {
            return FC_SW;
        } else if(PSite.config.stat.enable.value) {
            return FC_S;
        } else if(user!=null && user.wall.enable.value) {
            return FC_W;
        } else {
            return FC;
        }
    }

    /**
     * Closes only the backend connection; the client socket and streams are left open.
     */
    public void destory() {
        MiscUtil.close(binStream);
        MiscUtil.close(boutStream);
        MiscUtil.close(bsocket);
    }
}
