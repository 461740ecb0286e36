/*
 * Parses SVG markup, or takes an already parsed document, and builds a Batik graphics tree for it
 * once, in the constructor, keeping both for the object's life. Callers can read the root
 * element's viewBox, or its x, y, width and height converted into a chosen unit. They can also
 * rasterize the tree into a white-backed bitmap sized from the pixel dimensions. Because the tree
 * is built eagerly, errors in building it show up at construction rather than when drawing.
 */
package com.norrolix.common.gwt.export.servlet.pdf;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.ext.awt.RenderingHintsKeyExt;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGLength;
import org.w3c.dom.svg.SVGRect;
import org.w3c.dom.svg.SVGSVGElement;

public final class SvgImage {
	private final SVGDocument document;
	private final GraphicsNode sn;

	/**
	 * Builds the renderable tree with a default user agent and a new bridge context for each
	 * document.
	 */
	private static GraphicsNode getRootNode(SVGDocument document) {
		UserAgentAdapter userAgentAdapter = new UserAgentAdapter();
		BridgeContext bridgeContext = new BridgeContext(userAgentAdapter);
		GVTBuilder builder = new GVTBuilder();
		GraphicsNode node = builder.build(bridgeContext, document);
		return node;
	}

	public SvgImage(String svgString) throws IOException {
		String parser = XMLResourceDescriptor.getXMLParserClassName();
		SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
		// A null URI is passed, so the parsed document has no document URI of its own.
		document = (SVGDocument) factory.createDocument(null, new StringReader(svgString));
		sn = getRootNode(document);
	}

	public SvgImage(SVGDocument document) {
		this.document = document;
		this.sn = getRootNode(document);
	}
	
	public final SVGDocument getSvgDocument() {
		return document;
	}
	
	public final GraphicsNode getRootGvtNode() {
		return sn;
	}

	/**
	 * Returns null when the root element has no usable viewBox, which shows up as a
	 * NullPointerException from the chain of getters.
	 */
	public final Rectangle2D getViewBox() {
		SVGSVGElement svgElem = (SVGSVGElement) document.getDocumentElement();
		try {
			SVGRect viewBoxRect = svgElem.getViewBox().getBaseVal();
			return new Rectangle2D.Float(viewBoxRect.getX(), viewBoxRect.getY(), viewBoxRect.getWidth(),
					viewBoxRect.getHeight());
		} catch (NullPointerException e) {
			return null;
		}
	}

	public final Rectangle2D getDimensionsPx() {
		return getDimensions(SVGLength.SVG_LENGTHTYPE_PX);
	}

	public final Rectangle2D getDimensions(short unitType) {
		SVGSVGElement svgElem = (SVGSVGElement) document.getDocumentElement();
		SVGLength xLen = svgElem.getX().getBaseVal();
		SVGLength yLen = svgElem.getY().getBaseVal();
		SVGLength width = svgElem.getWidth().getBaseVal();
		SVGLength height = svgElem.getHeight().getBaseVal();
		// Each conversion changes the length object itself, so the base values of the root
		// element's attributes are left in the requested unit.
		xLen.convertToSpecifiedUnits(unitType);
		yLen.convertToSpecifiedUnits(unitType);
		width.convertToSpecifiedUnits(unitType);
		height.convertToSpecifiedUnits(unitType);
		return new Rectangle2D.Float(xLen.getValueInSpecifiedUnits(), yLen.getValueInSpecifiedUnits(),
				width.getValueInSpecifiedUnits(), height.getValueInSpecifiedUnits());
	}

	public BufferedImage createImage() {
		Rectangle2D dimensions = getDimensionsPx();
		// Fractional sizes round up, e.g. a width of 100.2 px gives a 101-pixel-wide image, so the
		// right or bottom edge is not cut off.
		int w = (int) Math.ceil(dimensions.getWidth());
		int h = (int) Math.ceil(dimensions.getHeight());
		// This image type has no alpha channel, so areas the SVG leaves transparent come out as
		// the white fill.
		BufferedImage bufferedImage = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);

		Graphics2D g2d = (Graphics2D) bufferedImage.getGraphics();
		g2d.setPaint(Color.WHITE);
		g2d.fillRect(0, 0, w, h);

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2d.setRenderingHint(RenderingHintsKeyExt.KEY_TRANSCODING, "Printing");

		sn.paint(g2d);

		// Disposing releases only the graphics context; the painted image stays valid and is
		// returned.
		g2d.dispose();

		return bufferedImage;
	}

}
