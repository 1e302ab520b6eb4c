/*
 * Shows the loan confirmation screen. It loads the home offer through ConfirmLoanViewModel, lets
 * the user pick a product and amount, recalculates fees on each change and submits the
 * application. Three LiveData streams from the view model feed observers here. The home response
 * fills the fee details and contract links, then a Timer task reveals the content and the product
 * picker after mDelayTime; the calculate response refreshes the fees; the apply response routes to
 * the success or refusal screen. mLoanAmount and mLoanTerm hold the shared selection, written by
 * picker callbacks and read on submit.
 */
package com.quanorel.seaweed.core.activity.confirmloan

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.quanorel.seaweed.common.config.data.kv.SWAppPreference
import com.quanorel.seaweed.common.core.base.SWBaseActivity
import com.quanorel.seaweed.common.core.web.CommonWebViewActivitySW
import com.quanorel.seaweed.common.location.service.LocationHelper
import com.quanorel.seaweed.common.result.home.LoanHomeResponse
import com.quanorel.seaweed.common.main.request.SWLoanHome
import com.quanorel.seaweed.common.preference.PreferenceManager
import com.quanorel.seaweed.common.util.ActivityStack
import com.quanorel.seaweed.common.util.ClickableLinkSpan
import com.quanorel.seaweed.common.util.MoneyFormat
import com.quanorel.seaweed.common.util.PermissionUtils
import com.quanorel.seaweed.core.R
import com.quanorel.seaweed.core.activity.ApplyRefuseActivity
import com.quanorel.seaweed.core.activity.ApplySuccessActivity
import com.quanorel.seaweed.core.request.loan.LoanApplyResponse
import com.quanorel.seaweed.core.request.loan.LoanCalculate
import com.quanorel.seaweed.core.request.loan.LoanCalculateResponse
import com.quanorel.seaweed.core.request.loan.LoanRequestApi
import com.quanorel.seaweed.core.view.SWLoanHomeChoiceView
import com.quanorel.seaweed.core.view.SWLoanHomeDetailsView
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest
import java.util.Timer
import java.util.TimerTask

