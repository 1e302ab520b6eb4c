/*
 * Collects the mobile number and the code, and hands both to LoginManager. Results come back as
 * events to LoginEventHandler, not as return values. A failed code request or login only shows the
 * server's message, and a successful login just finishes, returning to the screen below.
 */
package com.quanorel.seaweed.core.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.quanorel.android.init.identity.BaseEventHandler
import com.quanorel.seaweed.common.core.base.SWBaseActivity
import com.quanorel.seaweed.common.event.LoginResult
import com.quanorel.seaweed.common.event.VCodeResult
import com.quanorel.seaweed.common.login.LoginManager
import com.quanorel.seaweed.core.R

/**
 * Logs in with the mobile number and the code the server sends to it; finishes once logged in.
 */
class LoginActivitySW : SWBaseActivity("login") {

    private val handler = LoginEventHandler(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setTitle(R.string.title_login)
        val mobile = findViewById<EditText>(R.id.et_mobile)
        val vCode = findViewById<EditText>(R.id.et_vcode)
        findViewById<View>(R.id.btn_send_vcode).setOnClickListener {
            // An empty number sends nothing and shows no hint; only emptiness is checked, not the
            // format.
            if (mobile.text.isNotEmpty()) {
                LoginManager.getInstance().sendVCode(mobile.text.toString(), VCODE_TYPE_LOGIN)
            }
        }
        findViewById<View>(R.id.btn_login).setOnClickListener {
            // Both fields must be non-empty, or the click does nothing.
            if (mobile.text.isNotEmpty() && vCode.text.isNotEmpty()) {
                LoginManager.getInstance().login(mobile.text.toString(), vCode.text.toString())
            }
        }
        handler.register()
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.unregister()
    }

    class LoginEventHandler(val activity: LoginActivitySW) : BaseEventHandler() {
        fun onVCodeResult(result: VCodeResult) {
            // A successful code request changes nothing on screen.
            if (result.code != 0) {
                activity.showSnackbarText(result.message)
            }
        }

        fun onLoginResult(result: LoginResult) {
            if (result.code == 0) {
                // When MainActivitySW opened this screen, its onResume then finds the session
                // logged in and shows the current tab.
                activity.finish()
            } else {
                activity.showSnackbarText(result.message)
            }
        }
    }

    companion object {
        /** The type of code sendVCode asks for when logging in. */
        const val VCODE_TYPE_LOGIN = 1
    }
}
