/*
 * Shows one group's detail screen as four tabs (applications, stations, members and group chat).
 * All four fragments are added once to one container and then switched by hiding every one and
 * showing the checked one. The group number and quota counts come from the launching intent. The
 * presenter checks membership on create and reloads group info on every resume; its answer sets
 * the title, passes the user type to the station tab, shows the unread badge and may slide in a
 * one-time tip panel. That panel's buttons open upgrade, share or add-station screens, whose
 * results, matched by request code in onActivityResult, hide the panel again.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.group.GroupInfo;
import com.obsatro.pinnengenterprise.bean.group.GroupItem;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.IQueryGroupInfoView;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.QueryGroupInfoPresenter;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.view.BaseActivity;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 功能：群组详情
 */

public class GroupTabActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, IQueryGroupInfoView {
    private RadioButton radioMessage;
    private RadioButton radioStation;
    private RadioButton radioMember;
    private RadioButton radioGroup;
    private RadioGroup tabMenu;
    private FragmentManager fragmentManager;
    private Fragment applyMessageFragment;
    private Fragment groupStationFragment;
    private Fragment groupMemberFragment;
    private ConversationFragment groupChatFragment;
     /*个人群信息变量*/
    private String stationName = "";
    /**
     * Key for every presenter query, every tab fragment and every screen launched from here.
     */
    private String groupNo;
    private String groupName;
    private QueryGroupInfoPresenter queryGroupInfoPresenter;//查询群信息
    /**
     * Passed to the settings screen as "vip"; set true when the upgrade screen reports a
     * successful trade.
     */
    private boolean vipIsOr;
    /**
     * Together with shareNum and the used counts, this decides whether the tip panel appears
     * (tipsShow), which text it shows and where its share button leads.
     */
    private int stationNum;
    private View tipWindow;
    private TextView tvGiveUp;
    private TextView tvUpgrade;
    private TextView tvShareGroup;
    private TextView tvMessage;
    private TextView tvTitle, tvTips;
    private int shareNum, shareNumUsed, stationNumUsed;
    /**
     * Unread application count from the intent; the badge shows only while this is above zero and
     * the user type is below 3.
     */
    private int unRead;
    /**
     * Cleared when the tip panel first shows, so later group info answers triggered by onResume do
     * not show it again.
     */
    private boolean firstShow = true;
    private boolean groupChat = false;//是否是群聊

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_tab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Missing extras fall back to false or 0, and groupNo and groupName to null.
        if (getIntent() != null) {
            groupNo = getIntent().getStringExtra("groupNo");
            groupName = getIntent().getStringExtra("groupName");
            vipIsOr = getIntent().getBooleanExtra("vip", false);
            groupChat = getIntent().getBooleanExtra("groupChat", false);
            stationNum = getIntent().getIntExtra("stationNum", 0);
            shareNum = getIntent().getIntExtra("share", 0);
            stationNumUsed = getIntent().getIntExtra("stationNumUsed", 0);
            shareNumUsed = getIntent().getIntExtra("shareUsed", 0);
            unRead = getIntent().getIntExtra("unRead", 0);
        }
        // The presenter is attached before any query, so its callbacks land on this view.
        queryGroupInfoPresenter = new QueryGroupInfoPresenter();
        queryGroupInfoPresenter.onViewAttached(this);
        Map<String, String> params = new HashMap<>();
        params.put("groupNo", groupNo);
        // Concatenating with an empty string turns the numeric user id into the String the map
        // needs.
        params.put("userId", "" + LocalData.getInstance().getUserId());
        queryGroupInfoPresenter.inGroupOr(params);
        // initView adds the four fragments anew each time, so those of a saved state (after a
        // screen rotation) are not restored beside them.
        super.onCreate(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example from settings or upgrade, so the title,
        // user type and tip check reflect the latest group state.
        Map<String, String> map = new HashMap<>();
        map.put("groupNo", groupNo);
        queryGroupInfoPresenter.showGroupInfo(map);
    }

