/*
 * Fills a device-information screen: it reads the device model, OS release, memory, internal
 * storage, screen size, camera resolution, network type with its address, CPU ABI and battery
 * status, and writes each into a TextView. Most values are read once in initView, in a fixed
 * order. Battery and charge values come from BatteryViewModel LiveData, so they update while the
 * screen is shown. Camera details appear only once CAMERA permission is granted, and a saved
 * "isCameraRequest" flag stops the app from asking again after one refusal. getNetworkType also
 * fills the ipAddress and netmask fields, which initView reads right after it.
 */
package com.app.main.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.hardware.Camera
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.erywua.nvbcza.ChargeState
import com.erywua.nvbcza.BatteryInfo
import com.zalmebex.mhdiaj.ryhhfhj.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.jj.power.kyushu.R
import com.yytushf.eepsod.BatteryViewModel

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.text.DecimalFormat
import java.util.Collections

import common.ads.core.BannerAds
import common.permission.core.PermissionRequester
import common.permission.core.PermissionResult
import common.util.core.TitleBarHelper
import common.util.core.Preferences
import common.dialog.core.CameraPermissionDialog

class PhoneDetailActivity : BaseActivity() {
    /**
     * Starts at -1 and stays there until the first BatteryInfo arrives, so a charge-state update
     * that comes before it is shown as charging, not as full.
     */
    private var batteryLevel: Int = -1
    private val requiredPermissions = arrayOf(Manifest.permission.CAMERA)
    private var ipAddress: String = ""
    private var netmask: String = "0.0.0.0"

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_detail
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        val titleBar = findViewById<RelativeLayout>(R.id.rl_com_title)
        TitleBarHelper.setupTitleBar(this, titleBar)
        Preferences.put("isFirst1", true)
        Preferences.put("isFirst", true)
        BannerAds.load(this, findViewById<FrameLayout>(R.id.fy_phone_detail))
        // Both observers are tied to this activity's lifecycle, so they only deliver while it is
        // started and stop when it is destroyed.
        val viewModel = ViewModelProviders.of(this).get(BatteryViewModel::class.java)
        viewModel.getChargeState().observe(this) { chargeState ->
            onChargeStateChanged(chargeState)
        }
        viewModel.getBatteryInfo().observe(this) { batteryInfo ->
            onBatteryInfoChanged(batteryInfo)
        }
        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener {
            onBackClicked(it)
        }
        findViewById<TextView>(R.id.tv_model).text = Build.MODEL
        findViewById<TextView>(R.id.tv_system_version).text = "Android " + Build.VERSION.RELEASE
        // Converts bytes to binary gigabytes; for example 4096-byte blocks × 5,000,000 free blocks
        // = 20,480,000,000 bytes ≈ 19.07, shown as "19.1G". With the "#.0" pattern a value under 1
        // shows with no leading zero, such as ".5G".
        val available=getAvailableStorageSize()*1f/1024/1024/1024
        findViewById<TextView>(R.id.tv_av_Memory).text=DecimalFormat("#.0").format(available) + "G"
        // RAM in use as a percentage: total from /proc/meminfo minus the ActivityManager free
        // figure, times 100, divided by the total; 8 GB total with 3 GB free gives "62.5%".
        val usedPercent = DecimalFormat("#.0").format((getTotalMemory() - getAvailableMemory()) * 100f / getTotalMemory()) + "%"
        findViewById<TextView>(R.id.tv_used_Memory).text=usedPercent
        showScreenSize()
        // Permission flow: if granted, show the cameras now; if a refusal was already recorded,
        // show "--" without asking; otherwise show the explanation dialog first and only request
        // the runtime permission if the user confirms.
        if (ContextCompat.checkSelfPermission(
                this,
                requiredPermissions[0]
            ) == PackageManager.PERMISSION_GRANTED) {
            showCameraInfo()
        } else {
            if (Preferences.getBoolean("isCameraRequest")) {
                showCameraInfo(false)
            } else {
                CameraPermissionDialog(this).apply {
                    setListener(object : CameraPermissionDialog.Listener {
                        override fun onConfirm() {
                            requestCameraPermission()
                        }

                        override fun onCancel() {
                            Preferences.put("isCameraRequest",true)
                            this@PhoneDetailActivity.findViewById<TextView>(R.id.tv_camera_size).text="--"
                        }
                    })
                }.show()
            }
        }
        // getNetworkType fills ipAddress and netmask as a side effect, so it must run before the
        // two lines below read them.
        findViewById<TextView>(R.id.tv_network_state).text=getNetworkType(this)
        findViewById<TextView>(R.id.tv_network_ip).text=if (ipAddress.isNotEmpty()) ipAddress else "0.0.0.0"
        findViewById<TextView>(R.id.tv_network_mask).text =if(netmask.isNotEmpty()) netmask else "0.0.0.0"
        findViewById<TextView>(R.id.tv_cpu).text= getCpuAbi()
        findViewById<TextView>(R.id.tv_cpu_count).text=Runtime.getRuntime().availableProcessors().toString()
        // Total RAM is scaled by 1e9, a decimal gigabyte, while storage uses 1024³; 8,000,000,000
        // bytes shows as "8.00G".
        findViewById<TextView>(R.id.tv_used_memory).text= DecimalFormat("#.00").format(getTotalMemory()*1f/1000000000) + "G"
        Log.e("123:", "${getTotalMemory()} == ${getAvailableStorageSize()}")
            findViewById<TextView>(R.id.tv_av_tot_memory).text=DecimalFormat("#.0").format(available) + "G可用; " + DecimalFormat("#.0").format(getTotalStorage()*1f/1024/1024/1024) + "G总共"
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    @SuppressLint("CheckResult")
    private fun requestCameraPermission() {
        // The subscription result is not kept, so it is never disposed here; the callback only
        // routes the result to onPermissionResult.
        PermissionRequester(this).request(*requiredPermissions).subscribe {
            onPermissionResult(it)
        }
    }

