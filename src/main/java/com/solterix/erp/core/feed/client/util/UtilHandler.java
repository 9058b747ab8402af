/*
 * Resolves AWT fonts by family name and derives the requested style and size from a cached base
 * font. Lookup goes from the per-family cache to an installed system font, then to a TrueType file
 * bundled under /fonts on the classpath, and finally to Arial. A system or bundled font is cached
 * under the requested family, while the Arial fallback is never cached. The bundled font is loaded
 * inside a privileged action, which hands its result back through the shared fontFound field.
 */
package com.solterix.erp.core.feed.client.util;

import com.solterix.erp.core.feed.client.core.AwiAdaptor;
import com.solterix.erp.core.feed.client.log.LogHandler;

import java.awt.Font;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Hashtable;

public class UtilHandler {
    private AwiAdaptor awiAdaptor;
    /**
     * Carries the font created inside the privileged action back to getFont; it is reset to null
     * before each load so a font from an earlier call is not returned for a different family.
     */
    private Font fontFound = null;
    /**
     * Keys are the family strings exactly as passed in, and values are base fonts; a family that
     * resolves only to Arial is looked up again on every call.
     */
    private Hashtable family2Font;
    private String debugName;

    public UtilHandler(AwiAdaptor awiAdaptor) {
        this.awiAdaptor = awiAdaptor;
        this.family2Font = new Hashtable(10);
    }

    private AwiAdaptor getAwiAdaptor() {
        return this.awiAdaptor;
    }

    public void setDebugName(String debugName) {
        this.debugName = debugName;
    }

    private String getDebugName() {
        return this.debugName;
    }

    public Font getFont(String family, final String fileName, int style, int size) {
        // Hashtable rejects a null key, so family must not be null.
        Font found = (Font)this.family2Font.get(family);
        Font result = null;
        if(found != null) {
            result = found.deriveFont(style, size);
        }

        if(result == null) {
            found = new Font(family, style, size);
            // the system substituted another family, so the requested one is not installed
            if(found != null && !found.getFamily().equalsIgnoreCase(family)) {
                found = null;
            }

            if(found == null) {
                this.fontFound = null;
                // load the font file bundled under /fonts
                AccessController.doPrivileged(new PrivilegedAction() {
                    @Override
                    public Object run() {
                        UtilHandler.this.getInstallPath();

                        try {
                            URL fontUrl = UtilHandler.class.getResource("/fonts/" + fileName);
                            if(fontUrl != null) {
                                // The font is read through its URL, so a font packed inside a jar
                                // loads as well as a file.
                                try (InputStream fontStream = fontUrl.openStream()) {
                                    // Font.createFont with 0 (TRUETYPE_FONT) returns a plain font
                                    // of point size 1, so the deriveFont call below applies the
                                    // real style and size.
                                    UtilHandler.this.fontFound = Font.createFont(0, fontStream);
                                }
                            }
                        } catch (Exception ex) {
                            // A missing resource or an unreadable or non-TrueType file leaves
                            // fontFound null, which leads to the Arial fallback.
                            ex.printStackTrace();
                        }

                        return null;
                    }
                });
                found = this.fontFound;
            }

            if(found == null) {
                found = new Font("Arial", style, size);
            } else {
                this.family2Font.put(family, found);
            }

            if(found != null) {
                result = found.deriveFont(style, size);
            }
        }

        return result;
    }

    /**
     * Prefers java.io.tmpdir when it passes isDirectoryUsable; otherwise it creates user.home/awi
     * and then awi/fonts one level at a time and returns that path if usable, or null if neither
     * works.
     */
    private String getInstallPath() {
        String javaPath = UtilAll.getProperty("java.io.tmpdir");
        String result = null;
        if(this.isDirectoryUsable(javaPath)) {
            result = javaPath;
        }

        if(result == null) {
            String userPath1 = UtilAll.getProperty("user.home") + File.separatorChar + "awi";
            String userPath2 = userPath1 + File.separatorChar + "fonts";
            UtilOS.mkdir(userPath1);
            UtilOS.mkdir(userPath2);
            if(this.isDirectoryUsable(userPath2)) {
                result = userPath2;
            }
        }

        return result;
    }

    private void debug(int level, String message) {
        LogHandler.log(level, this.getDebugName(), this.getClass().getName(), message);
    }

    /**
     * Checks only existence and read and write access; a null name makes the File constructor
     * throw, which is caught and yields false.
     */
    private boolean isDirectoryUsable(String directoryName) {
        boolean result = false;

        try {
            File directory = new File(directoryName);
            if(directory.exists() && directory.canRead() && directory.canWrite()) {
                result = true;
            }
        } catch (Exception ignored) {
            ;
        }

        return result;
    }
}
