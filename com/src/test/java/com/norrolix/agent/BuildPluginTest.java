package com.norrolix.agent;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.SVNClientManager;

/** build checks the source out of SVN and runs make; the SVN repository here is a local file:// one. */
class BuildPluginTest {

	@Test
	void buildChecksOutAndRunsMake() throws Exception {
		assumeTrue(Stream.of(System.getenv("PATH").split(File.pathSeparator)).anyMatch(d -> new File(d, "make").canExecute()), "no make");
		Path dir = Files.createTempDirectory(AgentTestSupport.HOME, "build");
		Path src = Files.createDirectories(dir.resolve("src/build/linux/linux_build"));
		Files.write(src.resolve("makefile"), ("DEBUG_FLAG=none\nclean:\n\trm -f built.txt\npre-build:\n\ttrue\n"
				+ "all:\n\techo \"flag $(DEBUG_FLAG)\" > built.txt\n").getBytes());
		SVNURL repo = SVNRepositoryFactory.createLocalRepository(dir.resolve("svn").toFile(), true, false);
		SVNClientManager.newInstance().getCommitClient().doImport(dir.resolve("src").toFile(), repo.appendPath("trunk", false),
				"source", null, true, true, SVNDepth.INFINITY);
		Path config = dir.resolve("build.xml");
		Files.write(config, new String(Files.readAllBytes(AgentTestSupport.HOME.resolve("build.xml")))
				.replace("/tmp/build", Files.createDirectories(dir.resolve("work")).toString())
				.replace("svn://127.0.0.1/trunk", repo.appendPath("trunk", false).toString()).getBytes());
		String out = AgentTestSupport.run("build", null, AgentTestSupport.ini("build_config_path", config.toString()).toString());
		Path built = dir.resolve("work/trunk/build/linux/linux_build/built.txt");
		assertTrue(Files.exists(built) && new String(Files.readAllBytes(built)).startsWith("flag "), out);
	}
}
