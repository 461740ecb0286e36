package com.norrolix.dem.server.listener.snmp;

import org.snmp4j.TransportMapping;
import org.snmp4j.agent.BaseAgent;
import org.snmp4j.agent.DuplicateRegistrationException;
import org.snmp4j.agent.mo.snmp.SnmpCommunityMIB;
import org.snmp4j.agent.mo.snmp.SnmpNotificationMIB;
import org.snmp4j.agent.mo.snmp.SnmpTargetMIB;
import org.snmp4j.agent.mo.snmp.StorageType;
import org.snmp4j.agent.mo.snmp.VacmMIB;
import org.snmp4j.agent.security.MutableVACM;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.USM;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import java.io.IOException;

/**
 * SNMP agent of the console: serves the RDBMS-MIB objects of {@link RdbmsModules} read-only to
 * SNMPv1/v2c requests with community "public", on one UDP address.
 */
public class SnmpAgent extends BaseAgent {

    private static final String COMMUNITY = "public";

    private final String udpAddress;

    private final RdbmsModules modules = new RdbmsModules(RdbmsMOFactory.getInstance());

    private SnmpAgent(String udpAddress) {
        super((String) null);
        this.udpAddress = udpAddress;
    }

    /**
     * A new agent, initialized and ready to {@link #run()}, listening on udpAddress (host/port).
     */
    public static SnmpAgent getInstance(String udpAddress) throws IOException {
        SnmpAgent agent = new SnmpAgent(udpAddress);
        agent.init();
        agent.finishInit();
        return agent;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initTransportMappings() throws IOException {
        transportMappings = new TransportMapping[] { new DefaultUdpTransportMapping(new UdpAddress(udpAddress)) };
    }

    @Override
    protected void registerManagedObjects() {
        try {
            modules.registerMOs(server, null);
        } catch (DuplicateRegistrationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void unregisterManagedObjects() {
        modules.unregisterMOs(server, null);
    }

    @Override
    protected void addUsmUser(USM usm) {
    }

    @Override
    protected void addNotificationTargets(SnmpTargetMIB targetMIB, SnmpNotificationMIB notificationMIB) {
    }

    @Override
    protected void addViews(VacmMIB vacm) {
        vacm.addGroup(SecurityModel.SECURITY_MODEL_SNMPv1, new OctetString(COMMUNITY), new OctetString("v1v2group"),
                StorageType.nonVolatile);
        vacm.addGroup(SecurityModel.SECURITY_MODEL_SNMPv2c, new OctetString(COMMUNITY), new OctetString("v1v2group"),
                StorageType.nonVolatile);
        vacm.addAccess(new OctetString("v1v2group"), new OctetString(), SecurityModel.SECURITY_MODEL_ANY,
                SecurityLevel.NOAUTH_NOPRIV, MutableVACM.VACM_MATCH_EXACT, new OctetString("fullReadView"),
                new OctetString(), new OctetString(), StorageType.nonVolatile);
        vacm.addViewTreeFamily(new OctetString("fullReadView"), new OID("1.3"), new OctetString(),
                VacmMIB.vacmViewIncluded, StorageType.nonVolatile);
    }

    @Override
    protected void addCommunities(SnmpCommunityMIB communityMIB) {
        Variable[] com2sec = new Variable[] {
                new OctetString(COMMUNITY), // community name
                new OctetString(COMMUNITY), // security name
                getAgent().getContextEngineID(), // local engine ID
                new OctetString(), // default context name
                new OctetString(), // transport tag
                new Integer32(StorageType.nonVolatile), // storage type
                new Integer32(org.snmp4j.agent.mo.snmp.RowStatus.active) // row status
        };
        communityMIB.getSnmpCommunityEntry().addRow(
                communityMIB.getSnmpCommunityEntry().createRow(new OctetString("public2public").toSubIndex(true), com2sec));
    }
}