    /**
     * Free space on the data partition is the block size times the blocks free to apps; both
     * values are widened to Long before multiplying so large partitions do not overflow Int.
     */
    private fun getAvailableStorageSize(): Long {
        val dataDirectory = Environment.getDataDirectory()
        val statFs = StatFs(dataDirectory.getPath())
        val blockSize = statFs.blockSize
        val availableBlocks = statFs.availableBlocks
        return blockSize.toLong() * availableBlocks.toLong()

    }

    /**
     * A denial from the system dialog also sets "isCameraRequest", so the user is asked only once,
     * the same as cancelling the app's own dialog.
     */
    private fun onPermissionResult(result: PermissionResult) {
        if (result.granted) {
            showCameraInfo()
        } else {
            Preferences.put("isCameraRequest", true)
            showCameraInfo(false)
        }
    }
    /**
     * Returns the sensor size in units of 10,000 pixels, from the largest supported picture height
     * times the largest supported width; 4000×3000 gives 12,000,000 / 10,000 = 1200, which
     * showCameraInfo divides by 100 to show "12MP".
     */
    private fun getCameraResolution(cameraId: Int):Int {
        var pixelsIn10k = 0
        // If the camera cannot be opened, for example when it is in use, the method returns 0 at
        // once, and showCameraInfo then shows "--".
        val camera = try { Camera.open(cameraId) } catch (e: RuntimeException) { return 0 }
        val parameters = camera.parameters
        parameters["camera-id"] = 1
        val sizes = parameters.supportedPictureSizes
        if (sizes != null) {
            val heights = IntArray(sizes.size)
            val wides = IntArray(sizes.size)
            for (i in sizes.indices) {
                val s = sizes[i]
                heights[i] = s.height
                wides[i] = s.width
            }
            // Height and width are maximised separately, so the product can pair values from two
            // different supported sizes.
            val height = maxValue(heights)
            val wide = maxValue(wides)
            val resolution = height * wide
            camera.release()
            pixelsIn10k = resolution / 10000
        }
        return pixelsIn10k
    }
    /**
     * Returns the largest element, or 0 for an empty array; the first element seeds the maximum so
     * arrays with only negative values are handled.
     */
    fun maxValue(array: IntArray): Int {
        var max: Int = 0
        for (i in array.indices) {
            if (i == 0) max = array[i] else if (array[i] > max) max = array[i]
        }
        return max
    }
    /**
     * Only the last back-facing and last front-facing camera found in the loop are kept; a camera
     * that faces neither way is ignored.
     */
    fun showCameraInfo(isAllow: Boolean = true) {
          if (isAllow){
              val numberOfCameras = Camera.getNumberOfCameras()
              var frontResolution = 0
              var backResolution = 0
              for (i in 0 until numberOfCameras) {
                  val cameraInfo = Camera.CameraInfo()
                  Camera.getCameraInfo(i, cameraInfo)
                  if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                      backResolution = getCameraResolution(i)
                  } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                      frontResolution = getCameraResolution(i)
                  }
              }

