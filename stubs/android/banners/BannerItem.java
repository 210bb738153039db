// Stand-in for the banner slider library.
package banners;

/** One banner of a BannerSlider. */
public abstract class BannerItem {
}
