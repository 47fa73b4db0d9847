/*
 * Drives seat selection: requestInfo loads a room's seat polygons into the view, and order books a
 * seat for a card number. A successful booking shows the time by which sign-in must happen. When
 * that dialog is dismissed, the user's order info is fetched, its time range formatted, and the
 * activity finishes with result code 1 and the order as an extra, or code 2 on error. autoEndtime
 * is the only state kept between calls.
 */
package com.zalmevex.huanghuailibrary.model.orderSeat2.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.github.lorsavan.http.HttpDataProcess;
import com.github.lorsavan.libs.CustomProgressDialog;
import com.github.lorsavan.utils.ToastUtil;
import com.github.mvp.bean.ServerBean;
import com.github.mvp.bean.ServerListBean;
import com.github.mvp.presenter.HttpPresenter;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderInfoBean;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderPolygonBean;
import com.zalmevex.huanghuailibrary.model.orderSeat2.viewInterface.OrderChooseInterface;
import com.zalmevex.huanghuailibrary.utils.DESUtil;
import com.zalmevex.huanghuailibrary.utils.UserUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderChoosePresenter extends HttpPresenter<OrderChooseInterface.ViewInterface, OrderChooseInterface.ApiServer> {

    /**
     * Holds the epoch-millisecond string from the last successful booking; it is written and read
     * only inside order.
     */
    private String autoEndtime = "";

    public OrderChoosePresenter(OrderChooseInterface.ViewInterface viewInterface) {
        super(viewInterface);
    }

    @Override
    public Class<OrderChooseInterface.ApiServer> getApiServerClass() {
        return OrderChooseInterface.ApiServer.class;
    }

    public void requestInfo(String roomName){
         // Only success is handled here; the polygon list goes straight to the view, and failures
         // follow the base Action's default handling.
         getProcess().doListBean(getApiServer().getPolygons(roomName), new HttpDataProcess.Action<List<OrderPolygonBean>, ServerListBean>() {
             @Override
             public void onResult(List<OrderPolygonBean> data, ServerListBean listBean) {
                 getView().addPolygons(data);
             }
         });
    }

    public void order(String cardNum, String seatId){
        CustomProgressDialog.createDialog(getView().getActivity(),"加载中");
        // The card number is DES-encrypted; the seat id is sent as given.
        getApiServer().order(DESUtil.encryptDES(cardNum),seatId).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if(response.isSuccessful()){
                    JSONObject object = response.body();
                    CustomProgressDialog.disMissDialog();
                    if(object.getString("status").equals("true")){
                        // If autoEndtime is missing or not numeric, the exception is only printed.
                        // No dialog appears, so getOrderInfo never runs and the screen stays open.
                        try{
                            autoEndtime = object.getString("autoEndtime");
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(Long.parseLong(autoEndtime));
                            // 24-hour hour and minute only, for example 14:30.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                            showDialog("预约成功","请在"+dateFormat.format(calendar.getTime())+"之前往座位完成签到，否则预约将自动结束！",getView().getActivity());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        // Server-side rejections use the plain toast, while transport problems
                        // below use the warning style.
                        ToastUtil.showShort(getView().getContext(),object.getString("errorMsg"));
                    }
                }else {
                    CustomProgressDialog.disMissDialog();
                    ToastUtil.showShortWarn(getView().getContext(),"数据错误");
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                CustomProgressDialog.disMissDialog();
                ToastUtil.showShortWarn(getView().getContext(),"网络错误");
            }
        });
    }

    /**
     * Reached only from the booking dialog's dismiss listener, so it runs once per successful,
     * displayed booking.
     */
    private void getOrderInfo() {
       getProcess().doBean(getApiServer().getOrderInfo(UserUtils.getUserId(getView().getContext())), new HttpDataProcess.Action<OrderInfoBean, ServerBean>() {
           @Override
           public void onResult(OrderInfoBean data, ServerBean serverBean) {
               Calendar startTime_cal = Calendar.getInstance();
               Calendar endTime_cal = Calendar.getInstance();
               startTime_cal.setTime(new Date(Long.parseLong(data.getPostTime())));
               endTime_cal.setTime(new Date(Long.parseLong(data.getEndTime())));
               StringBuilder time = new StringBuilder();
               // Uses "/" separators and "-" between times with no spaces, so a 9:05 to 11:30
               // booking ends with "    9:05-11:30". Month is Calendar.MONTH plus one; minutes are
               // padded as below.
               time.append(startTime_cal.get(Calendar.YEAR)).append("/").append(startTime_cal.get(Calendar.MONTH)+1).append("/").append(startTime_cal.get(Calendar.DATE)).append("    ")
                       .append(startTime_cal.get(Calendar.HOUR_OF_DAY)).append(":");
               if(startTime_cal.get(Calendar.MINUTE)>=10)time.append(startTime_cal.get(Calendar.MINUTE));
               else time.append("0").append(startTime_cal.get(Calendar.MINUTE));
               time.append("-").append(endTime_cal.get(Calendar.HOUR_OF_DAY)).append(":");
               if(endTime_cal.get(Calendar.MINUTE)>=10)time.append(endTime_cal.get(Calendar.MINUTE));
               else time.append("0").append(endTime_cal.get(Calendar.MINUTE));
               data.setTime(time.toString());
               Intent intent = new Intent();
               // The formatted order goes back to the caller under the "result" extra, paired with
               // result code 1.
               intent.putExtra("result",data);
               getView().getActivity().setResult(1,intent);
               getView().getActivity().finish();
           }

           @Override
           public boolean onError(ServerBean serverBean) {
               getView().getActivity().setResult(2);
               getView().getActivity().finish();
               // Returns false here instead of delegating to the base onError.
               return false;
           }
       });
    }

    /**
     * A null activity returns before anything is shown, so no order info is fetched. The dismiss
     * listener fires however the dialog closes, whether by the button, back or an outside touch,
     * so each of these triggers getOrderInfo.
     */
    public void showDialog(String title, String msg, Activity activity){
        if(activity==null)return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("知道了",null);
        builder.setOnDismissListener(dialog -> {
            getOrderInfo();
        });
        builder.show();
    }
}
