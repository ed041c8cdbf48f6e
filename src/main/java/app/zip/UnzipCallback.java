/*
 * Receives one extraction's result: its output path or a failure message.
 */
package app.zip;

public interface UnzipCallback {
    void onFailure(String message);

    void onSuccess(String outputPath);
}
