/*
 * Drives the home screen: battery readings and charge state from a BatteryViewModel update the
 * percent, temperature, background band and a time estimate, while a presenter fetches a remote
 * version config that may open an update dialog. The battery observer caches the latest percent in
 * batteryPercent, which the charge observer and updatePowerTip then read, so the tip stays
 * unchanged until a first battery reading arrives. Each tool button routes its navigation through
 * BannerAds.showAdThen, and the power-saving one also keeps its launch in pendingAction so
 * onActivityResult can run it once write-settings permission is granted. A preference flag limits
 * banner loading to the first resume after initView.
 */
package com.zalmebex.mhdiaj.ggggfas

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.erywua.nvbcza.BatteryInfo
import com.erywua.nvbcza.ChargeState
import com.data.model.ConfigRequest
import com.data.model.ConfigResponse
import com.erywua.nvbcza.VersionInfo
import com.zalmebex.mhdiaj.hgfjdk.CoolDownActivity
import com.zalmebex.mhdiaj.ggggfas.BatteryMenuActivity as SettingsActivity
import com.zalmebex.mhdiaj.ryhhfhj.BaseFragment
import com.google.gson.Gson
import com.jj.power.kyushu.R
import com.sdk.init.SdkHolder
import com.yytushf.eepsod.BatteryViewModel
import com.yytushf.eepsod.HomePresenter

import common.data.temperature.TemperatureStore
import common.update.dialog.UpdateDialog
import common.ads.core.BannerAds
import common.util.core.TitleBarHelper
import common.core.util.ClickBinder
import common.util.helper.ChannelUtils
import common.util.core.ToastUtils
import common.util.helper.AppVersion
import common.util.core.Preferences
import common.util.helper.StringUtils
import common.util.helper.VersionCompare
import app.ui.main.web.WebNavigator as WebLauncher
import org.koin.androidx.viewmodel.ext.android.getViewModel

import kotlin.math.abs

class HomeFragment : BaseFragment<HomePresenter>() {
    /**
     * Last seen charger state; it starts false, so a first state that is already connected also
     * counts as a change and opens the charging screen.
     */
    private var connected = false
    /**
     * Set only when onUpdateConfigChanged finds a newer version; stays null otherwise.
     */
    private var updateDialog: UpdateDialog? = null

