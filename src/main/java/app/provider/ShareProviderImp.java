/*
 * Forwards share requests to a ShareHelper, which is created on first use and then kept and
 * reused.
 */
package app.provider;

import com.common.route.share.ShareProvider;

import share.ShareHelper;

public class ShareProviderImp implements ShareProvider {
    private ShareHelper shareHelper;

    @Override
    public void init() {

    }

    @Override
    public void shareApp(int platform, String title, String desc, String url, String[] imagePath, int style) {
        // The style argument is dropped; both overloads share identically.
        shareApp(platform, title, desc, url, imagePath);
    }

    @Override
    public void shareApp(int platform, String title, String desc, String url, String[] imagePath) {
        // Created lazily and kept in the field, so later shares reuse the same helper.
        if (shareHelper == null) {
            shareHelper = new ShareHelper();
        }
        shareHelper.share(platform, title, desc, url, imagePath);
    }
}
