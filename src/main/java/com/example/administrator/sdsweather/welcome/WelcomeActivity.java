/*
 * Shows a splash screen with a skip countdown, then sends the user to the main screen or the login
 * screen, based on stored credentials and server checks. onCreate reads the saved phone number and
 * user id and starts a one-second countdown. It asks the server whether the saved phone number's
 * account exists, which on success also fetches the user's crop types, and it requests location
 * permissions and starts a single location fix whose result is written to shared preferences. The
 * fields isDenglu and isType are written by those asynchronous replies and read by the skip click
 * handler and the message handler, so what those handlers decide depends on whether the replies
 * have arrived. Automatic navigation at the end of the countdown goes through toMainStep, which
 * looks only at the stored user id, and any screen started for a result closes this one when it
 * returns.
 */
package com.example.administrator.sdsweather.welcome;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.administrator.sdsweather.MainActivity;
import com.example.administrator.sdsweather.R;
import com.example.administrator.sdsweather.appliction.MyApp;
import com.example.administrator.sdsweather.base.BaseActivity;
import com.example.administrator.sdsweather.model.CropTypeEnt;
import com.example.administrator.sdsweather.model.LoginEnt;
import com.example.administrator.sdsweather.model.RegionIdEnt;
import com.example.administrator.sdsweather.net.HomeNet;
import com.example.administrator.sdsweather.net.RetrofitU;
import com.example.administrator.sdsweather.net.UserInfoNet;
import com.example.administrator.sdsweather.userinfo.activity.LoginActivity;
import com.example.administrator.sdsweather.util.SharedPreferencesUtils;
import com.example.administrator.sdsweather.util.Utils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

/**
 * 欢迎动画
 */
public class WelcomeActivity extends BaseActivity{
    CompositeDisposable compositeDisposable=new CompositeDisposable();
    /**
     * Holds the countdown subscription, so clearing it disposes the interval and no later tick can
     * call toMainStep. It is cleared on skip, when the count reaches 1, in the message handler and
     * in onDestroy.
     */
    CompositeDisposable timecompositeDisposable=new CompositeDisposable();
    /**
     * One Retrofit instance shared by every service interface created below: the account check,
     * crop types and region info.
     */
    Retrofit retrofit= RetrofitU.create();

    private String phoneNum, password;
    private SharedPreferences setting;
    private String address;
    private String userinfoId;
    private RelativeLayout rlayout_skip_lay;//点击事件布局
    private ImageView huanyingbeijing;//欢迎背景图
    private TextView tv_skip,tv_direct_init;//直接登录
    private TextView tv_weclome_top;
    private Runnable ruuu;
    /**
     * Result of the account check. It stays empty until userIsExist gets a reply, then becomes "1"
     * when the server reports success or "3" otherwise. A network error is ignored and leaves it
     * empty, which routes to login.
     */
    private String isDenglu="";//是否登录标识
    /**
     * Set from the crop-type reply's status code as text. While it is empty or not "1", the
     * logged-in branches of the click and message handlers start no screen.
     */
    private String isType="";//是否有种类标识
    private LocationClient mLocationClient = null;
    private LocationClientOption option;
    @SuppressLint("HandlerLeak")
    private Handler handlerLoact = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
                case 0:

