/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves: gives the
 * implementation of a named server interface. server.properties names it, e.g.
 * "interface.IImageExporter: some.package.ImageExport"; a new instance is made on each call.
 */
package com.isomorphic.interfaces;

import com.isomorphic.base.Base;
import com.isomorphic.base.Reflection;

public class InterfaceProvider extends Base {
	public static Object load(String interfaceName) throws Exception {
		Object className = config.get("interface." + interfaceName);
		if (className == null) {
			throw new ClassNotFoundException("No implementation of " + interfaceName
					+ ": set interface." + interfaceName + " in server.properties");
		}
		return Reflection.classForName(className.toString().trim()).getDeclaredConstructor().newInstance();
	}
}
