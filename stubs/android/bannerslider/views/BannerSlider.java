// Stand-in for the banner slider library.
package bannerslider.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import banners.BannerItem;
import banners.LocalBannerItem;
import banners.RemoteBannerItem;
import events.OnBannerClickListener;
import imaging.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** Shows one banner at a time and moves to the next every few seconds while attached. */
public class BannerSlider extends FrameLayout {
    private static final long SLIDE_INTERVAL_MS = 4000;

    private final ImageView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BannerItem> banners = new ArrayList<>();
    private int position;
    private OnBannerClickListener listener;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (!banners.isEmpty()) show((position + 1) % banners.size());
            handler.postDelayed(this, SLIDE_INTERVAL_MS);
        }
    };

    public BannerSlider(Context context) {
        this(context, null);
    }

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onBannerClick(position);
            }
        });
    }

    public void setBanners(List<BannerItem> items) {
        banners.clear();
        banners.addAll(items);
        if (!banners.isEmpty()) show(0);
    }

    public List<BannerItem> getBanners() {
        return banners;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    private void show(int index) {
        position = index;
        BannerItem item = banners.get(index);
        if (item instanceof LocalBannerItem) {
            imageView.setImageResource(((LocalBannerItem) item).getImageResourceId());
        } else if (item instanceof RemoteBannerItem) {
            ImageLoader.getInstance().load(((RemoteBannerItem) item).getUrl()).into(imageView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(advance);
        handler.postDelayed(advance, SLIDE_INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
