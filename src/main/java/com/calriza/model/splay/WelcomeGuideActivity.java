/*
 * Shows the guide pages as a ViewPager of plain coloured text pages, built in code by an inline
 * PagerAdapter. Pressing the enter button stores the first-open flag in SpUtils, opens
 * MainActivity and closes this screen.
 */
package com.calriza.model.splay;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.maxb.base.BaseActivity;
import com.calriza.R;
import com.calriza.activity.MainActivity;
import com.calriza.model.splay.utils.SpUtils;

/**
 * 功能引导页, shown on the first start: pages to swipe through; leaving it stores "first_open"
 * and opens MainActivity.
 */
public class WelcomeGuideActivity extends BaseActivity {

    @BindView(R.id.vp_guide)
    ViewPager vpGuide;
    /**
     * Parallel with colors: page i shows pages[i] on colors[i]. getCount uses pages.length, so the
     * two arrays must stay the same length.
     */
    private final String[] pages = {"学习培训", "求职招聘", "工单服务"};
    private final int[] colors = {R.color.tobar_color, R.color.colorGreen, R.color.colorAccent};

    @Override
    public void initViews() {
        setContentView(R.layout.activity_welcome_guide);
    }

    @Override
    public void initData() {
        vpGuide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Holds because instantiateItem returns the page view itself as the key object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(WelcomeGuideActivity.this);
                page.setText(pages[position]);
                // The size is given in sp, the unit setTextSize(float) uses.
                page.setTextSize(28);
                page.setTextColor(ContextCompat.getColor(WelcomeGuideActivity.this, R.color.white));
                page.setGravity(Gravity.CENTER);
                page.setBackgroundResource(colors[position]);
                // The view must be added to the container before it is returned; otherwise the
                // pager has nothing to show.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view when the pager drops a page that has moved out of range.
                container.removeView((View) object);
            }
        });
    }

    @OnClick(R.id.tv_enter)
    public void onViewClicked() {
        // Stored before the next screen opens, so the flag is set even if this activity is not
        // restarted.
        SpUtils.putBoolean(this, "first_open", true);
        openActivity(MainActivity.class);
        // Finished so that Back from MainActivity does not come back to the guide.
        finish();
    }
}
