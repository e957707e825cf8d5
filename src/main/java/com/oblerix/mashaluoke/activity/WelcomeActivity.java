/*
 * Shows an intro screen that comes before login. It either shows one full-screen image with a
 * single button, or, through init, a four-page ViewPager whose adapter enables a button on the
 * last page. Either button finishes this screen and opens LoginActivity only when the "needLogin"
 * extra is true or absent.
 */
package com.oblerix.mashaluoke.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblerix.mashaluoke.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页，介绍应用
 */
public class WelcomeActivity extends BaseActivity {
    private ViewPager mPager;
    private List viewList;
    boolean huanfu = true;
    /**
     * Set from the "needLogin" intent extra in init, defaulting to true; the pager button reads it
     * through the adapter.
     */
    boolean needLogin = true;

    private void init() {
        needLogin = getIntent().getBooleanExtra("needLogin", true);
        mPager = (ViewPager) findViewById(R.id.viewPager_content);
        initPager();
        ViewPagerAdapter VPAdapter = new ViewPagerAdapter(this, viewList);
        mPager.setAdapter(VPAdapter);
    }

    private void initPager() {
        viewList = new ArrayList();
        int[] backgrounds = {R.drawable.aijmz, R.drawable.ccgk, R.drawable.pl,
                R.drawable.tjmx};
        for (int background : backgrounds) {
            viewList.add(initView(background));
        }
    }

    /**
     * Overwritten by each initView call, so after initPager it holds the fourth page's button; the
     * adapter relies on this when it enables the button at position 3.
     */
    TextView welcomeBtn;

    private View initView(int backgroundRes) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with a null parent, so the page stays detached until instantiateItem adds it to
        // the pager.
        View view = inflater.inflate(R.layout.activity_2welcome, null);
        welcomeBtn = ((TextView) view.findViewById(R.id.welcome_btn));
        ImageView background = (ImageView) view.findViewById(R.id.welcome_bg);
        background.setBackgroundResource(backgroundRes);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        View v = View.inflate(mContext, R.layout.activity_welcome, null);
        setContentView(v);
        // huanfu is always true here, so the pager is never built; this button goes on to the
        // login screen, unless the screen was opened from the main menu (needLogin false).
        if (huanfu) {
            v.setBackgroundResource(R.drawable.huanfu);
            View huanfuButton = v.findViewById(R.id.huanfubtn);
            huanfuButton.setVisibility(View.VISIBLE);
            huanfuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the intent extra directly, because needLogin is only set by init and
                    // so still holds its default on this path.
                    if (getIntent().getBooleanExtra("needLogin", true)) {
                        start_activity(new Intent(mContext, LoginActivity.class));
                    }
                    finish();
                }
            });
        } else {
            init();
        }
    }

    /**
     * Serves the prebuilt page views from the list; each page object is the view itself, which
     * isViewFromObject checks by identity.
     */
    static class ViewPagerAdapter extends PagerAdapter {
        private List data;

        final WelcomeActivity activity;

        public ViewPagerAdapter(WelcomeActivity activity, List data) {
            this.activity = activity;
            this.data = data;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pairs with addView in instantiateItem; the views stay in the list, so they are
            // reused when the user pages back.
            container.removeView((View) data.get(position));
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView((View) data.get(position));
            // Position 3 is the last of the four pages built by initPager and welcomeBtn belongs
            // to that page, so only the final page shows the button; changing the page count means
            // changing this index too.
            if (position == 3) {
                View button = activity.welcomeBtn;
                button.setVisibility(View.VISIBLE);
                button
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (activity.needLogin) {
                                    Intent intent = new Intent(
                                            activity.mContext,
                                            LoginActivity.class);
                                    // Unlike the single-image button, this path passes
                                    // "needSensor" as true to LoginActivity.
                                    intent.putExtra("needSensor", true);
                                    activity.start_activity(intent);
                                }
                                activity.finish();
                            }
                        });
            }
            return data.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
