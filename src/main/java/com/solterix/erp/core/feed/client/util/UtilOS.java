/*
 * Downloads a file over a URL with a bearer token from TokenManager, saving it first in
 * java.io.tmpdir and, if that attempt fails, in user.home/prt. The local file name comes from the
 * ApplFile query parameter, decoded by getQueryParams, or from the URL's tail. mkdir creates a
 * single directory level and is also used by UtilHandler.
 */
package com.solterix.erp.core.feed.client.util;

import com.solterix.erp.core.feed.client.core.AwiConstants;
import com.solterix.erp.core.feed.client.log.LogHandler;
import com.solterix.erp.core.feed.client.oauth.TokenManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class UtilOS {
    private static void debug(int level, String message) {
        LogHandler.log(level, UtilOS.class.getName(), message);
    }

    /**
     * For example, "?ApplFile=dir%2Frep.pdf&x" yields ApplFile="dir/rep.pdf" and x="". A pair with
     * no '=' or with '=' first is kept whole as an undecoded key, a repeated key keeps its last
     * value, and insertion order is preserved.
     */
    private static Map<String, String> getQueryParams(String url) throws Exception {
        // Spaces are encoded as for the download itself, which URI would refuse.
        URI uri = new URI(url.replace(" ", "%20"));
        String query = uri.getRawQuery();
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int idx = pair.indexOf("=");
            String key = idx > 0 ? URLDecoder.decode(pair.substring(0, idx), StandardCharsets.UTF_8) : pair;
            String value = idx > 0 && pair.length() > idx + 1
                    ? URLDecoder.decode(pair.substring(idx + 1), StandardCharsets.UTF_8)
                    : "";
            params.put(key, value);
        }
        return params;
    }
    /**
     * The local name is the last path element of the ApplFile query parameter, e.g.
     * ApplFile=dir/rep.pdf saves to <tmpdir>/rep.pdf, overwriting any existing file; a URL without
     * ApplFile gives the last element of its path, e.g. https://host/a.pdf saves to <tmpdir>/a.pdf.
     * Returns the saved path, or null when both attempts fail.
     */
    public static String download(String url) {
        boolean isOK = false;
        String result = null;
        int pos;
        String path;

        URLConnection newUrlConnection;
        pos = url.length();
        while (pos-- > 0)
            if (url.charAt(pos) == '/' || url.charAt(pos) == '\\')
                break;
        path = System.getProperty("java.io.tmpdir");
        String fileName;
        try {
            Map<String, String> queryParams = getQueryParams(url);
            String applFile = queryParams.get("ApplFile");
            // Without ApplFile the name is the URL's last path element.
            fileName = applFile != null ? new File(applFile).getName() : url.substring(pos + 1);
            path = path + File.separatorChar + fileName;
        } catch (Exception e) {
            // A URL that URI cannot parse makes download throw an unchecked exception instead of
            // returning null.
            throw new RuntimeException(e);
        }
        try {
            URL httpUrl = new URL(url.replace(" ", "%20"));

            newUrlConnection = httpUrl.openConnection();
            // The token is fetched again for each attempt and sent as an Authorization header.
            final String token = TokenManager.getInstance().getAccessTokenWithInteractiveRefresh();
            newUrlConnection.setRequestProperty("Authorization", "Bearer " + token);

            InputStream inputStream = newUrlConnection.getInputStream();
            FileOutputStream fileOutputStream = new FileOutputStream(path);

            byte[] buffer=new byte[AwiConstants.constBlockSize];
            // Starting at 1 makes the loop run at least once; read returns -1 at end of stream,
            // which ends it.
            int bufLen =1;
            while(bufLen>0){
                bufLen=inputStream.read(buffer,0,buffer.length);
                if(bufLen>0)
                    fileOutputStream.write(buffer,0,bufLen);
            }
            fileOutputStream.close();
            inputStream.close();
            result = path;
            UtilOS.debug(2, "download of " + path + " successful");
            isOK = true;

        } catch (Exception e) {
            UtilOS.debug(4, "download of " + path + " failed !!!");
            e.printStackTrace();
        }
        // fall back to a directory in the user's home
        if (!isOK) {
            // Only prt itself is created here, so user.home must already exist; if this attempt
            // also fails, result stays null.
            path = System.getProperty("user.home") + File.separatorChar + "prt";
            UtilOS.mkdir(path);
            path = path + File.separatorChar + fileName;
            try {
                URL httpUrl = new URL(url.replace(" ", "%20"));

                newUrlConnection = httpUrl.openConnection();
                final String token = TokenManager.getInstance().getAccessTokenWithInteractiveRefresh();
                newUrlConnection.setRequestProperty("Authorization", "Bearer " + token);

                InputStream inputStream = newUrlConnection.getInputStream();
                FileOutputStream fileOutputStream = new FileOutputStream(path);

                byte[] buffer=new byte[AwiConstants.constBlockSize];
                int bufLen =1;
                while(bufLen>0){
                    bufLen=inputStream.read(buffer,0,buffer.length);
                    if(bufLen>0)
                        fileOutputStream.write(buffer,0,bufLen);
                }
                fileOutputStream.close();
                inputStream.close();
                result = path;
                UtilOS.debug(2, "download of " + path + " successful");
                isOK = true;

            } catch (Exception e) {
                UtilOS.debug(4, "download of " + path + " failed !!!");
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * File.mkdir creates one level only and its result is ignored, so callers must create parents
     * first and check the directory afterwards, as getInstallPath does.
     */
    public static void mkdir(String path) {
        try {
            File file;

            file = new File(path);
            if (!file.exists())
                file.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
