/*
 * Shows a two-tab screen whose pager holds a new MapFragment for each page. The pages differ only
 * by the titles that getPageTitle returns. initView binds the views, sets the title and tab
 * colours, links the tab strip to the pager, and then installs an inline adapter.
 */
package com.zalmevex.huanghuailibrary.model.manager;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mvp.presenter.Presenter;
import com.github.mvp.view.BaseActivity;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.manager.fragment.MapFragment;

public class ManagerHomeActivity extends BaseActivity {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @Override
    public void initView(View view) {
        ButterKnife.bind(this);
        setTitle("消息通知");
        // Unselected tab titles are black, and the selected tab's title takes the app's primary
        // colour.
        tabLayout.setTabTextColors(Color.BLACK, getResources().getColor(R.color.colorPrimary));
        // Passing false means the tabs are not rebuilt when the adapter reports that its data has
        // changed.
        tabLayout.setupWithViewPager(viewPager,false);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Both branches build a fresh MapFragment, so the two pages show the same kind of
                // map.
                if (position == 0){
                    return new MapFragment();
                }else {
                    return new MapFragment();
                }
            }
            @Override
            public int getCount() {
                // The count of 2 must match the titles below, because any position other than 0
                // gets the second title.
                return 2;
            }
            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0){
                    return "萃雅自习室";
                }else {
                    return "静轩自习室";
                }
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_manager_home;
    }

    @Override
    public Presenter initData() {
        return null;
    }
}
