/*
 * Shows a static information page with the toolbar hidden and no presenter, closed by its back
 * image. Every dispatched touch event is announced on the default EventBus as an
 * android.os.Message, and an "exitLogin" message received on the main thread also closes the page.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.activity;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.github.mvp.view.BaseActivity;
import com.zalmevex.huanghuailibrary.R;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * <p/>
 * Package:com.zalmevex.huanghuailibrary.model.orderSeat2.activity
 * <p/>
 * Description:提示用户的页面
 */
public class OrderSeatUseInfoActivity extends BaseActivity {

  private ImageView back;


  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // One message is posted for each dispatched event, including every move, before the touch is
    // handled normally; its bundle carries type "message" and hasTouch true.
    Message message =new Message();
        message.getData().putString("type","message");
        message.getData().putBoolean("hasTouch",true);
        EventBus.getDefault().post(message);
        return super.dispatchTouchEvent(ev);
    }

  @Override
  public int getLayout() {
    return R.layout.acitivity_order_choose_use_info;
  }

  @Override
  public com.github.mvp.presenter.Presenter initData() {
    return null;
  }

  @Override
  public void initView(View contentView) {
    hideToolBar();
    back = (ImageView) contentView.findViewById(R.id.back);
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void autoExitLogin(Message message){
    // Only messages of type "message" whose "message" string is "exitLogin" close the page; the
    // touch messages posted above carry no such string, so they never trigger finish here.
    if("message".equals(message.getData().getString("type"))){
      if("exitLogin".equals(message.getData().getString("message"))){
        finish();
      }

    }
  }
}
