package com.norrolix.dem.server.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.task.BaseExecutorMessageEvent;
import com.norrolix.dem.server.session.DBSession;
import com.norrolix.manager.dao.impl.StandInSession;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.domain.Domain;

class DMAgentServiceClientServiceTest {

	/** 重试 runs the start tasks of 启动数据库 again after they failed. */
	@Test
	void retryRunsTheFailedStartTasksAgain(@TempDir Path dir) throws Exception {
		DBSession session = StandInSession.open(dir);
		List<Event> events = new ArrayList<Event>();
		DMAgentServiceClientService service = new DMAgentServiceClientService() {
			@Override
			public void addEvent(Domain domain, Event event) {
				events.add(event);
			}
		};
		List<Database> databases = new ArrayList<Database>();
		// a database without a host: its start task fails with 未配置!
		databases.add(new Database());
		service.createTasks("retry", databases, true, true);
		service.execute("retry");
		awaitFinishedRuns(events, 1);
		service.retry("retry");
		awaitFinishedRuns(events, 2);
		StandInSession.close(session);
	}

	/** The tasks run in the executor's own thread, which reports each run's end as a BaseExecutorMessageEvent. */
	private static void awaitFinishedRuns(List<Event> events, int runs) throws InterruptedException {
		for (int i = 0; i < 100 && events.stream().filter(e -> e instanceof BaseExecutorMessageEvent).count() < runs; i++) {
			Thread.sleep(100);
		}
		assertEquals(runs, events.stream().filter(e -> e instanceof BaseExecutorMessageEvent).count());
	}
}
