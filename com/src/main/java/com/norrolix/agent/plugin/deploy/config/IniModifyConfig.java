/*
 * Converts an ini-modification job between XML and IniModifyMetaData. Decoding reads root
 * attributes, then each Eps element. A modify Eps yields ini entries keyed by agent IP plus file
 * path, each holding either parsed key=value(scope) items (online) or raw file text (offline). A
 * rollback Eps then fills old values into those same entries, and the entries are finally grouped
 * under their eps. Encoding writes one modify Eps with Ep and Ini children, then one rollback Eps
 * of flat Ini elements carrying agentOuterIP and path, the same key the decoder matches on.
 */
package com.norrolix.agent.plugin.deploy.config;

import com.norrolix.agent.plugin.deploy.model.modify.IniModifyEp;
import com.norrolix.agent.plugin.deploy.model.modify.IniModifyEpIni;
import com.norrolix.agent.plugin.deploy.model.modify.IniModifyMetaData;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class IniModifyConfig extends BaseDeployConfig<IniModifyMetaData> {

    
    protected IniModifyConfig(IniModifyMetaData metaData) {
        super(metaData);
    }

    /**
     * A null root leaves the metadata untouched; otherwise the root attributes are filled before
     * the Eps are decoded.
     */
    @Override
    protected void decodeConfig(Element root) throws Exception {
        if(root == null) return;
        
        fillAttributeValue(root, "deployId", metaData);
        fillAttributeValue(root, "clusterId", metaData);
        fillAttributeValue(root, "executeId", metaData);

        decodeEps(root);
    }
    
    private void decodeEps(Element root) throws Exception {
        logInfo("解析待修改集群中的实例信息与配置文件信息...");
        // At least one Eps element is required, and Eps elements whose type is neither modify nor
        // rollback are ignored.
        if(MiscUtil.isEmpty(root.elements("Eps"))) throw new Exception("no Eps!");
        for(Object epsObject : root.elements("Eps")) {
            Element epsElement = (Element)epsObject;
            if(StringUtil.equals(getAttributeString(epsElement, "type"), "modify")) {
                decodeEp(epsElement);
            } else if (StringUtil.equals(getAttributeString(epsElement, "type"), "rollback")) {
                // Rollback data is matched by host and path against the map already built, so a
                // rollback Eps must come after its modify Eps.
                decodeRollbackInfo(epsElement);
            }
        }
        // Rebuilds the ep list from the map: distinct eps are collected once, using equals through
        // List.contains, and each ini is appended to its own ep's ini list. Because the map is a
        // HashMap, the order of eps and of their inis is not tied to document order.
        List<IniModifyEp> epList = new ArrayList<>();
        for(IniModifyEpIni ini : metaData.getModifyIniMap().values()) {
            IniModifyEp ep = ini.getEp();
            if(!epList.contains(ep)) {
                epList.add(ep);
            }
            
            ep.getIniList().add(ini);
        }
        
        metaData.setIniModifyEpList(epList);
    }

    /**
     * Builds a fresh map from the Ep children of one modify Eps and sets it as the metadata's
     * modify map.
     */
    private void decodeEp(Element epsElement) {
        Map<String, IniModifyEpIni> modifyIniMap = new HashMap<>();
        for(Object obj : epsElement.elements("Ep")) {
            Element epElement = (Element)obj;
            IniModifyEp ep = new IniModifyEp();
            fillAttributeValue(epElement, "name", ep);
            fillAttributeValue(epElement, "displayName", ep, true);
            fillAttributeValue(epElement, "id", ep, true);
            fillAttributeValue(epElement, "type", ep, true);
            fillAttributeValue(epElement, "agentOuterIP", ep, true);
            fillAttributeValue(epElement, "agentPort", ep, true);
            // DbUrl is optional, and its trimmed text becomes the ep URL.
            Element epUrlElement = epElement.element("DbUrl");
            if(epUrlElement != null) {
                ep.setUrl(getElementTrimText(epUrlElement));
            }
            
            for(Object iniObj : epElement.elements("Ini")) {
                Element iniElement = (Element)iniObj;
                IniModifyEpIni ini;
                // Ini entries are keyed by host and path; a later Ini of the same file on the same
                // host reuses the first entry and keeps its original ep and type.
                String iniKey = ep.getAgentOuterIP() + getAttributeString(iniElement, "path");
                if(modifyIniMap.containsKey(iniKey)) {
                    ini = modifyIniMap.get(iniKey);
                } else {
                    ini = new IniModifyEpIni();
                    ini.setEp(ep);
                    fillAttributeValue(iniElement, "type", ini, true);
                    fillAttributeValue(iniElement, "path", ini, true);
                }
                // Any modifyType other than online is handled as offline.
                String modifyType = getAttributeString(iniElement, "modifyType");
                if(CStringUtil.equals(modifyType, "online")) {
                    Map<String, String[]> kvsMap = new HashMap<>();
                    String keyValueScopes = getElementTrimText(iniElement);
                    // The online text is split on single spaces into items. An item without '=' or
                    // with a blank key is dropped, and only the first '=' separates key from
                    // value, so a value may itself contain '='. Keys are trimmed and upper-cased,
                    // so a repeated key overwrites the earlier one whatever its case.
                    for(String keyValueScope : keyValueScopes.split(" ")) {
                        // Each item is stored as {KEY, value, scope, rollback value}; the fourth
                        // slot starts empty and is filled by decodeRollbackInfo.
                        String[] dmIni = new String[4];
                        String value = null;
                        // Scope defaults to 1 when the value carries no bracket suffix.
                        String scope = "1";

                        String[] iniItem = keyValueScope.split("=", 2);
                        if(CStringUtil.isNotEmpty(iniItem[0].trim())&&iniItem.length == 2) {
                            value = iniItem[1] == null ? "" : iniItem[1].trim();
                            // A value may end with its scope in brackets, e.g. VALUE(1)
                            if(value.indexOf('(') != -1 && value.endsWith(")")) {
                                scope = value.substring(value.lastIndexOf('(') + 1, value.lastIndexOf(')')).trim();
                                // Only a scope of 0, 1 or 2 is stripped from the value:
                                // BUFFER=1000(2) gives value 1000 and scope 2, while NAME=a(b)
                                // keeps value a(b) yet records scope b.
                                if(scope.equals("0") || scope.equals("1") || scope.equals("2"))
                                    value = value.substring(0, value.lastIndexOf('('));
                            }
                            dmIni[0] = iniItem[0].trim().toUpperCase();
                            dmIni[1] = value;
                            dmIni[2] = scope;
                            dmIni[3] = "";

                            kvsMap.put(dmIni[0], dmIni);
                        }
                    }

                    // A reused entry gets this Ini's map in place of the previous one. Both flags
                    // can end up set when online and offline Ini elements share a host and path.
                    ini.setOnline(true);
                    ini.setKeyValueScopeMap(kvsMap);
                } else {
                    ini.setOffline(true);
                    // Offline content is read with getElementRawText rather than the trimmed text
                    // used for online items.
                    ini.setContent(getElementRawText(iniElement));
                }
                modifyIniMap.put(iniKey, ini);
            }
        }
        metaData.setModifyIniMap(modifyIniMap);
    }

    /**
     * Fills rollback values into ini entries already decoded from the modify Eps; host and path
     * pairs not found there are skipped.
     */
    private void decodeRollbackInfo(Element epsElement) {
        for(Object iniObj : epsElement.elements("Ini")) {
            Element iniElement = (Element)iniObj;
            IniModifyEpIni ini;
            Map<String, IniModifyEpIni> modifyIniMap = metaData.getModifyIniMap();
            // The key is built from the Ini's own agentOuterIP attribute, matching how decodeEp
            // joins the ep's agent IP and the path.
            String iniKey = getAttributeString(iniElement, "agentOuterIP") + getAttributeString(iniElement, "path");
            if(modifyIniMap.containsKey(iniKey)) {
                ini = modifyIniMap.get(iniKey);
            } else {
                continue;
            }
            String modifyType = getAttributeString(iniElement, "modifyType");
            if(CStringUtil.equals(modifyType, "online")) {
                String keyValueScopes = getElementTrimText(iniElement);
                for(String keyValueScope : keyValueScopes.split(" ")) {
                    String value = null;

                    String[] iniItem = keyValueScope.split("=", 2);
                    String key = iniItem[0].trim().toUpperCase();
                    // Unlike decodeEp, this strips any bracket suffix from a rollback value
                    // whatever it holds, and it keeps the scope parsed on the modify side. The key
                    // must already exist in the entry's map, because the array found there is
                    // written into directly.
                    if(CStringUtil.isNotEmpty(key)&&iniItem.length == 2) {
                        value = iniItem[1] == null ? "" : iniItem[1].trim();
                        if(value.indexOf('(') != -1 && value.endsWith(")")) {
                            value = value.substring(0, value.lastIndexOf('('));
                        }
                        String[] kvs = ini.getKeyValueScopeMap().get(key);
                        kvs[3] = value;
                    }
                }
            } else {
                // Offline rollback text is stored as old content, which encodeRollbackInfo writes
                // back.
                ini.setOldContent(getElementRawText(iniElement));
            }
        }
    }

    @Override
    protected void encodeConfig(Object rootElement) {
        // The modify Eps is written before the rollback Eps, which is the order the decoder needs
        // to match rollback entries.
        encodeRoot(rootElement);
        Object epsElement = xmlWriter.addChildElement(rootElement, "Eps");
        xmlWriter.addAttribute(epsElement, "type", "modify");
        encodeEp(epsElement, metaData.getIniModifyEpList());
        Object rollbackEpsElement = xmlWriter.addChildElement(rootElement, "Eps");
        xmlWriter.addAttribute(rollbackEpsElement, "type", "rollback");
        encodeRollbackInfo(rollbackEpsElement, metaData.getIniModifyEpList());
    }
    
    private void encodeRoot(Object rootElement) {
        xmlWriter.addAttribute(rootElement, "deployType", "inimodify");
        xmlWriter.addAttribute(rootElement, "clusterId", metaData.getClusterId());
    }
    
    private void encodeEp(Object epsElement, List<IniModifyEp> iniList) {
        iniList.forEach(ep -> {
            Object epElement = xmlWriter.addChildElement(epsElement, "Ep");
            xmlWriter.addAttribute(epElement, "name", ep.getInstName());
            xmlWriter.addAttribute(epElement, "displayName", ep.getDisplayName());
            xmlWriter.addAttribute(epElement, "id", ep.getDbId());
            xmlWriter.addAttribute(epElement, "type", ep.getType());
            xmlWriter.addAttribute(epElement, "agentOuterIP", ep.getAgentOuterIP());
            xmlWriter.addAttribute(epElement, "agentPort", ep.getAgentPort());
            // A DbUrl is written only for a db ep with a non-empty URL, and its element carries
            // the _EncryptElementText_ marker.
            if(ep.isDb()) {
                if (StringUtil.isNotEmpty(ep.getUrl())) {
                    Object epUrlElement = xmlWriter.addChildElement(epElement, "DbUrl");
                    xmlWriter.addAttribute(epUrlElement, "_EncryptElementText_", "true");
                    xmlWriter.setElementValue(epUrlElement, ep.getUrl());
                }
            }
            encodeEpIni(epElement, ep);
        });
    }
    
    private void encodeEpIni(Object epElement, IniModifyEp ep) {
        ep.getIniList().forEach(ini -> {
            // Online and offline are checked separately, so an entry with both flags produces two
            // Ini elements. Online items are written one per line as KEY=VALUE(SCOPE), for example
            // BUFFER=1000(2).
            if(ini.isOnline()) {
                Object iniElement = xmlWriter.addChildElement(epElement, "Ini");
                xmlWriter.addAttribute(iniElement, "type", ini.getType());
                xmlWriter.addAttribute(iniElement, "path", ini.getPath());
                xmlWriter.addAttribute(iniElement, "modifyType", "online");
                StringBuilder sb = new StringBuilder();
                for(String[] kvs : ini.getKeyValueScopeMap().values()) {
                    sb.append(kvs[0]).append("=").append(kvs[1]).append("(").append(kvs[2]).append(")").append("\n");
                }
                xmlWriter.setElementValue(iniElement, sb.toString());
            }
            if(ini.isOffline()) {
                Object iniElement = xmlWriter.addChildElement(epElement, "Ini");
                xmlWriter.addAttribute(iniElement, "type", ini.getType());
                xmlWriter.addAttribute(iniElement, "path", ini.getPath());
                xmlWriter.addAttribute(iniElement, "modifyType", "offline");
                xmlWriter.setElementValue(iniElement, ini.getContent());
            }
        });
    }


    private void encodeRollbackInfo(Object epsElement, List<IniModifyEp> iniList) {
        iniList.forEach(ep -> {
            ep.getIniList().forEach(ini -> {
                if(ini.isOnline()) {
                    Object iniElement = xmlWriter.addChildElement(epsElement, "Ini");
                    xmlWriter.addAttribute(iniElement, "agentOuterIP", ep.getAgentOuterIP());
                    xmlWriter.addAttribute(iniElement, "path", ini.getPath());
                    xmlWriter.addAttribute(iniElement, "modifyType", "online");
                    StringBuilder sb = new StringBuilder();
                    for(String[] kvs : ini.getKeyValueScopeMap().values()) {
                        // Rollback lines use the same layout but put the stored old value from
                        // slot 3 in place of the new one.
                        sb.append(kvs[0]).append("=").append(kvs[3]).append("(").append(kvs[2]).append(")").append("\n");
                    }
                    xmlWriter.setElementValue(iniElement, sb.toString());
                }
                if(ini.isOffline()) {
                    Object iniElement = xmlWriter.addChildElement(epsElement, "Ini");
                    xmlWriter.addAttribute(iniElement, "agentOuterIP", ep.getAgentOuterIP());
                    xmlWriter.addAttribute(iniElement, "path", ini.getPath());
                    xmlWriter.addAttribute(iniElement, "modifyType", "offline");
                    xmlWriter.setElementValue(iniElement, ini.getOldContent());
                }
            });
        });
    }
    
    
}
