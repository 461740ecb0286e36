/*
 * Shows one image in a SmartGWT Label by writing an img tag into its contents, sized to the stored
 * width and height. Every constructor ends in resetPhotoPath, which escapes the path, uses it as
 * given or under ./images/, and adds an onerror fallback image.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.cutil.CStringUtil;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.smartgwt.client.widgets.Label;

/**
 * 
 * 照片画布
 */
public class PhotoCanvas extends Label {
	private String photoPath;
	private String photoPathOnError;

	private int width;
	private int height;

	/**
	 * 空画布
	 */
	public PhotoCanvas() {
		// With a null path resetPhotoPath writes nothing, so the label starts without an image.
		this(null, false);
	}

	/**
	 * 使用图片路径为指定的画布
	 * 
	 * @param photoPath
	 *            照片路径
	 */
	public PhotoCanvas(String photoPath, boolean fullPath) {
		// Falls back to Images.PHOTO_ON_ERROR and, through the next constructor, a 48-pixel
		// square.
		this(photoPath, fullPath, Images.PHOTO_ON_ERROR);
	}

	/**
	 * 使用图片路径为指定的画布
	 * 
	 * @param photoPath
	 *            照片路径
	 * @param photoPathOnError
	 *            无法访问图片路径时使用的本地路径
	 */
	public PhotoCanvas(String photoPath, boolean fullPath,
			String photoPathOnError) {
		this(photoPath, fullPath, photoPathOnError, 48);
	}

	public PhotoCanvas(String photoPath, boolean fullPath,
			String photoPathOnError, int size) {
		this.photoPath = photoPath;
		this.photoPathOnError = photoPathOnError;
		this.width = size;
		this.height = size;

		setWidth(size);
		setHeight(size);
		resetPhotoPath(photoPath, fullPath, photoPathOnError);
	}

	public PhotoCanvas(String photoPath, boolean fullPath,
			String photoPathOnError, int width, int height) {
		this.photoPath = photoPath;
		this.photoPathOnError = photoPathOnError;
		this.width = width;
		this.height = height;

		setWidth(width);
		setHeight(height);
		resetPhotoPath(photoPath, fullPath, photoPathOnError);
	}

	public void resetPhotoPath(String photoPath, boolean fullPath) {
		resetPhotoPath(photoPath, fullPath, photoPathOnError);
	}

	public void resetPhotoPath(String photoPath, boolean fullPath,
			String photoPathOnError) {
		this.photoPath = photoPath;
		this.photoPathOnError = photoPathOnError;

		// An empty or null path leaves the current contents unchanged, though the stored path
		// fields are still overwritten.
		if (CStringUtil.isNotEmpty(photoPath)) {
			String content = "";
			String photoAttr = SafeHtmlUtils.htmlEscape(photoPath);

			if (fullPath) {
				// A full path with no query string gets a random number after '?', so each call
				// gives a new URL (e.g. pic.jpg?0.5231...) and the browser fetches the image
				// again. A path that already has '?' is used as is.
				if (!photoPath.contains("?")) {
					content += "<img width=\"" + width + "px\" height=\""
							+ height + "px\" src=\"" + photoAttr + "?"
							+ Math.random() + "\"";
				} else {
					content += "<img width=\"" + width + "px\" height=\""
							+ height + "px\" src=\"" + photoAttr + "\"";
				}
			} else {
				content += "<img width=\"" + width + "px\" height=\"" + height
						+ "px\" src='./images/" + photoAttr + "'";
			}

			if (CStringUtil.isNotEmpty(photoPathOnError)) {
				// A fallback containing a slash or backslash is taken as its own path; a bare file
				// name is looked up under ./images/.
				if (photoPathOnError.contains("\\")
						|| photoPathOnError.contains("/")) {
					content += " onerror=\"javascript:this.src='"
							+ SafeHtmlUtils.htmlEscape(photoPathOnError) + "'\"";
				} else {
					content += " onerror=\"javascript:this.src='./images/"
							+ SafeHtmlUtils.htmlEscape(photoPathOnError) + "'\"";
				}
			}

			content += "/>";

			setContents(content);
		}
	}

}
