package com.zalmevex.huanghuailibrary.model.userCenter.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mvp.presenter.Presenter;
import com.github.mvp.view.BaseFragment;
import com.zalmevex.huanghuailibrary.R;

public class UserCenterFragment extends BaseFragment{

    private SimpleDraweeView headImg;
    private TextView userNameMajor,userCode;
    private RelativeLayout relaGuide,relaDormitory,relaNotice,relaAbout,relaExit;

    @Override
    public int getLayout() {
        return R.layout.fragment_person;
    }

    @Override
    public Presenter initData() {
        return null;
    }

    @Override
    public void initView(View rootView) {
        headImg = (SimpleDraweeView)rootView.findViewById(R.id.head_img);
        userNameMajor = (TextView)rootView.findViewById(R.id.user_name_major);
        userCode = (TextView)rootView.findViewById(R.id.user_code);
        relaGuide = (RelativeLayout)rootView.findViewById(R.id.guide);
        relaDormitory = (RelativeLayout)rootView.findViewById(R.id.dormitory);
        relaNotice = (RelativeLayout)rootView.findViewById(R.id.notice);
        relaAbout = (RelativeLayout)rootView.findViewById(R.id.about);
        relaExit = (RelativeLayout)rootView.findViewById(R.id.exit);



    }
}
