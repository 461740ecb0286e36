/*
 * Turns SVG markup into raster images for the framework's image export. SvgImage turns the string
 * into a BufferedImage, which is then encoded as PNG or JPEG straight onto the caller's stream.
 * getPNG and getJPEG run those same writers against an in-memory buffer and return the bytes as an
 * input stream, so nothing is written to disk.
 */
package com.norrolix.common.gwt.export.servlet.pdf;

import com.isomorphic.base.Base;
import com.isomorphic.rpc.IImageExporter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class ImageExport extends Base implements IImageExporter {

    @Override
    public void writePNG(OutputStream os, String svgString) throws IOException {
        SvgImage svgImage = new SvgImage(svgString);
        ImageIO.write(svgImage.createImage(), "png", os);
    }

    @Override
    public void writeJPEG(OutputStream os, String svgString, Float quality) throws IOException {
        SvgImage svgImage = new SvgImage(svgString);
        BufferedImage bufferedImage = svgImage.createImage();
        // With a quality value and a JPEG writer available, the image is encoded with that
        // explicit compression quality, which ImageIO expects between 0.0 and 1.0.
        if (quality != null) {
            Iterator jpegWriters = ImageIO.getImageWritersByFormatName("jpg");
            if (jpegWriters.hasNext()) {
                ImageWriter jpegWriter = (ImageWriter)jpegWriters.next();
                ImageWriteParam param = jpegWriter.getDefaultWriteParam();
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionQuality(quality.floatValue());
                // The writer needs an ImageOutputStream, so a plain stream is wrapped in a
                // memory-cached one.
                jpegWriter.setOutput(os instanceof ImageOutputStream ? (ImageOutputStream)os : new MemoryCacheImageOutputStream(os));
                jpegWriter.write(null, new IIOImage(bufferedImage, null, null), param);
                return;
            }
        }
        // Reached when no quality is given or no JPEG writer exists, so ImageIO's default quality
        // is used.
        ImageIO.write(bufferedImage, "jpg", os);
    }

    public InputStream getPNG(String svgString) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        writePNG(baos, svgString);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    public InputStream getJPEG(String svgString, Float quality) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        writeJPEG(baos,svgString,quality);
        return new ByteArrayInputStream(baos.toByteArray());
    }

}
