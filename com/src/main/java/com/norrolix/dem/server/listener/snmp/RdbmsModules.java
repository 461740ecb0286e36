/*
 * Wraps one RdbmsMib as an SNMP4J MOGroup, so an agent can register or unregister all of the MIB's
 * objects in a context with a single call. The factory constructor lets the MIB build its columns
 * and tables through a given factory, such as RdbmsMOFactory.
 */
package com.norrolix.dem.server.listener.snmp;

import org.snmp4j.agent.DuplicateRegistrationException;
import org.snmp4j.agent.MOGroup;
import org.snmp4j.agent.MOServer;
import org.snmp4j.agent.mo.MOFactory;
import org.snmp4j.smi.OctetString;

public class RdbmsModules  implements MOGroup {

    private RdbmsMib rdbmsMib;

    public RdbmsModules() {
        rdbmsMib = new RdbmsMib();
    }

    public RdbmsModules(MOFactory factory) {
        rdbmsMib = new RdbmsMib(factory);
    }

    @Override
    public void registerMOs(MOServer server, OctetString context)
            throws DuplicateRegistrationException {
        rdbmsMib.registerMOs(server, context);
    }

    @Override
    public void unregisterMOs(MOServer server, OctetString context) {
        rdbmsMib.unregisterMOs(server, context);
    }

    public RdbmsMib getRdbmsMib() {
        return rdbmsMib;
    }


}
