package com.norrolix.common.gwt.export.servlet.pdf;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.codec.Base64;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.xhtmlrenderer.context.StyleReference;
import org.xhtmlrenderer.css.constants.CSSName;
import org.xhtmlrenderer.css.newmatch.CascadedStyle;
import org.xhtmlrenderer.css.sheet.PropertyDeclaration;
import org.xhtmlrenderer.extend.FSImage;
import org.xhtmlrenderer.extend.ReplacedElement;
import org.xhtmlrenderer.extend.UserAgentCallback;
import org.xhtmlrenderer.layout.LayoutContext;
import org.xhtmlrenderer.pdf.ITextFSImage;
import org.xhtmlrenderer.pdf.ITextImageElement;
import org.xhtmlrenderer.pdf.ITextOutputDevice;
import org.xhtmlrenderer.pdf.ITextReplacedElementFactory;
import org.xhtmlrenderer.render.BlockBox;
import org.xhtmlrenderer.render.Box;

/**
 * Substitutes img elements: data:image URIs are decoded inline, other sources load through the
 * user agent, and a max-width of 100% caps the width to the parent's usable width.
 */
public class B64ImgReplacedElementFactory extends ITextReplacedElementFactory
{
	
	/**
	 * mm per CSS "in" unit ({@value})
	 */
	private final static float mmPerIn = 25.4f;
	/**
	 * mm per CSS "pt" unit ({@value})
	 */
	private final static float mmPerPt = mmPerIn / 72f;
	/**
	 * mm per CSS "pc" unit ({@value})
	 */
	private final static float mmPerPica = 1f/6f * mmPerIn;
	/**
	 * mm per CSS "cm" unit ({@value})
	 */
	private final static float mmPerCm = 10f;
	
	
	/**
	 * Converts a CSS length to output dots, e.g. 2cm becomes 20mm divided by mm per dot. Returns
	 * null for a missing declaration or value, and for units other than px, cm, in, pt and pc.
	 */
	private static Float getFloatValueDots(LayoutContext c, PropertyDeclaration lengthPropDecl) {
		if (lengthPropDecl == null) {
			return null;
		}
		CSSPrimitiveValue val = lengthPropDecl.getValue();
		if ((val == null)) {
			return null;
		}
		short t = val.getPrimitiveType();
		switch (t) {
			case CSSPrimitiveValue.CSS_PX:
				return val.getFloatValue(CSSPrimitiveValue.CSS_PX) * c.getDotsPerPixel();
			case CSSPrimitiveValue.CSS_CM:
				return val.getFloatValue(CSSPrimitiveValue.CSS_CM) * mmPerCm / c.getMmPerDot();
			case CSSPrimitiveValue.CSS_IN:
				return val.getFloatValue(CSSPrimitiveValue.CSS_IN) * mmPerIn / c.getMmPerDot();
			case CSSPrimitiveValue.CSS_PT:
				return val.getFloatValue(CSSPrimitiveValue.CSS_PT) * mmPerPt / c.getMmPerDot();
			case CSSPrimitiveValue.CSS_PC:
				return val.getFloatValue(CSSPrimitiveValue.CSS_PC) * mmPerPica / c.getMmPerDot();
			default:
				return null;
		}
	}

	public B64ImgReplacedElementFactory(final ITextOutputDevice outputDevice)
	{
		super(outputDevice);
	}

	/**
	 * Overridden as a no-op, so the superclass reset does not run.
	 */
	@Override
	public void reset()
	{
	}

	/**
	 * Overridden as a no-op, so the superclass remove does not run.
	 */
	@Override
	public void remove(final Element e)
	{
	}

