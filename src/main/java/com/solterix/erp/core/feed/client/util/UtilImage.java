/*
 * Builds Swing image icons from image names, loading them either from a configured absolute base
 * URL or from the classpath. Every failure path returns null: an unresolved resource, an image
 * whose load does not complete, or any exception, which is logged.
 */
package com.solterix.erp.core.feed.client.util;

import com.solterix.erp.core.feed.client.ClientConfiguration;

import java.awt.MediaTracker;
import java.net.URL;

import javax.swing.ImageIcon;

import net.logstash.logback.argument.StructuredArguments;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for handling images.
 */
public class UtilImage {
    private static final Logger logger = LoggerFactory.getLogger(UtilImage.class);
    private UtilImage() { }

    /**
     * Creates an {@link ImageIcon} from <em>imageFile</em>.
     * @param imageFile name or path of the image file.
     * @return the image icon or <code>null</code>.
     */
    public static ImageIcon createImageIcon(String imageFile) {
        ImageIcon result = null;
        ClientConfiguration configuration = ClientConfiguration.getInstance();

        try {
            URL imageUrl;
            String absoluteBaseUrl = configuration.getResourceAbsoluteBaseUrl();
            // For example, "../x/a.png" becomes "/x/a.png", "a.png" becomes "/images/a.png", and
            // "images/a.png" is left relative, so getResource resolves it against this class's
            // package.
            if (imageFile.startsWith("..")) {
                imageFile = imageFile.substring("..".length());
            } else if (!imageFile.startsWith("images/")) {
                imageFile = "/images/" + imageFile;
            }

            if (absoluteBaseUrl != null) {
                imageUrl = new URL(absoluteBaseUrl + imageFile);
            } else {
                imageUrl = UtilImage.class.getResource(imageFile);
            }

            if (imageUrl == null) {
                logger.debug("{} not found in resources", StructuredArguments.keyValue("ImageFile", imageFile));
                return null;
            }

            result = new ImageIcon(imageUrl);
            // ImageIcon loads synchronously, so any status other than COMPLETE, such as ERRORED or
            // ABORTED, means the image is unusable.
            if (result.getImageLoadStatus() != MediaTracker.COMPLETE) {
                logger.debug("{} could not be loaded from {}", StructuredArguments.keyValue("ImageFile", imageFile), StructuredArguments.keyValue("AbsoluteUrl", absoluteBaseUrl));
                result = null;
            }
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }

        return result;
    }
}
