package com.norrolix.common.gwt.export.servlet.pdf;

import com.isomorphic.io.ISCFile;
import com.isomorphic.log.Logger;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Image;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.xhtmlrenderer.layout.SharedContext;
import org.xhtmlrenderer.pdf.ITextFSImage;
import org.xhtmlrenderer.pdf.ITextFontResolver;
import org.xhtmlrenderer.pdf.ITextOutputDevice;
import org.xhtmlrenderer.pdf.ITextUserAgent;
import org.xhtmlrenderer.resource.ImageResource;

//This class overrides the ITextUserAgent to be able to resolve absolute paths instead of relative paths, and also to work with the Isomorphic VFS
//It also loads resources from alternative paths
public class ResourceLoader extends ITextUserAgent {
	
	private String resource = ""; //Main absolute path for finding resources
	private List<String> extraResources; //Alternative absolute paths for finding resources
	private Logger log = new Logger(ResourceLoader.class.getName());
	private SharedContext sharedContext;
	private ITextFontResolver resolver; //Used for add fonts loading dynamically via Isomorphic VFS
	
	/**
	 * A str shorter than the prefix returns false here rather than letting substring throw.
	 */
	private static boolean startsWithIgnoreCase(String str, String prefix) {
        if (str.length() < prefix.length()) {
            return false;
        }

        return str.substring(0, prefix.length()).equalsIgnoreCase(prefix);
    }
	
	//Constructor
	//resource - Main path for finding resources
	//extraResources - Alternative paths for finding resources
	public ResourceLoader(ITextOutputDevice outputDevice, String resource, List<String> extraResources, ITextFontResolver resolver) {
		super(outputDevice);
		this.resource = resource;
		this.extraResources = extraResources;
		this.resolver = resolver;
	}
	