                    break;
            }
        }
    };
    @SuppressLint("HandlerLeak")
    Handler handle=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            compositeDisposable.clear();
            timecompositeDisposable.clear();
            Intent  intent=new Intent();
            switch (msg.what){
                case 0:
                    if("1".equals(isDenglu)){
                        getRegionInfoById();//更新本地区数据
                        try {
                            if("1".equals(isType)){//1.有种类
                                if("2".equals(MyApp.appFlage)){
                                    intent.setClass(WelcomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivityForResult(intent,0);
                                    finish();
                                }else {
                                    intent.setClass(WelcomeActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivityForResult(intent, 0);
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else if("3".equals(isDenglu)) {
                        intent.setClass(getApplicationContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent,0);
                        Utils.showToast(getApplicationContext(), "帐号不存在，请重新登录!");
                    }else{
                        intent.setClass(getApplicationContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent,0);
                    }
                    break;
                case 1:
                    intent.setClass(getApplicationContext(), LoginActivity.class);
                    startActivityForResult(intent,0);
                    break;
            }
        }
    };
    private String userloginType = "";
    /**
     * Countdown value shown in the skip label; the ticks in initView take it down from 4, and
     * reaching 1 triggers navigation.
     */
    private int timeString=4;
    /**
     * Emits 0, 1, 2 and so on, starting immediately and then once per second; nothing runs until
     * initView subscribes.
     */
    private Observable<Long> timeInterval = Observable
            .interval(0L, 1L, TimeUnit.SECONDS);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the splash layout is drawn without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // setStatusBarColor and setNavigationBarColor exist only from API 21, hence the version
        // check.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_welcome);
        if(getSupportActionBar()!=null) getSupportActionBar().hide();
        bitmapFactorys();
        setting = getSharedPreferences("login_usernames", Context.MODE_PRIVATE);
        // The user id is read with an empty-string default, so the emptiness test in toMainStep
        // also covers a missing entry.
        userinfoId = setting.getString("userinfoId", "");

        initView();
        // The account check runs asynchronously; its reply sets isDenglu and, on success, starts
        // the crop-type lookup.
        if (phoneNum != null) userIsExist();//有保存的手机号时先验证帐号
        address= SharedPreferencesUtils.getSharedPreferences(context,"Location_value", "district");
        // Starts both the permission request and the location fix; location setup does not wait
        // for the permission answer.
        ApplyPermission();
        addOnClick();
        MyApp.appFlage="2";
    }

    @Override
    protected void onResume() {
        super.onResume();
        compositeDisposable.clear();

    }

    private void initView() {
        phoneNum=SharedPreferencesUtils.getSharedPreferences(context,"Phone","Phone");
        password=SharedPreferencesUtils.getSharedPreferences(context,"mima","mima");
        userloginType=SharedPreferencesUtils.getSharedPreferences(context,"USERLOGINTYPE","USERLOGINTYPE");


        rlayout_skip_lay=findViewById(R.id.rlayout_skip_lay);
        tv_direct_init=findViewById(R.id.tv_direct_init);
        tv_skip=findViewById(R.id.tv_skip);
        // The red span covers index 3 up to 4. In 跳过(5) the characters 0 to 4 are 跳, 过, (, 5 and
        // ), so only the single digit is red.
        SpannableString sp=SpannableTextColor("跳过(5)",3,4);
        tv_skip.setText(sp);
        // take(4) limits the countdown to ticks at 0, 1, 2 and 3 seconds. Trace: timeString goes
        // from 4 to 3 on the immediate tick, replacing the initial (5) label, then to 2 after one
        // second and to 1 after two seconds. At 1 it calls toMainStep, and the clear disposes the
        // interval before the fourth tick.
        timeInterval.take(4).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Registering the disposable lets skip, onDestroy and the final tick stop
                        // the countdown.
                        timecompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@NonNull Long value) {
                        if(timeString==3) {
                        }
                        timeString--;
                        SpannableString sp=SpannableTextColor("跳过("+timeString+")",3,4);
                        tv_skip.setText(sp);
                        // Fires once, at timeString 1, because the clear right after it stops
                        // further ticks.
                        if(timeString<=1){
                            toMainStep();// 直接进入主页面
                            compositeDisposable.clear();
                            timecompositeDisposable.clear();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    private SpannableString SpannableTextColor(String text,int begin,int end){
        SpannableString sp=new SpannableString(text);
        sp.setSpan(new ForegroundColorSpan(Color.RED),begin,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }
    private void addOnClick() {
       rlayout_skip_lay.setOnClickListener(this);
        tv_direct_init.setOnClickListener(this);
    }


    /**
     * Called from the last countdown tick; it decides only from the stored user id, not from
     * isDenglu or isType.
     */
    public void toMainStep() {
        // userinfoId is never null here because it was read with an empty default, so this is a
        // plain emptiness check.
        if("".equals(userinfoId)||userinfoId.length()==0){
            // With no signed-in user, region id "4" is stored first so that getRegionInfoById
            // below has a region to look up.
            SharedPreferencesUtils.SavaSharedPreferences(this,"regionid","regionid","4");//未登录时保存默认地区
            getRegionInfoById();//更新本地区数据
            Intent  intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // This path uses plain startActivity, so onActivityResult is never called for it; the
            // screen is finished here instead.
            startActivity(intent);
            finish();
        }else{
            getRegionInfoById();//更新本地区数据
            Intent  intent=new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Started for a result, so this screen stays until MainActivity returns and
            // onActivityResult finishes it.
            startActivityForResult(intent,0);
            // Publishes the stored user id globally for later screens.
            MyApp.Userid=userinfoId;
        }
    }

    /**
     * 初始化图片
     */
    public void bitmapFactorys() {
        huanyingbeijing = findViewById(R.id.huanyingbeijing);
    }

    /**
     * Asks the server about the saved phone number. The reply is handled on the main thread, so
     * isDenglu is written on the same thread that reads it in onClick and the handler.
     */
    private void userIsExist() {
        UserInfoNet userInfoNet = retrofit.create(UserInfoNet.class);
        userInfoNet.userNoteLogin(phoneNum).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginEnt>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }
                    @Override
                    public void onNext(@NonNull LoginEnt result) {
                        if (result == null || "".equals(result)) {
                            return;
                        }
                        // Status "1" means the account exists: the returned user id becomes the
                        // global one and the crop-type lookup follows, so isType arrives only
                        // after this second request.
                        if ("1".equals(result.getE())) {
                            MyApp.Userid = result.getO().getUserId();
                            isDenglu="1";
                            getAllType(MyApp.Userid);
                        } else {
                            isDenglu="3";
                            Utils.showToast("登录失败");
                        }
                    }

                    // Errors are ignored, which leaves isDenglu empty, so a skip tap goes to
                    // login.
                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The skip area and the direct-login text share one path: stop the countdown, then route
        // by the account-check result.
        switch (v.getId()){
            case R.id.rlayout_skip_lay:
            case R.id.tv_direct_init://直接登录
                compositeDisposable.clear();
                timecompositeDisposable.clear();
                Intent intent=new Intent();
                // With a confirmed account, MainActivity starts only when isType is "1". If the
                // crop-type reply has not arrived or holds another value, no screen is started and
                // the countdown stays stopped.
                if("1".equals(isDenglu)){
                    getRegionInfoById();//更新本地区数据
                    try {
                        if("1".equals(isType)){//1.有种类
                            if("2".equals(MyApp.appFlage)){
                                intent.setClass(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // Calling finish right after the start closes this screen at once
                                // instead of waiting for onActivityResult.
                                startActivityForResult(intent,0);
                                finish();
                            }else {
                                intent.setClass(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(intent, 0);
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if("2".equals(isDenglu)){//密码错误,请重新登录!
                    intent.setClass(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent,0);
                    Utils.showToast("密码错误,请重新登录!");
                }else if("3".equals(isDenglu)){//手机号错误,请重新登录!
                    intent.setClass(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent,0);
                    Utils.showToast("手机号错误,请重新登录!");
                }else{
                    intent.setClass(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent,0);
                }
                break;
        }
    }
    //更新当前地区
    private void getRegionInfoById() {
        // Fire-and-forget refresh: callers start the next screen without waiting, and the
        // subscription is added to no disposable, so the reply may be handled after this activity
        // has finished.
        String  Region=SharedPreferencesUtils.getSharedPreferences(this,"regionid","regionid");
        // With no stored region id, no request is made.
        if(Region!=null){
            HomeNet homeNet = retrofit.create(HomeNet.class);
            homeNet.getRegionInfoId(Region).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RegionIdEnt>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }
                        @Override
                        public void onNext(@NonNull RegionIdEnt value) {
                            if(value==null) return;
                            // Only a reply with status 1 is saved; other replies and errors leave
                            // the stored region unchanged.
                            if(value.getE()==1){
                                Utils.saveRegion(value);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

    }

    /**
     * Looks up the user's crop types by sending the user id as a userId map entry; only the
     * reply's status code is kept.
     */
    private void getAllType(String userId) {
        UserInfoNet userInfoNet=retrofit.create(UserInfoNet.class);
        HashMap<String,String>  map=new HashMap<>();
        map.put("userId",userId);
        userInfoNet.getAllType(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CropTypeEnt>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull CropTypeEnt value) {
                        if(value!=null){
                            // String.valueOf turns the status into text, so a code of 1 becomes
                            // "1" and matches the checks in onClick and the handler.
                            isType= String.valueOf(value.getE());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Any activity started for a result from here, main or login, closes the splash screen when it
     * returns, whatever the codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        finish();
    }
    /**
     * 得到权限
     */
    public void ApplyPermission(){
        RxPermissions rxPermissions=new RxPermissions(this);
        // The emitted result is ignored, and getLocation runs right after subscribing, so the
        // location client starts whether or not the permissions are granted.
        rxPermissions.request(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Boolean value) {

            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
        getLocation();
    }

    private void getLocation() {
        try {
            // 定位初始化
            mLocationClient =new LocationClient(this);
            option = new LocationClientOption();

            option.setOpenGps(true);//可选，设置是否使用gps，默认false,使用高精度和仅用设备两种定位模式的，参数必须设置为true
            option.setCoorType("bd09ll");//设置返回值的坐标类型。
            option.setProdName("locSDKDemo"); //设置产品线名称
            //可选，设置定位模式，默认高精度
            //LocationMode.Hight_Accuracy：高精度；
            //LocationMode. Battery_Saving：低功耗；
            //LocationMode. Device_Sensors：仅使用设备；
            option.setLocationMode(LocationClientOption.LocationMode.
                    Hight_Accuracy);

            option.disableCache(true);// 禁止启用缓存定位
            option.setIsNeedAddress(true);
            option.setNeedDeviceDirect(true);
            mLocationClient.setLocOption(option);

            mLocationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    if (location != null){
                        StringBuffer sb = new StringBuffer(256);
                        sb.append("time : ");
                        sb.append(location.getTime());
                        sb.append("\nerror code : ");
                        sb.append(location.getLocType());
                        sb.append("\nlatitude : ");
                        sb.append(location.getLatitude());
                        sb.append("\nlontitude : ");
                        sb.append(location.getLongitude());
                        sb.append("\nradius : ");
                        sb.append(location.getRadius());
                        if (location.getLocType() == BDLocation.TypeGpsLocation){
                            sb.append("\nspeed : ");
                            sb.append(location.getSpeed());
                            sb.append("\nsatellite : ");
                            sb.append(location.getSatelliteNumber());
                        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
                            sb.append("\naddr : ");
                            sb.append(location.getAddrStr());
                        }
                        // A fix without a district saves nothing, but the client is still stopped
                        // below.
                        if(location.getDistrict() == null){
                            handlerLoact.sendEmptyMessage(0);
                        }else{
                            handlerLoact.sendEmptyMessage(1);
                            String province = location.getProvince(); // 省份信息
                            String city = location.getCity(); // 市信息
                            String district = location.getDistrict(); // 区县信息
                            String town = location.getTown(); // 乡镇
                            String lon = String.valueOf(location.getLongitude()); //城市经度
                            String lat = String.valueOf(location.getLatitude()); //城市纬度
                            String addres = province + city + district + town;
                            // When province and city match, the province is dropped to avoid
                            // repeating it: province P, city P, district D and town T give PDT
                            // instead of PPDT.
                            if (province.equals(city)){
                                addres = city+district+town;
                            }
                            String address = city+district;
                            SharedPreferencesUtils.SavaSharedPreferences(MyApp.AppContext, "CURRENTLON","CURRENTLON",lon);
                            SharedPreferencesUtils.SavaSharedPreferences(MyApp.AppContext, "CURRENTLAT","CURRENTLAT",lat);
                            SharedPreferencesUtils.SavaSharedPreferences(MyApp.AppContext, "CURRENTADDR","CURRENTADDR",addres);
                            // The district, not the city, is stored under the CURRENTCITY key.
                            SharedPreferencesUtils.SavaSharedPreferences(MyApp.AppContext, "CURRENTCITY","CURRENTCITY",district);
                            SharedPreferencesUtils.SavaSharedPreferences(MyApp.AppContext, "CURRENTPROVINCE","CURRENTPROVINCE",province);
                        }
                        // Stopping after the first non-null callback makes this a single fix; a
                        // null location leaves the client running.
                        mLocationClient.stop();
                    }

                }
            });

            // The listener was registered above, so the first fix requested here reaches it.
            mLocationClient.start();
            mLocationClient.requestLocation();

        }catch (Exception e){
            // A failure while setting up the client is only printed; the splash flow continues
            // without location.
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here means a pending tick cannot call toMainStep after the activity is gone.
        timecompositeDisposable.clear();//离开时停止倒计时
        // The client can still be null if setup threw before it was constructed.
        if (mLocationClient != null) {
                mLocationClient.stop();
        }
    }
}
