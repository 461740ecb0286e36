package com.norrolix.dem.client.model.dbtool.deploy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norrolix.dem.client.model.dbtool.deploy.ddfs.DeployDDFSMetaData;
import com.norrolix.dem.server.service.dbtool.deploy.BaseDeployConfiguration;

class DeployEpTest {

	/** The dm.ini a deploy writes gives REDOS_BUF_SIZE the buffer size, not the buffer count. */
	@Test
	void dmIniTakesTheRedoBufferSize() {
		DeployEp ep = new DeployEp();
		ep.getDmIni().setRedos_buf_size(2048);
		ep.getDmIni().setRedos_buf_num(8192);
		String value = null;
		for (String[] keyValue : ep.getDmIniKeyValues(false, false, false, true)) {
			if ("REDOS_BUF_SIZE".equals(keyValue[0])) {
				value = keyValue[1];
			}
		}
		assertEquals("2048", value);
	}

	/** A DDFS deploy's DCS dmmal.ini page, saved among its other pages, reads back what was saved. */
	@Test
	void dcsPageIsReadBack(@TempDir Path dir) throws Throwable {
		String file = dir.resolve("d.xml").toString();
		BaseDeployConfiguration configuration = new BaseDeployConfiguration();
		DeployDDFSMetaData ddfs = new DeployDDFSMetaData("d");
		ddfs.getDcsDmwatcherMetaData().getCommonDmMalIni().setMalCheckInterval(60);
		configuration.writePage(ddfs, "page_upload_server", file);
		configuration.writePage(ddfs.getDcsDmwatcherMetaData(), "PAGE_DCS_DMMAL_INI_CONFIG", file);
		configuration.writePage(ddfs.getDcsDmwatcherMetaData(), "PAGE_DCS_DMMONITOR_CONFIG", file);
		DeployMetaData read = new DeployDDFSMetaData("d").getDcsDmwatcherMetaData();
		configuration.fillPage(read, "PAGE_DCS_DMMAL_INI_CONFIG", file, false);
		assertEquals(60, read.getCommonDmMalIni().getMalCheckInterval());
	}
}