	// This override allows relative references to fetch local resources (CSS files, images, etc)
    // and images and font files use Isomorphic VFS, so it tries to find them in absolute paths
    @Override
    protected InputStream resolveAndOpenStream(String uri) {
        
    	InputStream is = null;

        // Resolved before the branch, but only the remote-resource branch uses it.
        String resolvedURL = resolveURI(uri);
                
        Object firstWarningObj = null;
        String resourceFinal = "";
        String resourceName = "";
        String[] split = null;
        
        // Font files are loaded from the fonts directory and registered with the font resolver
        if(uri != null && (uri.toLowerCase().endsWith(".otf") || uri.toLowerCase().endsWith(".ttf") || uri.toLowerCase().endsWith(".ttc"))){
        	// Using Isomorphic VFS
        	resourceFinal = resource + "fonts";
            // The part after the last "fonts" is appended to the fonts folder. For example,
            // ".../app/fonts/Arial.ttf" gives "/Arial.ttf", so the path becomes resource +
            // "fonts/Arial.ttf". A uri without "fonts" yields the whole uri.
            split = uri.split("fonts");
            try {
                
                resourceName = split[split.length - 1];
                ISCFile iscFile = ISCFile.newInstance(resourceFinal + resourceName);
                // The font is registered with the resolver, as Identity-H and not embedded, before
                // its stream is returned, so the renderer can use it in this document.
                if (iscFile.exists()) {
                	//Loading fonts dynamically.
                	resolver.addFont(resourceFinal + resourceName, "Identity-H", false); //Resource obtained via Isomorphic VFS
                    is = iscFile.getInputStream();
                } else {
                	// We search in another absolute path
                    resourceFinal = resource;
                    // The second attempt drops the folder structure and looks only for the bare
                    // file name directly under resource.
                    split = uri.split("/");
                    resourceName = split[split.length-1];
                    iscFile = ISCFile.newInstance(resourceFinal + resourceName);
                    if(iscFile.exists()) { //Resource obtained via Isomorphic VFS
                    	//Loading fonts dynamically
                    	resolver.addFont(resourceFinal + resourceName, "Identity-H", false);
                        is = iscFile.getInputStream();
                    } else {
                    	// resourceFinal and resourceName still hold the last failed attempt, so
                    	// the logged path is the flat one.
                    	log.info("Resource not found in main path: " + resourceFinal + resourceName + ". Searching in alternative paths");
                    	// We search the resource in alternative paths
                    	if(extraResources.size()!=0) { //If extra paths are received as parameter, we try to find the resource on each one
                        	for(int i=0; i< extraResources.size(); i++) {
                        		String extraResource = extraResources.get(i);
                        		resourceFinal = extraResource + "fonts";
                                split = uri.split("fonts");
                                resourceName = split[split.length - 1];
                                iscFile = ISCFile.newInstance(resourceFinal + resourceName); //Resource obtained via Isomorphic VFS
                                if (iscFile.exists()) {
                                	//Loading fonts dynamically
                                	resolver.addFont(resourceFinal + resourceName, "Identity-H", false);
                                    is = iscFile.getInputStream();
                                    log.info("Resource '" + resourceName + "' found in an alternative path");
                                } else {
                                	resourceFinal = extraResource;
                                    split = uri.split("/");
                                    resourceName = split[split.length-1];
                                    iscFile = ISCFile.newInstance(resourceFinal + resourceName);
                                    if(iscFile.exists()) { //Resource obtained via Isomorphic VFS
                                    	//Loading fonts dynamically
                                    	resolver.addFont(resourceFinal + resourceName, "Identity-H", false);
                                        is = iscFile.getInputStream();
                                        log.info("Resource '" + resourceName + "' found in an alternative path");
                                    } else {
                                    	log.info("Resource not found in alternative path: " + resourceFinal + resourceName);
                                    }
                                }
                        	}
                        } else { // No alternative paths
                        	log.info("Alternative paths not found. Resource not found: " + resourceFinal + resourceName);
                        }
                    }
                	
                }                	
            } catch (Exception e) {
            	log.warn("Error when trying to load the resource '" + resourceName + "'. Resource not loaded. Error: " + e.getMessage());
            }
            // The font branch returns here and never reaches the remote or image lookup below.
            return is;
        } else {
        	//This is used for loading remote resources.
        	try {
                is = new URL(resolvedURL).openStream();
            } catch (MalformedURLException e) {
                log.warn("Malformed URL " + resolvedURL);
            } catch (IOException e) {
                // The warning is kept and logged only if the local lookup below also fails.
                firstWarningObj = e;
                // For http URLs, a missing resource shows up as FileNotFoundException, so a 404
                // message is logged in its place.
                if ((e instanceof FileNotFoundException) && startsWithIgnoreCase(resolvedURL, "http"))
                    firstWarningObj = "java.io.IOException: Server returned HTTP response code: 404";
            }
            
            //If the resource is not a URL remote resource, we try to finde a local resource.
            if (is == null) {
            	resourceFinal = "";
                resourceName  = "";
                split = null;
                // Anything that is not a .css file is treated as an image and looked up under the
                // images folder. For example, ".../images/logo.png" becomes resource +
                // "images/logo.png".
                if(uri != null && !uri.contains(".css")) { //Carpeta para imagenes (.png, .jpg)
                	resourceFinal = resource + "images";
                    split = uri.split("images");
                } else if(uri != null) { //Carpeta para archivos .css
                	resourceFinal = resource;
                    split = uri.split("/");
                }
                // With a null uri, split stays null and split.length throws. That exception leads
                // to the alternative-path handling.
                try {                	
                	resourceName = split[split.length-1];
                	//If the resource is not found in http continue looking locally
                	ISCFile iscFile = ISCFile.newInstance(resourceFinal + resourceName); //Resource obtained via Isomorphic VFS
                	is = iscFile.getInputStream();
                } catch (Exception e) { //The image was not found either locally
                     if (firstWarningObj != null) log.warn("Failed to download "+resolvedURL, firstWarningObj);
                     // We search the resource in alternative paths
                     if(extraResources.size()!=0) { //If extra paths are received as parameter, we try to find the resource on each one
                     	log.info("Resource not found in main path. Error: " + e.getMessage() + ". Searching in alternative paths");
                         for(int i=0; i< extraResources.size(); i++) {
                         	String extraResource = extraResources.get(i);
                         	if(uri != null && !uri.contains(".css")) { //Carpeta para imagenes (.png, .jpg)
                         		resourceFinal = extraResource + "images";
                                 split = uri.split("images");
                             } else if(uri != null) { //Carpeta para archivos .css
                             	resourceFinal = extraResource;
                                 split = uri.split("/");
                             }
                         	try {
                         		resourceName = split[split.length-1];
                         		//If the resource is not found in http continue looking locally
                         		is = super.resolveAndOpenStream(resourceFinal + resourceName);
                         		if(is == null) {
                                 	ISCFile iscFile = ISCFile.newInstance(resourceFinal + resourceName); //Resource obtained via Isomorphic VFS
                                 	is = iscFile.getInputStream();
                         		}
                         		log.info("Resource '" + resourceName + "' found in an alternative path");
                         		break;
                         	} catch (Exception e1) { //The image was not found either locally
                         	}                        	
                         }
                         // A null stream here means every alternative path failed. resourceName is
                         // the one from the last attempt.
                         if(is == null) {
                         	log.warn("Resource '" + resourceName + "' not found in main path or any alternative path.");
                         }
                     } else { // No alternative paths
                    	 log.warn("Resource '" + resourceName + "' not found", e);
                     }
                }
            }
        }
        
        return is;
    }
    
