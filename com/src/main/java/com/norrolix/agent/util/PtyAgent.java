/*
 * Drives an interactive remote shell over SSH with the ch.ethz.ssh2 library. init authenticates
 * with a password, opens a session with a dumb pseudo-terminal and starts a reader thread, after
 * which execCmd writes commands raw to the shell's stdin. The reader thread replays output bytes
 * onto an in-memory screen of y rows by x columns and, after each read, hands the whole screen
 * text to printMsg, which stores it in msg and raises ready. runFlag, msg, ready and out are
 * touched by both the caller's thread and the reader thread.
 */
package com.norrolix.agent.util;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.Session;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PtyAgent {
    private Log log = LogFactory.getLog(PtyAgent.class);

    private boolean runFlag = true;
    /**
     * Only printMsg sets this to true; apart from that, it changes only through setReady.
     */
    private boolean ready = false;
    private String hostname;
    private String username;
    private String password;
    private String baseDir;
    private String msg;

    private Connection conn;
    private Session sess;
    private InputStream in;
    private OutputStream out;

    private Thread printfThread;

    // 终端的宽与高
    private static int x = 250;
    private static int y = 600;

    public PtyAgent(String hostname, String username, String password, String baseDir) {
        this.hostname = hostname;
        this.username = username;
        this.password = password;
        this.baseDir = baseDir;
    }

    /**
     * 开启 pty 终端，并打开打印线程，用来接收返回的信息
     *
     * @return 是否成功开启
     */
    public boolean init() {
        // The shell must be open before the reader thread starts, because the thread reads from
        // in, which openShell assigns. LANG=C and the change to baseDir are sent before any later
        // execCmd.
        if (openShell()) {
            openPrintfThread();
            execCmd("export LANG=C\n");
            execCmd("cd " + baseDir + "\n");
            return true;
        }
        return false;
    }

    /**
     * 返回 ready
     *
     * @return ready
     */
    public boolean isReady() {
        return this.ready;
    }

    /**
     * 设置 ready
     *
     * @param ready ready
     */
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * 关闭资源
     */
    public void close() {
        // runFlag is checked only after a read returns, so clearing it does not by itself
        // interrupt a read that is blocked.
        runFlag = false;
        if (sess != null) {
            sess.close();
        }
        if (conn != null) {
            conn.close();
        }
        log.info("close Terminal");
    }

    /**
     * 发送的指令必须以 '\n' 结尾
     *
     * @param command 需要执行的指令
     */
    public void execCmd(String command) {
        try {
            // Uses the platform default charset. An IOException is only logged, so the caller is
            // not told that the command was lost.
            out.write(command.getBytes());
        } catch (IOException e) {
            log.error(e.getMessage());
        }
    }

    /**
     * Collapses a run of trailing newlines to one; e.g. "ab\n\n\n" starts at index 4, steps back
     * to 2 while the character and the one before it are both '\n', and stores "ab\n". Null or
     * empty input is stored unchanged, and each call replaces msg with the full screen rather than
     * only the new output.
     */
    public void printMsg(String orgMsg) {
        if (!StringUtil.isEmpty(orgMsg)) {
            int index = orgMsg.length() - 1;
            while (index - 1 >= 0 && orgMsg.charAt(index) == '\n' && orgMsg.charAt(index - 1) == '\n') {
                index--;
            }
            this.msg = orgMsg.substring(0, index + 1);
        } else {
            this.msg = orgMsg;
        }
        this.setReady(true);
        log.info(msg);
    }

    public String getMsg() {
        return msg;
    }

    /**
     * 开启 pty 终端
     *
     * @return success true, fail false
     */
    private boolean openShell() {
        try {
            conn = new Connection(hostname);
            conn.connect();
            boolean isAuthenticated = conn.authenticateWithPassword(username, password);

            if (!isAuthenticated) {
                log.error("openShell fail");
                return false;
            }

            sess = conn.openSession();
            /* get a dummy pty in order to start a shell session */
            sess.requestPTY("dumb", x, y, 0, 0, null);
            sess.startShell();

            in = sess.getStdout();
            out = sess.getStdin();

            log.info("openShell suc");

            return true;
        } catch (IOException e) {
            log.error("openShell fail");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 开启一个线程，用来接收对方主机发送的信息
     */
    private void openPrintfThread() {
        printfThread = new Thread() {
            // Rows are allocated lazily and filled with spaces, so a null row has never been
            // written to; posy and posx form the cursor.
            char[][] lines = new char[y][];
            int posy = 0;
            int posx = 0;

            private void addText(byte[] data, int len) {
                int i;

                for (i = 0; i < len; i++) {
                    // Each byte becomes the char with the same value, so multi-byte text is split
                    // into separate characters.
                    char c = (char) (data[i] & 0xff);
                    if (c == '\b') {
                        if (posx > 0)
                            posx--;
                        continue;
                    } else if (c == '\r') {
                        posx = 0;
                        continue;
                    } else if (c == '\n') {
                        posy++;
                        // On reaching the bottom the screen scrolls: every row moves up one, the
                        // cursor stays on the last row, and that row is replaced with blanks.
                        if (posy >= y) {
                            for (int k = 1; k < y; k++) {
                                lines[k - 1] = lines[k];
                            }
                            posy--;
                            lines[y - 1] = new char[x];
                            for (int k = 0; k < x; k++)
                                lines[y - 1][k] = ' ';
                        }
                        continue;
                    } else if (c < 0x20) {
                        continue;
                    }

                    // A character past the last column wraps to the start of the next row,
                    // scrolling the same way if that row is past the bottom.
                    if (posx >= x) {
                        posx = 0;
                        posy++;

                        if (posy >= y) {
                            posy--;
                            for (int k = 1; k < y; k++) {
                                lines[k - 1] = lines[k];
                            }
                            lines[y - 1] = new char[x];
                            for (int k = 0; k < x; k++)
                                lines[y - 1][k] = ' ';
                        }
                    }

                    if (lines[posy] == null) {
                        lines[posy] = new char[x];
                        for (int k = 0; k < x; k++)
                            lines[posy][k] = ' ';
                    }
                    lines[posy][posx] = c;
                    posx++;
                }

                // Rows are joined with '\n' even when null, so a mostly empty screen ends in a
                // long run of newlines that printMsg trims.
                StringBuffer sb = new StringBuffer(x * y);
                for (int k = 0; k < lines.length; k++) {
                    if (k != 0) {
                        sb.append('\n');
                    }
                    if (lines[k] != null) {
                        sb.append(lines[k]);
                    }
                }

                printMsg(sb.toString());
            }

            @Override
            public void run() {
                byte[] buff = new byte[8192];
                try {
                    while (runFlag) {
                        int len;
                        // Blocks until output arrives; -1 means the remote side closed the stream,
                        // which ends the thread.
                        len = in.read(buff);
                        if (len == -1) {
                            break;
                        }
                        this.addText(buff, len);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    log.info("打印线程退出");
                    out = null;
                }
            }
        };
        printfThread.start();
    }

    /**
     * Demo that opens a shell, sends two commands and closes, with one-second sleeps so the reader
     * thread can log each command's output before the next step.
     */
    public static void main(String[] args) {
        PtyAgent pty = new PtyAgent("192.168.100.122", "test", "<password>", "/ssd/workdir");
        pty.init();
        MiscUtil.sleep(1000);
        pty.execCmd("mkdir ptyAgent\n");
        MiscUtil.sleep(1000);
        pty.execCmd("ls\n");
        MiscUtil.sleep(1000);
        pty.close();
    }
}
