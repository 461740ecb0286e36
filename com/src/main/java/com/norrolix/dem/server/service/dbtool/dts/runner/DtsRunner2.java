/*
 * Command-line entry point that registers three i18n message bundles and builds a registry over
 * the location this class was loaded from. Once that registration finishes, it runs a
 * ParseXmlTask2 with the program arguments. startRegistry adds the handlers before the bundle,
 * then starts the registry and blocks until it finishes.
 */
package com.norrolix.dem.server.service.dbtool.dts.runner;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.registry.IRegistryHandler;
import com.norrolix.common.registry.manager.IRegistryManager;
import com.norrolix.common.script.ScriptRegistryHandler;
import com.norrolix.common.service.registry.handler.DefaultServiceRegistryHandler;
import com.norrolix.dem.server.service.dbtool.dts.runner.task.ParseXmlTask2;
import com.norrolix.dts.core.transformer.TransformerRegistryHandler;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class DtsRunner2 {
  public static void main(String[] args) {
    Messages.registerResource("/com/norrolix/tool/resource/i18n/dts/messages");
    Messages.registerResource("/com/norrolix/tool/resource/i18n/base/messages");
    Messages.registerResource("/com/norrolix/tool/resource/i18n/messages");
    startRegistry();
    ParseXmlTask2 task = new ParseXmlTask2(args);
    task.run();
  }

  protected static void startRegistry() {
    List<Object> bundles = new ArrayList<>();

    String jarFilePath;
    try {
      // Going through a URI decodes escaped characters such as %20 in the location; if the URL is
      // not a valid URI, its raw file part is used instead.
      jarFilePath = new File(DtsRunner2.class.getProtectionDomain().getCodeSource().getLocation()
          .toURI()).getPath();
    } catch (URISyntaxException e) {
      jarFilePath = DtsRunner2.class.getProtectionDomain().getCodeSource().getLocation()
          .getFile();
    }
    String fileName = jarFilePath;
    // The only bundle is the jar or class directory that DtsRunner2 itself came from.
    bundles.add(new File(fileName).getPath());

    IRegistryManager registryManager = new DtsRegistryManager();

    // The service handler goes in first, followed by the transformer and script handlers, and all
    // of them are added before the bundles and start.
    registryManager.addHandler(new DefaultServiceRegistryHandler());

    IRegistryHandler[] handlers = getRegistryHandlers();
    if (handlers != null) {
      for (IRegistryHandler registryHandler : handlers) {
        registryManager.addHandler(registryHandler);
      }
    }

    registryManager.addBundles(bundles.toArray());

    registryManager.start();

    // Blocks until registration finishes, so main creates ParseXmlTask2 only after this returns.
    registryManager.waitFinish();
  }

  protected static IRegistryHandler[] getRegistryHandlers() {
    return new IRegistryHandler[] {
      new TransformerRegistryHandler(),
      new ScriptRegistryHandler()
    };
  }
}
