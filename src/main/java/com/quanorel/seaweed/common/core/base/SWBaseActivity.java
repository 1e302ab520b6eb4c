/*
 * Base activity that wraps each screen in a shared frame, activity_base, holding a toolbar and a
 * StateViewHelper that swaps between loading, content, empty and error views. When useStateLayout
 * is true, setContentView and findViewById go through the helper and the toolbar and state calls
 * take effect; when false they use the plain activity or do nothing. onCreate installs the frame,
 * starts page tracking with an EventLogger, registers the activity in ActivityStack and wires the
 * state layouts, and onDestroy removes the registration. It also keeps one reusable loading
 * dialog, dialog helpers, a stored-language locale and slide transitions on starts and finishes.
 */
package com.quanorel.seaweed.common.core.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.quanorel.seaweed.base.log.AdjustTracker;
import com.quanorel.seaweed.common.R;
import com.quanorel.seaweed.common.util.ActivityStack;
import com.quanorel.seaweed.common.dialog.BaseProgressDialog;
import com.quanorel.seaweed.common.dialog.CommonDialog;
import com.quanorel.seaweed.common.analytics.EventLogger;
import com.quanorel.seaweed.common.config.data.kv.SWAppPreference;
import com.quanorel.seaweed.common.preference.PreferenceManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public abstract class SWBaseActivity extends AppCompatActivity {
    public static final int STATE_LOADING = 0; // 加载中状态
    public static final int STATE_CONTENT = 1; // 展示内容状态，即原布局
    public static final int STATE_EMPTY = 2; // 空view状态
    public static final int STATE_ERROR = 3; // 错误view状态
    /**
     * Fixed at construction. When false, stateLayout and toolbar stay null, and the state and
     * toolbar methods below do nothing or return defaults.
     */
    private final boolean useStateLayout;
    protected String pageName;
    /**
     * Assigned in onCreate. The logging methods below call it without a null check, so they must
     * not run before onCreate.
     */
    protected EventLogger pageTracker;
    protected FragmentManager fragmentManager;
    /**
     * Created on first use and reused for the activity's life; dismissed in onDestroy.
     */
    private BaseProgressDialog loadingDialog;
    private StateViewHelper stateLayout;
    private Toolbar toolbar;

    public SWBaseActivity() {
        this(null);
    }

    public SWBaseActivity(String pageName) {
        this(pageName, STATE_CONTENT);
    }

    public SWBaseActivity(String pageName, int initialMode) {
        this(pageName, initialMode, true);
    }

    public SWBaseActivity(String pageName, boolean useStateLayout) {
        this(pageName, STATE_CONTENT, useStateLayout);
    }

    /**
     * initialMode is one of the STATE_ constants. The shorter
     * constructors default it to STATE_CONTENT and useStateLayout to true.
     */
    public SWBaseActivity(String pageName, int initialMode, boolean useStateLayout) {
        this.pageName = pageName;
        this.useStateLayout = useStateLayout;
        if (useStateLayout) {
            // The helper is built and given its mode here, before onCreate, when no container
            // exists yet; initStateLayout attaches it to the frame later.
            stateLayout = new ActivityStateView(this);
            stateLayout.setMode(initialMode);
        }
    }

    /**
     * 埋点，记录事件及数值
     * @param eventName 事件名
     * @param value 数值
     */
    public void logEventValue(String eventName, int value) {
        pageTracker.logValue(eventName, value);
    }

    /**
     * 埋点
     * @param eventName 事件名
     * @param nameValuePairs key,value 迭代输入
     */
    public void logEventArgs(String eventName, Object... nameValuePairs) {
        pageTracker.logEvent(eventName, nameValuePairs);
    }

    /**
     * 埋点
     * @param eventName 事件名
     */
    public void beginPageTrack(String eventName) {
        pageTracker.startTimer(eventName);
    }

    /**
     * 埋点
     * @param eventName 事件名
     */
    public void endPageTrack(String eventName) {
        pageTracker.endTimer(eventName);
    }

    protected void setNavigationIcon(int resId) {
        if (useStateLayout && toolbar != null) {
            toolbar.setNavigationIcon(resId);
        }
    }

    public void setStateLayoutId(int mode) {
        if (useStateLayout) {
            stateLayout.setMode(mode);
        }
    }

    public void setStateView(int layoutId, int mode) {
        if (useStateLayout) {
            stateLayout.setModeLayout(layoutId, mode);
        }
    }

    public void setStateViewAt(View modeView, int mode) {
        if (useStateLayout) {
            stateLayout.setModeView(modeView, mode);
        }
    }

    public void setToolbarTitle(String title) {
        // The support action bar is the toolbar installed in initStateLayout, so a non-null
        // toolbar means getSupportActionBar is set.
        if (useStateLayout && toolbar != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void setToolbarColor(int colorId) {
        if (useStateLayout && toolbar != null) {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, colorId));
        }
    }

    public void showSnackbar(int resId) {
        showSnackbarText(getString(resId));
    }

    public void showSnackbarText(String message) {
        // With the state layout in use, android.R.id.content names the inner container here,
        // because initStateLayout moves that id onto it.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
        TextView view = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        // Raises the message's line limit to four so longer texts are not cut short.
        view.setMaxLines(4);
        snackbar.show();
    }

    public boolean showLoading() {
        return showLoadingDialog(null, true);
    }

    public boolean showLoadingId(int resId) {
        return showLoadingText(getString(resId));
    }

    public boolean showLoadingIdCancelable(int resId, boolean cancelable) {
        return showLoadingDialog(getString(resId), cancelable);
    }

    public boolean showLoadingText(String text) {
        return showLoadingDialog(text, true);
    }

    /**
     * Returns true only when this call put the dialog on screen. It returns false when the
     * activity is finishing, or when the dialog is already showing, in which case the old message
     * and cancelable flag stay. Touching outside never closes it. With cancelable true the back
     * key can, and that cancel runs onDialogDismiss through the listener attached once when the
     * dialog is created.
     */
    public boolean showLoadingDialog(String text, boolean cancelable) {
        if (isFinishing()) return false;
        if (loadingDialog == null) {
            loadingDialog = new BaseProgressDialog(this);
            loadingDialog.setOnCancelListener(this::onLoadingDialogCancel);
        }
        if (loadingDialog.isShowing()) {
            return false;
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setMessage(text);
        loadingDialog.show();
        return true;
    }

    public boolean showLoadingCancelable(boolean cancelable) {
        return showLoadingDialog(null, cancelable);
    }

    public CommonDialog createConfirmDialog(String title, String message,
                                               String btnTextPositive, String btnTextNegative,
                                               DialogInterface.OnClickListener positiveListener,
                                               DialogInterface.OnClickListener negativeListener,
                                               boolean cancelable) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        // A button is added only for non-empty text, so passing "" for one label gives a
        // single-button dialog. Both labels must be non-null, because isEmpty is called on them.
        if (!btnTextPositive.isEmpty()) {
            builder.setPositiveButton(btnTextPositive, positiveListener);
        }
        if (!btnTextNegative.isEmpty()) {
            builder.setNegativeButton(btnTextNegative, negativeListener);
        }
        // Shows the dialog and hands it back so the caller can keep a reference.
        return builder.show();
    }

    public void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        // A null listener means the button just closes the dialog.
        builder.setPositiveButton(getString(R.string.common_confirm), null);
        builder.show();
    }

    public void showConfirmDialog(String message, String btnText, DialogInterface.OnClickListener clickListener) {
        showConfirmDialogCancelable(message, btnText, clickListener, true);
    }

    public void showConfirmDialogCancelable(
            String message, String btnText, DialogInterface.OnClickListener clickListener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(btnText, clickListener);
        builder.show();
    }

    public void showTwoChoiceDialog(String message, String btnTextPositive, String btnTextNegative,
                                    DialogInterface.OnClickListener positiveListener,
                                    DialogInterface.OnClickListener negativeListener) {
        showTwoChoiceDialogCancelable(message, btnTextPositive, btnTextNegative,
                positiveListener, negativeListener, true);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language stored under LOCAL_LANGUAGE is applied through LocaleHelper here, before
        // onCreate, so it is in place before any layout is inflated.
        super.attachBaseContext(LocaleHelper.wrap(newBase,
                PreferenceManager.getInstance().getString(SWAppPreference.LOCAL_LANGUAGE)));
    }

    public void showTwoChoiceDialogCancelable(String message, String btnTextPositive, String btnTextNegative,
                                              DialogInterface.OnClickListener positiveListener,
                                              DialogInterface.OnClickListener negativeListener,
                                              boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setNegativeButton(btnTextPositive, positiveListener);
        builder.setPositiveButton(btnTextNegative, negativeListener);
        builder.show();
    }

    public void showSingleChoiceDialog(String title, String msg, String btnText, DialogInterface.OnClickListener clickListener, boolean cancelable) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(cancelable);
        // The single button uses the negative slot of CommonDialog.
        builder.setNegativeButton(btnText, clickListener);
        builder.show();
    }

    public void showToolbar() {
        if (useStateLayout && toolbar != null && toolbar.getVisibility() == View.GONE) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    public void startActivityWithAnim(Intent i, boolean animation) {
        // Calls super.startActivity directly. Going through this class's startActivity would come
        // back here, because that override delegates to this method.
        super.startActivity(i);
        if (animation) {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    public void startActivityForResultWithAnim(Intent intent, int requestCode, boolean animation) {
        super.startActivityForResult(intent, requestCode);
        if (animation) {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    @Override
    public <T extends View> T findViewById(int id) {
        T view = super.findViewById(id);
        // When the normal lookup finds nothing and the state layout is in use, the helper's
        // findView is searched too; that is how views from its mode layouts, such as btn_retry,
        // are reached.
        if (useStateLayout && view == null) {
            view = stateLayout.findView(id);
        }
        return view;
    }

    @Override
    public void finish() {
        // Every plain finish() plays the push-left exit; call finishWithAnim(false) to skip it.
        finishWithAnim(true);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void finishWithAnim(boolean animation) {
        super.finish();
        if (animation) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    public int getStateLayoutType() {
        // Without a state layout the page always counts as showing content.
        return useStateLayout ? stateLayout.getMode() : STATE_CONTENT;
    }

    public String getPageName() {
        return pageName;
    }

    public Toolbar getToolbar() {
        return useStateLayout ? toolbar : null;
    }

    public void hideToolbar() {
        if (useStateLayout && toolbar != null && toolbar.getVisibility() != View.GONE) {
            toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Every back press logs "back", including toolbar up clicks, which are routed here.
        logPageEvent("back");
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.setContentView skips this class's override, which would hand the frame to the
        // state helper. The base layout must exist before initStateLayout looks up its container
        // and toolbar.
        super.setContentView(R.layout.activity_base);
        // Tracking starts before the state layout is set up, and takes the page name from the
        // intent when the constructor gave none.
        initPageTracking();
        ActivityStack.add(this);
        fragmentManager = getSupportFragmentManager();
        initStateLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing loading dialog from outliving its window.
        dismissLoadingDialog();
        ActivityStack.remove(this);
        if (pageTracker != null) {
            pageTracker.logClose();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No null check is needed here as in onDestroy, because onCreate, which assigns
        // pageTracker, always comes before onPause.
        pageTracker.onFragmentsChanged(fragmentManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageTracker.checkFragments(fragmentManager);
    }

    @Override
    public void setContentView(int layoutResID) {
        // With the state layout, the given layout becomes the helper's content inside the frame,
        // so the toolbar and mode views stay around it.
        if (useStateLayout) {
            stateLayout.setContentLayout(layoutResID);
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Without a toolbar the call is ignored, and the activity's own title is left unchanged.
        if (useStateLayout && toolbar != null) {
            getSupportActionBar().setTitle(titleId);
        }
    }

    @Override
    public void startActivity(Intent i) {
        // Every launch slides in from the right; call startActivityWithAnim(i, false) for no
        // animation.
        startActivityWithAnim(i, true);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResultWithAnim(intent, requestCode, true);
    }

    /**
     * 统计事件。
     *
     * @param event 事件 ID
     */
    public void logEvent(String event) {
        logFirebaseEvent(event, null);
    }

    /**
     * 统计事件。
     *
     * @param event Firebase 事件
     */
    public void logFirebaseEvent(String event, android.os.Bundle bundle) {
        AdjustTracker.INSTANCE.trackEvent(getPageName(), event);
        // The Firebase event name joins page and event with an underscore. Page "home" with event
        // "share" logs "home_share", and a null page name gives a name starting with "null_".
        FirebaseAnalytics.getInstance(this).logEvent(getPageName() + "_" + event, bundle);
    }

    /**
     * 记录页面事件。
     *
     * @param eventName 事件名
     */
    public void logPageEvent(String eventName, Object... nameValuePairs) {
        pageTracker.logClick(eventName, nameValuePairs);
    }

    /**
     * 埋点，记录带起止序号的事件
     * @param name 事件名
     * @param processBegin 起始序号
     * @param processEnd 结束序号
     */
    public void logPageRange(String name, int processBegin, int processEnd) {
        pageTracker.logYearMonth(name, processBegin, processEnd);
    }

    @Override
    public void setContentView(View view) {
        if (useStateLayout) {
            stateLayout.setContentView(view);
        } else {
            super.setContentView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (useStateLayout) {
            stateLayout.setContentView(view, params);
        } else {
            super.setContentView(view, params);
        }
    }

    protected void onInitView() {}

    /**
     *  Loading对话框被取消时触发。
     */
    protected void onDialogDismiss() {
    }

    /**
     * Called from the btn_retry click wired in initStateLayout.
     */
    protected void onRetry() {}

    protected void onPageReady() {
    }


    /**
     * Consulted only when the constructor got an empty page name; returning null leaves the
     * tracker unnamed.
     */
    protected String parsePageName(Intent intent) {
        return null;
    }

    /**
     * Null by default; the result is added as page properties before logOpen.
     */
    protected Map<String, String> parseTrackParams(Intent intent) {
        return null;
    }

    private void initPageTracking() {
        if (TextUtils.isEmpty(this.pageName)) {
            this.pageName = parsePageName(getIntent());
        }
        // The tracker is created even when the page name is still null, which is why the other
        // logging methods do not check for null.
        this.pageTracker = new EventLogger(this.pageName);
        // 从Intent中获取页面参数。
        this.pageTracker.addProperties(parseTrackParams(getIntent()));
        this.pageTracker.logOpen();
    }

    private void initStateLayout() {
        if (!useStateLayout) {
            return;
        }
        // Takes android.R.id.content off the system frame and gives it to common_root_content, so
        // later lookups of the content id, such as in showSnackbarText, land in the inner
        // container. The first lookup must come before the reassignment, or two views would share
        // the id.
        findViewById(android.R.id.content).setId(View.NO_ID);
        ViewGroup container = findViewById(R.id.common_root_content);
        container.setId(android.R.id.content);
        stateLayout.setContainer(container);
        // Default loading, empty and error layouts; subclasses can replace them through
        // setStateView or setStateViewAt.
        stateLayout.setModeLayout(R.layout.activity_common_loading, SWBaseActivity.STATE_LOADING);
        stateLayout.setModeLayout(R.layout.activity_common_empty, SWBaseActivity.STATE_EMPTY);
        stateLayout.setModeLayout(R.layout.activity_common_error, SWBaseActivity.STATE_ERROR);

        // The toolbar comes from activity_base and becomes the support action bar with the up
        // arrow shown; its click goes through onBackPressed.
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white_dd));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        // Looked up through the helper after the mode layouts are set. When none of them contains
        // btn_retry, onRetry is never wired.
        final View btnRetry = stateLayout.findView(R.id.btn_retry);
        if (btnRetry != null) {
            btnRetry.setOnClickListener(this::onRetryClick);
        }
    }

    /**
     * 处理Toolbar的返回键。
     * @param v 当前视图
     */
    private void onNavigationClick(View v) {
        onBackPressed();
    }

    private void onRetryClick(View v) {
        onRetry();
    }

    /**
     * Loading对话框取消时回调。
     * @param dialog 取消的对话框
     */
    private void onLoadingDialogCancel(DialogInterface dialog) {
        onDialogDismiss();
    }

    private class ActivityStateView extends StateViewHelper {

        private ActivityStateView(Context context) {
            super(context);
        }

        @Override
        public boolean isStateView(View view) {
            // Every view except the toolbar counts as a state view. As an inner class it reads the
            // toolbar field as it is now, which is null until initStateLayout runs.
            return view != toolbar;
        }
    }
}
