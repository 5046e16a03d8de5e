/*
 * Message center screen with three tabs, each a MessageFragment created with index 0, 1 or 2,
 * paged by a ViewPager driven by a custom indicator. A notice bar above the tabs shows the title
 * and icon of the first item from one requested message page. Tapping the bar opens
 * NoticeListActivity, and the title bar's right button opens MessageSettingActivity. The static
 * start runs through LogAspect's around advice, and launch builds the plain intent.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hjq.http.listener.HttpCallback;
import com.elravo.phone.aop.Log2;
import com.elravo.phone.aop.LogAspect;
import app.activity.launch.MessageCenterLauncher;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.elravo.phone.glide.ImageLoader;
import app.ui.fragment.MessageFragment;

import com.elravo.api.entity.MessageBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 消息中心
 */
public final class MessageCenterActivity extends AppActivity {


    private View noticeButton;
    private TextView noticeText;
    private ImageView noticeIcon;
    private ViewPager viewPager;
    private ViewPagerIndicator tabBar;

    /**
     * Its length sets the pager's page count, so it must stay in step with the fragments added in
     * initPager.
     */
    private String[] tabTitles = {"全部", "智能", "警报"};

    /**
     * Request parameters for the notice bar: one page of ten items in category 3, starting at page
     * 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int category = 3;

    @Override
    public int getLayoutId() {
        return R.layout.message_center_activity;
    }

    @Override
    public void initView() {
        noticeButton = findViewById(R.id.btn_notice);
        noticeText = (TextView) findViewById(R.id.tv_notice);
        noticeIcon = (ImageView) findViewById(R.id.icon_notice);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabBar = (ViewPagerIndicator) findViewById(R.id.tab_bar);
        initPager();
        setOnClickListener(R.id.btn_notice);
    }

    @Override
    public void initData() {
        // Uses only the first entry of the fetched page. A null response, or a null or empty list,
        // returns early and leaves the notice bar as laid out.
        LLHttpManager.getMessages(this, pageIndex, pageSize, category,
                new HttpCallback<HttpData<MessageBean>>(this) {


                    @Override
                    public void onSucceed(HttpData<MessageBean> data) {
                        super.onSucceed(data);
                        if (data == null)
                            return;
                        if (data.getData().getList() == null || data.getData().getList().size() <= 0) {
                            return;
                        }

                        MessageBean.ListDTO message = data.getData().getList().get(0);
                        noticeText.setText(message.getTitle());

                        // A marquee scrolls only when the text is single-line and selected; a
                        // repeat limit of -1 makes it repeat indefinitely.
                        noticeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        noticeText.setMarqueeRepeatLimit(-1);
                        noticeText.setSelected(true);
                        noticeText.setSingleLine(true);
                        noticeText.setFocusable(true);
                        noticeText.setFocusableInTouchMode(true);
                        // Using the icon's current drawable as both placeholder and error image
                        // keeps the existing icon while loading and when the load fails.
                        ImageLoader.with(noticeIcon).load(message.getIcon())

                                .error(noticeIcon.getDrawable())
                                .placeholder(noticeIcon.getDrawable())
                                .into(noticeIcon);


                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }

                    // These empty overrides replace whatever the base callback does at request
                    // start and end with nothing.
                    @Override
                    public void onEnd(okhttp3.Call call) {

                    }

                    @Override
                    public void onStart(okhttp3.Call call) {

                    }
                });

    }

    /**
     * getItem reads fragments only when the pager asks for a page, so the three fragments added
     * after the adapter is set are what positions 0 to 2 return.
     */
    private void initPager() {
        List<Fragment> fragments = new ArrayList<>();
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            // Skipping the superclass call means a page's fragment is not detached when it scrolls
            // out of range.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // Returns null because the tab titles are supplied to the indicator through
                // setTitles.
                return null;
            }
        });

        tabBar.setupViewpager(viewPager);
        tabBar.setTitles(tabTitles);
        fragments.add(MessageFragment.newInstance(0));
        fragments.add(MessageFragment.newInstance(1));
        fragments.add(MessageFragment.newInstance(2));
        viewPager.setCurrentItem(0);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_notice:
                startActivity(new Intent(getContext(), NoticeListActivity.class));
                break;
        }
    }

    @Override
    public void onRightClick(View v) {
        startActivity(new Intent(getContext(), MessageSettingActivity.class));
    }

    /**
     * Static join point describing start(Context), built once and shared by every start call.
     */
    private static final JoinPoint.StaticPart START_PART = new Factory("MessageCenterActivity.java", MessageCenterActivity.class)
            .makeSJP("method-execution", new Factory("MessageCenterActivity.java", MessageCenterActivity.class).makeMethodSig("9", "start",
                    "com.elravo.phone.ui.activity.MessageCenterActivity", "android.content.Context", "context", "", "void"), 0);

    /**
     * Runs a MessageCenterLauncher holding the context and join point through LogAspect's around
     * advice, with this method's Log2 annotation. Unchecked exceptions are rethrown as they are,
     * and any other Throwable is wrapped in an IllegalStateException.
     */
    @Log2
    public static void start(Context context) {
        ProceedingJoinPoint joinPoint = new MessageCenterLauncher(new Object[]{context,
                Factory.makeJP(START_PART, null, null, context)}).linkClosureAndJoinPoint(65536);
        try {
            LogAspect.aspectOf().aroundJoinPoint(joinPoint,
                    MessageCenterActivity.class.getDeclaredMethod("start", Context.class).getAnnotation(Log2.class));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    public static final void launch(Context context, JoinPoint joinPoint) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


}
