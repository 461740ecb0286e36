package com.norrolix.dem.server.service.dbtool.dts.runner;

import com.norrolix.common.scanner.ClassScanner;

class DtsClassScanner extends ClassScanner {
  @Override
  protected boolean isMatch(String file) {
    // Only class files under the com/norrolix/dts/plugin path are registered; matching is a plain
    // substring test on the path.
    if (file.endsWith(".class") && file.contains("com/norrolix/dts/plugin")) {
      return true;
    }
    return false;
  }
}
