// Stand-in for the banner slider library.
package events;

/** Called when the user taps a banner. */
public interface OnBannerClickListener {
    void onBannerClick(int position);
}
