/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves: renders SVG
 * text to an image. Its implementation is named in server.properties (see InterfaceProvider).
 */
package com.isomorphic.rpc;

import java.io.IOException;
import java.io.OutputStream;

public interface IImageExporter {
	void writePNG(OutputStream os, String svgString) throws IOException;

	/** @param quality JPEG quality 0..1, or null for the writer's default */
	void writeJPEG(OutputStream os, String svgString, Float quality) throws IOException;
}