    @Override
    public ImageResource getImageResource(String uri) {
        ImageResource resource = null;
        // The uri is resolved before the cache lookup, so cache keys are always resolved URIs.
        uri = resolveURI(uri);
        
        resource = (ImageResource)this._imageCache.get(uri);
        if (resource == null) {
            InputStream is = resolveAndOpenStream(uri);
            if (is != null) {
                try {
                    // The whole stream is buffered in 1024-byte chunks because Image.getInstance
                    // needs the complete byte array.
                    int size = 1024;
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[size];
                    while (true) {
                        int len;
                        if ((len = is.read(buf, 0, size)) == -1) {
                            buf = bos.toByteArray();
                            Image image = Image.getInstance(buf);
                            scaleToOutputResolution(image);
                            resource = new ImageResource(new ITextFSImage(image));
                            // Only images that decoded successfully are cached. A failed load is
                            // retried on every request.
                            this._imageCache.put(uri, resource);
                            break;
                        } else {
                            bos.write(buf, 0, len);
                        }
                    }
                } catch (IOException ioException) {
                   log.error("Can't read image file; unexpected problem for URI '" + uri + "'", ioException);
                } catch (BadElementException badElementException) {
                   log.error("Can't read image file; unexpected problem for URI '" + uri + "'", badElementException);
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // Callers get an empty ImageResource instead of null when loading or decoding fails.
        if (resource == null) resource = new ImageResource(null);

        return resource;
    }


    private void scaleToOutputResolution(Image image) {
        // sharedContext must be set before any image is loaded, or this throws. For example, with
        // 20 dots per pixel, a 100x50 image is scaled to 2000x1000.
        float factor = sharedContext.getDotsPerPixel();
        image.scaleAbsolute(image.getPlainWidth() * factor, image.getPlainHeight() * factor);
    }
    
    @Override
    public void setSharedContext(SharedContext sharedContext) {
        // A copy is kept because scaleToOutputResolution needs it, and the parent still receives
        // the context.
        this.sharedContext = sharedContext;
        super.setSharedContext(sharedContext);
    }

    public SharedContext getSharedContext() {
        return sharedContext;
    }

}
