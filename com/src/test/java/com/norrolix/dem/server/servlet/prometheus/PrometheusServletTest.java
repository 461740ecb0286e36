package com.norrolix.dem.server.servlet.prometheus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.PreparedStatement;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.norrolix.common.util.MiscUtil;
import com.norrolix.dem.server.DemRepository;
import com.norrolix.dem.server.session.DEMSession;

import io.prometheus.client.CollectorRegistry;

/**
 * prometheus_metric_mf_nodes holds the hosts' names, as 系统配置's 资源选择 stores them: a scrape gives a
 * chosen live host's figures under that name.
 */
class PrometheusServletTest {

	@Test
	void aHostChosenByItsNameGetsItsMetrics() throws Exception {
		DemRepository.open();
		DEMSession session = new DEMSession();
		try {
			session.connect();
			long now = System.currentTimeMillis();
			try (PreparedStatement mf = session.getConnection().prepareStatement("INSERT INTO DEM.DMA_MAINFRAME(ID, NAME, OUTER_IP, TS) VALUES(?, ?, ?, ?)");
					PreparedStatement stat = session.getConnection().prepareStatement("INSERT INTO DEM.DMA_MAINFRAME_STAT(MF_ID, TS, MEM_TOTAL, DISK_DATA, NET_DATA) VALUES(?, ?, ?, '{}', '{}')");
					PreparedStatement config = session.getConnection().prepareStatement("INSERT INTO DEM.ADMIN_CONFIG(NAME, VAL) VALUES(?, ?)")) {
				mf.setString(1, "mf-prom");
				mf.setString(2, "vm");
				mf.setString(3, "192.0.2.2");
				mf.setLong(4, now);
				mf.execute();
				stat.setString(1, "mf-prom");
				stat.setLong(2, now);
				stat.setLong(3, 1024);
				stat.execute();
				config.setString(1, "prometheus_metric_mf_nodes");
				config.setString(2, "vm");
				config.execute();
			}
			new PrometheusServlet();
			String[] label = { "mf" }, host = { "vm" };
			// the collector's first scrape gives only the empty families
			CollectorRegistry.defaultRegistry.getSampleValue("dm_mf_status_memory_mem_total_bytes", label, host);
			assertEquals(Double.valueOf(1024), CollectorRegistry.defaultRegistry.getSampleValue("dm_mf_status_memory_mem_total_bytes", label, host));
		} finally {
			try (Statement st = session.getConnection().createStatement()) {
				st.execute("DELETE FROM DEM.DMA_MAINFRAME_STAT WHERE MF_ID = 'mf-prom'; DELETE FROM DEM.DMA_MAINFRAME WHERE ID = 'mf-prom'; DELETE FROM DEM.ADMIN_CONFIG WHERE NAME = 'prometheus_metric_mf_nodes'");
			}
			MiscUtil.close(session);
			DemRepository.close();
		}
	}
}
