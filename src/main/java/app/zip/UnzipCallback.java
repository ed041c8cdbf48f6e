package app.zip;

public interface UnzipCallback {
    void onFailure(String str);

    void onSuccess(String str);
}
