/*
 * Shows an intro screen with a looping image carousel, a promotional text and a phone number that
 * can be called after confirmation. Content is reloaded only when a broadcast with
 * Constant.ACTION_TO_REQUEST_YUN arrives. The receiver then asks the presenter for the text and
 * the picture info, and the presenter answers through getBeanData or getDataFiled. Picture URLs
 * and their update time are kept in LocalData, so the carousel starts from the last saved list,
 * and the static imageUrl list exposes them to other code. On create, a logged-in user also sees a
 * dialog that matches the account review status.
 */
package com.obsatro.pinnengenterprise.view.homepage;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.Constant;
import com.obsatro.pinnengenterprise.bean.common.PinYunPicBeanData;
import com.obsatro.pinnengenterprise.bean.common.PromotionWordBean;
import com.obsatro.pinnengenterprise.logger104.utils.Log;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.presenter.login.InstallerRegisterPredenterIm;
import com.obsatro.pinnengenterprise.presenter.login.PinYunPicBean;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.customview.DialogUtil;
import com.obsatro.pinnengenterprise.utils.customview.LoadingDialog;
import com.obsatro.pinnengenterprise.view.BaseActivity;
import com.obsatro.pinnengenterprise.view.login.InstallerRegistratView;
import com.obsatro.pinnengenterprise.view.personal.DataAuthenticationActivity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Desc:云平台简介
 */
public class AboutPinnetYunActivity extends BaseActivity implements InstallerRegistratView {
    private TextView tvWeixinCode;
    private TextView tvPhoneNum;
    private TextView tvStationNum;
    private TextView tvIncome;
    private RollPagerView pinnetViewpager;
    private TextView tvAboutPinnet;
    private MyPagerAdapter adapter;
    private InstallerRegisterPredenterIm installerPredenter;
    private PinYunPicBean pinYunPicBean;
    private LoadingDialog loadingDialog;
    private final static int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private ToRequesdBroadcastReceiver broadcastReceiver;
    /**
     * LocalData key under which the carousel URL list is saved and read back.
     */
    public static final String PICTURE_STRING = "pinnet_cloud";
    /**
     * Static, so getImageUrl can hand it to other code. Each initView replaces it with a new empty
     * list, which is then refilled from LocalData or from a newer picture response.
     */
    public static LinkedList<String> imageUrl;

