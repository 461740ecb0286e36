/*
 * Grants at most one token per group id within the lifetime given on each call, keeping the last
 * grant time per group. The method is synchronized, so the check and the update happen together.
 */
package com.norrolix.dem.server.servlet.agent.processor.gather;

import java.util.HashMap;
import java.util.Map;

/**
 * Token center
 */
public class TokenCenter {
    private Map<String, Long> tokenMap = new HashMap<>();

    public synchronized boolean token(String groupId, long lifeTime) {
        if(groupId==null)
            return false;

        long currentTime = System.currentTimeMillis();
        Long tokenTime = tokenMap.get(groupId);
        // With lifeTime 5000 and a grant at 1000, a call at 4000 is refused (3000 < 5000). A call
        // at 6000 succeeds and restarts the window.
        if(tokenTime!=null && currentTime-tokenTime<lifeTime)
            return false;
        else {
            tokenMap.put(groupId, currentTime);
            return true;
        }
    }
}