class ApplyLoanActivitySW:SWBaseActivity("loan_confirm"), EasyPermissions.PermissionCallbacks{
    companion object{
        /**
         * Builds a plain intent with no extras, since the screen fetches everything it shows
         * through the view model.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, ApplyLoanActivitySW::class.java)
        }
    }

    /**
     * Assigned in initViewModel, which onCreate runs before loadHomeData; because of lateinit, any
     * use before that throws.
     */
    private lateinit var mConfirmLoanViewModel: ConfirmLoanViewModel
    /**
     * The selection that submitApplication sends. Both stay 0 until the picker defaults, a product
     * choice or a seek change sets them, so a submit before any of these sends zeros.
     */
    private var mLoanAmount: Int = 0
    private var mLoanTerm: Int = 0

    /**
     * Delay in ms before the home content is revealed: 0 normally, and 3000 only on the visit
     * where the VERIFIED flag was still unset.
     */
    private var mDelayTime: Long = 0
    /**
     * A single Timer serves the whole activity. Each successful home response schedules one more
     * task on it, including responses from retries, and onDestroy cancels it.
     */
    private var timer = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_loan)
        logPageEvent("open")
        setToolbarTitle(resources.getString(R.string.label_apply_loan_confirm_title))
        checkLocationPermission(false)
        // The view model must exist before loadHomeData runs, and its observers must be registered
        // before any response can arrive.
        initViewModel()
        // First visit only: the flag is flipped at once, the loading overlay is shown and the
        // delay becomes 3000 ms. On a second open mDelayTime stays 0, so the reveal task runs
        // immediately.
        if (!PreferenceManager.getInstance().getBoolean(SWAppPreference.VERIFIED)) {
            PreferenceManager.getInstance().putBoolean(SWAppPreference.VERIFIED, true)
            val rlLoading = findViewById<LinearLayout>(R.id.loading_layout)
            rlLoading.visibility = View.VISIBLE
            mDelayTime = 3000
        }
        // Listeners are attached before the data request, so the picker callbacks are in place by
        // the time initProducts runs in the timer task.
        bindListeners()
        loadHomeData()
    }

    /**
     * showDialog only decides whether the loading overlay appears before location starts. When
     * permission is granted but GPS is off, the GPS prompt is shown and location does not start in
     * that call. When permission is missing, EasyPermissions shows the rationale and reports back
     * with request code 1 through onPermissionsGranted or onPermissionsDenied.
     */
    private fun checkLocationPermission(showDialog: Boolean) {
        if (PermissionUtils.allGranted(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {// 已获取权限
            if (!LocationHelper.getInstance().isLocationEnabled(this)) {
                showGpsSettingsDialog()
                return
            }
            if (showDialog) {
                showLoading()
            }
            LocationHelper.getInstance().startLocation()
        } else {
            EasyPermissions.requestPermissions(PermissionRequest.Builder(this, 1,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .setRationale(getString(R.string.str_permission_request_location_rationale))
                    .setPositiveButtonText(R.string.permission_dialog_positive)
                    .setNegativeButtonText(R.string.permission_dialog_negative).build())
        }
    }

    /**
     * Asks the picker to restore its bar and takes the amount it returns as the current selection;
     * it runs when a fee calculation comes back with a non-zero code.
     */
    private fun refreshLoanChoice() {
        val loanHomeChoiceView = findViewById<SWLoanHomeChoiceView>(R.id.loan_loan_money_choice_view)
        // The amount sent on submit follows the restored bar.
        mLoanAmount = loanHomeChoiceView.refreshProgress()
    }

    /**
     * The negative button only closes the dialog. The positive button opens the system location
     * settings in a new task.
     */
    private fun showGpsSettingsDialog() {
        AlertDialog.Builder(this).setMessage(getString(R.string.str_permission_gps))
                .setNegativeButton(getString(R.string.str_permission_gps_no), null)
                .setPositiveButton(getString(R.string.str_permission_gps_yes)) { dialogInterface, i ->
                    val intent = Intent()
                    intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }.show()
    }

    /**
     * Shown only after a location permission is permanently denied. The settings screen it opens
     * comes back through onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
     */
    private fun showPermissionSettingsDialog() {
        AppSettingsDialog.Builder(this).setRationale(R.string.str_permission_denied_location_rationale).setTitle(R.string.permission_dialog_title).setNegativeButton(R.string.str_permission_dialog_no).setPositiveButton(R.string.permission_dialog_yes).build().show()
        logEventArgs("guidelocation_open")
    }

    /**
     * Turns two phrases inside the tips string into links, each opening its own contract in the
     * web view. Both phrases must occur in the tips string: indexOf returns -1 when one is absent,
     * and setSpan would then get a negative start. Only the first occurrence of each phrase is
     * linked. A null entity opens the web view with an empty url and title.
     */
    private fun showContractLinks(contractEntity: SWLoanHome.ContractEntity?, contractApplyEntity: SWLoanHome.ContractEntity?) {
        val spanText = resources.getString(R.string.label_apply_loan_confirm_contract_tips)
        val spannableString = SpannableStringBuilder(spanText)
        val clickText1 = resources.getString(R.string.label_apply_loan_confirm_contract)
        val clickText2 = resources.getString(R.string.str_label_apply_loan_confirm_contract_apply)
        val start1 = spanText.indexOf(clickText1)
        val end1 = start1 + clickText1.length
        val start2 = spanText.indexOf(clickText2)
        val end2 = start2 + clickText2.length
        spannableString.setSpan(ClickableLinkSpan(this, object :ClickableLinkSpan.OnSpanClickListener{
            override fun onSpanClick() {
                startActivity(CommonWebViewActivitySW.createIntent(this@ApplyLoanActivitySW, contractEntity?.contractUrl?:"", contractEntity?.contractTitle?:""))
            }
        }), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ClickableLinkSpan(this, object :ClickableLinkSpan.OnSpanClickListener{
            override fun onSpanClick() {
                startActivity(CommonWebViewActivitySW.createIntent(this@ApplyLoanActivitySW, contractApplyEntity?.contractUrl?:"", contractApplyEntity?.contractTitle?:""))
            }
        }), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tvContractView).apply {
            text = spannableString
            // A transparent highlight removes the tint shown when a link is pressed.
            // LinkMovementMethod is what makes the spans respond to taps.
            highlightColor = Color.TRANSPARENT
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Handles the home response. Code 0 with data sets the content state, keeps the loading
     * overlay up, fills the fees and contract links at once, then schedules LimitTimerTask. Code 0
     * with null data returns without changing the state. A null response or a non-zero code sets
     * the error state and shows the message, and onRetry can reload from there.
     */
    private inner class LoanHomeObserver : Observer<LoanHomeResponse> {
        override fun onChanged(response: LoanHomeResponse?) {
            if (response != null && response.code == 0) {
                val home = response.data ?: return
                setStateLayoutId(STATE_CONTENT)
                val rlLoading = findViewById<LinearLayout>(R.id.loading_layout)
                // The overlay stays visible until the timer task hides it, even when mDelayTime is
                // 0.
                rlLoading.visibility = View.VISIBLE
                //延迟 mDelayTime ms执行回调
                timer.schedule(LimitTimerTask(home), mDelayTime)

                // Fees are filled now while content_layout is still hidden; they only become
                // visible when the task reveals that layout.
                val detailsView = findViewById<SWLoanHomeDetailsView>(R.id.loan_loan_details_view)
                detailsView.setDetailsData(home.adminAmount,
                        home.interestAmount,
                        home.repayTotalAmount,
                        home.actualAmount,
                        home.expireTime)

                showContractLinks(home.contractEntity, home.applyContract)
            } else {
                setStateLayoutId(STATE_ERROR)
                showSnackbarText(response?.message)
            }
        }

        /**
         * Runs on the Timer's own thread, so all view work is posted to the UI thread. It hides
         * the overlay, shows the content and loads the product list into the picker. It then shows
         * an alert built from the formatted amount that initProducts returns. The defaults
         * listener stores the picker's default amount and term as the selection.
         */
        private inner class LimitTimerTask(var home: SWLoanHome) : TimerTask() {
            override fun run() {
                runOnUiThread {
                    val rlLoading = findViewById<LinearLayout>(R.id.loading_layout)
                    rlLoading.visibility = View.GONE
                    val llContentLayout = findViewById<LinearLayout>(R.id.content_layout)
                    llContentLayout.visibility = View.VISIBLE
                    val loanHomeChoiceView = findViewById<SWLoanHomeChoiceView>(R.id.loan_loan_money_choice_view)
                    val alertTitle = "Selamat, mendapat limit " + MoneyFormat.formatRupiah(loanHomeChoiceView.initProducts(home.productList, object : SWLoanHomeChoiceView.DefaultsListener {
                        override fun onDefaultsSelected(amount: Int, term: Int) {
                            mLoanAmount = amount
                            mLoanTerm = term
                        }
                    })) + " !"
                    showAlert(alertTitle)
                }
            }
        }
    }

    /**
     * Every picker change leads to a fee recalculation. Choosing a product sets the term and
     * resets the amount to that product's default before requesting. All three seek events share
     * onSeekChanged. It updates the amount and requests only when showLoading() returns true;
     * otherwise the change is dropped and mLoanAmount keeps its old value.
     */
    private fun bindListeners() {
        findViewById<SWLoanHomeChoiceView>(R.id.loan_loan_money_choice_view).setChoiceListener(object : SWLoanHomeChoiceView.ChoiceListener {
            override fun onProductSelected(product: SWLoanHome.Product) {
                mLoanTerm = product.value
                mLoanAmount = product.defaultAmount
                requestLoanCalculate(mLoanAmount, mLoanTerm)
            }

            private fun onSeekChanged(amount: Int) {
                if (showLoading()) {
                    mLoanAmount = amount
                    requestLoanCalculate(mLoanAmount, mLoanTerm)
                }
            }

            override fun onAmountChanging(amount: Int) {
                onSeekChanged(amount)
            }

            override fun onAmountStarted(amount: Int) {
                onSeekChanged(amount)
            }

            override fun onAmountSettled(amount: Int) {
                onSeekChanged(amount)
            }
        })
        findViewById<Button>(R.id.applyLoanConfirmBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                submitApplication()
            }
        })
    }

    private fun initViewModel() {
        // Creates the view model directly from the factory, so each run of onCreate gets a new
        // instance.
        mConfirmLoanViewModel = ViewModelProvider.NewInstanceFactory().create(ConfirmLoanViewModel::class.java)
        // These observers are bound to this activity's lifecycle, so no response is delivered
        // after onDestroy, where the timer is cancelled.
        mConfirmLoanViewModel.homeLiveData.observe(this, LoanHomeObserver())
        mConfirmLoanViewModel.calculateLiveData.observe(this, (object : Observer<LoanCalculateResponse> {
            override fun onChanged(response: LoanCalculateResponse?) {
                // The loading dialog is dismissed first for every result, null included, because
                // seek changes show loading before they request.
                dismissLoadingDialog()
                val calculate = response ?: return
                if (calculate.code == 0) {
                    val loanFee: LoanCalculate = calculate.data ?: return
                    val detailsView = findViewById<SWLoanHomeDetailsView>(R.id.loan_loan_details_view)
                    detailsView.setDetailsData(loanFee.adminAmount,
                            loanFee.interestAmount,
                            loanFee.repayTotalAmount,
                            loanFee.actualAmount,
                            loanFee.expireTime)
                } else {
                    // On a non-zero code the fees on screen stay as they were. Before the message
                    // is shown, the selection is rolled back to the amount of the restored bar.
                    refreshLoanChoice()
                    showSnackbarText(calculate.message)
                }
            }
        }))
        mConfirmLoanViewModel.applyLiveData.observe(this, (object : Observer<LoanApplyResponse> {
            override fun onChanged(response: LoanApplyResponse?) {
                dismissLoadingDialog()
                val applyResponse = response ?: return
                // Codes 0 and 15000 both count as success: analytics are logged, the success
                // screen opens and every activity except main is finished. Any other code opens
                // the refusal screen with the message, or with an empty string if it is null, and
                // this activity is not finished.
                if (applyResponse.code == 0 || applyResponse.code == 15000) {
                    logPageEvent("success")
                    logEventArgs("success")
                    startActivity(ApplySuccessActivity.createIntent(this@ApplyLoanActivitySW, applyResponse.data))
                    ActivityStack.finishAllExceptMain()
                } else {
                    startActivity(ApplyRefuseActivity.createIntent(this@ApplyLoanActivitySW, applyResponse.message
                            ?: ""))
                }
            }
        }))
    }

    /**
     * Scrolls the page back to its top before asking the view model for fees. The result comes
     * back through calculateLiveData.
     */
    private fun requestLoanCalculate(loanAmount: Int, loanTerm: Int) {
        val rootMainScrollView = findViewById<ScrollView>(R.id.loan_home_scroll_view)
        rootMainScrollView.smoothScrollTo(0, 0)
        mConfirmLoanViewModel.calculate(loanAmount, loanTerm)
    }

    /**
     * Submitting requires the contract checkbox. If it is unchecked, the page scrolls to the
     * contract row's top and a tip is shown instead of sending. Otherwise a non-cancelable loading
     * dialog appears and the current amount and term are sent.
     */
    private fun submitApplication() {
        if (!findViewById<CheckBox>(R.id.checkboxView).isChecked) {
            val rootMainScrollView = findViewById<ScrollView>(R.id.loan_home_scroll_view)
            val rlTip = findViewById<RelativeLayout>(R.id.rl_contract)
            rootMainScrollView.smoothScrollTo(0, rlTip.top)
            showSnackbar(R.string.no_select_contract_tip)
            return
        }
        showLoadingCancelable(false)
        LoanRequestApi.apply(mLoanAmount, mLoanTerm, 1)
    }

    override fun onDestroy() {
        super.onDestroy()
        //关闭计时器
        timer.cancel()
    }

    /**
     * Retrying from the error state reruns the same home load.
     */
    override fun onRetry() {
        loadHomeData()
    }

    /**
     * Passes the system result on to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Loading is dismissed in case checkLocationPermission(true) showed it. A plain denial does
     * nothing more; only a permanent denial leads to the settings dialog.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        logEventArgs("location_authorization_refuse")
        dismissLoadingDialog()
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            showPermissionSettingsDialog()
        }
    }

    /**
     * Running the check again now takes the granted branch: the GPS check first, then location
     * start.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        logEventArgs("location_authorization_accept")
        checkLocationPermission(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The app settings screen always returns cancelled: coming back from it goes on once the
        // permissions have been granted there.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE
                && PermissionUtils.allGranted(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            checkLocationPermission(false)
        }
    }

    /**
     * Public entry point for the first load and for retries. It sets the loading state, and the
     * result arrives in LoanHomeObserver.
     */
    fun loadHomeData() {
        setStateLayoutId(STATE_LOADING)
        mConfirmLoanViewModel.loadHome()
    }

}
