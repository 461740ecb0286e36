/*
 * Runs the smoke test. It loads the smoke config, optionally starts the online log processor, then
 * submits one SmokeProcessor per configured terminal, all on the same test-case path. It waits for
 * each task and sums their counters into a report that is both logged and printed. The online
 * processor is told to stop in the finally block whether the run succeeds or fails.
 */
package com.norrolix.agent.plugin.smoke;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentExecutorService;
import com.norrolix.agent.plugin.AbstractPlugin;
import com.norrolix.agent.plugin.smoke.exec.SmokeProcessor;
import com.norrolix.agent.plugin.smoke.online.OnlineLogProcessor;
import com.norrolix.common.util.LineBuilder;

import java.util.concurrent.Future;

public class SmokePlugin extends AbstractPlugin {

	public SmokePlugin() {
		super(Type.SMOKE);
	}

	@Override
	protected void doStart() throws Exception {
		log.info("smoke test start");
		int parallel = (int) Agent.config.smoke_terminals.value;
		String testcasePath = Agent.config.smoke_test_case_path.value;
		String configFilePath = Agent.config.smoke_config_path.value;
		Future[] futures;
		long smokeStartTs = System.currentTimeMillis();
		TestcaseCounter counter = new TestcaseCounter();
		try {
			SmokeConfig.loadSmokeConfig(configFilePath);
			if(SmokeConfig.GLOBAL.onlineEnable) {
				AgentExecutorService.execute(OnlineLogProcessor.getInstance());
			}
			futures = new Future[parallel];
			for(int i = 0; i < parallel; i++) {
				log.info("--smoke test parallel thread " + i + " start... ");
				// Each task's result must be a TestcaseCounter, since it is cast when collected
				// below.
				futures[i] = AgentExecutorService.submit(new SmokeProcessor(testcasePath));
			}
			for(int i = 0; i < parallel; i++) {
				// get blocks in submission order. An exception from any task skips the summary; it
				// is logged and rethrown.
				TestcaseCounter tmpCounter = (TestcaseCounter) futures[i].get();
				counter.addSuccessNum(tmpCounter.getSuccessNum());
				counter.addFailNum(tmpCounter.getFailNum());
				counter.addTimeoutNum(tmpCounter.getTimeoutNum());
				counter.addTerminateNum(tmpCounter.getTerminateNum());
			}
		} catch (Exception e) {
			log.error("smoke test failed: ", e);
			throw e;
		} finally {
			if(SmokeConfig.GLOBAL.onlineEnable) {
				OnlineLogProcessor.getInstance().setStop(true);
			}
		}
		
		LineBuilder endInfoBuilder = new LineBuilder(128);
		endInfoBuilder.append("smoke test end with -- total files: ").append(counter.getTotalNum()).append("   success files: ").append(counter.getSuccessNum())
				.append("   fail files: ").append(counter.getFailNum()).append("   timeout files: ").append(counter.getTimeoutNum())
				.append("   terminate files: ").append(counter.getTerminateNum()).appendLine().append("smoke test used time: ").append(String.format("%.2f", (System.currentTimeMillis() - smokeStartTs) / 1000.0)).append(" seconds.");
		String endInfo = endInfoBuilder.toString();
		log.info(endInfo);
		
		System.out.println(endInfo);
	}

}
