/*
 * Runs zip extraction off the calling thread through a lazily created singleton. Each unzipAsync
 * call queues one task on the ThreadPoolManager executor. The task picks asset or file extraction
 * by the "@assets/" prefix, and reports the output path or an error message through UnzipCallback
 * from the worker thread.
 */
package app.zip;

import android.text.TextUtils;

import com.common.common.utils.ThreadPoolManager;
import com.common.common.zipfile.UnZipException;

public class AsyncZipExtractor {
    /**
     * Volatile so the double-checked locking in getInstance never returns a partly built instance
     * to another thread.
     */
    private static volatile AsyncZipExtractor instance;

    private AsyncZipExtractor() {
    }

    public static AsyncZipExtractor getInstance() {
        if (instance == null) {
            synchronized (AsyncZipExtractor.class) {
                if (instance == null) {
                    instance = new AsyncZipExtractor();
                }
            }
        }
        return instance;
    }

    public void unzipAsync(String zipPath, String outputDir, UnzipCallback callback) {
        // The callback runs on the pool thread, not the caller's thread.
        ThreadPoolManager.getInstance("").getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(zipPath)) {
                        String ouputPath;
                        // Example: "@assets/data/pack.zip" is read from app assets, while
                        // "/sdcard/pack.zip" is read from the file system.
                        if (zipPath.startsWith("@assets/")) {
                            ouputPath = ZipUtils.unzipAssetFile(zipPath, outputDir);
                        } else {
                            ouputPath = ZipUtils.unzipFile(zipPath, outputDir);
                        }
                        callback.onSuccess(ouputPath);
                    } else {
                        callback.onFailure("zipPath is null");
                    }
                } catch (UnZipException e) {
                    e.printStackTrace();
                    callback.onFailure(e.getMessage());
                }
            }
        });
    }

}
