/*
 * Extracts a zip archive, from a file path or from app assets, into a subdirectory of an existing
 * output directory. The subdirectory is named after the archive without its extension. Both public
 * methods run the same steps in the same order: validatePaths, prepareOutputDir, then
 * unpackStream. They return the canonical path of that subdirectory. Any failure while reading or
 * writing is rethrown as UnZipException with one general message.
 */
package app.zip;

import android.text.TextUtils;

import com.common.common.UserApp;
import com.common.common.utils.LogUtil;
import com.common.common.zipfile.UnZipException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 压缩文件相关
 */
public class ZipUtils {
    /**
     * 解压zip到指定的路径
     *
     * @param zipFileString ZIP的名称
     * @param outPathString 要解压缩路径
     */
    public static String unzipFile(String zipFileString, String outPathString) throws UnZipException {
        validatePaths(zipFileString, outPathString);
        File outPath = prepareOutputDir(zipFileString, outPathString);
        
        // Try-with-resources closes the stream on every path, and the catch also wraps
        // unpackStream's own UnZipException, so callers see only the general message.
        try (ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString))) {
            return unpackStream(inZip, outPath.getCanonicalPath());
        } catch (Exception e) {
            e.printStackTrace();
            throw new UnZipException("Failed to read or write file");
        }
    }

    /**
     * 解压Asset中的Zip，路径以@assets/开头
     *
     * @param zipFileString ZIP的名称
     * @param outPathString 要解压缩路径
     */
    public static String unzipAssetFile(String zipFileString, String outPathString) throws UnZipException {
        validatePaths(zipFileString, outPathString);
        File outPath = prepareOutputDir(zipFileString, outPathString);
        // replace removes every occurrence, not just the prefix. Example: "@assets/data/pack.zip"
        // opens asset "data/pack.zip", and the output subdirectory is "pack".
        String assetName = zipFileString.replace("@assets/", "");

        try (ZipInputStream inZip = new ZipInputStream(UserApp.curApp().getResources().getAssets().open(assetName))) {
            return unpackStream(inZip, outPath.getCanonicalPath());
        } catch (Exception e) {
            e.printStackTrace();
            throw new UnZipException("Failed to read or write file");
        }
    }

    static String stripExtension(String fileName) throws UnZipException {
        // Example: "pack.zip" gives "pack" and "a.b.zip" gives "a.b". ".zip" (dot at 0) and
        // "pack." (dot last) have no usable extension and throw.
        int extensionPos = fileName.lastIndexOf(".");
        if (extensionPos > 0 && extensionPos < fileName.length() - 1) {
            return fileName.substring(0, extensionPos);
        }
        throw new UnZipException("FileName without extension");
    }

    /**
     * Entries are written one by one as they are read, so an exception partway leaves the earlier
     * entries on disk.
     */
    static String unpackStream(ZipInputStream inZip, String canonicalPath) throws UnZipException, IOException {
        ZipEntry zipEntry = inZip.getNextEntry();
        while (zipEntry != null) {
            //安全校验
            File file = new File(canonicalPath + File.separator, zipEntry.getName());
            String canonicalFilePath = file.getCanonicalPath();

            // Canonicalizing removes ".." segments, and the prefix includes the separator. With
            // root /d/out/pack, the entry "../x" resolves to /d/out/x and throws, and a sibling
            // such as /d/out/packX also fails the test.
            if (!canonicalFilePath.startsWith(canonicalPath + File.separator)) {
                LogUtil.log("ZipUtils", "doOtherFileUnPack: file canonicalPath is outside of the target directory");
                throw new UnZipException("Entry is outside of the target directory");
            }

            if (zipEntry.isDirectory()) {
                // A missing directory entry is created, and failing to create it aborts the whole
                // extraction.
                if (!file.exists() && !file.mkdirs()) {
                    LogUtil.log("ZipUtils", "doUnPack: can't create/delete dir");
                    throw new UnZipException("doUnPack: can't create/delete dir");
                }
            } else {
                // 确保父目录存在（包括多层目录的情况）
                File parentDir = file.getParentFile();
                // Archives may list files without their directory entries, so parents are created
                // here, several levels deep if needed.
                if (parentDir != null) {
                    if (!parentDir.exists() && !parentDir.mkdirs()) {
                        LogUtil.log("ZipUtils", "doUnPack: can't create parent directory");
                        throw new UnZipException("Cannot create parent directory");
                    }
                    // 二次校验目录状态
                    if (!parentDir.isDirectory()) {
                        LogUtil.log("ZipUtils", "doUnPack: parent path is not a directory");
                        throw new UnZipException("Parent path is not a directory");
                    }
                }
                // FileOutputStream overwrites any existing file of the same name. read returns -1
                // at the end of the current entry, not of the archive.
                try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                    // 缓冲区
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = inZip.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                }
            }
            // The loop ends when getNextEntry returns null after the last entry.
            inZip.closeEntry();
            zipEntry = inZip.getNextEntry();
        }
        return canonicalPath;
    }

    static void validatePaths(String zipFileString, String outPathString) throws UnZipException {
        if (TextUtils.isEmpty(zipFileString)) {
            throw new UnZipException("Source path Empty");
        }
        // The base output directory must already exist; only the per-archive subdirectory is ever
        // created.
        if (TextUtils.isEmpty(outPathString) || !new File(outPathString).isDirectory()) {
            throw new UnZipException("Output path Empty or not directory");
        }
    }

    static File prepareOutputDir(String zipFileString, String outPathString) throws UnZipException {
        File zipFile = new File(zipFileString);
        String zipName = zipFile.getName();
        zipName = stripExtension(zipName);
        // Example: output "/data/files" and zip "pack.zip" give "/data/files/pack".
        String outPathDir = outPathString + File.separator + zipName;
        File outPath = new File(outPathDir);
        // An existing directory is reused, so earlier files missing from the new archive stay
        // there.
        if (!outPath.exists()) {
            outPath.mkdirs();
        }
        return outPath;
    }
}
