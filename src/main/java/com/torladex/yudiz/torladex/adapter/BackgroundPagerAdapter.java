/*
 * Pages a ViewPager through a fixed list of background drawables. Each page is a new
 * centre-cropped ImageView, added to the container on instantiate and removed on destroy. That
 * view is also the key object, so isViewFromObject compares by identity.
 */
package com.torladex.yudiz.torladex.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torladex.R;

/**
 * One page per background drawable. MyPrefs.getBG() indexes BACKGROUNDS, so its order is the
 * order of the rgBackgroup radio buttons.
 */
public class BackgroundPagerAdapter extends PagerAdapter {

    /**
     * MainFragmentActivity indexes this array with MyPrefs.getBG() for the main background.
     * Reordering it changes which background a saved index shows, and with four entries any saved
     * index must be 0 to 3.
     */
    public static final int[] BACKGROUNDS = {R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4};
    private final Context context;

    public BackgroundPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return BACKGROUNDS.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(BACKGROUNDS[position]);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