    /**
     * Registered in onCreate and removed in onDestroy; on the reload action it sends both requests
     * with empty parameter maps.
     */
    public class ToRequesdBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.ACTION_TO_REQUEST_YUN)) {
                installerPredenter.requesPromotionWord(new HashMap<String, String>());
                installerPredenter.requesPicInfor(new HashMap<String, String>());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.about_pinnet_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is set before the receiver is registered, so a broadcast never reaches the
        // receiver while installerPredenter is still null.
        installerPredenter = new InstallerRegisterPredenterIm();
        installerPredenter.onViewAttached(this);
        broadcastReceiver = new ToRequesdBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.ACTION_TO_REQUEST_YUN);
        registerReceiver(broadcastReceiver, intentFilter);
        // For logged-in enterprise users, status 0 offers authentication, 1 reports that review is
        // in progress, and 3 shows the stored failure reason with a resubmit option. Any other
        // status shows nothing.
        if (LocalData.getInstance().getIsLogin() && MyApplication.isEnterprise) {
            if (LocalData.getInstance().getAccountReviewStatus().equals("0")) {
                DialogUtil.showChooseDialog(AboutPinnetYunActivity.this, "你的账号尚未认证", "企业用户只有通过认证之后才能使用所有功能", "立即认证", "暂不认证", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(AboutPinnetYunActivity.this, DataAuthenticationActivity.class));
                    }
                });
            } else if (LocalData.getInstance().getAccountReviewStatus().equals("1")) {
                DialogUtil.showErrorMsg(AboutPinnetYunActivity.this, "企业认证正在审核");
            } else if (LocalData.getInstance().getAccountReviewStatus().equals("3")) {
                DialogUtil.showChooseDialog(AboutPinnetYunActivity.this, "企业认证审核失败", LocalData.getInstance().getAccountReviewReason(), "重新提交", "暂不提交", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent dataAuthenticationIntent = new Intent(AboutPinnetYunActivity.this, DataAuthenticationActivity.class);
                        // On resubmit, DataAuthenticationActivity gets dialog=false, unlike the
                        // status 0 path, which sends no extra.
                        dataAuthenticationIntent.putExtra("dialog", false);
                        startActivity(dataAuthenticationIntent);
                    }
                });
            }
        } else if (LocalData.getInstance().getIsLogin() && !MyApplication.isEnterprise) {
            if (LocalData.getInstance().getAccountReviewStatus().equals("1")) {
                DialogUtil.showErrorMsg(AboutPinnetYunActivity.this, "账号升级正在审核");
            } else if (LocalData.getInstance().getAccountReviewStatus().equals("2")) {
                DialogUtil.showErrorMsg(AboutPinnetYunActivity.this, "当前账号已是企业级用户,请使用企业版APP体验更多功能");
            } else if (LocalData.getInstance().getAccountReviewStatus().equals("3")) {
                DialogUtil.showChooseDialog(AboutPinnetYunActivity.this, "账号升级认证失败", LocalData.getInstance().getAccountReviewReason(), "重新提交", "暂不提交", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent dataAuthenticationIntent = new Intent(AboutPinnetYunActivity.this, DataAuthenticationActivity.class);
                        dataAuthenticationIntent.putExtra("dialog", false);
                        startActivity(dataAuthenticationIntent);
                    }
                });
            }
        }
    }

    @Override
    protected void initView() {
        // imageUrl is recreated here before the saved list is copied in, so it is not null once
        // the view is built.
        imageUrl = new LinkedList<>();
        tv_left.setVisibility(View.GONE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.pinnet_yun_zh));
        tvWeixinCode = (TextView) findViewById(R.id.tv_pinnet_yun_weixin_code);
        tvPhoneNum = (TextView) findViewById(R.id.tv_pinnet_yun_phone_num);
        tvWeixinCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPhoneNum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPhoneNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown text, trimmed, is the number passed to the confirm dialog.
                showCallPhoneDialog(tvPhoneNum.getText().toString().trim());
            }
        });
        tvStationNum = (TextView) findViewById(R.id.tv_have_station_yun);
        tvIncome = (TextView) findViewById(R.id.tv_have_income_yun);
        pinnetViewpager = (RollPagerView) findViewById(R.id.pinnet_viewpager);
        tvAboutPinnet = (TextView) findViewById(R.id.tv_about_pinnet_text);
        //设置切换动画时长
        pinnetViewpager.setAnimationDurtion(1000);
        // 设置圆点指示器颜色
        pinnetViewpager.setHintView(new ColorPointHintView(this, Color.WHITE, Color.GRAY));
        adapter = new MyPagerAdapter(pinnetViewpager);
        pinnetViewpager.setAdapter(adapter);
        // The carousel first shows the list saved by the last picture update. A null or empty list
        // leaves both the adapter and imageUrl empty until a response arrives.
        LinkedList<String> list = LocalData.getInstance().getPictureDataList(PICTURE_STRING);
        if (list != null && list.size() != 0) {
            adapter.setPictureDataList(list);
            imageUrl.clear();
            imageUrl.addAll(list);
        }
    }

    @Override
    public void getBeanData(BaseEntity o) {

        // Picture responses are applied only when their updateTime is non-empty and differs from
        // the stored one, so an unchanged response causes no reload. A new time rebuilds three
        // download URLs from pic1, pic2 and pic3, all with the same serviceId.
        if (o instanceof PinYunPicBean) {
            pinYunPicBean = (PinYunPicBean) o;
            if (pinYunPicBean != null) {
                PinYunPicBeanData picBeanData = pinYunPicBean.getPicBeanData();
                if (picBeanData == null) {
                    return;
                }
                if (!TextUtils.isEmpty(picBeanData.getUpdateTime())) {
                    if (!picBeanData.getUpdateTime().equals(LocalData.getInstance().getUpDataTimePicTure())) {
                        // The new time is stored first, so a later response with the same time is
                        // skipped.
                        LocalData.getInstance().setUpDataTimePicTure(picBeanData.getUpdateTime());
                        imageUrl.clear();
                        String url1 = NetRequest.IP + "/fileManager/downloadCompleteInmage?fileId=" + picBeanData.getPic1() + "&serviceId=" + picBeanData.getServiceId();
                        String url2 = NetRequest.IP + "/fileManager/downloadCompleteInmage?fileId=" + picBeanData.getPic2() + "&serviceId=" + picBeanData.getServiceId();
                        String url3 = NetRequest.IP + "/fileManager/downloadCompleteInmage?fileId=" + picBeanData.getPic3() + "&serviceId=" + picBeanData.getServiceId();
                        imageUrl.add(url1);
                        imageUrl.add(url2);
                        imageUrl.add(url3);
                        LocalData.getInstance().setPictureDataList(PICTURE_STRING, imageUrl);
                        // Evicting each URL from Fresco's image cache makes the carousel fetch it
                        // again instead of showing an image already cached for that URL.
                        ImagePipeline imagePipeline = Fresco.getImagePipeline();
                        for (int i = 0; i < imageUrl.size(); i++) {
                            imagePipeline.evictFromCache(Uri.parse(imageUrl.get(i)));
                        }
                        // The adapter update is posted back with runOnUiThread, so the adapter
                        // only changes on the main thread. The adapter copies the list rather than
                        // keeping imageUrl itself.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.setPictureDataList(imageUrl);
                                    }
                                });

                            }
                        }).start();

                    }
                }

            }

        } else if (o instanceof PromotionWordBean) {
            // The promotion text gets a four-space indent before display and is saved with that
            // indent, so the fallback in getDataFiled shows it the same way.
            dismissLoading();
            PromotionWordBean promotionWordBean = (PromotionWordBean) o;
            if (promotionWordBean != null) {
                String pinnetText = promotionWordBean.getPromotionWord();
                tvAboutPinnet.setText("    " + pinnetText);
                LocalData.getInstance().setAboutPinnetWord("    " + pinnetText);
            }
        }
    }

    @Override
    public void getData(String data) {

    }

    @Override
    public void getDataFiled(String data) {
        dismissLoading();
        // On a failed request, the last saved text is shown instead.
        tvAboutPinnet.setText(LocalData.getInstance().getAboutPinnetWord());
    }

    /**
     * 显示等待条
     */
    public void showLoading() {
        // The dialog is created once and reused; touches outside it do not cancel it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Does nothing when no dialog exists or the dialog is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Feeds the RollPagerView from its own copy of the URL list. getRealCount reports the list
     * size, and getView builds a new SimpleDraweeView for each position.
     */
    class MyPagerAdapter extends LoopPagerAdapter {
        LinkedList<String> pictureDataList = new LinkedList<>();

        public MyPagerAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        public void setPictureDataList(LinkedList<String> data) {
            // Null or empty input is ignored, so an empty update keeps the current pictures on
            // screen.
            if (data == null || data.size() == 0) {
                return;
            }
            pictureDataList.clear();
            pictureDataList.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public View getView(ViewGroup container, int position) {
            SimpleDraweeView view = new SimpleDraweeView(container.getContext());
            // Fresco loads the image from the URL, and CENTER scaling shows it unscaled in the
            // middle of the page.
            view.setImageURI(Uri.parse(pictureDataList.get(position)));
            Log.e("SimpleDraweeView", pictureDataList.get(position));
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;

        }

        @Override
        public int getRealCount() {
            return pictureDataList.size();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }

    }

    /**
     * 对话框显示是否要拨打
     */
    private void showCallPhoneDialog(final String phoneString) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.hint));
        builder.setMessage(getString(R.string.current_number) + phoneString);
        builder.setNegativeButton(getString(R.string.cancel_defect), null);
        // Confirming with an empty number does nothing. Without the CALL_PHONE permission the user
        // is sent to this app's settings page instead of being asked for the permission; with it,
        // the call starts at once.
        builder.setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(phoneString)) {
                    if (ContextCompat.checkSelfPermission(AboutPinnetYunActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        DialogUtil.showChooseDialog(AboutPinnetYunActivity.this, "", "请允许拨打电话权限，以便拨打电话功能正常使用。\n\n请点击\"设置\"-\"权限\"-打开所需权限。", "确认", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                            }
                        });
                    } else {
                        CallPhone(phoneString);
                    }
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * 拨打电话
     */
    private void CallPhone(String phoneNumber) {
        // ACTION_CALL starts the call without a dialer step and needs CALL_PHONE, which the
        // confirm dialog checks before calling this.
        Intent intent = new Intent();
        // 指定动作名称
        intent.setAction(Intent.ACTION_CALL);
        // 指定电话号码
        intent.setData(Uri.parse("tel:" + phoneNumber));
        // 开启拨号程序
        startActivity(intent);
    }

    /**
     * Returns the shared static list itself, not a copy; it stays null until some instance runs
     * initView.
     */
    public static List<String> getImageUrl() {
        return imageUrl;
    }

}