	@Override
	public ReplacedElement createReplacedElement(final LayoutContext c, final BlockBox box, final UserAgentCallback uac,
			final int cssWidth, final int cssHeight)
	{

		final Element e = box.getElement();
		final String nodeName = e.getNodeName();

		// Only img is replaced; every other element returns null.
		if ("img".equals(nodeName))
		{
			/*
			 * Load the image from the "src" attribute
			 */
			final String attribute = e.getAttribute("src");
			FSImage fsImage;
			try
			{
				// Unreadable or missing image data yields no replaced element rather than an
				// error.
				fsImage = buildImage(c, attribute, uac);
			}
			catch (final BadElementException e1)
			{
				fsImage = null;
			}
			catch (final IOException e1)
			{
				fsImage = null;
			}

			if (fsImage != null)
			{
				/*
				 * Controlling the styles
				 */
				final StyleReference styleRef = c.getCss();
				final CascadedStyle style = styleRef.getCascadedStyle(e, false);

				int width = cssWidth;
				// -1 means CSS gave no size, so the image's own size is used.
				if (width == -1)
				{
					width = fsImage.getWidth();
				}
				int height = cssHeight;
				if (height == -1)
				{
					height = fsImage.getHeight();
				}

				/*
				 * If the usable width is greater then this value, then use this value
				 */
				final PropertyDeclaration validate_max_width = style.propertyByName(CSSName.MAX_WIDTH);
				/*
				 * Handling the ratio
				 */
				if (validate_max_width != null)
				{
					/*
					 * 100 percent
					 */

					final CSSPrimitiveValue primitiveValue = validate_max_width.getValue();

					// Only a max-width of exactly 100 triggers the cap; any other value keeps the
					// computed size.
					final float floatValue = primitiveValue.getFloatValue(CSSPrimitiveValue.CSS_PERCENTAGE);

					if (floatValue == 100)
					{
						Node imgNode = e;
						Node imgParentNode = null;

						/*
						 * Find the nearest ancestor element
						 */
						for (imgParentNode = imgNode.getParentNode(); imgParentNode != null && imgParentNode
								.getNodeType() != Node.ELEMENT_NODE; imgParentNode = imgParentNode.getParentNode())
						{
							// do nothing
						}
						/*
						 * This is the "parentNode" of our element "img".
						 */
						if (imgParentNode != null)
						{
							final Element imgParent = (Element) imgParentNode;
							/*
							 * The level parentNode is calculated here. Where in general, this is informed from the combination of
							 * "Margins" + "Width of the parentNode".
							 */
							final CascadedStyle parentStyle = styleRef.getCascadedStyle(imgParent, false);
							/*
							 * The horizontal margins of a "body" parent are subtracted from the usable width.
							 */
							float full_padding_horizontal = 0.0f;

							// Margins are subtracted only when the parent is body; other parents
							// count their full width.
							if ("body".equalsIgnoreCase(imgParent.getTagName()))
							{

								final Float getPaddingLeft = getFloatValueDots(c, parentStyle.propertyByName(CSSName.MARGIN_LEFT));
								if (getPaddingLeft != null)
								{
									full_padding_horizontal += getPaddingLeft.floatValue();
								}
								final Float getPaddingRight = getFloatValueDots(c, parentStyle.propertyByName(CSSName.MARGIN_RIGHT));
								if (getPaddingRight != null)
								{
									full_padding_horizontal += getPaddingRight.floatValue();
								}
							}

							Float parentWidthDots = getFloatValueDots(c, parentStyle.propertyByName(CSSName.WIDTH));
							if (parentWidthDots == null)
							{

								/*
								 * Without an explicit width, use the width of the parent box (or the root layer box).
								 */
								final Box getParent = box.getParent();
								Box widthBox;
								if (getParent == null)
								{
									widthBox = c.getLayer().getMaster();
								}
								else
								{
									widthBox = getParent;
								}
								// The fallback width runs from this box's absolute x to the right
								// edge of the containing box.
								parentWidthDots = (float) ((widthBox.getWidth() - box.getAbsX()));
							}
							/*
							 * Cannot be further than the minimum of the two
							 */
							final int truncatedWidth = (int) Math.floor(parentWidthDots - full_padding_horizontal);
							if (width > truncatedWidth)
							{
								/*
								 * Keeps the aspect ratio with the new width
								 */
								height = ((truncatedWidth * height) / width);
								width = truncatedWidth;
							}
						}
					}
				}

				// This scale replaces the dots-per-pixel scale set in buildImage.
				fsImage.scale(width, height);

				return new ITextImageElement(fsImage);
			}
		}

		return null;
	}

	private static FSImage buildImage(final LayoutContext c, final String srcAttr, final UserAgentCallback uac) throws IOException,
			BadElementException
	{

		FSImage fsImage;
		/*
		 * Dealing with base64 data URIs.
		 */
		if (srcAttr.startsWith("data:image/"))
		{
			/*
			 * data:[<MIME-type>][;charset=<encoding>][;base64],<data>
			 */
			final String b64encoded = srcAttr.substring(srcAttr.indexOf("base64,") + "base64,".length());
			final byte[] decode = Base64.decode(b64encoded);
			final Image img = Image.getInstance(decode);
			fsImage = new ITextFSImage(img);
			/*
			 * Try to match the size of the image seen on the client side.
			 */
			fsImage.scale(fsImage.getWidth() * c.getDotsPerPixel(), fsImage.getHeight() * c.getDotsPerPixel());
		}
		/*
		 * Other scenarios mode
		 */
		else
		{
			// Any non-data source is resolved by the user agent callback.
			fsImage = uac.getImageResource(srcAttr).getImage();
		}
		return fsImage;
	}
}
