/*
 * Declares init and sharing to a platform, with and without a style argument.
 */
package com.common.route.share;

public interface ShareProvider {
    void init();

    void shareApp(int platform, String title, String desc, String url, String[] imagePath, int style);

    void shareApp(int platform, String title, String desc, String url, String[] imagePath);
}
