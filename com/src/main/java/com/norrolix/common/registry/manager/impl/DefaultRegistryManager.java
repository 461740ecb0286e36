package com.norrolix.common.registry.manager.impl;

import com.norrolix.common.registry.IRegistryHandler;
import com.norrolix.common.registry.manager.IRegistryManager;
import com.norrolix.common.scanner.ClassScanner;
import com.norrolix.common.scanner.IScannerHandler;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans each bundle (a jar file or class folder, given as path, File or URL) with one ClassScanner,
 * handing every class to the scanner handlers that all registered handlers give for that bundle.
 */
public class DefaultRegistryManager implements IRegistryManager {

	private final List<IRegistryHandler> handlers = new ArrayList<IRegistryHandler>();

	private ClassScanner classScanner;

	public DefaultRegistryManager() {
		classScanner = createClassScanner();
	}

	protected ClassScanner createClassScanner() {
		return new ClassScanner();
	}

	@Override
	public void addHandler(IRegistryHandler handler) {
		handlers.add(handler);
	}

	@Override
	public void addBundles(Object[] bundles) {
		for (Object bundle : bundles) {
			List<IScannerHandler> scannerHandlers = new ArrayList<IScannerHandler>();
			for (IRegistryHandler handler : handlers) {
				IScannerHandler[] hs = handler.addBundle(bundle);
				if (hs != null) {
					for (IScannerHandler h : hs) {
						scannerHandlers.add(h);
					}
				}
			}
			ClassScanner.ScannerEntry entry = new ClassScanner.ScannerEntry();
			entry.url = toURL(bundle);
			entry.scannerHandlers = scannerHandlers.toArray(new IScannerHandler[0]);
			classScanner.addScannerEntry(entry);
		}
	}

	private static URL toURL(Object bundle) {
		if (bundle instanceof URL) {
			return (URL) bundle;
		}
		File file = bundle instanceof File ? (File) bundle : new File(String.valueOf(bundle));
		try {
			return file.toURI().toURL();
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void start() {
		classScanner.start();
	}

	@Override
	public void waitFinish() {
		try {
			classScanner.waitFinish();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
