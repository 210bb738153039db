// Stand-in for the banner slider library.
package banners;

/** A banner loaded from a URL. */
public class RemoteBannerItem extends BannerItem {
    private final String url;

    public RemoteBannerItem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
