/*
 * Runs the async zip extractor on plain files and on bundled assets, and checks the results
 * through its callback. The unzip helper turns the callback into a future and waits up to 10
 * seconds for it. It encodes the outcome as "ok:" plus the output path or "fail:" plus the
 * message, so tests compare plain strings. The cases cover a normal extraction, a path with the
 * "@assets/" prefix, and failures for empty input, an output that is not a folder, and an entry
 * that climbs out of the output folder.
 */
package app;

import static org.junit.Assert.*;

import app.zip.AsyncZipExtractor;
import app.zip.UnzipCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UnzipTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** "ok:" + output path, or "fail:" + message, as the pool thread reports it. */
    private String unzip(String zipPath, String outDir) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        AsyncZipExtractor.getInstance().unzipAsync(zipPath, outDir, new UnzipCallback() {
            @Override
            public void onFailure(String str) {
                result.complete("fail:" + str);
            }

            @Override
            public void onSuccess(String str) {
                result.complete("ok:" + str);
            }
        });
        // get throws a TimeoutException if neither callback fires within 10 seconds, so the test
        // fails instead of hanging.
        return result.get(10, TimeUnit.SECONDS);
    }

    private String zip(String name, String entry) throws Exception {
        File file = tmp.newFile(name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            // Every entry holds the two bytes "hi". Closing the stream in try-with-resources
            // finishes the archive before its path is returned.
            out.write("hi".getBytes());
        }
        return file.getPath();
    }

    private String read(String dir, String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()));
    }

    @Test
    public void unzipsAFile() throws Exception {
        String out = tmp.newFolder("out").getPath();
        String result = unzip(zip("pack.zip", "a/b.txt"), out);
        // Output goes into a folder named after the zip without its extension, given as a
        // canonical path: pack.zip extracted into out yields out/pack.
        assertEquals("ok:" + new File(out, "pack").getCanonicalPath(), result);
        // substring(3) strips "ok:" to leave the output folder, under which the nested entry
        // directories are created again.
        assertEquals("hi", read(result.substring(3), "a/b.txt"));
    }

    @Test
    public void unzipsAnAsset() throws Exception {
        String result = unzip("@assets/sample.zip", tmp.newFolder("out").getPath());
        assertTrue(result, result.startsWith("ok:"));
        assertEquals("hello from assets\n", read(result.substring(3), "data/hello.txt"));
    }

    @Test
    public void errorsReachOnFailure() throws Exception {
        assertEquals("fail:zipPath is null", unzip("", tmp.getRoot().getPath()));
        String notAFolder = tmp.newFile("plain").getPath();
        assertEquals("fail:Output path Empty or not directory", unzip(zip("x.zip", "x.txt"), notAFolder));
        File out = tmp.newFolder("out");
        // The entry "../evil.txt" points outside the output folder. Extraction must report a
        // failure, and no evil.txt may appear in out.
        assertTrue(unzip(zip("evil.zip", "../evil.txt"), out.getPath()).startsWith("fail:"));
        assertFalse(new File(out, "evil.txt").exists());
    }
}
