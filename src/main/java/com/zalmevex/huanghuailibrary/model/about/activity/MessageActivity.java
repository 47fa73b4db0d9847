package com.zalmevex.huanghuailibrary.model.about.activity;

import android.view.View;
import android.widget.ListView;

import com.github.mvp.presenter.Presenter;
import com.github.mvp.view.BaseActivity;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.application.PushNotifyBean;
import com.zalmevex.huanghuailibrary.application.PushReceiver;
import com.zalmevex.huanghuailibrary.utils.Utils;

import java.util.List;

/**
 * 消息通知：收到的推送消息
 */
public class MessageActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_message;
    }

    @Override
    public void initView(View view) {
        setTitle("消息通知");
        List<PushNotifyBean> messages = PushReceiver.getMessages(this);
        ListView listView = view.findViewById(R.id.listView);
        listView.setEmptyView(view.findViewById(R.id.empty));
        listView.setAdapter(new QuickAdapter<PushNotifyBean>(this, R.layout.message_item, messages) {
            @Override
            protected void convert(BaseAdapterHelper helper, PushNotifyBean item) {
                helper.setText(R.id.message_content, item.getContent());
                helper.setText(R.id.message_time, Utils.getDateFromMillisecond(item.getTime()));
            }
        });
    }

    @Override
    public Presenter initData() {
        return null;
    }
}
