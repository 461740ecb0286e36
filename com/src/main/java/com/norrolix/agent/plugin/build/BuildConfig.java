package com.norrolix.agent.plugin.build;

import com.norrolix.agent.plugin.AbstractXmlConfig;
import com.norrolix.agent.plugin.service.model.DmBuild;
import com.norrolix.common.util.StringUtil;

import org.dom4j.Element;

public class BuildConfig extends AbstractXmlConfig {

	public static BuildConfig buildConfig = null;

	private static DmBuild dmBuild;

	public BuildConfig() throws Exception {
		super();
	}

	public static void loadBuildConfig(final String configFilePath) throws Exception {
		buildConfig = new BuildConfig();
		buildConfig.load(configFilePath);
	}

	@SuppressWarnings("unchecked")
	protected void decodeConfig(final Element root) {
		if (root == null) {
			return;
		}

		for (Object obj : root.elements("BUILD")) {
			Element dbElement = (Element) obj;
			dmBuild = new DmBuild();
			for (Object childObj : dbElement.elements()) {
				Element childElement = (Element) childObj;
				if (StringUtil.equalsIgnoreCase(childElement.getName(), "ip")) {
					dmBuild.setIp(childElement.getTextTrim());
				} else if (StringUtil.equalsIgnoreCase(childElement.getName(), "dir")) {
					dmBuild.setDir(childElement.getTextTrim());
				} else if (StringUtil.equalsIgnoreCase(childElement.getName(), "modules")) {
					dmBuild.setModules(childElement.getTextTrim());
				} else if (StringUtil.equalsIgnoreCase(childElement.getName(), "svnurl")) {
					dmBuild.setSvnUrl(childElement.getTextTrim());
				} else if (StringUtil.equalsIgnoreCase(childElement.getName(), "svnuser")) {
					dmBuild.setSvnUser(childElement.getTextTrim());
				} else if (StringUtil.equalsIgnoreCase(childElement.getName(), "svnpwd")) {
					dmBuild.setSvnPwd(childElement.getTextTrim());
				} else if (StringUtil.equalsIgnoreCase(childElement.getName(), "svnnumber")) {
					dmBuild.setSvnNumber(Long.parseLong(childElement.getTextTrim()));
				} else if (StringUtil.equalsIgnoreCase(childElement.getName(), "branchename")) {
					dmBuild.setBrancheName(childElement.getTextTrim());
				} else {
					dmBuild.setDebugRelease(childElement.getTextTrim());
				}
			} 
		}
	}

	public static DmBuild getDmBuild() {
		return dmBuild;
	}
}
