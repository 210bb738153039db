// Stand-in for the banner slider library.
package banners;

/** A banner shown from a drawable resource. */
public class LocalBannerItem extends BannerItem {
    private final int imageResourceId;

    public LocalBannerItem(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }
}
