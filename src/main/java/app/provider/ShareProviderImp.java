package app.provider;

import com.common.route.share.ShareProvider;

import share.ShareHelper;

public class ShareProviderImp implements ShareProvider {
    private ShareHelper midasPayHelper;

    @Override
    public void init() {

    }

    @Override
    public void shareApp(int platform, String title, String desc, String url, String[] imagePath, int style) {
        shareApp(platform, title, desc, url, imagePath);
    }

    @Override
    public void shareApp(int platform, String title, String desc, String url, String[] imagePath) {
        if (midasPayHelper == null) {
            midasPayHelper = new ShareHelper();
        }
        midasPayHelper.share(platform, title, desc, url, imagePath);
    }
}
