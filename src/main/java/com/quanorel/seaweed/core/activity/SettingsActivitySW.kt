/*
 * Builds and runs the settings screen. It fills a list of setting items from the login and
 * signature state, shows them in a RecyclerView, and routes each tap by the item's title resource
 * to the about page, logout, language choice, data upload or message authorisation. Picking a
 * language saves it and offers to restart the app. Re-uploading location goes through
 * checkLocationPermission, which shows a loading dialog; the dialog is closed by
 * LocationEventHandler, which is registered in onCreate and unregistered in onDestroy, or by the
 * permission-denied callback.
 */
package com.quanorel.seaweed.core.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.quanorel.android.init.identity.BaseEventHandler
import com.quanorel.android.init.storage.DataManagerRegistry
import com.quanorel.seaweed.common.adc.data.kv.SWDeviceDataPreference
import com.quanorel.seaweed.common.config.data.kv.SWAppPreference
import com.quanorel.seaweed.common.core.base.SWBaseActivity
import com.quanorel.seaweed.common.core.constant.AppConfig
import com.quanorel.seaweed.common.core.web.CommonWebViewActivitySW
import com.quanorel.seaweed.common.device.store.DeviceDataUploader
import com.quanorel.seaweed.common.location.event.LocationEvent
import com.quanorel.seaweed.common.location.service.LocationHelper
import com.quanorel.seaweed.common.preference.PreferenceManager
import com.quanorel.seaweed.common.login.SessionManager
import com.quanorel.seaweed.common.user.manager.UserManager
import com.quanorel.seaweed.common.dialog.BottomDialog
import com.quanorel.seaweed.common.util.ActivityStack
import com.quanorel.seaweed.common.util.PermissionUtils
import com.quanorel.seaweed.core.R
import com.quanorel.seaweed.device.AppUtils
import kotlinx.android.synthetic.main.activity_settings.*
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

/**
 * The page argument defaults to "settings" and is passed unchanged to SWBaseActivity.
 */
class SettingsActivitySW(page: String = "settings") : SWBaseActivity(page), EasyPermissions.PermissionCallbacks {

    /**
     * Backing list for the adapter; it is filled before initRecyclerView hands it to the adapter
     * in onCreate.
     */
    private val mSettingInfoList = ArrayList<SWSettingItem>()

    /**
     * Created with this activity, so it keeps a reference to it until unregistered in onDestroy.
     */
    private val handler = LocationEventHandler(this)

    /**
     * 切换语言
     */
    private fun showLanguagePicker() {
        val languages = resources.getStringArray(R.array.select_language)
        val builder = BottomDialog.Builder(this)
        builder.setTitleRes(R.string.str_setting_change_language)
        builder.setItems(languages) { dialog, which ->
            dialog.dismiss()
            //切换语言
            PreferenceManager.getInstance().putString(SWAppPreference.LOCAL_LANGUAGE, languages[which])
            restartApp()
        }
        builder.setBottomLabelRes(R.string.common_cancel, null)
        builder.show()
    }

    /**
     * 显示登出弹窗
     */
    private fun showLogoutDialog() {
        showTwoChoiceDialog(resources.getString(R.string.label_logout_msg), resources.getString(R.string.common_confirm), resources.getString(
            R.string.common_cancel), { dialog, which ->
            SessionManager.getInstance().postLogout()
            // The setting list is not reloaded here, so the logout item stays in the list until
            // the screen is built again.
            showSnackbar(
                R.string.label_logout_success
            )
            dialog.dismiss()
            logEventArgs("logout_doublecheck_confirm")
        }) { dialog, which ->
            dialog.dismiss()
            logEventArgs("logout_doublecheck_cancel")
        }
        // Logged after the dialog is requested, so the open event is recorded whichever button is
        // pressed later.
        logEventArgs("logout_doublecheck_open")
    }

    /**
     * 加载设置页面菜单数据
     */
    private fun loadSettingItems() {
        // Clearing first keeps a repeated call from adding duplicate items.
        mSettingInfoList.clear()
        mSettingInfoList.add(SWSettingItem(R.string.label_about, true))
        if (UserManager.getInstance().isLoggedIn()) {
            mSettingInfoList.add(SWSettingItem(R.string.label_logout, false))
        }
        // The language, upload and message-authorisation items are added only together and only
        // when this check passes; About is always first and logout is added only while logged in.
        if (AppUtils.isSignatureValid()) {
            mSettingInfoList.add(SWSettingItem(R.string.str_setting_change_language, false))
            mSettingInfoList.add(SWSettingItem(R.string.str_setting_upload_kindsdata, false))
            mSettingInfoList.add(SWSettingItem(R.string.str_setting_msg_auth, false))
        }
    }