    @Override
    protected void initView() {
        groupMenu.setVisibility(View.VISIBLE);
        tv_title.setText("群组名称");
        // Each tab fragment is built for this groupNo; the chat fragment instead gets a
        // conversation URI from getGroupChatUri.
        applyMessageFragment = ApplyMessageFragment.newInstance(groupNo);
        groupStationFragment = GroupStationFragment.newInstance(groupNo);
        groupMemberFragment = GroupMemberFragment.newInstance(groupNo);
        groupChatFragment = new ConversationFragmentEx();
        Uri uri = getGroupChatUri(groupNo, groupName, Conversation.ConversationType.GROUP);
        groupChatFragment.setUri(uri);

        radioMessage = (RadioButton) findViewById(R.id.radio_message);
        radioStation = (RadioButton) findViewById(R.id.radio_station);
        radioMember = (RadioButton) findViewById(R.id.radio_member);
        radioGroup = (RadioButton) findViewById(R.id.radio_group);
        tabMenu = (RadioGroup) findViewById(R.id.tab_menu);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tabMenu.setOnCheckedChangeListener(this);
        groupIconSetting.setOnClickListener(this);
        tv_search_cancle.setOnClickListener(this);
        groupIconSearch.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        // All four fragments stay added to the same container, and tabs switch only by show and
        // hide, so each tab keeps its state and the chat keeps its conversation while hidden.
        fragmentManager.beginTransaction().add(R.id.fram_content, applyMessageFragment).commit();
        fragmentManager.beginTransaction().add(R.id.fram_content, groupStationFragment).commit();
        fragmentManager.beginTransaction().add(R.id.fram_content, groupMemberFragment).commit();
        fragmentManager.beginTransaction().add(R.id.fram_content, groupChatFragment).commit();
        // Everything is hidden first, then the start tab is chosen: the chat tab when the
        // "groupChat" extra is true, the station tab otherwise. The listener is already set, so
        // setChecked also runs onCheckedChanged and applies that tab's toolbar icons.
        hideAllFragment();
        if (!groupChat) {
            radioStation.setChecked(true);
            showFragment(groupStationFragment);
        } else {
            radioGroup.setChecked(true);
            showFragment(groupChatFragment);
        }
        etSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Fires on the keyboard search action or on any key-down event (such as Enter),
                // then filters the station tab by the typed name. Returning true consumes the
                // event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {//如果是以下两种情况
                    GroupTabActivity.this.stationName = GroupTabActivity.this.etSearchView.getText().toString();
                    ((GroupStationFragment) groupStationFragment).refreshData(TextUtils.isEmpty(stationName) ? "" : stationName);
                    return true;
                }
                return false;
            }
        });
    }

    public Uri getGroupChatUri(String groupId, String name, Conversation.ConversationType conversationType) {
        return Uri.parse("rong://" + this.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(conversationType.getName().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", groupId).build();
    }

    /***
     * 隐藏其他fragment
     * 如果不为空就隐藏
     * @param fragmentHide
     */
    private void hideFragment(Fragment fragmentHide) {
        // Each hide or show is its own transaction, and commit applies it asynchronously.
        if (this.fragmentManager != null && fragmentHide != null) {
            fragmentManager.beginTransaction().hide(fragmentHide).commit(); // 使用commit（）提交操作
        }
    }

    /**
     * 显示当前fragment 如果不为空就显示
     *
     * @param fragmentShow
     */
    private void showFragment(Fragment fragmentShow) {
        if (fragmentManager != null && fragmentShow != null) {
            fragmentManager.beginTransaction().show(fragmentShow).commit(); // 使用commit（）提交操作
        }
    }

    //隐藏所有的fragment
    private void hideAllFragment() {
        hideFragment(applyMessageFragment);
        hideFragment(groupMemberFragment);
        hideFragment(groupStationFragment);
        hideFragment(groupChatFragment);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {

        // Hiding all first leaves exactly the checked tab's fragment visible.
        hideAllFragment();
        switch (checkId) {
            case R.id.radio_message:
                // Every tab except stations closes the search bar, restores the group menu and
                // hides the search icon.
                searchLayout.setVisibility(View.GONE);
                groupMenu.setVisibility(View.VISIBLE);
                groupIconSearch.setVisibility(View.GONE);
                showFragment(applyMessageFragment);
                // Opening the applications tab clears the unread badge and its count, so a later
                // group info answer does not show it again.
                tvMessage.setVisibility(View.GONE);
                // The count is reset too, because queryInfoSuccess redraws the badge from unRead
                // on each resume.
                unRead = 0;
                break;
            case R.id.radio_station:
                // The station tab is the only one with a search icon; it leaves the search bar and
                // menu as they were.
                groupIconSearch.setVisibility(View.VISIBLE);
                showFragment(groupStationFragment);
                break;
            case R.id.radio_member:
                searchLayout.setVisibility(View.GONE);
                groupMenu.setVisibility(View.VISIBLE);
                groupIconSearch.setVisibility(View.GONE);
                showFragment(groupMemberFragment);
                break;
            case R.id.radio_group:
                searchLayout.setVisibility(View.GONE);
                groupMenu.setVisibility(View.VISIBLE);
                groupIconSearch.setVisibility(View.GONE);
                showFragment(groupChatFragment);
                // The chat is shown even while disconnected; the toast only reports that the chat
                // server connection is still being made.
                if (!LocalData.getInstance().getRongIMConnect()) {
                    ToastUtil.showMessage("正在连接聊天服务器...");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Request 100: if settings return result 200 with data, onActivityResult closes this
            // screen as well.
            case R.id.group_icon_setting:
                Intent intent = new Intent(this, GroupSettingActivity.class);
                intent.putExtra("groupNo", groupNo);
                intent.putExtra("vip", vipIsOr);
                startActivityForResult(intent, 100);
                break;
            case R.id.group_icon_search:
                searchLayout.setVisibility(View.VISIBLE);
                groupMenu.setVisibility(View.GONE);
                break;
            case R.id.search_cancle:
                searchLayout.setVisibility(View.GONE);
                groupMenu.setVisibility(View.VISIBLE);
                ((GroupStationFragment) groupStationFragment).refreshData("");
                break;
            //提示框取消
            case R.id.window_give_up:
                // With no station and no share quota, "give up" leaves the group screen entirely;
                // otherwise it only slides the panel away.
                if (stationNum == 0 && shareNum == 0) {
                    finish();
                    break;
                }
                hideWindowTips();
                break;
            //提示框升级群组
            case R.id.window_upgrade_group:
                // Request 101 passes the current title text, which group info may have updated,
                // and the used station count.
                intent = new Intent(this, UpgradeGroupActivity.class);
                intent.putExtra("groupNo", groupNo);
                intent.putExtra("groupName", tv_title.getText().toString());
                intent.putExtra("number", stationNumUsed);
                startActivityForResult(intent, 101);
                break;
            //提示框分享容量
            case R.id.window_share_capacity:
                // With no quota at all, this button shares capacity (request 103). Otherwise it
                // adds stations (request 102), but only while no station is used yet; in any other
                // case the click does nothing.
                if (stationNum == 0 && shareNum == 0) {
                    intent = new Intent(GroupTabActivity.this, GroupShareActivity.class);
                    intent.putExtra("groupNo", groupNo);
                    startActivityForResult(intent, 103);
                } else {
                    if (stationNumUsed == 0) {
                        intent = new Intent(this, AddStationToGroupActivity.class);
                        intent.putExtra("groupNo", groupNo);
                        startActivityForResult(intent, 102);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Each branch needs its own request code, result code and non-null data. Anything else
        // falls through to the base handling.
        if (reqCode == 100 && resultCode == 200 && data != null) {
            finish();
            return;
        }
        if (reqCode == 101 && resultCode == 201 && data != null) {
            // A successful upgrade marks the group as VIP and removes the panel; a failed trade
            // leaves the panel up.
            boolean success = data.getBooleanExtra("tradeState", false);
            if (success) {
                vipIsOr = true;
                hideWindowTips();
            }
            return;
        }
        if (reqCode == 102 && resultCode == 200 && data != null) {
            hideWindowTips();
            return;
        }
        if (reqCode == 103 && resultCode == 203 && data != null) {
            boolean isShare = data.getBooleanExtra("share", false);
            if (isShare) {
                hideWindowTips();
            }
            return;
        }
        super.onActivityResult(reqCode, resultCode, data);
    }

    /****添加电站提示框*/
    private void showWindowTips() {
        // Cleared before anything else, so a later group info answer cannot stack a second
        // showing.
        firstShow = false;
        if (tipWindow == null) {
            // Inflated on the first showing only; afterwards the same view is made visible again.
            // It is clickable, so touches on it do not reach the tabs beneath.
            tipWindow = LayoutInflater.from(this).inflate(R.layout.group_tips_window, null);
            tipWindow.setClickable(true);
            tvGiveUp = (TextView) tipWindow.findViewById(R.id.window_give_up);
            tvUpgrade = (TextView) tipWindow.findViewById(R.id.window_upgrade_group);
            tvShareGroup = (TextView) tipWindow.findViewById(R.id.window_share_capacity);
            tvTips = (TextView) tipWindow.findViewById(R.id.tv_tips);
            tvTitle = (TextView) tipWindow.findViewById(R.id.tv_title);
            // A group that has quota but no stations yet gets the "add stations now" variant: the
            // upgrade button is removed and the share button becomes "add now". Otherwise the
            // layout's own text stays.
            if (stationNumUsed == 0 && (stationNum != 0 || shareNum != 0)) {
                tvUpgrade.setVisibility(View.GONE);
                tvShareGroup.setText("立即添加");
                tvTips.setText("添加电站可以更好的管理您的电站，你也可以在管理群组中稍后添加。");
                tvTitle.setText("尚未添加任何电站");
                tvGiveUp.setText("稍后");
            }

            tvGiveUp.setOnClickListener(this);
            tvUpgrade.setOnClickListener(this);
            tvShareGroup.setOnClickListener(this);
            tvTips.setOnClickListener(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            // When this activity is embedded in a parent activity, the panel goes into the
            // parent's content so it covers the whole window.
            if (getParent() != null) {
                getParent().addContentView(tipWindow, params);
            } else {
                addContentView(tipWindow, params);
            }
        } else {
            tipWindow.setVisibility(View.VISIBLE);
        }
        showWindowAnimation(tipWindow);
    }

    /***
     * window显示的动画效果
     * 滑动动画
     *
     * @param view
     */
    private void showWindowAnimation(View view) {
        // The code's duration of 1000 ms overrides any duration in the animation resource;
        // setFillAfter keeps the view at its end position.
        TranslateAnimation translateAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.pop_top_in);
        translateAnimation.setDuration(1000);
        translateAnimation.setFillAfter(true);
        view.startAnimation(translateAnimation);
    }

    /***
     * 隐藏windowtips的动画
     */
    private void hideWindowTips() {
        // The view is set GONE only when the slide-out finishes. A screen made again (e.g. turned)
        // gets a result before its tip was inflated: the tip is then not shown at all.
        if (tipWindow == null) {
            firstShow = false;
            return;
        }
        // Slides the panel out over 1000 ms. Only the end listener makes it GONE, so it still
        // catches clicks while the slide-out runs.
        TranslateAnimation translateAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.pop_top_out);
        translateAnimation.setDuration(1000);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipWindow.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tipWindow.startAnimation(translateAnimation);
    }

    //查询群信息回调
    @Override
    public void queryInfoSuccess(BaseEntity entity) {
        // Only GroupInfo answers are handled; any other entity is ignored.
        if (entity instanceof GroupInfo) {
            GroupInfo groupInfo = (GroupInfo) entity;
            tv_title.setText(groupInfo.getGroupName());
            ((GroupStationFragment) groupStationFragment).setUserType(groupInfo.getUserType());
            // Example: userType 2 with unRead 4 shows the badge; userType 3, or unRead 0, hides
            // it.
            if (groupInfo.getUserType() < 3 && unRead > 0) {
                tvMessage.setVisibility(View.VISIBLE);
            } else {
                tvMessage.setVisibility(View.GONE);
            }
            //非普通成员第一次进群检查是否需要提示
            if (groupInfo.getUserType() != 3 && tipsShow() && firstShow) {
                showWindowTips();
            }
        }
    }

    /**
     * Example: stationNum 5, shareNum 0 and stationNumUsed 0 gives true, because no station is
     * used. stationNum 5 with stationNumUsed 2 gives false.
     */
    private boolean tipsShow() {
        if ((stationNum == 0 && shareNum == 0) || (stationNumUsed == 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Group lists are not used by this screen.
     */
    @Override
    public void getGroupListSuccess(List<GroupItem> groupList) {

    }

    /**
     * A failed query changes nothing, so the title keeps the placeholder set in initView until a
     * later resume succeeds.
     */
    @Override
    public void queryInfoFail(String msg) {

    }
}
