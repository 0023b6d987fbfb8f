/*
 * Hosts the app's main screen: a five-page ViewPager whose first four pages are web fragments and
 * whose last is a user-info page, driven by a bottom navigation bar. Every web-page load goes
 * through updatePage, which builds a URL from the location and user values stored in shared
 * preferences and hands it to that page's web view. getLocation refreshes those stored values in
 * the background, so a page load uses whatever location was saved last. onCreate wires the steps
 * in a fixed order: views are looked up before the fragments and click listeners are attached. The
 * activity lifecycle and screen-on or unlock broadcasts all reload the home page. Startup also
 * requests permissions, checks for updates and the share code, binds a push alias and shows a
 * one-time privacy dialog.
 */
package com.example.administrator.sdsweather

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.MapView
import com.bumptech.glide.Glide
import com.example.administrator.sdsweather.adapter.IMainConstraint
import com.example.administrator.sdsweather.adapter.VpMainAdapter
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.base.ActivityCollector
import com.example.administrator.sdsweather.base.BaseActivity
import com.example.administrator.sdsweather.custom.ViewPagerSlide
import com.example.administrator.sdsweather.fragment.Fragment_Html
import com.example.administrator.sdsweather.model.ShareCodeModel
import com.example.administrator.sdsweather.net.HomeNet
import com.example.administrator.sdsweather.net.RetrofitU
import com.example.administrator.sdsweather.net.UserNet
import com.example.administrator.sdsweather.privacy.PrivacyTipsDialog
import com.example.administrator.sdsweather.userinfo.activity.Fragment_Userinfo
import com.example.administrator.sdsweather.userinfo.activity.version.UpdateManager
import com.example.administrator.sdsweather.userinfo.activity.version.VerEntity
import com.example.administrator.sdsweather.util.NotificationService
import com.example.administrator.sdsweather.util.SharedPreferencesUtils
import com.example.administrator.sdsweather.util.Utils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.message.PushAgent
import com.umeng.message.UTrack

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class MainActivity : BaseActivity(), IMainConstraint.IView {

    /**
     * Left empty; the navigation listeners are attached in addFragment instead.
     */
    override fun initSetListener() {}
    //获取屏幕宽高属性
    val dm = DisplayMetrics()


    override fun initFragment() {

    }


    /**
     * Set to the support fragment manager in addFragment and passed to the pager adapter.
     */
    private var fm: FragmentManager? = null

    /**
     * Holds the five pages in tab order: home, weather, pastoral and community web pages at
     * indices 0 to 3, and the user-info page at index 4.
     */
    private var fragmentList: MutableList<Fragment>? = null
    /**
     * Created in addFragment; updatePage, refreshPage, exitApp and onDestroy dereference it with
     * !!, so they must only run after addFragment.
     */
    private var vpAdapter: VpMainAdapter? = null

    /**
     * Keeps the bottom bar in step with the pager, including page changes made by swiping rather
     * than by tapping a tab.
     */
    private val pageChangeListenter = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(p0: Int) {
        }

        override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
        }

        override fun onPageSelected(position: Int) {
            setNavSelectionByPosition(position)
        }

    }

    /**
     * Replaced by a new client on every getLocation call; the old one is stopped first.
     */
    private var mLocationClient: LocationClient? = null
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private val receiver = localStorageReceiver()
    private var option: LocationClientOption? = null

    // 底部导航点击：切换到对应页面并刷新
    private val click = View.OnClickListener { v ->
        val position = when (v.id) {
            R.id.ll_home -> 0
            R.id.ll_guanli -> 1
            R.id.ll_projects -> 2
            R.id.ll_detection -> 3
            R.id.ll_my -> 4
            else -> return@OnClickListener
        }
        // If this changes the page, the pager listener also repaints the bottom bar.
        ViewPagerMain.viewPagerMain?.setCurrentItem(position)
        // Runs even when the tapped tab is already shown, so tapping the current tab forces its
        // page to reload.
        refreshHtml(position)
    }
    /**
     * The five bottom-bar containers; each gets the shared click listener in addFragment.
     */
    var llhome: RelativeLayout? = null
    var llguanli: RelativeLayout? = null
    var llprojects: RelativeLayout? = null
    var lldetection: RelativeLayout? = null
    var ll_my: RelativeLayout? = null
    var buttonColorLay: RelativeLayout? = null

    /**
     * Tab icons; setAllNavNormal and setNavSelectionByPosition swap them between the normal and
     * selected drawables.
     */
    var ivhomeimg: ImageView? = null
    var ivguanliimg: ImageView? = null
    var ivprojectsimg: ImageView? = null
    var ivdetectionimg: ImageView? = null
    var myImg: ImageView? = null


    var tvhometext: TextView? = null
    var tvguanlitext: TextView? = null
    var tvprojectstext: TextView? = null
    var tvdetectiontext: TextView? = null
    var myTv: TextView? = null
    private var exitTime: Long = 0//判断点击退出时用到的时间
    /**
     * When true, the next onResume sends a one-off broadcast and then clears the flag.
     */
    private var backStartActivity = false
    var rlRoot: RelativeLayout? = null
    var topView: View? = null

    override fun initData() {

    }

    @SuppressLint("HandlerLeak")
    private val basehandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    /**
     * Startup order matters: initView must run before addFragment, because addFragment attaches
     * listeners and calls setNavSelectionByPosition, both of which use the looked-up views with
     * !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        //输入框上移，不遮挡输入框
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // The soft-input mode is set before super.onCreate so it is already in place when the
        // window content is created.
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        setContentView(R.layout.activity_main)
        rlRoot = findViewById<RelativeLayout>(R.id.rlRoot)
        topView = findViewById<View>(R.id.top)
        buttonColorLay = findViewById<RelativeLayout>(R.id.buttonColorLay)
        // myImg is looked up here rather than in initView; setAllNavNormal needs it non-null.
        myImg = findViewById<ImageView>(R.id.myImg)
        ActivityCollector.addActivity(this)
        // Reloads the home page when the screen turns on or the user unlocks the device.
        registerReceiver(receiver, IntentFilter(Intent.ACTION_USER_PRESENT).apply { addAction(Intent.ACTION_SCREEN_ON) })
        //开启消息推送的ntent
        startService(Intent(this, NotificationService::class.java))

        // This starts a location request right away, without waiting for the permission result.
        ApplyPermission()
        getAppVersion()
        initView()
        addFragment()
        openGPS()
        getEmployNum("44")
        getMyShareCode()
        addAlias()
        showPrivacyDialog()
    }


    /**
     * Shows the privacy dialog only while the "YINSI" preference is unset; the dialog cannot be
     * dismissed by back or outside taps.
     */
    private fun showPrivacyDialog() {
        val YINSI = SharedPreferencesUtils.getSharedPreferences(this, "select_city", "YINSI")
        if (YINSI == null) {
            val privacyTipsDialog = PrivacyTipsDialog()
            privacyTipsDialog.setCancelable(false)
            // Choice 0 closes the activity; choice 1 stores a marker so the dialog is not shown on
            // later launches.
            privacyTipsDialog.itemClickUnit{
                when(it){
                    0->{
                        finish()
                    }
                    1->{
                        SharedPreferencesUtils.SavaSharedPreferences(this,"select_city","YINSI","yinsi")
                    }
                }
            }
            privacyTipsDialog.show(fragmentManager, "PrivacyTipsDialog")
        }
    }

    /**
     * Binds the logged-in user id as a push alias of type "userid"; when there is no user id,
     * nothing is sent, and the callback ignores the result.
     */
    fun addAlias() {
        if (MyApp.Userid == null
                || MyApp.Userid == "") {
        } else {
            val mPushAgent = PushAgent.getInstance(this)
            mPushAgent.setAlias(MyApp.Userid, "userid", object : UTrack.ICallBack {
                override fun onMessage(isSuccess: Boolean, message: String?) {

                }
            })
        }
    }

    /**
     * Fetches the user's share code off the main thread and stores it on the main thread; no
     * request is made without a user id, and errors are ignored.
     */
    fun getMyShareCode() {
        val retrofit = RetrofitU.create()
        val homeNet = retrofit.create(HomeNet::class.java)
        if (MyApp.Userid == null
                || MyApp.Userid == "") {
        } else {
            homeNet.getMyShareCode(MyApp.Userid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<ShareCodeModel> {
                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(value: ShareCodeModel) {
                            // Only a response with e == 1 is stored, under file "USERLOGINTYPE",
                            // key "MYSHARECODE"; any other value leaves the previous code in
                            // place.
                            if (value.e == 1) {
                                SharedPreferencesUtils.SavaSharedPreferences(this@MainActivity, "USERLOGINTYPE", "MYSHARECODE", value.o.recommendCode)
                            }
                        }

                        override fun onError(e: Throwable) {
                        }
                    })
        }
    }


    /**
     * Read and written by other code; together with onResume it decides whether the "distinguish"
     * broadcast is sent.
     */
    fun getBackStartActivity(): Boolean {
        return this.backStartActivity
    }

    fun setBackStartActivity(backStartActivity: Boolean) {
        this.backStartActivity = backStartActivity
    }

    /**
     * Makes the status bar translucent and has the decor view fit the system windows.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun highApiEffects() {
        window.decorView.fitsSystemWindows = true
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

    }
    /**
     * Requests version information and, when the response reports e == 1, passes its payload to
     * UpdateManager to decide on an update prompt; failures are ignored.
     */
    private fun getAppVersion() {
        val retrofit = RetrofitU.create()
        val main = retrofit.create(UserNet::class.java)
        main.version
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VerEntity> {
                    override fun onError(t: Throwable) {
                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(fore: VerEntity) {
                        if (fore.e == 1) {
                            val updateManager = UpdateManager(this@MainActivity, this@MainActivity.fragmentManager)
                            updateManager.checkUpdate(fore.o, "true")
                        }
                    }

                })

    }

    /**
     * Looks up the pager and bottom-bar views and stores the pager in the shared ViewPagerMain
     * holder, which the click listener relies on.
     */
    fun initView() {
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }

        ViewPagerMain.viewPagerMain = findViewById<ViewPagerSlide>(R.id.ViewPagerMain)
        tvhometext = findViewById<TextView>(R.id.tv_hometext)
        ivhomeimg = findViewById<ImageView>(R.id.iv_homeimg)
        llhome = findViewById<RelativeLayout>(R.id.ll_home)
        tvguanlitext = findViewById<TextView>(R.id.tv_guanlitext)
        ivguanliimg = findViewById<ImageView>(R.id.iv_guanliimg)
        llguanli = findViewById<RelativeLayout>(R.id.ll_guanli)
        tvprojectstext = findViewById<TextView>(R.id.tv_projectstext)
        ivprojectsimg = findViewById<ImageView>(R.id.iv_projectsimg)
        llprojects = findViewById<RelativeLayout>(R.id.ll_projects)
        tvdetectiontext = findViewById<TextView>(R.id.tv_detectiontext)
        ivdetectionimg = findViewById<ImageView>(R.id.iv_detectionimg)
        lldetection = findViewById<RelativeLayout>(R.id.ll_detection)
        ll_my = findViewById<RelativeLayout>(R.id.ll_my)
        myTv = findViewById<TextView>(R.id.myTv)
    }

    /**
     * Starts a new location fix, then reloads pages. The loads use the location already in
     * preferences, because the fix is saved only when the listener fires. The home page is always
     * reloaded, plus the selected web page. For example, position 2 reloads page 0 with
     * home/index.html and page 2 with pastoral/index.html. Position 4, the user-info page, reloads
     * only home, and other values reload nothing.
     */
    internal fun refreshHtml(position: Int) {
        getLocation()
        when (position) {
            0 -> {
                updatePage(0, "home/index.html")
            }
            1 -> {
                updatePage(0, "home/index.html")
                updatePage(1, "weather/index.html")
            }
            2 -> {
                updatePage(0, "home/index.html")
                updatePage(2, "pastoral/index.html")
            }
            3 -> {
                updatePage(0, "home/index.html")
                updatePage(3, "community/index.html")
            }
            4 -> {
                updatePage(0, "home/index.html")
            }
            else -> {
            }
        }
    }

    /**
     * Builds the five pages, attaches the adapter and listeners, and loads the home page. Only the
     * first web fragment receives init(this).
     */
    fun addFragment() {

        val htmlFragmentOne = Fragment_Html()
        htmlFragmentOne.getLocation("home")
        htmlFragmentOne.init(this@MainActivity)
        val htmlFragmentTwo = Fragment_Html()
        htmlFragmentTwo.getLocation("weather")
        val htmlFragmentThree = Fragment_Html()
        htmlFragmentThree.getLocation("pastoral")
        val htmlFragmentFour = Fragment_Html()
        htmlFragmentFour.getLocation("community")
        fm = supportFragmentManager
        fragmentList = ArrayList()
        fragmentList!!.add(htmlFragmentOne)
        fragmentList!!.add(htmlFragmentTwo)
        fragmentList!!.add(htmlFragmentThree)
        fragmentList!!.add(htmlFragmentFour)
        fragmentList!!.add(Fragment_Userinfo())

        vpAdapter = VpMainAdapter(fm, fragmentList)
        // Called before the adapter is attached, so page 0 is shown because an adapter starts at
        // its first page.
        ViewPagerMain.viewPagerMain?.setCurrentItem(0)
        ViewPagerMain.viewPagerMain?.adapter = vpAdapter
        setNavSelectionByPosition(0)
        // With a limit of 4, all five pages stay alive next to whichever page is current, so their
        // web views keep their state and updatePage can reach them.
        ViewPagerMain.viewPagerMain?.offscreenPageLimit = 4
        ViewPagerMain.viewPagerMain?.addOnPageChangeListener(pageChangeListenter)
        // Loads the home page only if that fragment already has its web agent; otherwise the call
        // does nothing.
        updatePage(0, "home/index.html")


        llhome!!.setOnClickListener(click)
        llguanli!!.setOnClickListener(click)
        llprojects!!.setOnClickListener(click)
        lldetection!!.setOnClickListener(click)
        ll_my?.setOnClickListener(click)
    }

    /**
     * Resets all five tabs to the normal text colour and the unselected icons;
     * setNavSelectionByPosition then highlights just one tab.
     */
    override fun setAllNavNormal() {
        val normalColor = resources.getColor(R.color.home_bottomnormalColor)
        tvhometext!!.setTextColor(normalColor)
        tvguanlitext!!.setTextColor(normalColor)
        tvprojectstext!!.setTextColor(normalColor)
        tvdetectiontext!!.setTextColor(normalColor)
        myTv?.setTextColor(normalColor)

        Glide.with(applicationContext)
                .load(R.drawable.ic_cx_home)
                .into(ivhomeimg!!)
        Glide.with(applicationContext)
                .load(R.drawable.ic_cx_domain)
                .into(ivguanliimg!!)
        Glide.with(applicationContext)
                .load(R.drawable.ic_cx_chuhe)
                .into(ivprojectsimg!!)
        Glide.with(applicationContext)
                .load(R.drawable.ic_cx_more)
                .into(ivdetectionimg!!)
        Glide.with(applicationContext)
                .load(R.drawable.ic_cx_wd)
                .into(myImg!!)

    }

    /**
     * Routes back presses through the two-press exit check.
     */
    override fun onBackPressed() {
        exitApp()
    }

    /**
     * Consumes every back-key event. Only the first ACTION_DOWN, with repeat count 0, counts as a
     * press, so holding the key does not trigger the exit twice.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
                exitApp()
                return true
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
    }

    override fun initPresenter() {

    }


    /**
     * A press more than 2000 ms after the last recorded one only shows a toast and records the
     * time. For example, with presses at t=10000 and t=11500 the gap is 1500, so the second press
     * exits. If the second comes at t=12500, the gap is 2500, and the toast shows again instead.
     */
    private fun exitApp() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            exitTime = System.currentTimeMillis()
        } else {
            // Closes every activity tracked by ActivityCollector, then cleans up the home web
            // view: its lifecycle, cache, history, form data, SSL choices and localStorage.
            ActivityCollector.finisAll()
            finish()
            val fragment = vpAdapter!!.getItem(0)
            if (fragment is Fragment_Html) {
                if (null != fragment.mAgentWeb) {
                    fragment.mAgentWeb.getWebLifeCycle().onDestroy()
                    val webView = fragment.mAgentWeb.getWebCreator().getWebView()
                    if (webView != null) {
                        webView.clearCache(true)
                        webView.clearHistory()
                        webView.clearFormData()
                        //退出时清理缓存
                        webView.clearSslPreferences()
                        try {
                            // localStorage is cleared twice, through the JS bridge and through a
                            // javascript: URL; any exception is printed and ignored.
                            fragment.mAgentWeb.getJsAccessEntrace().quickCallJs("localStorage.clear()")
                            webView.loadUrl("javascript:(function() { localStorage.clear(); })()")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

        }
    }

    /**
     * Positions outside 0 to 4 leave every tab in the normal state. The top view is hidden for
     * every position, and the action bar is also hidden for the home page.
     */
    override fun setNavSelectionByPosition(position: Int) {
        setAllNavNormal()
        if (position == 0) {
            if (supportActionBar != null) {
                supportActionBar?.hide()
            }
            topView?.visibility = View.GONE
        } else {
            topView?.visibility = View.GONE
        }
        val selectionColor = resources.getColor(R.color.wholeColor)
        when (position) {
            0 -> {
                tvhometext!!.setTextColor(selectionColor)
                Glide.with(applicationContext)
                        .load(R.drawable.ic_cx_homes)
                        .into(ivhomeimg!!)
            }
            1 -> {
                tvguanlitext!!.setTextColor(selectionColor)
                Glide.with(applicationContext)
                        .load(R.drawable.ic_cx_domains)
                        .into(ivguanliimg!!)
            }
            2 -> {
                tvprojectstext!!.setTextColor(selectionColor)
                Glide.with(applicationContext)
                        .load(R.drawable.ic_cx_chuhes)
                        .into(ivprojectsimg!!)
            }
            3 -> {
                tvdetectiontext!!.setTextColor(selectionColor)
                Glide.with(applicationContext)
                        .load(R.drawable.ic_cx_mores)
                        .into(ivdetectionimg!!)
            }
            4 -> {
                myTv!!.setTextColor(selectionColor)
                Glide.with(applicationContext)
                        .load(R.drawable.ic_cx_wds)
                        .into(myImg!!)
            }
            else -> {
            }
        }
    }

    /**
     * Reloads the current URL of the page at this position when it is a web fragment with a live
     * agent; the user-info page is ignored.
     */
    fun refreshPage(position: Int) {
        val webFragment = vpAdapter!!.getItem(position)
        if (webFragment is Fragment_Html) {
            if (null != webFragment.mAgentWeb)
                webFragment.mAgentWeb.getUrlLoader().reload()
        }
    }


    /**
     * Builds the page URL from stored location and user values and loads it into the web fragment
     * at this position.
     */
    fun updatePage(position: Int, url: String) {
        var lon = SharedPreferencesUtils.getSharedPreferences(this, "CURRENTLON", "CURRENTLON")
        var lat = SharedPreferencesUtils.getSharedPreferences(this, "CURRENTLAT", "CURRENTLAT")
        var addr = SharedPreferencesUtils.getSharedPreferences(this, "CURRENTADDR", "CURRENTADDR")
        var regionId = SharedPreferencesUtils.getSharedPreferences(this, "regionid", "regionid")
        var province = SharedPreferencesUtils.getSharedPreferences(MyApp.AppContext, "CURRENTPROVINCE", "CURRENTPROVINCE")
        var county = SharedPreferencesUtils.getSharedPreferences(MyApp.AppContext, "CURRENTCITY", "CURRENTCITY")
        var userId = MyApp.Userid

        // If any of lon, lat or addr is missing or the literal string "null", or the user id is
        // "null", all seven values are replaced together by fixed defaults, so the parameters
        // never mix a stored location with default ones.
        if (lon == null || lat == null || addr == null
                || lon == "null" || lat == "null" || addr == "null" || userId == "null") {
            lon = "116.9842"
            lat = "36.7024"
            addr = "山东省济南市天桥区"
            regionId = "4"
            userId = MyApp.defaultUserid
            province = "山东省"
            county = "济南市"
        }
        // A null user id with a valid stored location keeps that location and only switches to the
        // default user id.
        if (userId == null) {
            userId = MyApp.defaultUserid
        }
        // Only the address is URL-encoded; the other values go into the query string as stored.
        try {
            addr = URLEncoder.encode(addr, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        // For example, with lon "1.5" and lat "2.5", the query string starts
        // "?lon=1.5&lat=2.5&address=" followed by the encoded address, then regionId, userId,
        // province and county.
        val params = "?lon=" + lon + "&lat=" + lat + "&address=" + addr + "&regionId=" + regionId + "&userId=" + userId + "&province=" + province + "&county=" + county

        val baseUrl = RetrofitU.baseUrl() + "chwtMenuTest/html/"
        val webviewUrl = baseUrl + url + params
        val fragment = vpAdapter!!.getItem(position)
        if (fragment is Fragment_Html) {
            if (null != fragment.mAgentWeb) {
                // Each load clears the page's localStorage first, so the page starts without state
                // left by the previous load.
                fragment.mAgentWeb.getJsAccessEntrace().quickCallJs("localStorage.clear()")
                fragment.mAgentWeb.getUrlLoader().loadUrl(webviewUrl)
            }
        }
    }


    override fun onClick(v: View) {
    }

    /**
     * Holds the pager in a static holder so code outside this instance can switch pages; initView
     * assigns it, and it is shared by every instance of the activity.
     */
    object ViewPagerMain {
        var viewPagerMain: ViewPagerSlide? = null
    }

    /**
     * Checks only the GPS provider; when it is off, it shows a cancelable dialog whose confirm
     * button calls Utils.isopenGPS.
     */
    private fun openGPS() {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle("提示")
            alertDialog.setMessage("请开启GPS")
            alertDialog.setCancelable(true)
            alertDialog.setPositiveButton("确定", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    Utils.isopenGPS(this@MainActivity)
                }
            })
            alertDialog.show()
        }
    }

    /**
     * Requests the location and storage permissions. The grant result is not checked, and
     * getLocation runs right away.
     */
    fun ApplyPermission() {
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe { }
        getLocation()
    }

    /**
     * Starts a single high-accuracy location request in the bd09ll coordinate system with address
     * lookup. When a fix with a district arrives, the listener stores it in preferences for
     * updatePage. Exceptions from setup are printed and ignored.
     */
    fun getLocation() {
        try {
            //声明LocationClient类
            mLocationClient?.stop()
            mLocationClient = LocationClient(MyApp.AppContext)

            //配置定位SDK参数
            option = LocationClientOption()
            option!!.isOpenGps = true
            option!!.setCoorType("bd09ll")     //设置返回的定位结果坐标系
            option!!.prodName = "locSDKDemo"
            option!!.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
            // With caching disabled, each request asks for a fresh fix instead of reusing a cached
            // one.
            option!!.disableCache(true)
            option!!.setIsNeedAddress(true)

            option!!.isNeedDeviceDirect = true
            //设置locationClientOption
            mLocationClient!!.locOption = option

            mLocationClient!!.registerLocationListener(object : BDLocationListener {
                override fun onReceiveLocation(location: BDLocation?) {
                    if (location == null)
                        return
                    val sb = StringBuffer(256)
                    sb.append("time : ")
                    sb.append(location.time)
                    sb.append("\nerror code : ")
                    sb.append(location.locType)
                    sb.append("\nlatitude : ")
                    sb.append(location.latitude)
                    sb.append("\nlontitude : ")
                    sb.append(location.longitude)
                    sb.append("\nradius : ")
                    sb.append(location.radius)
                    if (location.locType == BDLocation.TypeGpsLocation) {
                        sb.append("\nspeed : ")
                        sb.append(location.speed)
                        sb.append("\nsatellite : ")
                        sb.append(location.satelliteNumber)
                    } else if (location.locType == BDLocation.TypeNetWorkLocation) {
                        sb.append("\naddr : ")
                        sb.append(location.addrStr)
                    }
                    // Preferences change only when a district is present, so a fix without address
                    // detail keeps the previously stored location.
                    if (null != location.district) {
                        val province = location.province
                        //城市
                        var address: String? = null
                        val city = location.city
                        //区县
                        val district = location.district
                        val town = location.town
                        val longitude = location.longitude.toString()
                        val latitude = location.latitude.toString()

                        // When the province and city are the same name, the province is dropped to
                        // avoid repeating it. For example, province "A", city "A", district "B"
                        // and town "C" give "ABC"; with city "X" instead the result is "AXBC".
                        if (province == city) {
                            address = city + district + town
                        } else {
                            address = province + city + district + town
                        }
                        SharedPreferencesUtils.SavaSharedPreferences(MyApp.AppContext, "CURRENTLON", "CURRENTLON", longitude)
                        SharedPreferencesUtils.SavaSharedPreferences(MyApp.AppContext, "CURRENTLAT", "CURRENTLAT", latitude)
                        SharedPreferencesUtils.SavaSharedPreferences(MyApp.AppContext, "CURRENTADDR", "CURRENTADDR", address)
                        // The district, not the city, is stored under CURRENTCITY, and updatePage
                        // sends it as the county parameter.
                        SharedPreferencesUtils.SavaSharedPreferences(MyApp.AppContext, "CURRENTCITY", "CURRENTCITY", district)
                        SharedPreferencesUtils.SavaSharedPreferences(MyApp.AppContext, "CURRENTPROVINCE", "CURRENTPROVINCE", province)

                    }
                    // Stops the client after the first non-null fix, so each getLocation call
                    // yields at most one update.
                    mLocationClient!!.stop()

                }
            })
            mLocationClient!!.start()
            //调用LocationClient的requestLocation()方法来请求定位
            mLocationClient!!.requestLocation()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * onStart, onResume, onPause and onStop all reload the home page with the latest stored
     * location.
     */
    override fun onStart() {
        super.onStart()
        updatePage(0, "home/index.html")
    }

    override fun onResume() {
        super.onResume()
        updatePage(0, "home/index.html")
        // Sends the "distinguish" broadcast with type "1" once, then clears the flag so later
        // resumes do not send it again.
        if (backStartActivity) {
            val intent = Intent()
            intent.action = "com.example.dengxiaoqing.sdsweather.distinguish"
            intent.putExtra("type", "1")
            sendBroadcast(intent)
            backStartActivity = false
        }

    }

    override fun onPause() {
        super.onPause()
        updatePage(0, "home/index.html")
    }

    override fun onStop() {
        super.onStop()
        updatePage(0, "home/index.html")
    }

    /**
     * Declared inner so onReceive can call updatePage on this activity.
     */
    inner class localStorageReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == Intent.ACTION_USER_PRESENT || intent.action == Intent.ACTION_SCREEN_ON) {
                updatePage(0, "home/index.html")
            }
        }
    }

    /**
     * Unregisters the receiver, cleans up the home web view the same way as exitApp, and stops any
     * running location client.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
        val webFragment = vpAdapter!!.getItem(0)
        if (webFragment is Fragment_Html) {
            if (null != webFragment.mAgentWeb) {
                webFragment.mAgentWeb.getWebLifeCycle().onDestroy()
                val webView = webFragment.mAgentWeb.getWebCreator().getWebView()
                if (webView != null) {
                    webView.clearCache(true)
                    webView.clearHistory()
                    webView.clearFormData()
                    //退出时清理缓存
                    webView.clearSslPreferences()
                    try {
                        webFragment.mAgentWeb.getJsAccessEntrace().quickCallJs("localStorage.clear()")
                        webView.loadUrl("javascript:(function() { localStorage.clear(); })()")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        mLocationClient?.stop()
        try {
            // Any exception from turning off the custom map style is swallowed so the rest of
            // teardown is unaffected.
            MapView.setMapCustomEnable(false)
        } catch (e: Exception) {
        }

    }
}
