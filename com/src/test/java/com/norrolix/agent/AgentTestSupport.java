package com.norrolix.agent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Comparator;
import java.util.stream.Stream;

import com.norrolix.agent.plugin.AbstractPlugin;

/**
 * One agent home for the whole test JVM (Agent.AGENT_HOME is fixed when Agent loads, so this class
 * must be touched before Agent): the agent's resources copied from the classpath, the database
 * stand-in's files under it, and agent.ini files written from the shipped one.
 */
final class AgentTestSupport {
	static final Path HOME;
	static final int DB_PORT = 15236;
	static final String DB_URL = "jdbc:dm://127.0.0.1:" + DB_PORT;

	static {
		try {
			HOME = Files.createTempDirectory("agent-home").toRealPath();
			System.setProperty(Agent.AGENT_HOME_PROP, HOME.toString());
			System.setProperty("dm.stub.dir", HOME.resolve("db").toString());
			Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(HOME)));
			Path res = Paths.get(AgentTestSupport.class.getResource("/agent/agent.ini").toURI()).getParent();
			try (Stream<Path> files = Files.walk(res)) {
				for (Path p : (Iterable<Path>) files::iterator) {
					Path to = HOME.resolve(res.relativize(p).toString());
					if (Files.isDirectory(p)) Files.createDirectories(to);
					else Files.copy(p, to);
				}
			}
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private AgentTestSupport() {
	}

	/** The agent's own plugin choice (the private Agent.plugin). */
	static AbstractPlugin plugin(String name) throws Exception {
		if (!HOME.toString().equals(Agent.AGENT_HOME)) throw new IllegalStateException("Agent loaded before the test home was set");
		Method m = Agent.class.getDeclaredMethod("plugin", String.class);
		m.setAccessible(true);
		return (AbstractPlugin) m.invoke(null, name.toUpperCase());
	}

	/**
	 * Writes agent.ini from the shipped one: the database at the test port, upgrades off, then each
	 * pair: a plain key sets every "key = ..." line, any other text is replaced literally.
	 */
	static Path ini(String... edits) throws Exception {
		String text = new String(Files.readAllBytes(HOME.resolve("agent.ini")), StandardCharsets.UTF_8)
				.replace("127.0.0.1:5236", "127.0.0.1:" + DB_PORT).replace("rpc://127.0.0.1:6364", "rpc://127.0.0.1:" + service()).replace("upgrade_enable = true", "upgrade_enable = false");
		for (int i = 0; i < edits.length; i += 2)
			text = edits[i].matches("\\w+") ? text.replaceAll("(?m)^" + edits[i] + " = .*$", java.util.regex.Matcher.quoteReplacement(edits[i] + " = " + edits[i + 1]))
					: text.replace(edits[i], edits[i + 1]);
		Path ini = Files.createTempDirectory(HOME, "ini").resolve("agent.ini");
		Files.write(ini, text.getBytes(StandardCharsets.UTF_8));
		return ini;
	}

	private static int servicePort;

	/** The agent service (what "Agent agent.ini" serves on service_port), started once in this JVM. */
	static synchronized int service() throws Exception {
		if (servicePort == 0) {
			int port = freePort();
			com.norrolix.agent.plugin.service.ServicePlugin.startService(port);
			servicePort = port;
		}
		return servicePort;
	}

	/** Chooses the plugin as the agent does, runs init(args) and start(), and returns what it printed. */
	static String run(String name, String stdin, String... args) throws Exception {
		return runUntil(null, name, stdin, args);
	}

	/** As run, for plugins that start() work in the background: also waits (60 s at most) until the output matches. */
	static String runUntil(String until, String name, String stdin, String... args) throws Exception {
		AbstractPlugin plugin = plugin(name);
		String[] all = new String[args.length + 1];
		all[0] = name;
		System.arraycopy(args, 0, all, 1, args.length);
		PrintStream out = System.out;
		InputStream in = System.in;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		if (stdin != null) System.setIn(new ByteArrayInputStream(stdin.getBytes(StandardCharsets.UTF_8)));
		try {
			if (!plugin.init(all)) return "init failed\n" + buf.toString("UTF-8");
			if (Agent.id == null) Agent.id = IdGenerator.genId();
			plugin.start();
			for (long end = System.currentTimeMillis() + 60000; until != null && !buf.toString("UTF-8").matches("(?s).*(" + until + ").*")
					&& System.currentTimeMillis() < end;)
				Thread.sleep(100);
		} finally {
			System.setOut(out);
			System.setIn(in);
		}
		String text = buf.toString("UTF-8");
		out.print(text);
		return text;
	}

	static Connection db() throws Exception {
		return DriverManager.getConnection(DB_URL, "SYSDBA", "SYSDBA");
	}

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static void delete(Path dir) {
		try (Stream<Path> s = Files.walk(dir)) {
			s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		} catch (Exception e) {
		}
	}
}
