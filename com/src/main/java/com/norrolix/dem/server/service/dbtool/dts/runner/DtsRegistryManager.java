/*
 * Registry manager that scans with DtsClassScanner, so it registers only class files whose path
 * contains the DTS plugin package.
 */
package com.norrolix.dem.server.service.dbtool.dts.runner;

import com.norrolix.common.registry.manager.impl.DefaultRegistryManager;
import com.norrolix.common.scanner.ClassScanner;

class DtsRegistryManager extends DefaultRegistryManager {
  @Override
  protected ClassScanner createClassScanner() {
    return new DtsClassScanner();
  }
}