              // Both a front and a back reading must be non-zero; a device with one camera, or one
              // that failed to open, shows "--".
              if(backResolution!=0 && frontResolution!=0){
                  findViewById<TextView>(R.id.tv_camera_size).text =
                      "${backResolution / 100}MP+${frontResolution / 100}MP"
              }else{
                  //设备故障，权限未打开
                  findViewById<TextView>(R.id.tv_camera_size).text =
                      "--"
              }
          }else{
              findViewById<TextView>(R.id.tv_camera_size).text =
                  "--"
          }
    }

    /**
     * Diagonal in inches from physical pixels divided by density; 1080×2400 at 400 dpi gives 2.7
     * and 6.0 inches, sqrt(7.29 + 36) ≈ 6.58, shown as "6.6IN". The resolution is written as
     * height*width.
     */
    private fun showScreenSize() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val realSize = Point()
        windowManager.defaultDisplay.getRealSize(realSize)
        // getRealSize includes the system bars, unlike the size reported in displayMetrics, so the
        // diagonal covers the whole panel.
        val realWidthInches = (realSize.x / displayMetrics.xdpi).toDouble()
        val realHeightInches = (realSize.y / displayMetrics.ydpi).toDouble()
        val screenSizeInches = Math.sqrt(realWidthInches * realWidthInches + realHeightInches * realHeightInches)
        findViewById<TextView>(R.id.tv_size).text=(DecimalFormat("#.0").format(screenSizeInches) + "IN")
        findViewById<TextView>(R.id.tv_wh).text=(realSize.y.toString() + "*" + realSize.x.toString())
    }

    /**
     * Returns a label for the connection and sets ipAddress and netmask as it goes; Wi-Fi that is
     * connected or connecting wins over mobile, even when mobile is the active network.
     */
    private fun getNetworkType(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetinfo = cm.activeNetworkInfo
        // With no usable active network it returns early, leaving ipAddress empty and netmask at
        // its default.
        if (activeNetinfo == null || !activeNetinfo.isAvailable()) {
            return "无网络"
        }
        val wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (wifi != null) {
            val state = wifi.state
            if (state != null) if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wifiInfo = wifiManager.connectionInfo
                // WifiManager gives IPv4 addresses as Int in little-endian byte order, which
                // formatIpAddress turns into dotted form.
                ipAddress = formatIpAddress(wifiInfo.ipAddress)
                netmask = formatIpAddress(wifiManager.dhcpInfo.netmask)
                return "WiFi"
            }
        }
        val mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        if (mobile?.isConnected == true) {
            ipAddress = getLocalIpAddress()
        }
        // The generation label comes from TelephonyManager's radio type, even if the mobile check
        // above found no connection; any type not listed falls to the no-network label.
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        when (tm.networkType) {
            TelephonyManager.NETWORK_TYPE_LTE, 19 -> return "4G"
            TelephonyManager.NETWORK_TYPE_NR -> return "5G"
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_1xRTT -> return "2G"
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> return "3G"
            else -> return "无网络"
        }
    }

    fun formatIpAddress(ipAddress: Int): String {
        return StringBuilder()
            .append((ipAddress and 0xff))
            .append('.')
            .append((ipAddress shr 8 and 0xff))
            .append('.')
            .append((ipAddress shr 16 and 0xff))
            .append('.')
            .append((ipAddress shr 24 and 0xff))
            .toString()
    }

    /**
     * Runs getprop and reads one line of its output; the checks run in order, so "x86_64" maps to
     * "x86", and any other value or any exception falls back to "armeabi".
     */
    private fun getCpuAbi(): String {
        return try {
            val process: Process =
                Runtime.getRuntime().exec("getprop ro.product.cpu.abi")
            val inputStream: InputStream = process.getInputStream()
            val reader = BufferedReader(InputStreamReader(inputStream))
            val line: String = reader.use { it.readLine() }
            process.destroy()
            if (line.contains("x86")) {
                "x86"
            } else if (line.contains("armeabi-v7a")) {
                "armeabi-v7a"
            } else if (line.contains("arm64-v8a")) {
                "arm64-v8a"
            } else {
                "armeabi"
            }
        } catch (e: java.lang.Exception) {
            "armeabi"
        }
    }

    /**
     * "Full" is shown only when the last reported level is exactly 100 and a charger is connected;
     * the label is not refreshed when the level later changes under the same charge state.
     */
    private fun onChargeStateChanged(chargeState: ChargeState) {
        if (chargeState.isConnected) {
            if(batteryLevel==100) findViewById<TextView>(R.id.tv_charging_state).text="已充满";
            else findViewById<TextView>(R.id.tv_charging_state).text="充电中";
        } else {
            findViewById<TextView>(R.id.tv_charging_state).text="放电中";
        }
    }

    private fun getAvailableMemory(): Long {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo.availMem
    }

    /**
     * Total RAM from the first line of /proc/meminfo, such as "MemTotal: 7861234 kB": splitting on
     * whitespace puts the kB count at index 1, and times 1024 gives bytes. If the file cannot be
     * read it returns 0.
     */
    private fun getTotalMemory(): Long {
        var totalMemory: Long = 0
        try {
            val reader = FileReader("/proc/meminfo")
            val bufferedReader = BufferedReader(reader, 8192)
            val line: String = bufferedReader.readLine()
            line.let {
                val array =it.split("\\s+".toRegex()).toTypedArray();
                if (array.size > 1) totalMemory = array[1].toLong() * 1024
            }
            bufferedReader.close()
        } catch (e: IOException) {
        }
        return totalMemory
    }

    /**
     * Same block arithmetic as getAvailableStorageSize, but with the total block count of the
     * partition.
     */
    private fun getTotalStorage(): Long {
        val dataDirectory = Environment.getDataDirectory()
        val statFs = StatFs(dataDirectory.getPath())
        val blockSize = statFs.blockSize
        val blockCount=  statFs.blockCount
        return blockSize.toLong() * blockCount.toLong()
    }

    /**
     * Returns the first non-loopback IPv4 address across all interfaces, in the order they are
     * listed, or an empty string if none is found or listing fails.
     */
    private fun getLocalIpAddress(): String {
        try {
            val en: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (intf in en) {
                val enumIpAddr: List<InetAddress> = Collections.list(intf.getInetAddresses())
                for (inetAddress in enumIpAddr) {
                    if (!inetAddress.isLoopbackAddress() &&inetAddress is Inet4Address) {
                        return inetAddress.getHostAddress()
                    }
                }
            }
        } catch (ex: SocketException) {
        }
        return ""
    }

    fun onBatteryInfoChanged(batteryInfo: BatteryInfo){
        // The views are rewritten only when the percentage changes, so a change in voltage,
        // temperature or technology at the same level is not shown until the level moves.
        if (batteryLevel != batteryInfo.percent) {
            batteryLevel = batteryInfo.percent
            findViewById<TextView>(R.id.tv_voltage).text = batteryInfo.batteryVoltage
            findViewById<TextView>(R.id.tv_temp).text = "${batteryInfo.batteryTem}°C"
            findViewById<TextView>(R.id.tv_percent).text = "$batteryLevel%"
            findViewById<TextView>(R.id.tv_technology).text = batteryInfo.technology
        }
    }

    private fun onBackClicked(v: View) {
        finish()
    }
}
