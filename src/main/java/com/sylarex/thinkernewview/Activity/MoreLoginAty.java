/*
 * Login screen for the service in GlobalVariable.mSmartService; when that service already reports
 * a session, the same screen acts as an account page instead. onCreate either builds the form,
 * filling in the saved account and (if remembered) the decrypted password, or, when the main
 * screen or the service is absent, relaunches the app and kills the process. A login click reads
 * the fields and may first confirm a missing device token. login() then sends a LoginInfo through
 * GlobalVariable.mUserHandle and arms a 5-second timeout. The result comes back as a broadcast,
 * which mBroadcastReceiver turns into saved credentials, view changes or a captcha download by
 * LoadImageCode; the handler, timeOutRunnable and the receiver are shared across these steps and
 * released in onDestroy.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.sylarex.thinkernewview.CrashApplication;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.update.ForceUpdateManager;
import com.sylarex.thinkernewview.update.UpdateManager;
import com.sylarex.thinkernewview.util.AesUtils;
import com.sylarex.thinkernewview.util.DeviceUuidFactory;
import com.sylarex.thinkernewview.util.GatherUtil;
import com.sylarex.thinkernewview.util.OemUtils;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.LoginInfo;
import com.gl.PhoneSystemType;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MoreLoginAty extends AppCompatActivity implements View.OnClickListener {

    private EditText etUsername, etPassword;
    private TextView identity;
    private LinearLayout imageCodeLayout;
    private String username, password;
    /**
     * Captcha value sent with every login. It stays "0000" until the captcha field holds text, and
     * a typed value is kept for later attempts even if the field is cleared afterwards.
     */
    String code = "0000";
    private SharedPreferences settings;
    private CheckBox rememberCheckBox;
    /**
     * Reloaded from GlobalVariable.settings key "devToken" on each login click; an empty value
     * makes the click show a confirm dialog before login().
     */
    String deviceToken = "";
    /**
     * Created while onCreate runs on the main thread, so every runnable posted here (the login
     * timeout, the back-press decrement) runs on the UI thread.
     */
    Handler handler = new Handler();

    /**
     * Number of back presses in the last second; each press raises it and a delayed post lowers it
     * again.
     */
    private int clickCount = 0;

    /**
     * Never assigned in this class, so every LoginInfo built here carries an empty string in this
     * position.
     */
    private String FCMToken = "";

    /**
     * Base captcha address; the URL-encoded username and "&corp=" plus OemUtils.getOemCorp() are
     * appended in the LG_STATE_NEED_CODE branch.
     */
    private String imgCodeUrl = "https://www.vendor.example/imgcode/img.php?username=";

    /**
     * Switches the layout to the logged-out form and hides the account-page controls, undoing the
     * hasLogin branch of onCreate. It is called after a logout click, every logout response and
     * "needLogin". It uses identity, so it works only after onCreate took its normal branch.
     */
    public void showLoginViews() {
        findViewById(R.id.rl_remember_pass).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_login).setVisibility(View.VISIBLE);
        findViewById(R.id.forget_passwd).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_input).setVisibility(View.VISIBLE);
        findViewById(R.id.user_protocol_show_rl).setVisibility(View.VISIBLE);
        // 切换用户
        findViewById(R.id.btn_change_password).setVisibility(View.GONE);
        findViewById(R.id.btn_logout).setVisibility(View.GONE);
        findViewById(R.id.back).setVisibility(View.GONE);
        identity.setVisibility(View.GONE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so the form is
        // not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        CrashApplication.getInstance().addActivity(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_login);
        settings = getSharedPreferences("SylaRexXML", MODE_PRIVATE);
        //MainActivity没有打开的话，开启主页面，
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            // Stays true while this screen exists and is reset in onDestroy.
            GlobalVariable.isOpenLoginAty = true;
            identity = (TextView) findViewById(R.id.text_identify);
            etUsername = (EditText) findViewById(R.id.et_username);
            etPassword = (EditText) findViewById(R.id.et_password);

            username = settings.getString("account", "");
            boolean isRemeberpassStr =settings.getBoolean("rememberPassWord", false);

            // Device UUID, shown only on the logged-in account page.
            identity.setText(new DeviceUuidFactory(MoreLoginAty.this).getUuid());
            etUsername.setText(username);
            // Places the cursor after the filled-in account name.
            etUsername.setSelection(username.length());


            CrashApplication.getInstance().addActivity(this);

            findViewById(R.id.back).setOnClickListener(this);
            findViewById(R.id.backBtn).setOnClickListener(this);
            findViewById(R.id.forget_passwd).setOnClickListener(this);
            findViewById(R.id.btn_login).setOnClickListener(this);
            findViewById(R.id.btn_change_password).setOnClickListener(this);
            findViewById(R.id.btn_logout).setOnClickListener(this);
            findViewById(R.id.user_protocol_rl).setOnClickListener(this);
            findViewById(R.id.login_username_cancel).setOnClickListener(this);
            findViewById(R.id.login_password_cancel).setOnClickListener(this);
            findViewById(R.id.btn_login).setClickable(true);


            rememberCheckBox = (CheckBox) findViewById(R.id.checkBox_remember_pass);
            rememberCheckBox.setChecked(isRemeberpassStr);
            // The password is filled in only when remembering is on and a saved account exists;
            // the stored value is decrypted with AesUtils.
            if (isRemeberpassStr && !TextUtils.isEmpty(username)) {
                etPassword.setText(AesUtils.decryptPassword(settings.getString(username+"password" , "")));
            }
            // Each toggle is written at once. Unchecking also deletes the stored password of the
            // account now in username, which is the saved account or the name read at the last
            // login click.
            rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("rememberPassWord", isChecked);
                    if (!isChecked && !TextUtils.isEmpty(username)){
                        editor.remove(username +"password");
                    }
                    editor.commit();
                }
            });

            TextView userProtocolView = (TextView) findViewById(R.id.user_protocol);
            userProtocolView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            // Ten actions are registered, but onReceive acts on only four of them: the login
            // response, the logout response, "needLogin" and "onUserLoginJuantaiResponse"; the
            // others arrive and are ignored.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("onGreekLinkUserVerifyPasswdvcResponse");
            intentFilter.addAction("onGreekLinkUserResetPaaswdResponse");
            intentFilter.addAction("onGreekLinkUserRegisterResponse");
            intentFilter.addAction("onUserGreekLinkLoginResponse");
            intentFilter.addAction("onGreekLinkUserGetVcResponse");
            intentFilter.addAction("onGreekLinkUserGetUserLevel");
            intentFilter.addAction("onUserGreekLinkLogoutResponse");
            intentFilter.addAction("userGreekLinkNeedGoLoginPage");
            intentFilter.addAction("onUserLoginJuantaiResponse");
            intentFilter.addAction("needLogin");

            // Not exported, so only broadcasts from this app are delivered; onDestroy unregisters
            // it.
            ContextCompat.registerReceiver(this, mBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

            if (!GlobalVariable.isLogin) {
                //未登录时检查更新
                new UpdateManager(this, false, false, true).checkUpdate();
            }

            // The captcha row stays hidden until a login response asks for a captcha.
            imageCodeLayout=(LinearLayout)findViewById(R.id.ll_imgcode);

            imageCodeLayout.setVisibility(View.GONE);

            //进入主页面，加载界面
            if (GlobalVariable.mSmartService != null) {
                // With an active session, the form rows are hidden and the device id is shown,
                // leaving the change-password, logout and back buttons as an account page. Without
                // one, those three buttons are hidden instead.
                if (GlobalVariable.mSmartService.mApi.hasLogin()) {
                    findViewById(R.id.rl_remember_pass).setVisibility(View.GONE);
                    findViewById(R.id.btn_login).setVisibility(View.GONE);
                    findViewById(R.id.forget_passwd).setVisibility(View.GONE);
                    findViewById(R.id.layout_input).setVisibility(View.GONE);
                    findViewById(R.id.user_protocol_show_rl).setVisibility(View.GONE);
                    identity.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.btn_change_password).setVisibility(View.GONE);
                    findViewById(R.id.btn_logout).setVisibility(View.GONE);
                    findViewById(R.id.back).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.rl_remember_pass).setVisibility(View.GONE);
                findViewById(R.id.btn_login).setVisibility(View.GONE);
                findViewById(R.id.forget_passwd).setVisibility(View.GONE);
                findViewById(R.id.layout_input).setVisibility(View.GONE);
                findViewById(R.id.user_protocol_show_rl).setVisibility(View.GONE);
            }


        } else {
            // Fallback when the main screen is not open or the service is null: start the launcher
            // intent in a new task, finish, then kill this process so the app starts over in a
            // fresh process.
            Intent intent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is counted as a double press. Each press adds one, and a background thread takes it
        // away again on the UI thread after 1000 ms, so two presses within a second reach 2.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickCount++;
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                clickCount--;
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

            // On a second press within a second while logged out, result code 20 is set and
            // "onMoreLoginResponse" is broadcast before closing. While logged in, a double press
            // does nothing.
            if (clickCount >= 2) {
                if (!GlobalVariable.mSmartService.mApi.hasLogin()) {
                    // 退出到主页面
                    setResult(20);
                    // 发送广播到主登录页
                    Intent intent = new Intent();
                    intent.setAction("onMoreLoginResponse");
                    sendBroadcast(intent);
                    finish();
                }
            } else {
                // On a single press, a logged-out user gets a "press again" toast. A logged-in
                // user closes the screen unless this is the first login, which keeps it open.
                if (GlobalVariable.mSmartService != null) {
                    if (!GlobalVariable.mSmartService.mApi.hasLogin()) {
                        ToastUtils.show(getApplicationContext(), getResources().getText(R.string.text_click_once_more));
                    }else if(!GlobalVariable.isFirstLogin){
                        finish();
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        this.unregisterReceiver(mBroadcastReceiver);
        // Removes a pending timeout so its error cannot appear after the activity is gone.
        handler.removeCallbacks(timeOutRunnable);
        // Cleared here so the next screen does not treat back as during a first login.
        GlobalVariable.isFirstLogin = false;
        GlobalVariable.isOpenLoginAty = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.forget_passwd) {
            startActivity(new Intent(MoreLoginAty.this, ForgetPWDAty.class));
        } else if (v.getId() == R.id.btn_change_password) {
            startActivity(new Intent(MoreLoginAty.this, ForgetPWDAty.class));
        } else if (v.getId() == R.id.btn_logout) {
            // The form is shown at once without waiting for the logout response; that response
            // calls showLoginViews again whatever its state.
            GlobalVariable.mUserHandle.userLogOut(false);
            showLoginViews();
        } else if (v.getId() == R.id.btn_login) {
            username = etUsername.getText().toString().trim();
            password = etPassword.getText().toString();
            EditText etImgCode=(EditText)findViewById(R.id.et_imgcode);

            // The captcha code is replaced only by non-empty input.
            if(!etImgCode.getText().toString().equals("")) {
              code=etImgCode.getText().toString();
            }

            // Read from the global settings, not from this screen's "SylaRexXML" store.
            deviceToken = GlobalVariable.settings.getString("devToken", "");
            // With no device token, confirming still calls login() with the empty token, and
            // cancelling sends nothing.
            if (TextUtils.isEmpty(deviceToken)) {
                CustomAlertDialog.Builder buider = new CustomAlertDialog.Builder(this);
                buider.setTitle(this.getResources().getString(R.string.text_tip)).setMessage(this.getResources().getString(R.string.text_no_phonetoken_desc));
                buider.setPositiveButton(this.getResources().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        login();
                        dialog.cancel();
                    }
                });
                buider.setNegativeButton(this.getResources().getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                CustomAlertDialog dialog = buider.create(DialogType.Common);
                dialog.show();
            } else {
                login();
            }
        } else if (v.getId() == R.id.backBtn) {
            finish();
        } else if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.user_protocol_rl) {
            Intent intent = new Intent(this, MoreRegisterAty.class);
            startActivity(intent);
        } else if (v.getId() == R.id.login_username_cancel) {
            etUsername.setText("");
        } else if (v.getId() == R.id.login_password_cancel) {
            etPassword.setText("");
        }
    }

    private void login() {
        // The account must pass isMobileNO or isEmail. For example, "abc" fails both, so only a
        // toast appears: nothing is sent and no timeout is armed.
        if (GatherUtil.isMobileNO(username) || GatherUtil.isEmail(username)) {
            LoginInfo loginInfo = new LoginInfo(username, password, code, deviceToken,//设备token
                    PhoneSystemType.PHONE_SYSTEM_TYPE_ANDROID, GlobalVariable.companyType,//登录类型
                    false, GatherUtil.getAppversion(this), "", "", "", "", FCMToken);
            Log.e("MoreLoginAty", "mUsername :" + username + " ,mFCMToken:" + FCMToken + " mDeviceToken:" + deviceToken);
            GlobalVariable.mUserHandle.userLogin(loginInfo);
            SimpleHUD.showLoadingMessage(MoreLoginAty.this,
                    getResources().getString(R.string.text_logining), false);
            // After 5000 ms a network timeout error appears, unless a login response removes this
            // runnable first.
            handler.postDelayed(timeOutRunnable, 5000);
        } else {
            ToastUtils.show(MoreLoginAty.this, getResources().getString(R.string.text_no_phonemail_desc));
        }
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and may touch views
     * directly.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onUserGreekLinkLoginResponse")) {
                // Every login response hides the loading HUD and cancels the timeout before its
                // status is examined.
                SimpleHUD.dismiss();
                handler.removeCallbacks(timeOutRunnable);
                switch (GlobalVariable.mUserData.userLoginAckInfo.mStatus) {
                    case LG_STATE_OK://登陆成功
                        //判断是否保存登录信息
                        saveAccountAndPass();
                        handler.removeCallbacks(timeOutRunnable);

                        imageCodeLayout.setVisibility(View.GONE);
                        GlobalVariable.logInFlag = false;
                        // A user with no bound or temporary devices is sent to ConfigGuideAty
                        // before this screen closes.
                        if(GlobalVariable.mDeviceHandle.getBindAndTempDevList().size() == 0) {
                            startActivity(new Intent(MoreLoginAty.this, ConfigGuideAty.class));
                        }
                        //关闭登录页面
                        finish();
                        break;
                    case LG_STATE_USER_NOT_EXIST://用户名不存在
                        SimpleHUD.showErrorMessage(MoreLoginAty.this,
                                getResources().getString(R.string.text_user_login_notexist), false);
                        break;
                    case LG_STATE_ERR://用户名或密码错误
                        ToastUtils.show(MoreLoginAty.this, R.string.text_user_login_err);
                        break;
                    case LG_STATE_OK_AND_KICK://踢掉别的地方的同账户用户
                        // Saved the same way as a normal success, but without the device check or
                        // hiding the captcha row.
                        saveAccountAndPass();
                        finish();
                        break;
                    case LG_STATE_APP_MUST_UPDATE://您的APP版本太低
                        new ForceUpdateManager(MoreLoginAty.this,false, false).checkUpdate();
                        break;
                    case LG_STATE_NEED_CODE://需要图形验证码
                        ToastUtils.show(MoreLoginAty.this,getResources().getString(R.string.text_user_login_needcode));
                        imageCodeLayout.setVisibility(View.VISIBLE);
                        EditText etUserName=(EditText)findViewById(R.id.et_username);
                        // The image URL uses the current username field, URL-encoded; for example,
                        // "a b" becomes "a%20b" before "&corp=" and the OEM corp. The next login
                        // click picks up whatever is typed in the captcha field.
                        String codeUrl =imgCodeUrl +Uri.encode(etUserName.getText().toString())+"&corp="+ OemUtils.getOemCorp();
                        new LoadImageCode().execute(codeUrl);
                        break;
                    case LG_STATE_NOT_VER_EMAIL:
                        ToastUtils.show(MoreLoginAty.this,"Please verify your email address to continue using S&amp;S Hub wait lets discuss internally then we will give you feedback then we will give you final response of the app");
                        break;
                    default:
                        break;
                }
            } else if (action.equals("onUserGreekLinkLogoutResponse")) {
                SimpleHUD.dismiss();
                // Every listed logout state ends on the login form; only success also removes the
                // timeout.
                switch (GlobalVariable.mUserData.userOperateCommonState) {
                    case USERCMD_STATE_OK://退出成功
                        showLoginViews();
                        handler.removeCallbacks(timeOutRunnable);
                        break;
                    case USERCMD_STATE_ERR://退出失败
                        showLoginViews();
                        break;
                    case USERCMD_STATE_SESSION_ERR://会话错误
                        showLoginViews();
                        break;
                    default:
                        break;
                }
            } else if (action.equals("needLogin")) {
                showLoginViews();
            } else if (action.equals("onUserLoginJuantaiResponse")) {
                SimpleHUD.dismiss();
                handler.removeCallbacks(timeOutRunnable);
                // Defaults to 1 when the extra is missing, so a response without "status" is
                // treated as success. States 1 and 2 both close the screen with different toasts,
                // 3 shows the login error, and any other value does nothing.
                byte status = intent.getByteExtra("status", (byte) 1);
                switch (status) {
                    case 1: //登录成功
                        handler.removeCallbacks(timeOutRunnable);
                        imageCodeLayout.setVisibility(View.GONE);
                        GlobalVariable.logInFlag = false;
                        ToastUtils.show(MoreLoginAty.this, "验证成功，初次注册");
                        //关闭登录页面
                        finish();
                        break;
                    case 2:
                        handler.removeCallbacks(timeOutRunnable);
                        imageCodeLayout.setVisibility(View.GONE);
                        GlobalVariable.logInFlag = false;
                        ToastUtils.show(MoreLoginAty.this, "验证成功，非初次注册");
                        //关闭登录页面
                        finish();
                        break;
                    case 3:
                        ToastUtils.show(MoreLoginAty.this, R.string.text_user_login_err);
                        break;
                }
            }
        }
    };


    /**
     * Only shows an error; the pending login request is not cancelled, so a later response is
     * still handled by the receiver.
     */
    Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.showErrorMessage(MoreLoginAty.this, getResources().getString(R.string.text_net_out_time), false);
        }
    };

    /**
     * The account name is always saved. The password is stored only while the box is checked, and
     * an unchecked box leaves any earlier stored password alone; only the checkbox listener
     * removes it.
     */
    private void saveAccountAndPass() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("account", username);
        if (rememberCheckBox.isChecked()) {
            String passwordStr = AesUtils.encryptPassword(password);
            editor.putString(username+"password", passwordStr);
        }
        editor.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Downloads the captcha image off the main thread into bitmap, which onPostExecute then shows
     * on the UI thread. On any failure bitmap stays null.
     */
    private class LoadImageCode extends AsyncTask<String, Void, Void> {
        private Bitmap bitmap = null;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {
            HttpURLConnection connection = null;
            InputStream is = null;
            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                // Only the connect timeout is set; reading the image has no limit of its own.
                connection.setConnectTimeout(6000);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                is = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the stream and the connection on the error paths as
                // well.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            ImageView imageView = (ImageView) findViewById(R.id.iv_imgcode);
            // The background is cleared so only the downloaded image shows; a null bitmap leaves
            // the view empty after a failed download.
            imageView.setBackgroundDrawable(null);
            imageView.setImageBitmap(bitmap);
        }
    }

}
