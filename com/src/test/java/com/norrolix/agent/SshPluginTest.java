package com.norrolix.agent;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SshPluginTest {

	/** No sshd answers here for this made-up account, so the job stops at 127.0.0.1 with the ssh error. */
	@Test
	void sshStopsAtTheNamedHostWithoutAnAccount() throws Exception {
		String out = AgentTestSupport.run("ssh", null, AgentTestSupport.ini("user", "no-such-agent-user", "password", "x").toString());
		assertTrue(out.contains("ERROR - [0] - 127.0.0.1") && out.contains("fail: 1"), out);
	}

	/** sshj's curve25519 key exchange needs X25519 from the BouncyCastle on the class path (itext's old one has none). */
	@Test
	void theKeyExchangeSshjOffersFirstIsAvailable() throws Exception {
		assertNotNull(net.schmizz.sshj.common.SecurityUtils.getKeyAgreement("X25519"));
	}
}
