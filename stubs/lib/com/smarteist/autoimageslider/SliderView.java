// Stand-in for the Auto Image Slider library (com.smarteist.autoimageslider), which no registry
// serves: a FrameLayout showing a SliderViewAdapter's slides in a ViewPager and, once
// startAutoCycle is called, moving to the next slide every setScrollTimeInSec seconds (going
// back and forth between the ends in AUTO_CYCLE_DIRECTION_BACK_AND_FORTH, else wrapping round).
// Indicator and transition settings are only stored.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SliderView extends FrameLayout {

    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;

    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            showNextSlide();
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    private SliderViewAdapter<?> sliderAdapter;
    private int scrollTimeInSec = 2;
    private boolean cycling;
    private boolean forward = true;

    public IndicatorAnimations indicatorAnimation;
    public SliderAnimations sliderTransformAnimation;
    public int autoCycleDirection;
    public int indicatorSelectedColor;
    public int indicatorUnselectedColor;

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        // Only the pager is added as a child, so no page indicator appears, unlike the library's
        // SliderView, which draws one over its slides using the indicator colours and animation
        // set on it.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        if (sliderAdapter != null) {
            sliderAdapter.setOnDataSetChanged(null);
        }
        sliderAdapter = adapter;
        final PagerAdapter pages = new SlidesAdapter(adapter);
        adapter.setOnDataSetChanged(new Runnable() {
            @Override
            public void run() {
                pages.notifyDataSetChanged();
            }
        });
        pager.setAdapter(pages);
    }

    public void setIndicatorAnimation(IndicatorAnimations animation) {
        indicatorAnimation = animation;
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
        sliderTransformAnimation = animation;
    }

    public void setAutoCycleDirection(int direction) {
        autoCycleDirection = direction;
    }

    public void setIndicatorSelectedColor(int color) {
        indicatorSelectedColor = color;
    }

    public void setIndicatorUnselectedColor(int color) {
        indicatorUnselectedColor = color;
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    /** false stops a running cycle; startAutoCycle starts one. */
    public void setAutoCycle(boolean autoCycle) {
        if (!autoCycle) {
            cycling = false;
            handler.removeCallbacks(nextSlide);
        }
    }

    public void startAutoCycle() {
        cycling = true;
        handler.removeCallbacks(nextSlide);
        if (isAttachedToWindow()) {
            handler.postDelayed(nextSlide, scrollTimeInSec * 1000L);
        }
    }

    private void showNextSlide() {
        int count = sliderAdapter == null ? 0 : sliderAdapter.getCount();
        if (count < 2) {
            return;
        }
        int current = pager.getCurrentItem();
        int next;
        if (autoCycleDirection == AUTO_CYCLE_DIRECTION_BACK_AND_FORTH) {
            if (current >= count - 1) {
                forward = false;
            } else if (current <= 0) {
                forward = true;
            }
            next = forward ? current + 1 : current - 1;
        } else {
            next = (current + 1) % count;
        }
        pager.setCurrentItem(next, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) {
            handler.removeCallbacks(nextSlide);
            handler.postDelayed(nextSlide, scrollTimeInSec * 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextSlide);
        super.onDetachedFromWindow();
    }

    /** Pages of the ViewPager, each one slide made by the SliderViewAdapter. */
    private static final class SlidesAdapter extends PagerAdapter {
        private final SliderViewAdapter<?> slides;

        SlidesAdapter(SliderViewAdapter<?> slides) {
            this.slides = slides;
        }

        @Override
        public int getCount() {
            return slides.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SliderViewAdapter.ViewHolder holder = slides.createBound(container, position);
            container.addView(holder.itemView);
            return holder;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((SliderViewAdapter.ViewHolder) object).itemView);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((SliderViewAdapter.ViewHolder) object).itemView;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE; // rebuild every slide when the data changes
        }
    }
}
