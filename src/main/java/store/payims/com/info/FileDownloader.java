package store.payims.com.info;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    private static final int TIMEOUT = 30000;

    /**
     * Writes the body fetched from fileUrl into target. Must run off the main thread; a failure is
     * logged and leaves target as it was written so far.
     */
    public static void downloadFile(String fileUrl, File target) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (Exception e) {
            Log.d("FileDownloader", "downloadFile " + fileUrl + " " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
