package com.zalmevex.huanghuailibrary.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.lorsavan.http.HttpCacheFeature;
import com.github.lorsavan.http.HttpCallBack;
import com.github.lorsavan.http.HttpUtils;
import com.github.lorsavan.utils.NotificationUtils;
import com.zalmevex.huanghuailibrary.R;
import com.zalmevex.huanghuailibrary.model.mainTab.activity.HomeActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.activity.MyOrderActivity;
import com.zalmevex.huanghuailibrary.model.orderSeat2.bean.OrderInfoBean;
import com.zalmevex.huanghuailibrary.utils.MapUtils;
import com.zalmevex.huanghuailibrary.utils.UserUtils;
import com.zalmevex.mixlocation.MixLocation;
import com.zalmevex.mixlocation.MixLocation.LocationWay;
import com.zalmevex.mixlocation.MixLocation.MixLocationCallback;
import com.zalmevex.mixlocation.MixLocation.MixLocationResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class LocationService extends Service implements MixLocationCallback {

    public static MixLocationResult mixLocationResult;
    public static double lat = 0, lon = 0;

    private static OrderInfoBean orderInfoBean;   //当前预约信息

    private static Calendar leaveTime;    //离开时间
    private static boolean isShowWarn = false;   //是否已发出即将违约提醒
    static boolean isNotSign = true;    //是否未签到

    public static MixLocationResult getMixLocationResult() {
        return mixLocationResult;
    }

    public static synchronized void setOrderInfoBean(OrderInfoBean orderInfoBean) {
        LocationService.orderInfoBean = orderInfoBean;
        if (LocationService.orderInfoBean == null) {
            //初始化数据
            leaveTime = null;
            isShowWarn = false;
        } else if (LocationService.orderInfoBean.getIsSign() == 0) {
            isNotSign = true;
        } else if (LocationService.orderInfoBean.getIsSign() == 1) {
            isNotSign = false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MixLocation.getInstance().addListener(this);
        MixLocation.getInstance().setIsUseBaiduCacheLocationResult(false);
        MixLocation.getInstance().setIsUseBaiduOffLocationResult(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BluetoothManager bluetoothManager = (BluetoothManager) getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
                if (mBluetoothAdapter != null) {
                    mBluetoothAdapter.enable();
                }
            }
        }
        MixLocation.getInstance().startMixLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MixLocation.getInstance().removeAllListener();
        MixLocation.getInstance().stopMixLocation();
        MixLocation.getInstance().unregisterBroadcastReceivers();
    }

    @Override
    public void onGetMixLocationResult(MixLocationResult mixLocationResult, LocationWay mode) {
        LocationService.mixLocationResult = mixLocationResult;
        lat = mixLocationResult.latitude;
        lon = mixLocationResult.longitude;
        if (LocationService.orderInfoBean != null) {
            OrderInfoBean temp;
            //克隆当前预约信息
            synchronized (LocationService.orderInfoBean) {
                try {
                    temp = (OrderInfoBean) LocationService.orderInfoBean.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    temp = null;
                }
            }
            JSONArray latlon = JSON.parseArray(temp.getLatlon());
            double dis = MapUtils.GetDistance(latlon.getDoubleValue(1), latlon.getDoubleValue(0), mixLocationResult.latitude, mixLocationResult.longitude);
            Calendar nowTime = Calendar.getInstance(), postTime = Calendar.getInstance(), endTime = Calendar.getInstance();
            postTime.setTime(new Date(Long.parseLong(temp.getPostTime())));
            endTime.setTime(new Date(Long.parseLong(temp.getEndTime())));
            if (nowTime.before(postTime)) {
                //预约时间未到

            } else {
                //预约时间开始

                //1、检测签到逻辑
                if (dis < temp.getSignDistance()) {
                    //检测签到
                    //检测预约时间与当前时间差
                    if (Calendar.getInstance().getTime().getTime() - postTime.getTime().getTime() <= 1000 * 60 * 30) {
                        //判断是否需要签到
                        if (isNotSign) {
                            isNotSign = false;
                            //进行签到操作
                            densityFormNet(temp.getAppointId());
                        }
                    }
                }

                //2、检测暂离逻辑
                if (dis < temp.getLeaveDistance()) {
                    //说明人在预约座位附近自然无需计算离开时长

                    leaveTime = null;//初始化离开时间
                    isShowWarn = false;//初始化离开提醒
                }

                //3、检测离开逻辑
                else if (nowTime.after(temp.getBreakfastStartTime()) && nowTime.before(temp.getBreakfastEndTime())) {
                    //说明现在在吃早餐阶段
                    leaveTime = null;//初始化离开时间
                    isShowWarn = false;//初始化离开提醒
                } else if (nowTime.after(temp.getLunchStartTime()) && nowTime.before(temp.getLunchEndTime())) {
                    //说明现在在吃午餐阶段
                    leaveTime = null;//初始化离开时间
                    isShowWarn = false;//初始化离开提醒
                } else if (nowTime.after(temp.getDinnerStartTime()) && nowTime.before(temp.getDinnerEndTime())) {
                    //说明现在在吃晚餐阶段
                    leaveTime = null;//初始化离开时间
                    isShowWarn = false;//初始化离开提醒
                } else {
                    //计算离开时间
                    if (leaveTime == null) {
                        leaveTime = nowTime;
                    } else {
                        //判断当前时间距离离开时间的间差
                        if (nowTime.getTime().getTime() - leaveTime.getTime().getTime() > temp.getLeaveTime() * 60L * 1000L) {  //大于设定分钟时间
                            //释放座位
                            leaveTime = null;
                            LocationService.orderInfoBean = null;
                            isShowWarn = false;
                            //上传记录离开拉黑记录
                            setUserBreak(temp.getAppointId());
                        } else if (nowTime.getTime().getTime() - leaveTime.getTime().getTime() > (temp.getLeaveTime() - 5L) * 60L * 1000L) {  //距设定时间不足5分钟
                            //提醒即将离开
                            //并且如果已经提醒过 那么无需继续提醒
                            if (!isShowWarn) {
                                Intent intent = new Intent(getApplicationContext(), MyOrderActivity.class);
                                List<String> list = new ArrayList<>();
                                list.add("系统发现您离开座位超过" + (nowTime.getTime().getTime() - leaveTime.getTime().getTime()) / (1000 * 60) + "分钟，");
                                list.add("如有必要请手动结束预约，否则将被记违约1次。");
                                NotificationUtils.showNotification(getApplicationContext(), "即将违约", list, intent, R.mipmap.ic_launcher, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                                isShowWarn = true;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onGetMixLocationError(ArrayList<Integer> arrayList) {

    }

    @Override
    public void onGetMixLocationMapKey(String key, LocationWay locationWay) {

    }


    private void setUserBreak(String appointId) {
        if (!TextUtils.isEmpty(appointId)) {
            String url_get_break = getString(R.string.base_url) + "libraryAppointmentOrder_defaultAppoint?appointId=" + appointId;
            HttpUtils.getInstance().get(url_get_break, new HttpCallBack() {
                @Override
                public void onError(Call call, IOException e) {

                }

                @Override
                public void onSuccess(Call call, String result) {
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    List<String> list = new ArrayList<>();
                    list.add("系统发现您未按时回到座位，已自动为您结束本次预约，");
                    list.add("并记违约1次，如有误判，请在预约记录进行申诉。");
                    NotificationUtils.showNotification(getApplicationContext(), "违约通知", list, intent, R.mipmap.ic_launcher, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                }
            });
        }
    }

    private void densityFormNet(final String appointId) {
        String url = getString(R.string.base_url) + "libraryAppointmentOrder_sign?appointId=" + appointId;
        HttpUtils.getInstance().get(url, new HttpCallBack() {
            @Override
            public void onError(Call call, IOException e) {
                //修正未签到为true
                isNotSign = true;
            }

            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject object = JSON.parseObject(result);
                    com.github.lorsavan.libs.CustomProgressDialog.disMissDialog();
                    if (object.getString("status").equals("true")) {
                        Message message = new Message();
                        message.getData().putString("type", "message");
                        message.getData().putString("message", "orderAppointRefresh");
                        EventBus.getDefault().post(message);
                        //发送签到成功提醒
                        //弹出提示
                        Intent intent = new Intent(getApplicationContext(), MyOrderActivity.class);
                        NotificationUtils.showNotification(getApplicationContext(), "自动签到成功", "本次预约已成功自动签到，请保持软件正常运行.", intent, R.mipmap.ic_launcher, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    //修正未签到为true
                    isNotSign = true;
                };
            }
        }, HttpCacheFeature.noCache);
    }

    private void upLoadLocationResult(double lat, double lon) {
        String usercode = UserUtils.getUserId(getApplicationContext());
        String url_upLocation = "http://mob.campus.example/mobile/loginInterface!updateLocation?usercode=" + usercode + "&lonlat=" + lon + "," + lat;
        HttpUtils.getInstance().get(url_upLocation, new HttpCallBack() {
            @Override
            public void onError(Call call, IOException e) {

            }

            @Override
            public void onSuccess(Call call, String result) {

            }
        }, HttpCacheFeature.noCache);
    }
}
