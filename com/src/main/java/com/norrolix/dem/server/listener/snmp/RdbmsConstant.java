/*
 * Holds the fixed SNMP values that RdbmsMOMutableColumn writes into the private-MIB OID, vendor
 * name, product name and contact cells.
 */
package com.norrolix.dem.server.listener.snmp;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

public class RdbmsConstant {

    public static final OID dmSubtreeOID = null;

    public static final OctetString dmVendorName = new OctetString("Norrolix");

    public static final  OctetString dmSrvProductName = new OctetString("Norrolix Server");

    public static final  OctetString dmContact = new OctetString("www.norrolix.com");

}