    /**
     * 初始化RecycleView
     */
    private fun initRecyclerView() {
        rv_setting_view.layoutManager = LinearLayoutManager(this)
        val settingAdapter = SettingItemAdapter()
        settingAdapter.setList(mSettingInfoList)
        settingAdapter.setOnItemClickListener { adapter, view, position ->
            val titleRes = (adapter.data[position] as SWSettingItem).titleRes
            if (titleRes == R.string.label_about) {
                logPageEvent("about")
                // The URL is built by plain concatenation with no encoding; with version 2.3.1 and
                // app name Demo it ends in "?version=2.3.1&appName=Demo".
                startActivity(
                    CommonWebViewActivitySW.createIntent(
                        this@SettingsActivitySW,
                        AppConfig.getAboutUrl() + "?version=" + AppUtils.getVersionName() + "&appName=" + getString(R.string.app_name),
                        resources.getString(R.string.label_about)
                    )
                )
            } else if (titleRes == R.string.label_logout) {
                logPageEvent("logout")
                showLogoutDialog()
            } else if (titleRes == R.string.str_setting_change_language) {
                showLanguagePicker()
            } else if (titleRes == R.string.str_setting_upload_kindsdata) {
                showUploadKindsDialog()
            } else if (titleRes == R.string.str_setting_msg_auth) {
                //消息授权
                startActivity(
                    MessageApproveListActivitySW.createIntent(this@SettingsActivitySW)
                )
            }
        }
        rv_setting_view.adapter = settingAdapter
    }

    /**
     * 校验定位权限
     */
    private fun checkLocationPermission() {
        if (PermissionUtils.allGranted(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        ) {
            // The loading dialog stays up until LocationEventHandler receives a location event.
            showLoading()
            LocationHelper.getInstance().startLocation()
        } else {
            //请求定位权限
            logEventArgs("location_authorization_topup")
            // Request code 1 asks for both fine and coarse location; the result comes back through
            // onRequestPermissionsResult into the callbacks below.
            EasyPermissions.requestPermissions(
                PermissionRequest.Builder(
                    this,
                    1,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ).setRationale(getString(R.string.str_permission_request_location_rationale))
                    .setPositiveButtonText(R.string.permission_dialog_positive)
                    .setNegativeButtonText(R.string.permission_dialog_negative).build()
            )
        }
    }

    /**
     * 提醒重启app
     */
    private fun restartApp() {
        showConfirmDialog(
            resources.getString(R.string.str_setting_change_language_success_restart),
            resources.getString(R.string.str_setting_change_language_restartnow)
        ) { dialog, which ->
            dialog.dismiss()
            // All activities are finished before the launch intent is looked up; if the package
            // has no launch intent, nothing is started afterwards.
            ActivityStack.finishAll()
            //重启app
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
            if (null != launchIntent) {
                // CLEAR_TOP makes the launcher activity the top of a fresh task instead of
                // stacking on an old instance.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(launchIntent)
            }
        }
    }

    /**
     * 显示上传数据弹窗
     */
    private fun showUploadKindsDialog() {
        val builder = BottomDialog.Builder(this)
        builder.setTitleRes(R.string.str_setting_upload_kindsdata)
        builder.setItemsRes(R.array.select_upload_kinds_data) { dialog, which ->
            dialog.dismiss()
            // 5 是位置
            if (which == 5) {
                // The stored last-upload time is set to 0 before the permission check, so the
                // reset stays in place even if permission is then denied.
                DataManagerRegistry.getInstance().getManager(DeviceDataUploader::class.java)
                    .putLong(SWDeviceDataPreference.LAST_UPLOAD_LOCATION_TIME, 0L)
                // 检查定位权限并获取位置信息
                checkLocationPermission()
            }
        }
        builder.setBottomLabelRes(R.string.common_cancel, null)
        builder.show()
    }

    /**
     * 授权被拒绝
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // The loading dialog is closed here too, so a denied request never leaves it on screen.
        logEventArgs("location_authorization_reject")
        dismissLoadingDialog()
    }

    /**
     * 授权成功回调
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        logEventArgs("location_authorization_accept")
        // The check is run again instead of starting location directly, so location starts only
        // when both permissions pass the check.
        checkLocationPermission()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.str_label_mine_setting)
        // The layout must be inflated before initRecyclerView reaches rv_setting_view.
        setContentView(R.layout.activity_settings)
        // Items are loaded before the adapter is created, so the adapter gets the full list at
        // creation.
        loadSettingItems()
        initRecyclerView()
        // Registered here and unregistered in onDestroy, so events are handled only while this
        // activity exists.
        handler.register()
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.unregister()
    }

    // Closes the loading dialog that checkLocationPermission opened once the location request ends
    class LocationEventHandler(val activity: SettingsActivitySW) : BaseEventHandler() {
        fun onLocationEvent(event: LocationEvent) {
            activity.dismissLoadingDialog()
        }
    }

    // Hands the result to EasyPermissions so the permission callbacks are invoked
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    companion object {
        /**
         * The context is passed straight to the Intent constructor, nullable as given.
         */
        fun newIntent(context: Context?): Intent = Intent(context, SettingsActivitySW::class.java)
    }
}
