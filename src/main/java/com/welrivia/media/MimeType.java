/*
 * Names the image formats recognised by extension, with NONE for anything else; lower-casing first
 * makes "JPG" and "jpeg" both JPEG.
 */
package com.welrivia.media;

public enum MimeType {
	NONE, GIF, PNG, JPEG;

	/**
	 * Maps a file extension, in any case, to its type; an unknown or null extension gives NONE.
	 */
	public static MimeType fromExtension(String extension) {
		if (extension == null)
			return NONE;
		String ext = extension.toLowerCase();
		if (ext.equals("gif"))
			return GIF;
		if (ext.equals("png"))
			return PNG;
		if (ext.equals("jpg") || ext.equals("jpeg"))
			return JPEG;
		return NONE;
	}
}