    /**
     * Deferred launch of the power-saving screen, stored before the permission check so
     * onActivityResult can run the same action after the user comes back from the system settings
     * page.
     */
    private var pendingAction: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initView() {
        // Marks the banner as not yet loaded; onResume reads this flag and clears it.
        Preferences.put("isFirst1", true)
        TitleBarHelper.attach(requireActivity(), requireView().findViewById<LinearLayout>(R.id.ll_top))
        TitleBarHelper.setLightStatusBar(requireActivity(), true)
        val batteryViewModel = ViewModelProviders.of(this).get(BatteryViewModel::class.java)
        // Both observers are bound to the fragment's lifecycle, so updates stop once it is
        // destroyed.
        batteryViewModel.chargeLiveData().observe(this, Observer {
            onConnectionChanged(it)
        })
        batteryViewModel.batteryLiveData().observe(this, Observer {
            onBatteryChanged(it)
        })



        // Each tool button passes its navigation as the callback to BannerAds.showAdThen, so the
        // target screen is opened from inside that call rather than directly by the click.
        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_setting), object : ClickBinder.ClickAction {
            override fun onClick() {
                BannerAds.showAdThen(requireActivity()) {
                    startActivity(Intent(requireActivity(), SettingsActivity::class.java))
                }
            }
        })
        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_home_dcxf), object : ClickBinder.ClickAction {
            override fun onClick() {
                BannerAds.showAdThen(requireActivity()) {
                    pendingAction = { startActivity(Intent(requireActivity(), PowerSaveActivity::class.java)) }
                    // Power saving writes system settings: ask for that permission first (result 999).
                    if (Settings.System.canWrite(requireContext())) pendingAction?.invoke()
                    else startActivityForResult(Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        android.net.Uri.parse("package:" + requireContext().packageName)), 999)
                }
            }
        })
        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_home_wdgj), object : ClickBinder.ClickAction {
            override fun onClick() {
                BannerAds.showAdThen(requireActivity()) {
                    startActivity(Intent(requireActivity(), CoolDownActivity::class.java))
                }
            }
        })
        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_hdjc), object : ClickBinder.ClickAction {
            override fun onClick() {
                BannerAds.showAdThen(requireActivity()) {
                    startActivity(Intent(requireActivity(), AppScanActivity::class.java))
                }
            }
        })
        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_password), object : ClickBinder.ClickAction {
            override fun onClick() {
                BannerAds.showAdThen(requireActivity()) {
                    startActivity(Intent(requireActivity(), PasswordActivity::class.java))
                }
            }
        })

        // Adds the underline flag to the existing paint flags instead of replacing them, so other
        // text flags are kept.
        requireView().findViewById<TextView>(R.id.tv_wifi_bah).paint.apply {
            flags = flags or Paint.UNDERLINE_TEXT_FLAG
        }
        ClickBinder.bind(requireView().findViewById<TextView>(R.id.tv_wifi_bah), object : ClickBinder.ClickAction {
            override fun onClick() {
                // Hands a fixed page address and title to WebLauncher.openWeb.
                WebLauncher.openWeb(
                    requireActivity(),
                    "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                    "ICP/IP地址/域名信息备案管理系统"
                )
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // True only after initView stored it and before a resume consumes it, so the banner loads
        // once per initView rather than on every return to this screen.
        if (Preferences.getBoolean("isFirst1")) {
            Preferences.put("isFirst1", false)
            BannerAds.loadBanner(requireActivity(), requireView().findViewById<FrameLayout>(R.id.fl_a_container))
        }
    }

    override fun initData() {
        //请求更新配置信息
        val request = ConfigRequest()
        request.channelName = ChannelUtils.getChannel(requireActivity())
        request.appSource = "jzdczs"
        request.configKey = "version_message_info"
        presenter.requestConfig(request)
    }

    override fun initObserver() {
        presenter.configLiveData().observe(this, Observer {
            onUpdateConfigChanged(it)
        })
    }

    private fun onUpdateConfigChanged(config: ConfigResponse) {

        val gson = Gson()
        // configValue holds JSON that Gson maps onto VersionInfo; a null input makes Gson return
        // null, which the check below handles.
        val versionInfo = gson.fromJson(config.configValue, VersionInfo::class.java)
        if (config.status == 1 && versionInfo != null && versionInfo.versionId != null) {
            // Opens the dialog only when the remote versionId is newer than the installed version
            // name; an equal or older version shows nothing, and mustUpdate is passed to the
            // dialog unchanged.
            if (VersionCompare.isNewer(AppVersion.getVersionName(), versionInfo.versionId!!)) {
                updateDialog = UpdateDialog(
                    requireActivity(),
                    versionInfo.versionId,
                    versionInfo.versionBody,
                    versionInfo.downloadUrl,
                    versionInfo.mustUpdate
                )
                updateDialog?.show()
            }

        }


    }

    /**
     * Most recent battery level; -1 means no reading yet, which makes updatePowerTip return
     * without touching the views.
     */
    private var batteryPercent = -1

    private fun onBatteryChanged(batteryInfo: BatteryInfo) {
        // Percent-dependent work runs only when the level changes, and the field is assigned
        // before updateBatteryInfo because that method reads batteryPercent for the band; repeated
        // events with the same percent only refresh the temperature text.
        if (batteryPercent != batteryInfo.percent) {
            batteryPercent = batteryInfo.percent
            //电池电量更新
            updateBatteryInfo(batteryInfo)
            if (batteryInfo.batteryHealth != 2) {
                batteryInfo.batteryHealth
            }

            val mBatteryManager =
                requireActivity().getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBatteryManager!!.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
            }
        }
        // Runs on every battery event, even when the percent is unchanged.
        requireView().findViewById<TextView>(R.id.tv_temp).text = "${batteryInfo.batteryTem}°C"
    }

    private fun onConnectionChanged(chargeState: ChargeState) {
        //充电状态变化
        if (connected != chargeState.isConnected) {
            connected = chargeState.isConnected
            //充电状态跳转显示
            if (chargeState.isConnected) {
                startActivity(Intent(requireActivity(), ChargingDetailActivity::class.java))
            }
        }
        // Shows the percent cached by onBatteryChanged, not a value taken from chargeState.
        requireView().findViewById<TextView>(R.id.tv_percent).text = batteryPercent.toString() + "%"
        updatePowerTip(chargeState.isConnected)
    }

    fun updatePowerTip(charging: Boolean) {
        if (batteryPercent == -1) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 按每 1% 电量约 10 分钟估算
            val hour: Float =
                (100 - batteryPercent) * 10.0f / 60
            if (charging) {
                // A full battery shows the full text and hides both side labels whether or not it
                // is charging.
                if (batteryPercent == 100) {
                    requireView().findViewById<TextView>(R.id.tv_power_tip_left).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tv_power_tip).text = "已充满"
                    requireView().findViewById<TextView>(R.id.tv_power_tip_right).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_power_tip_left).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_power_tip).text =
                        formatHours(hour)
                    requireView().findViewById<TextView>(R.id.tv_power_tip_right).visibility =
                        View.VISIBLE
                }

            } else {
                if (batteryPercent == 100) {
                    requireView().findViewById<TextView>(R.id.tv_power_tip_left).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tv_power_tip).text = "已充满"
                    requireView().findViewById<TextView>(R.id.tv_power_tip_right).visibility =
                        View.GONE
                } else {
                    // On battery the remaining charge itself is counted: 15% gives 15*10/60 = 2.5
                    // hours, shown as 2小时30分钟.
                    val hour: Float =
                        batteryPercent * 10.0f / 60
                    requireView().findViewById<TextView>(R.id.tv_power_tip_left).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_power_tip).text =
                        formatHours(hour)
                    requireView().findViewById<TextView>(R.id.tv_power_tip_right).visibility =
                        View.VISIBLE
                }
            }
        }
    }

    fun formatHours(hour: Float): String {
        // Splits fractional hours: toInt truncates toward zero and the remainder times 60 gives
        // whole minutes, so 9.5 becomes 9 and 30; abs keeps both parts unsigned if hour is
        // negative.
        val hours = hour.toInt()
        val minute = (60 * (hour - hours)).toInt()
        return "${abs(hours)}小时${abs(minute)}分钟"
    }


    fun updateBatteryInfo(batteryInfo: BatteryInfo) {
        if (!StringUtils.isEmpty(batteryInfo.batteryTem)) {
            TemperatureStore.getInstance().setTemperature(batteryInfo.batteryTem!!.toDouble())
        }
        requireView().findViewById<TextView>(R.id.tv_electricity_top).text =
            batteryInfo.percent.toString()

        // Picks one of six background bands from batteryPercent, which onBatteryChanged has just
        // set to this reading; e.g. 15 falls in 11..20 and uses band 2, while 100 uses band 6.
        if (batteryPercent in 0..10) {
            requireView().findViewById<ImageView>(R.id.ll_home_top)
                .setBackgroundResource(R.mipmap.home_band_1)
        } else if (batteryPercent > 10 && batteryPercent <= 20) {
            requireView().findViewById<ImageView>(R.id.ll_home_top)
                .setBackgroundResource(R.mipmap.home_band_2)
        } else if (batteryPercent > 20 && batteryPercent <= 40) {
            requireView().findViewById<ImageView>(R.id.ll_home_top)
                .setBackgroundResource(R.mipmap.home_band_3)
        } else if (batteryPercent > 40 && batteryPercent <= 60) {
            requireView().findViewById<ImageView>(R.id.ll_home_top)
                .setBackgroundResource(R.mipmap.home_band_4)
        } else if (batteryPercent > 60 && batteryPercent <= 80) {
            requireView().findViewById<ImageView>(R.id.ll_home_top)
                .setBackgroundResource(R.mipmap.home_band_5)
        } else if (batteryPercent > 80) {
            requireView().findViewById<ImageView>(R.id.ll_home_top)
                .setBackgroundResource(R.mipmap.home_band_6)
        }

    }

    override fun createPresenter(): HomePresenter {
        // Obtains the presenter through Koin's getViewModel with no qualifier and no parameters.
        return getViewModel(HomePresenter::class, null, null)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 写入系统设置权限申请返回
        if (requestCode == 999) {
            if (Settings.System.canWrite(SdkHolder.getContext())) {
                pendingAction?.invoke()
            } else {
                ToastUtils.show("此功能需要开启权限才可使用")
            }
        }
    }

}
