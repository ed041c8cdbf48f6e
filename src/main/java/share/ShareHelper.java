package share;

public class ShareHelper {
    public void share(int platform, String title, String desc, String url, String[] imagePath) {
    }
}
