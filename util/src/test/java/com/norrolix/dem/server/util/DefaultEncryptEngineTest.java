package com.norrolix.dem.server.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class DefaultEncryptEngineTest {
    @Test
    void storedPasswordDecryptsToWhatWasEncrypted() throws Exception {
        IEncryptEngine engine = new DefaultEncryptEngine();
        String stored = engine.encrypt("SYSDBA_pw#1");
        assertNotEquals("SYSDBA_pw#1", stored);
        assertEquals("SYSDBA_pw#1", engine.decrypt(stored));
    }
}
