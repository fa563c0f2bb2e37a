/*
 * Runs the sign-in screen. It binds the views, loads the logo and title for the chosen server,
 * checks the typed account and server address, and sends the account with a password hash to
 * LoginPresenter. The presenter reports back through loginSuccess, loginFailed,
 * getLogoAndTitleSuccess and the other callbacks here. Much of the flow splits on
 * MyApplication.isiCleanPower. In that mode a server settings dialog edits the address, and after
 * login both a station-list answer and a device-list answer must arrive, counted in numData,
 * before MainActivity opens. Otherwise the station-list answer alone picks the next screen.
 * LocalData holds the state that onCreate, onResume and the callbacks share: the address, the
 * history for each protocol, the credentials, and the auto-login, guide and login flags.
 */
package com.obsatro.pinnengenterprise.view.login;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.device.DevHistorySignalData;
import com.obsatro.pinnengenterprise.bean.device.DevList;
import com.obsatro.pinnengenterprise.bean.device.SignalData;
import com.obsatro.pinnengenterprise.bean.station.kpi.StationList;
import com.obsatro.pinnengenterprise.bean.user.login.LogoAndTitle;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.presenter.devicemanagement.DevManagementPresenter;
import com.obsatro.pinnengenterprise.presenter.homepage.StationListPresenter;
import com.obsatro.pinnengenterprise.presenter.login.LoginPresenter;
import com.obsatro.pinnengenterprise.presenter.personal.MyInfoPresenter;
import com.obsatro.pinnengenterprise.presenter.stationmanagement.CreateStationPresenter;
import com.obsatro.pinnengenterprise.service.PushService;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.MD5Util;
import com.obsatro.pinnengenterprise.utils.RegexUtils;
import com.obsatro.pinnengenterprise.utils.SysUtils;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.utils.customview.DialogUtil;
import com.obsatro.pinnengenterprise.utils.customview.LoadingDialog;
import com.obsatro.pinnengenterprise.utils.customview.MyAutoCompleteTextView;
import com.obsatro.pinnengenterprise.view.BaseActivity;
import com.obsatro.pinnengenterprise.view.CustomViews.GuideTextView;
import com.obsatro.pinnengenterprise.view.MainActivity;
import com.obsatro.pinnengenterprise.view.NotLoginMainActivity;
import com.obsatro.pinnengenterprise.view.devicemanagement.IDevManagementView;
import com.obsatro.pinnengenterprise.view.homepage.station.IStationListView;
import com.obsatro.pinnengenterprise.view.stationmanagement.CreateStationYunActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The type Login activity.
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements ILoginView,
        View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback,
        MyEditText.EditTextContentChange, IStationListView, IDevManagementView {

    /**
     * Request code sent with requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private static final int PERMISSON_REQUESTCODE = 10001;
    /**
     * Settings dialog, created in initView only in the isiCleanPower mode, so it stays null
     * otherwise and every show call checks it first.
     */
    private DialogFragment dialog;
    /**
     * Address field inside the settings dialog; it is rebound each time the dialog view is
     * created, so it is null until the dialog has been shown once.
     */
    private AutoCompleteTextView etIp;
    private Spinner spProtocol;
    private TextView tvInstaller;
    private TextView icpTvInstaller;
    private StationListPresenter stationListPresenter;
    /**
     * Latest station list from getStationListData, handed to MainActivity by intentToMainActivity.
     */
    private StationList stationInfos;
    private DevManagementPresenter devManagementPresenter;
    /**
     * Backing list for the address drop-down; showHistortIp clears and refills it, so it must
     * exist (created in initView) before the dialog opens.
     */
    private List<String> historyIps;
    private ImageView newBackImageview;
    private SimpleDraweeView imageView;
    private ImageView imgText;
    private String logoPath;
    private String titleText;
    private TextView mTextView;
    /**
     * Argument passed to presenter.getLogoAndTitle on every branding request.
     */
    private String getLogoType = "1";
    private String logoUpdataTime;
    private String installerRegister;
    /**
     * Whole hours of the raw UTC offset, computed in onResume and saved as text.
     */
    private int timeZone;
    private TimeZone tz;
    /**
     * Bundled logo resource picked in onCreate from MyApplication.isEnterprise; every branding
     * path falls back to it when the server supplies no logo.
     */
    private int imgResId;
    /**
     * Progress dialog for branding and login requests; its back key cancels the login (see
     * initView), and showLoadingDialog keeps it hidden while the guide runs.
     */
    private LoadingDialog loadingDialog;
    private String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA, Manifest.permission.SEND_SMS};
    private String TAG = "RongIM";
    /**
     * Set to false only once every requested permission has been granted.
     */
    private boolean isNeedCheck = true;
    private MyEditText userNameEt;
    private MyEditText passwordEt;
    private Button loginBtn;
    private TextView tvForgetPassword;
    /**
     * Filled from the account field by checkLogin; the success callbacks save this value as the
     * login name.
     */
    private String name;
    /**
     * Plain password copied by checkLogin; the success callbacks may save it, while the request
     * itself only receives its hash.
     */
    private String password;
    private boolean isLoginButton = false;
    private GuideTextView gtv1;
    private GuideTextView gtv2;
    private LinearLayout guideLayout;
    /**
     * Toggled by the show_password_iv click; it decides which input type and icon the next click
     * applies.
     */
    private boolean isShowPassword = false;
    private TextView tvAccountHint;
    public ImageView ivShowPassword;
    LocalData localData = LocalData.getInstance();
    public CheckBox cbIsShowPwd;
    private RelativeLayout rlForgetPassword;
    private RelativeLayout rlPinnetYun;
    private LinearLayout llIcleanPowerAutomatic;
    public CheckBox automaticLogin;
    /**
     * True once showGuide has run; cancelling the guide tasks depends on it, because the task
     * fields are null until then.
     */
    private boolean showedGuide = false;
    private boolean isFristTimeLogin;

    /**
     * One Timer runs both guide tasks in turn; initView creates it before showGuide can schedule
     * on it.
     */
    Timer guideTimer;
    TimerTask guideTimerTask1;
    TimerTask guideTimerTask2;

    private boolean isFinishChesk = false;
    /**
     * Source that CheckIpdate downloads the address list from.
     */
    private static final String JSON_HUAWEI_IP_URL = "https://ipconfig.example/app/linshi/domain.json";
    /**
     * Number of post-login answers received in the isiCleanPower flow; the second one, station
     * list or device list in either order, calls intentToMainActivity.
     */
    private int numData = 0;
    /**
     * Comma-separated addresses currently offered in the drop-down, rebuilt when the field
     * empties, when it is touched while empty, or when the protocol changes.
     */
    private String ipStrings;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, and imgText, imageView and the other views used below must
        // already be bound when it returns.
        super.onCreate(savedInstanceState);
        // Reset to false on each fresh creation; initView reads this flag when deciding whether to
        // replay the guide.
        MyApplication.isReLogin = false;
        int flags = getIntent().getFlags();
        // When the launching intent only brought an existing task to the front, this new instance
        // closes at once, so a second login screen is not stacked above it.
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Picks the title image and the fallback logo resource for the enterprise build; the
        // branding callbacks reuse imgResId later.
        if (MyApplication.isEnterprise) {
            imgText.setImageResource(R.drawable.icon_pinnet_yun_title_com);
            imgResId = R.mipmap.logo_yun_pre;
        } else {
            imgText.setImageResource(R.drawable.icon_pinnet_yun_title);
            imgResId = R.mipmap.logo;
        }

        if (!"".equals(LocalData.getInstance().getIp())) {
            presenter.getLogoAndTitle(getLogoType);
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            showLoadingDialog();
        } else {
            Uri uri = Uri.parse("res://com.obsatro.pinnengenterprise/"
                    + imgResId);
            imageView.setImageURI(uri);
        }
        // Any device country other than US, JP, CN or GB switches the default Locale to English
        // (GB); a device set to France, for example, ends up with en_GB.
        String country = Locale.getDefault().getCountry();
        if (!"US".equals(country) && !"JP".equals(country) && !"CN".equals(country) && !"GB".equals(country)) {
            Locale locale = new Locale("en", "GB");
            Locale.setDefault(locale);
        }

        // Both extra presenters answer through this activity's IStationListView and
        // IDevManagementView callbacks, getStationListData and getData.
        stationListPresenter = new StationListPresenter();
        stationListPresenter.onViewAttached(this);
        devManagementPresenter = new DevManagementPresenter();
        devManagementPresenter.onViewAttached(this);
        // In the isiCleanPower mode the saved name is always restored. A stored auto-login choice
        // also restores the saved password and signs in at once. Otherwise both saved password
        // copies are wiped, so nothing is reused on the next start.
        if (MyApplication.isiCleanPower) {
            userNameEt.setText(LocalData.getInstance().getLoginName());
            if (LocalData.getInstance().getAutomaticLogin()) {
                automaticLogin.setChecked(true);
                passwordEt.setText(LocalData.getInstance().getLoginPsw());
                logining();
            } else {
                automaticLogin.setChecked(false);
                passwordEt.setText("");
                localData.setLoginPsw("");
                localData.setPsw("");
            }
        }
    }

    /**
     * 前应用显示用户已保存的登入帐号
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume, so a time-zone change made while the app was in the
        // background is picked up. Integer division truncates: UTC+8 gives 28800000 / 3600000 = 8,
        // UTC+5:30 gives 19800000 / 3600000 = 5, and UTC-3:30 gives -3.
        tz = TimeZone.getDefault();
        timeZone = tz.getRawOffset() / (60 * 60 * 1000);
        LocalData.getInstance().setTimezone(timeZone + "");
        // With no server address the settings dialog opens by itself. isAdded stops the same
        // fragment from being added twice when a resume happens while the dialog is already
        // showing.
        if (MyApplication.isiCleanPower) {
            if (TextUtils.isEmpty(LocalData.getInstance().getIp())) {
                if (dialog != null && !dialog.isAdded()) {
                    dialog.show(getFragmentManager(), "dialog");
                }
            }
        } else {
            // Outside the isiCleanPower mode the saved account is restored with the cursor at its
            // end. A saved password together with the auto-login flag starts an immediate login;
            // without both, the password field is blanked.
            String loginName = localData.getLoginName();
            userNameEt.setText(loginName);
            userNameEt.setSelection(loginName.length());
            boolean automaticLogin = localData.getAutomaticLogin();
            if (automaticLogin && null != localData.getLoginPsw() && !TextUtils.isEmpty(localData.getLoginPsw())) {
                passwordEt.setText(localData.getLoginPsw());
                logining();
            } else {
                passwordEt.setText("");
            }
        }

    }

    @Override
    protected void initView() {
        // guideLayout, gtv1 and gtv2 are bound before the guide check below because showGuide uses
        // them. guideTimer is created first because showGuide schedules on it.
        guideLayout = (LinearLayout) findViewById(R.id.guideLayout);
        // Starts the background download of the server address list only in the isiCleanPower mode
        // with getIsHuaWeiApp set; the thread writes its result to LocalData, not to the views.
        if (MyApplication.isiCleanPower && localData.getIsHuaWeiApp()) {
            CheckIpdate checkIpdate = new CheckIpdate();
            checkIpdate.start();
        }

        guideTimer = new Timer();
        gtv1 = (GuideTextView) findViewById(R.id.gtv1);
        gtv1.setRotateDegrees(-10);
        gtv2 = (GuideTextView) findViewById(R.id.gtv2);
        // The guide plays for a remembered auto-login outside the isiCleanPower mode. In that mode
        // it plays when the stored guide flag is set and this is not a re-login.
        if (localData.getAutomaticLogin() && !MyApplication.isiCleanPower) {
            showGuide();
            localData.setIsShowGuide(true);
        } else if (!MyApplication.isReLogin && localData.getIsShowGuide() && MyApplication.isiCleanPower) {
            showGuide();
        }

        // setCancelable(false) blocks outside touches and the default back handling, so the key
        // listener below supplies the only back behaviour for this dialog.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        userNameEt = (MyEditText) findViewById(R.id.et_account);
        passwordEt = (MyEditText) findViewById(R.id.et_pwd);
        // In this mode the password field uses the default typeface, the same one the
        // show-password checkbox restores after each toggle.
        if (MyApplication.isiCleanPower) {
            passwordEt.setTypeface(Typeface.DEFAULT);
        }
        tvAccountHint = (TextView) findViewById(R.id.tvAccountHint);
        loginBtn = (Button) findViewById(R.id.btn_login);
        tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        imageView = (SimpleDraweeView) findViewById(R.id.login_logo);
        imgText = (ImageView) findViewById(R.id.img_text);
        mTextView = (TextView) findViewById(R.id.login_title);
        tvInstaller = (TextView) findViewById(R.id.installer_registration);
        ivShowPassword = (ImageView) findViewById(R.id.show_password_iv);
        ivShowPassword.setOnClickListener(this);
        tvInstaller.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        userNameEt.setEditTextContentChange(this);
        // The hint above the account field is marked selected while the field has focus, so any
        // state-based drawing on it follows focus.
        userNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvAccountHint.setSelected(true);
                } else {
                    tvAccountHint.setSelected(false);
                }
            }
        });
        userNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint is visible only while the account text is empty.
                if (TextUtils.isEmpty(s.toString())) {
                    tvAccountHint.setVisibility(View.VISIBLE);
                } else {
                    tvAccountHint.setVisibility(View.GONE);
                }
            }
        });
        historyIps = new ArrayList<>();

        newBackImageview = (ImageView) findViewById(R.id.new_back_imageview);
        newBackImageview.setOnClickListener(this);
        findViewById(R.id.forget_password_tv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SysUtils.startActivity(LoginActivity.this,
                                ICPFindPwdActivity1.class);
                    }
                });

        // Back pressed while a request is running cancels the login, closes the dialog and
        // re-enables the button. Returning true keeps the key from the dialog's own handling. Back
        // with the dialog hidden returns false.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (loadingDialog.isShowing()) {
                        presenter.cancelLg();
                        loadingDialog.dismiss();
                        loginBtn.setEnabled(true);
                        return true;
                    }
                }
                return false;
            }
        });

        hideTitleBar();
        cbIsShowPwd = (CheckBox) findViewById(R.id.cbIsShowPwd);
        rlForgetPassword = (RelativeLayout) findViewById(R.id.rl_forget_password);
        rlPinnetYun = (RelativeLayout) findViewById(R.id.rl_pinnetyun);
        llIcleanPowerAutomatic = (LinearLayout) findViewById(R.id.ll_icleanpower_automatic_setting);
        automaticLogin = (CheckBox) findViewById(R.id.cb_icleanpower_automatic_login);
        icpTvInstaller = (TextView) findViewById(R.id.icp_installer_registration);
        icpTvInstaller.setOnClickListener(this);

        // Switches the layout to the isiCleanPower variant. It shows the title, the show-password
        // checkbox, the forget-password row and the auto-login row. It hides the rl_pinnetyun row,
        // the back arrow and the title image.
        if (MyApplication.isiCleanPower) {
            mTextView.setVisibility(View.VISIBLE);
            cbIsShowPwd.setVisibility(View.VISIBLE);
            ivShowPassword.setVisibility(View.GONE);
            rlForgetPassword.setVisibility(View.VISIBLE);
            rlPinnetYun.setVisibility(View.GONE);
            newBackImageview.setVisibility(View.GONE);
            llIcleanPowerAutomatic.setVisibility(View.VISIBLE);
            imgText.setVisibility(View.GONE);
            cbIsShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Changing the input type can alter the typeface for password variations,
                        // so the default is applied again and the cursor is put back at the end.
                        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    passwordEt.setTypeface(Typeface.DEFAULT);
                    passwordEt.setSelection(passwordEt.length());
                }
            });

            // Created once; each show builds its view again through onCreateView, and
            // onSettingViewCreated then rebinds the dialog widgets.
            dialog = new SettingDialog();

            findViewById(R.id.login_setting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.show(getFragmentManager(), "dialog");
                    }
                }
            });
            // The auto-login checkbox needs no live handler; loginSuccess,
            // loginOnlyCreateStationSuccess and intentToMainActivity read its state when saving
            // credentials.
            automaticLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                }
            });
        }


    }

    /** The server settings dialog; the screen fills its view in onSettingViewCreated. */
    public static class SettingDialog extends DialogFragment {

                /**
                 * The title-less style has to be set in onCreate, before the dialog window is
                 * built.
                 */
                @Override
                public void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                }

                @Override
                public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                    // Inflated with a null parent, so the root layout params of
                    // dialog_login_setting are not resolved against a container.
                    return inflater.inflate(R.layout.dialog_login_setting, null);
                }

                @Override
                public void onViewCreated(View view, Bundle savedInstanceState) {
                    // The host is cast to LoginActivity, so this dialog must only ever be shown
                    // from that screen.
                    super.onViewCreated(view, savedInstanceState);
                    ((LoginActivity) getActivity()).onSettingViewCreated(view);
                }
    }

    /**
     * Wires up the settings dialog each time its view is created. The address field gets a history
     * drop-down, and the protocol spinner uses the https history at position 0 and the http
     * history at position 1. Cancel and confirm buttons close it. The spinner is set to the saved
     * protocol last, and the dialog is made non-cancelable so only these two buttons close it.
     */
    private void onSettingViewCreated(View view) {
                    final ImageView deleteIv = (ImageView) view.findViewById(R.id.delete_tx_im);
                    etIp = (MyAutoCompleteTextView) view.findViewById(R.id.et_ip);
                    // A threshold of 1 lets suggestions appear after the first typed character.
                    etIp.setThreshold(1);
                    spProtocol = (Spinner) view.findViewById(R.id.sp_protocol);

                    // Builds the offered list from the history of the current protocol. At
                    // position 0 with getIsHuaWeiApp set, the downloaded address list goes in
                    // front: downloaded "x" and history "a,b" give "x,a,b".
                    ipStrings = LocalData.getInstance().getIpHistory(spProtocol.getSelectedItemPosition());
                    if (localData.getIsHuaWeiApp() && spProtocol.getSelectedItemPosition() == 0 && !TextUtils.isEmpty(localData.getHuaweiIp())) {
                        ipStrings = localData.getHuaweiIp() + "," + ipStrings;
                    }
                    if (!TextUtils.isEmpty(LocalData.getInstance().getIp())) {
                        etIp.setText(LocalData.getInstance().getIp());
                    }
                    // Passing true fills the adapter but keeps the drop-down closed when the
                    // dialog first appears.
                    showHistortIp(ipStrings, true);

                    deleteIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            etIp.setText("");
                        }
                    });
                    etIp.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Once the field is cleared, the full history for the current protocol
                            // opens again as a drop-down.
                            if (s.length() < 1) {
                                ipStrings = LocalData.getInstance().getIpHistory(spProtocol.getSelectedItemPosition());
                                if (localData.getIsHuaWeiApp() && spProtocol.getSelectedItemPosition() == 0 && !TextUtils.isEmpty(localData.getHuaweiIp())) {
                                    ipStrings = localData.getHuaweiIp() + "," + ipStrings;
                                }
                                showHistortIp(ipStrings, false);
                            }
                        }
                    });
                    etIp.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Touching the field while it is empty reopens the history. Returning
                            // false lets the normal touch handling, focus and cursor placement,
                            // still run.
                            if (TextUtils.isEmpty(etIp.getText().toString())) {
                                ipStrings = LocalData.getInstance().getIpHistory(spProtocol.getSelectedItemPosition());
                                if (localData.getIsHuaWeiApp() && spProtocol.getSelectedItemPosition() == 0 && !TextUtils.isEmpty(localData.getHuaweiIp())) {
                                    ipStrings = localData.getHuaweiIp() + "," + ipStrings;
                                }
                                showHistortIp(ipStrings, false);
                            }
                            return false;
                        }
                    });
                    spProtocol.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // Switching protocol swaps the drop-down to that protocol's history,
                            // with the same front-loading rule as when the dialog opens.
                            ipStrings = LocalData.getInstance().getIpHistory(position);
                            if (position == 0 && localData.getIsHuaWeiApp() && !TextUtils.isEmpty(localData.getHuaweiIp())) {
                                ipStrings = localData.getHuaweiIp() + "," + ipStrings;
                            }
                            showHistortIp(ipStrings, false);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });

                    view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel throws away the edit. The field and spinner go back to the
                            // saved address and protocol, where Integer.MIN_VALUE means nothing
                            // was saved and maps to position 0. The saved protocol string is then
                            // rewritten from the restored selection.
                            dialog.dismiss();
                            etIp.setText(LocalData.getInstance().getIp());
                            if (LocalData.getInstance().getProtol() == Integer.MIN_VALUE) {
                                spProtocol.setSelection(0);
                            } else {
                                spProtocol.setSelection(LocalData.getInstance().getProtol());
                            }
                            LocalData.getInstance().setProtocol((String) spProtocol.getSelectedItem());
                        }
                    });

                    view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String ip = etIp.getText().toString().trim();
                            // A trailing slash or backslash is refused before any other check;
                            // "host/" shows the error toast and the dialog stays open.
                            if (!checkIpBoolean(ip)) {
                                ToastUtil.showMessage(getString(R.string.ip_error));
                                return;
                            }

                            // An empty address does nothing; the dialog stays open with no
                            // message.
                            if (!TextUtils.isEmpty(ip)) {
                                // A spinner item that is not a String leaves protocol null, and
                                // null is passed on as is.
                                Object selectedItem = spProtocol.getSelectedItem();
                                String protocol = null;
                                if (selectedItem instanceof String) {
                                    protocol = (String) selectedItem;
                                }
                                // A true result from checkVaildUrl counts as a refusal here.
                                // Protocol plus address must also pass RegexUtils.isURL before
                                // anything is saved.
                                if (NetRequest.checkVaildUrl(protocol, ip)) {
                                    ToastUtil.showMessage(getString(R.string.ip_error));
                                } else {
                                    if (RegexUtils.isURL(protocol + ip)) {
                                        // The address, spinner position and protocol string are
                                        // saved before the history, so later reads from LocalData
                                        // all describe the same choice.
                                        LocalData.getInstance().setIp(ip);
                                        LocalData.getInstance().setProtol(spProtocol.getSelectedItemPosition());

                                        LocalData.getInstance().setProtocol(protocol);

                                        // History is a comma-separated string with the newest
                                        // entry first. With "a,b" saved, confirming "c" stores
                                        // "c,a,b", while confirming "a" again changes nothing. At
                                        // position 0 an address already in the downloaded list is
                                        // not added either.
                                        if (spProtocol.getSelectedItemPosition() == 0) {
                                            if (TextUtils.isEmpty(LocalData.getInstance().getIpHistory(0))) {
                                                LocalData.getInstance().setIpHistoryHttps(ip);
                                            } else {
                                                if (!Utils.stringToList(LocalData.getInstance().getIpHistory(0)).contains(ip)) {
                                                    if (!Utils.stringToList(localData.getHuaweiIp()).contains(ip)) {
                                                        LocalData.getInstance().setIpHistoryHttps(ip + "," + LocalData.getInstance().getIpHistory(0));
                                                    }
                                                }
                                            }
                                        } else {
                                            if (TextUtils.isEmpty(LocalData.getInstance().getIpHistory(1))) {
                                                LocalData.getInstance().setIpHistoryHttp(ip);
                                            } else {
                                                if (!Utils.stringToList(LocalData.getInstance().getIpHistory(1)).contains(ip)) {
                                                    LocalData.getInstance().setIpHistoryHttp(ip + "," + LocalData.getInstance().getIpHistory(1));
                                                }
                                            }
                                        }
                                        NetRequest.IP = LocalData.getInstance().getProtocol()
                                                + LocalData.getInstance().getIp();
                                        // The logo and title of the new server are requested at
                                        // once, and the loading dialog closes in the success or
                                        // failure callback.
                                        presenter.getLogoAndTitle(getLogoType);
                                        if (loadingDialog == null) {
                                            loadingDialog = new LoadingDialog(LoginActivity.this);
                                        }

                                        showLoadingDialog();
                                        dialog.dismiss();
                                    } else {
                                        ToastUtil.showMessage(getString(R.string.ip_error));
                                    }
                                }
                            }

                        }

                    });

                    // Selects the saved protocol position, where Integer.MIN_VALUE means nothing
                    // was saved and maps to position 0.
                    int protol = LocalData.getInstance().getProtol();
                    int select = protol == Integer.MIN_VALUE ? 0 : protol;
                    spProtocol.setSelection(select);
                    dialog.setCancelable(false);
    }

    private String checkIp(String s) {

        if (s.endsWith("\\")) {
            s = s.replace("\\", "");
            checkIp(s);
        } else if (s.endsWith("/")) {
            s = s.replace("/", "");
            checkIp(s);
        } else {
            return s;
        }

        return s;
    }

    /**
     * Returns false when the address ends in a backslash or a slash, and true otherwise, including
     * for an empty string, which the caller handles on its own.
     */
    private boolean checkIpBoolean(String s) {

        if (s.endsWith("\\")) {
            return false;
        } else if (s.endsWith("/")) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * 显示下拉列表
     */
    private void showHistortIp(String ipList, boolean isDelete) {
        // Rebuilds the drop-down from a comma-separated list. isDelete true fills it but keeps it
        // closed; false opens it. An empty list installs an empty adapter and closes the drop-down
        // only when isDelete is true. A fresh adapter is made on every call, so its delete and
        // pick callbacks always work on the current list.
        if (!TextUtils.isEmpty(ipList)) {
            historyIps.clear();
            historyIps.addAll(Utils.stringToList(ipList));
            final HistoryIpAdapter adapter = new HistoryIpAdapter(LoginActivity.this);
            adapter.setmList(historyIps);
            etIp.setAdapter(adapter);
            if (isDelete) {
                etIp.dismissDropDown();
            } else {
                etIp.showDropDown();
            }
            adapter.setDeletHistory(new HistoryIpAdapter.DeletHistory() {
                @Override
                public void toDeletHistory(String ip, int position) {
                    // Removes the entry from the stored history of the current protocol. A history
                    // with one entry is cleared outright. Otherwise Utils.getNewString gets the
                    // entry with its comma, on the right at position 0 and on the left elsewhere:
                    // for "a,b,c", deleting "a" passes "a," and deleting "c" passes ",c".
                    int selectedItemPosition = spProtocol.getSelectedItemPosition();
                    String newHistory = "";
                    if (selectedItemPosition == 0) {
                        String ipHistory = LocalData.getInstance().getIpHistory(0);

                        if (Utils.stringToList(ipHistory).size() == 1) {
                            LocalData.getInstance().setIpHistoryHttps("");
                        } else {
                            if (position == 0) {
                                newHistory = Utils.getNewString(ipHistory, ip + ",");
                                LocalData.getInstance().setIpHistoryHttps(newHistory);
                            } else {
                                newHistory = Utils.getNewString(ipHistory, "," + ip);
                                LocalData.getInstance().setIpHistoryHttps(newHistory);
                            }
                        }
                    } else {
                        String ipHistory = LocalData.getInstance().getIpHistory(1);
                        if (Utils.stringToList(ipHistory).size() == 1) {
                            LocalData.getInstance().setIpHistoryHttp("");
                        } else {
                            if (position == 0) {
                                newHistory = Utils.getNewString(ipHistory, ip + ",");
                                LocalData.getInstance().setIpHistoryHttp(newHistory);
                            } else {
                                newHistory = Utils.getNewString(ipHistory, "," + ip);
                                LocalData.getInstance().setIpHistoryHttp(newHistory);
                            }
                        }
                    }

                    // The updated list is shown again, opened, with the downloaded list in front
                    // under the same rule as in the settings dialog, plus the isiCleanPower mode.
                    if (localData.getIsHuaWeiApp() && spProtocol.getSelectedItemPosition() == 0 && !TextUtils.isEmpty(localData.getHuaweiIp()) && MyApplication.isiCleanPower) {
                        String showIps = localData.getHuaweiIp() + "," + newHistory;
                        showHistortIp(showIps, false);
                    } else {
                        showHistortIp(newHistory, false);
                    }
                }
            });
            adapter.setItemData(new HistoryIpAdapter.ItemData() {
                @Override
                public void getItemData(String ip) {
                    // Picking a suggestion copies it into the field and closes the drop-down.
                    etIp.setText(ip);
                    etIp.dismissDropDown();
                }
            });
        } else {
            historyIps.clear();
            final HistoryIpAdapter adapter = new HistoryIpAdapter(LoginActivity.this);
            adapter.setmList(historyIps);
            etIp.setAdapter(adapter);
            if (isDelete) {
                etIp.dismissDropDown();
            }
        }
    }

    @Override
    public void loginSuccess() {
        // The account name is saved on every success. In the isiCleanPower mode the plain password
        // is kept only when auto-login is ticked, and a licence query runs unless the web build
        // code is "0". Two data requests then start, station list and device list.
        LocalData.getInstance().setLoginName(name);
        if (MyApplication.isiCleanPower) {
            if (automaticLogin.isChecked()) {
                LocalData.getInstance().setLoginPsw(password);
            } else {
                LocalData.getInstance().setLoginPsw("");
            }
            if (!"0".equals(localData.getWebBuildCode())) {
                CreateStationPresenter createStationPresenter = new CreateStationPresenter();
                createStationPresenter.queryLicenseRes();
            }
            HashMap<String, String> map = new HashMap<>();
            // First page of 20 stations with no name filter. getStationListData uses its total for
            // the one-station flag, and the list itself later goes to MainActivity.
            map.put("page", "1");
            map.put("pageSize", "20");
            map.put("stationName", "");
            stationListPresenter.requestStationList(map);

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("devESN", "");
            hashMap.put("devName", "");
            hashMap.put("devVersion", "");
            hashMap.put("stationIds", "");
            // First page of 10 devices with every filter empty and type "0". getData stores the
            // answer and sets the one-device flag only when the total is exactly 1.
            hashMap.put("devTypeId", "0");
            hashMap.put("page", "1");
            hashMap.put("pageSize", "10");
            devManagementPresenter.doRequestDevList(hashMap);

        } else {
            // Outside the isiCleanPower mode auto-login, the guide flag and the login flag are
            // always switched on, and only the station list is requested; getStationListData then
            // picks the next screen.
            LocalData.getInstance().setLoginPsw(password);
            localData.setIsShowGuide(true);
            LocalData.getInstance().setAutomaticLogin(true);
            localData.setIsLogin(true);
            Map<String, String> queryParams = new HashMap<>();
            queryParams.put("page", "1");
            queryParams.put("pageSize", "20");
            queryParams.put("stationName", "");
            stationListPresenter.requestStationList(queryParams);
        }
    }

    @Override
    public void loginOnlyCreateStationSuccess() {
        // Handles a login that may only create a station. The credentials are saved as in
        // loginSuccess, and the first-time and only-create-station flags are set. The user goes
        // straight to CreateStationYunActivity and this screen finishes, with no post-login data
        // requests.
        LocalData.getInstance().setLoginName(name);
        LocalData.getInstance().setAutomaticLogin(true);
        localData.setIsLogin(true);
        if (MyApplication.isiCleanPower) {
            if (automaticLogin.isChecked()) {
                LocalData.getInstance().setLoginPsw(password);
            } else {
                LocalData.getInstance().setLoginPsw("");
            }
        } else {
            LocalData.getInstance().setLoginPsw(password);
        }
        LocalData.getInstance().setFristTimeLogin(true);
        LocalData.getInstance().setIsOnlyCreateStation(true);
        SysUtils.startActivity(this, CreateStationYunActivity.class);
        finish();
    }


    @Override
    public void loginFailed(String msg) {
        // Failure path, also used for the forbidden account in logining. It closes the loading
        // dialog, stops a running guide and re-enables the login button.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (localData.getIsShowGuide()) {
            closeGuide();
            cancelGuideTimer();
        }
        localData.setIsShowGuide(false);
        // Outside the isiCleanPower mode the auto-login and login flags are cleared, so the next
        // onResume does not retry the same failed login.
        if (!MyApplication.isiCleanPower) {
            LocalData.getInstance().setAutomaticLogin(false);
            localData.setIsLogin(false);
        }
        loginBtn.setEnabled(true);
        // "netError" gets a localized message, shown as a toast, or in the isiCleanPower mode as a
        // dialog whose button only closes it. Any other text is shown as received.
        if ("netError".equals(msg)) {
            if (!MyApplication.isiCleanPower) {
                ToastUtil.showMessage(getResources().getString(R.string.net_error_need_check));
            } else {
                DialogUtil.showErrorMsgWithClick(this, getString(R.string.net_error_need_check), getString(R.string.sure), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }

        } else {
            ToastUtil.showMessage(msg);
        }
    }

    @Override
    public void getLogoAndTitleSuccess(BaseEntity entity) {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
        }
        // A null answer falls back to the app name and the bundled logo for the mode, hides the
        // extra registration link and clears the setIsHuaWeiUser flag.
        if (entity == null) {
            mTextView.setText(R.string.app_name);
            Uri uri = null;
            if (MyApplication.isiCleanPower) {
                uri = Uri.parse("res://com.obsatro.pinnengenterprise/" + R.mipmap.logo_icleanpower);
            } else {
                uri = Uri.parse("res://com.obsatro.pinnengenterprise/"
                        + imgResId);
            }
            icpTvInstaller.setVisibility(View.GONE);
            imageView.setImageURI(uri);
            LocalData.getInstance().setIsHuaWeiUser(false);
            return;
        }
        // Only a LogoAndTitle fills the four fields; any other entity leaves the values from an
        // earlier answer in place.
        if (entity instanceof LogoAndTitle) {
            LogoAndTitle logoAndTitle = (LogoAndTitle) entity;
            logoPath = logoAndTitle.getLogo();
            titleText = logoAndTitle.getTitle();
            logoUpdataTime = logoAndTitle.getLogoUpdataTime();
            installerRegister = logoAndTitle.getInstallerRegister();
        }

        if (!"N/A".equals(logoPath) && logoPath != null) {
            NetRequest.getInstance();
            Uri uri = Uri.parse(NetRequest.IP + logoPath);
            imageView.setImageURI(uri);
        } else {
            Uri uri = null;
            if (MyApplication.isiCleanPower) {
                uri = Uri.parse("res://com.obsatro.pinnengenterprise/" + R.mipmap.logo_icleanpower);
            } else {
                uri = Uri.parse("res://com.obsatro.pinnengenterprise/"
                        + imgResId);
            }
            imageView.setImageURI(uri);
        }


        // The same "N/A"/null rule applies to the title, which falls back to the app name.
        if (!"N/A".equals(titleText) && titleText != null) {
            mTextView.setText(titleText);
        } else {
            mTextView.setText(R.string.app_name);
        }

        // installerRegister "true" shows both registration links in the isiCleanPower mode, except
        // for one fixed server address where both stay hidden. Outside that mode only the extra
        // link is hidden. The setIsHuaWeiUser flag follows this value.
        if ("true".equals(installerRegister)) {
            if (MyApplication.isiCleanPower) {
                if ("cn.fusionsolar.huawei.com".equals(localData.getIp())) {
                    tvInstaller.setVisibility(View.GONE);
                    icpTvInstaller.setVisibility(View.GONE);
                } else {
                    tvInstaller.setVisibility(View.VISIBLE);
                    icpTvInstaller.setVisibility(View.VISIBLE);
                }
            } else {
                icpTvInstaller.setVisibility(View.GONE);
            }
            LocalData.getInstance().setIsHuaWeiUser(true);
        } else {
            if (MyApplication.isiCleanPower) {
                tvInstaller.setVisibility(View.GONE);
            }
            icpTvInstaller.setVisibility(View.GONE);
            LocalData.getInstance().setIsHuaWeiUser(false);
        }
    }

    @Override
    public void getLogoAndTitleFailed(String msg) {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
        }
        // "demo" keeps the logo and title already shown, and any other failure restores the
        // defaults. The extra registration link is hidden in every case, and the main one as well
        // in the isiCleanPower mode.
        if (!"demo".equals(msg)) {
            mTextView.setText(R.string.app_name);
            Uri uri = null;
            if (MyApplication.isiCleanPower) {
                uri = Uri.parse("res://com.obsatro.pinnengenterprise/" + R.mipmap.logo_icleanpower);
            } else {
                uri = Uri.parse("res://com.obsatro.pinnengenterprise/"
                        + imgResId);
            }
            imageView.setImageURI(uri);
        }
        if (MyApplication.isiCleanPower) {
            tvInstaller.setVisibility(View.GONE);
        }

        icpTvInstaller.setVisibility(View.GONE);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_password_iv:
                // Switches between a visible and a masked password, swapping the icon and keeping
                // the cursor at the end.
                if (!isShowPassword) {
                    ivShowPassword.setImageResource(R.drawable.mmxs);
                    this.passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isShowPassword = true;
                } else {
                    ivShowPassword.setImageResource(R.drawable.mmyc);
                    this.passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isShowPassword = false;
                }
                this.passwordEt.setSelection(this.passwordEt.length());
                break;
            case R.id.tv_forget_password:

                // With no server address, the protocol is reset to Integer.MIN_VALUE and the
                // settings dialog opens when it exists. With an address, a true checkVaildUrl
                // result shows the address error; otherwise the password recovery screen opens,
                // the same one in both modes.
                if ("".equals(LocalData.getInstance().getIp())) {
                    LocalData.getInstance().setIp("");
                    LocalData.getInstance().setProtol(Integer.MIN_VALUE);
                    if ("".equals(LocalData.getInstance().getIp())) {
                        if (dialog != null) {
                            dialog.show(getFragmentManager(), "dialog");
                        }
                    }
                } else {
                    if (NetRequest.checkVaildUrl(LocalData.getInstance().getIp())) {
                        ToastUtil.showMessage(getString(R.string.ip_error));
                    } else {
                        if (!MyApplication.isiCleanPower) {
                            SysUtils.startActivity(this, ICPFindPwdActivity1.class);
                        } else {
                            SysUtils.startActivity(this, ICPFindPwdActivity1.class);
                        }
                    }

                }
                break;

            case R.id.new_back_imageview:
                // Leaves for the not-logged-in main screen with isGetLogin set and the station tab
                // not forced.
                Intent mainIntent = new Intent(this, NotLoginMainActivity.class);
                mainIntent.putExtra("isGetLogin", true);
                mainIntent.putExtra("isCheckStationTab", false);
                startActivity(mainIntent);
                finish();
                break;

            case R.id.btn_login:
                // Login needs a saved server address; without one, a prompt asks for it.
                if ("".equals(LocalData.getInstance().getIp())) {
                    ToastUtil.showMessage(getString(R.string.please_input_addr_ip_str));
                    return;
                }
                logining();
                break;


            case R.id.installer_registration:
                if (!MyApplication.isiCleanPower) {
                    // Both modes open the same registration screen.
                    startActivity(new Intent(this, HouserYunRegistrationActivity.class));
                } else {
                    startActivity(new Intent(this, HouserYunRegistrationActivity.class));
                }
                break;
            case R.id.icp_installer_registration:
                startActivity(new Intent(this, HouserYunRegistrationActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Runs one login attempt. The button is disabled during the checks and enabled again before
     * the request goes out. A true checkVaildUrl result for the saved address, or a failed
     * checkLogin, ends the attempt with the button enabled. Otherwise the loading dialog shows,
     * and the MD5Util.encrypt hash of the password is stored with setPsw and sent to
     * presenter.doLogin along with the name.
     */
    private void logining() {
        loginBtn.setEnabled(false);
        // Both flags start false on every attempt; loginOnlyCreateStationSuccess is what sets the
        // first one back to true.
        LocalData.getInstance().setIsOnlyCreateStation(false);
        LocalData.getInstance().setIsPnloggerB(false);
        if (NetRequest.checkVaildUrl(LocalData.getInstance().getIp())) {
            ToastUtil.showMessage(getString(R.string.ip_error));
            loginBtn.setEnabled(true);
        } else {
            if (checkLogin()) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this);
                    loadingDialog.setCancelable(false);
                }

                showLoadingDialog();
                loginBtn.setEnabled(true);
                // Lowering the back counter sends the next back press to case -1 in
                // dispatchKeyEvent, which cancels this login instead of showing the exit notice: 0
                // becomes -1, that press reads -1 and leaves the counter at 0.
                keyBackClickCount--;
                loginBtn.requestFocus();
                // A name equal to the stored forbidden username shows a fixed toast and goes
                // through loginFailed without contacting the server.
                if (LocalData.getInstance().getForbiddenUsername("").equals(name)) {
                    ToastUtil.showToastMsg(this, "账户不存在！");
                    loginFailed("");
                    return;
                }
                LocalData.getInstance().setPsw(MD5Util.encrypt(password));
                presenter.doLogin(name, LocalData.getInstance().getPsw());
            } else {
                loginBtn.setEnabled(true);
            }
        }
    }

    /**
     * 登录检测用户名和密码填写是否正确
     */
    private boolean checkLogin() {
        // Copies both fields into name and password for later saving. An empty name or password
        // shows an error dialog and fails. In the isiCleanPower mode two fixed server addresses
        // are refused with the login-failed message.
        name = userNameEt.getText().toString();
        password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(name)) {
            DialogUtil.showErrorMsg(LoginActivity.this,
                    getString(R.string.enter_one_user_name));
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            DialogUtil.showErrorMsg(LoginActivity.this,
                    getString(R.string.please_input_a_password));
            return false;
        }
        if (MyApplication.isiCleanPower) {
            if ("cn.fusionsolar.huawei.com".equals(localData.getIp()) || "www.cloud-portal.example:11443".equals(localData.getIp())) {
                ToastUtil.showMessage(getString(R.string.login_faild));
                return false;
            }
        }

        return true;
    }

    /**
     * Back-key state: 0 means the next press shows the exit notice, 1 means it exits, and -1, set
     * by logining, means it cancels the login in progress.
     */
    int keyBackClickCount = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back key-down is used up here and counted with a post-increment; key-up and all
        // other keys go to the default handling. Press once and the toast shows with the count at
        // 1. A second press within 2000 ms hits case 1 and exits; a longer wait lets the delayed
        // reset bring the count back to 0.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyBackClickCount++) {
                    case -1:
                        if (loadingDialog.isShowing()) {
                            presenter.cancelLg();
                            loadingDialog.dismiss();
                        }
                        break;
                    case 0:
                        Toast.makeText(this, R.string.exit_notice,
                                Toast.LENGTH_LONG).show();
                        // The Handler is created on the UI thread, so the reset runs there too,
                        // 2000 ms later, on the same thread that reads the counter.
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                keyBackClickCount = 0;
                            }
                        };
                        handler.postDelayed(runnable, 2000);
                        break;
                    case 1:
                        // Exiting ends the session. Outside the isiCleanPower mode the login flag
                        // is cleared; inside it, a logout request is sent when an address is
                        // saved. The push service is then stopped and the application's exit
                        // routine runs.
                        if (!MyApplication.isiCleanPower) {
                            localData.setIsLogin(false);
                        } else {
                            if (!TextUtils.isEmpty(localData.getIp())) {
                                MyInfoPresenter myInfoPresenter = new MyInfoPresenter();
                                myInfoPresenter.doRequestLoginOut();
                            }
                        }
                        // 退出应用
                        finish();
                        overridePendingTransition(R.anim.push_in_left,
                                R.anim.push_out_right);
                        stopService(new Intent(this, PushService.class));
                        MyApplication.getApplication().exit();
                        break;
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public LoginPresenter setPresenter() {
        return new LoginPresenter();
    }

    /**
     * Check permissions.
     *
     * @param permission the permission
     */
    @Override
    public void checkPermissions(String... permission) {
        // Requests only the permissions that findDeniedPermissions returns; an empty result makes
        // no request, so no result callback follows.
        List<String> needRequestPermissonList = findDeniedPermissions(permission);
        if (null != needRequestPermissonList
                && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissonList.toArray(
                            new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);
        }
    }


    /**
     * Collects each permission that is not granted, plus any for which the platform says a
     * rationale should be shown.
     */
    private List<String> findDeniedPermissions(String[] permission) {
        List<String> needRequestPermissonList = new ArrayList<>();
        for (String perm : permission) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * Any entry that is not granted fails the check; an empty array counts as all granted.
     */
    private boolean verifyPermissions(int[] grantResults) {
        // 这里判断的逻辑是 ：如果有权限没有通过，需要申请
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // 系统方法系统检测到未授予权限时执行
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial opens the dialog that points to the app settings; full success clears
        // isNeedCheck.
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(grantResults)) {
                showMissingPermissionDialog();
            } else {
                isNeedCheck = false;
            }
        }
    }

    /**
     * Show missing permission dialog.
     */
    private void showMissingPermissionDialog() {
        // The dialog can only be left through its buttons: cancel does nothing more, and settings
        // opens this app's details page.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(R.string.notifyMsg);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                startAppSettings();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 将用户引导到权限设置页面
     */
    private void startAppSettings() {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI picks this app in the system's application details screen.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * Clearing the account field also forgets the saved name and password and blanks the password
     * field, so an old password is not paired with a new account.
     */
    @Override
    public void clearEditTextContent(View v) {
        if (v.getId() == userNameEt.getId()) {
            LocalData.getInstance().setLoginName("");
            LocalData.getInstance().setLoginPsw("");
            passwordEt.setText("");
        }
    }

    /**
     * Shows the overlay and runs a timed sequence on guideTimer. gtv1 fades in over 2500 ms. At
     * 2500 ms guideTimerTask2 moves the fade to gtv2 and schedules guideTimerTask1, which fires at
     * about 5000 ms: it cancels the login, closes the overlay and clears the guide flag, and in
     * the isiCleanPower mode also clears auto-login and remember-password. intentToMainActivity
     * and loginFailed stop the sequence earlier.
     */
    public void showGuide() {
        showedGuide = true;
        guideLayout.setVisibility(View.VISIBLE);

        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(2500);
        alphaAnimation.setFillAfter(false);
        gtv1.startAnimation(alphaAnimation);
        guideTimerTask1 = new TimerTask() {
            @Override
            public void run() {
                // TimerTask code runs on the timer's own thread, so view changes go through
                // runOnUiThread while the LocalData writes happen directly here.
                presenter.cancelLg();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeGuide();
                        if (MyApplication.isiCleanPower) {
                            automaticLogin.setChecked(false);
                        }
                    }
                });
                if (MyApplication.isiCleanPower) {
                    localData.setAutomaticLogin(false);
                    localData.setRemenberPws(false);
                }
                localData.setIsShowGuide(false);
            }
        };
        guideTimerTask2 = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gtv1.clearAnimation();
                        gtv2.startAnimation(alphaAnimation);
                        gtv2.setVisibility(View.VISIBLE);
                    }
                });
                // The same Timer accepts a task scheduled from inside one of its running tasks;
                // guideTimerTask1 runs 2500 ms after this point.
                guideTimer.schedule(guideTimerTask1, 2500);
            }
        };
        guideTimer.schedule(guideTimerTask2, 2500);
    }

    public void closeGuide() {
        guideLayout.setVisibility(View.GONE);
    }

    /**
     * A cancelled java.util.Timer drops its pending tasks and accepts no new ones, so the guide
     * cannot play again on this instance.
     */
    public void cancelGuideTimer() {
        guideTimer.cancel();
    }


    /**
     * The loading dialog stays hidden while the guide flag is set, so the two overlays never show
     * at the same time.
     */
    private void showLoadingDialog() {
        if (!localData.getIsShowGuide()) {
            loadingDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // The task fields are only assigned inside showGuide, so they are cancelled only when
        // showedGuide records that it ran.
        if (showedGuide) {
            cancelGuideTimer();
            guideTimerTask1.cancel();
            guideTimerTask2.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void requestData() {

    }


    @Override
    public void back() {

    }

    @Override
    public void getData(BaseEntity data) {
        // Device-list answer: the list is stored under "devList", and the one-device flag is set
        // only when the total is exactly 1. Any answer, DevList or not, counts toward numData, and
        // the second counted answer opens MainActivity.
        if (data instanceof DevList) {
            DevList devList = (DevList) data;
            if (devList != null) {
                localData.setDevList("devList", devList);
            }
            if (devList != null && devList.getTotal() == 1) {
                localData.setIsOneDev(true);
            } else {
                localData.setIsOneDev(false);
            }
        }
        numData++;
        if (numData == 2) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            intentToMainActivity();
        }

    }


    @Override
    public void getStationMapListData(BaseEntity data) {

    }

    @Override
    public void getStationListData(StationList data) {
        // A total below 2, including 0, marks a single station; a null list clears the flag.
        if (data != null && data.getTotal() < 2) {
            localData.setIsOneStation(true);
        } else {
            localData.setIsOneStation(false);
        }
        // In the isiCleanPower mode the list is kept for MainActivity and this answer counts
        // toward numData, so navigation also waits for the device list.
        if (MyApplication.isiCleanPower) {
            if (data != null && data.getTotal() < 2) {
                localData.setIsOneStation(true);
            } else {
                localData.setIsOneStation(false);
            }
            stationInfos = data;
            numData++;
            if (numData == 2) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                intentToMainActivity();
            }
        } else {
            // Otherwise this answer alone decides. A non-empty list opens MainActivity with it,
            // and an empty one opens the not-logged-in main screen on the station tab. A null list
            // keeps this screen and clears the auto-login, guide and login flags.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            cancelGuideTimer();
            overridePendingTransition(0, 0);
            if (data != null) {
                if (data.getTotal() != 0) {
                    Intent intent = new Intent(LoginActivity.this,
                            MainActivity.class);
                    Bundle bundle = new Bundle();
                    // The station list travels to MainActivity as a Serializable extra under
                    // "newStation".
                    bundle.putSerializable("newStation", data);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(LoginActivity.this,
                            NotLoginMainActivity.class);
                    intent.putExtra("isGetLogin", true);
                    intent.putExtra("isCheckStationTab", true);
                    startActivity(intent);
                }
                finish();
            } else {
                // 登录失败的时候把自动登录标记也去个
                localData.setIsShowGuide(false);
                LocalData.getInstance().setAutomaticLogin(false);
                localData.setIsLogin(false);
            }
        }

    }

    public class CheckIpdate extends Thread {
        @Override
        public void run() {
            HttpURLConnection connection = null;
            InputStream in = null;
            ByteArrayOutputStream out = null;
            String ip = null;
            try {
                URL url = new URL(JSON_HUAWEI_IP_URL);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setReadTimeout(5000);
                connection.setConnectTimeout(5000);
                connection.connect();
                if (connection.getResponseCode() == 200) {
                    in = connection.getInputStream();
                    out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int length = 0;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                    }
                    // ByteArrayOutputStream.toString decodes with the platform default charset.
                    String body = out.toString();
                    String replace = body;

                    if (body != null) {
                        if (body.contains("[")) {
                            replace = body.replace("[", "");
                        }
                        if (replace.contains("]")) {
                            ip = replace.replace("]", "");
                        }
                    }

                    // ip stays null when the body has no closing bracket, and the stored list is
                    // then left alone.
                    if (ip != null && !ip.equals(localData.getHuaweiIp())) {
                        localData.setHuaweiIp(ip);
                    }

                    // The first listed address becomes the current one: "h1,h2" makes h1 current.
                    List<String> ips = Utils.stringToList(ip);
                    if (ips != null && !(ips.size() == 0)) {
                        localData.setIp(ips.get(0));
                    }

                    localData.setProtol(0);
                    localData.setProtocol("https://");
                }
            } catch (IOException e) {
                Log.e(TAG, "run: " + e.toString());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Log.e(TAG, "run: " + e.toString());
                    }
                }
                if (out != null) {
                    try {
                        out.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Final step of the isiCleanPower login. It passes the saved station list on and copies the
     * auto-login checkbox into the auto-login, remember-password and guide flags, so the next
     * launch follows that choice. It cancels the guide before leaving, so its timer task cannot
     * cancel the finished login.
     */
    private void intentToMainActivity() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("newStation", stationInfos);
        intent.putExtras(bundle);
        localData.setAutomaticLogin(automaticLogin.isChecked());
        localData.setRemenberPws(automaticLogin.isChecked());
        localData.setIsShowGuide(automaticLogin.isChecked());
        if (showedGuide) {
            cancelGuideTimer();
            guideTimerTask1.cancel();
            guideTimerTask2.cancel();
        }
        startActivity(intent);
        // Zero enter and exit animations make the switch to the main screen immediate.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void jumpToMap() {

    }

    @Override
    public void clear() {

    }

    @Override
    public void getgetHistoryData(List<SignalData> data) {

    }

    @Override
    public void getHistorySignalData(List<DevHistorySignalData> data) {

    }

    @Override
    public void getOptHistoryData(List<List<SignalData>> data) {

    }
}
