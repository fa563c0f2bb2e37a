/*
 * Owns its own QueryGroupInfoPresenter. onCreateView inflates a plain list, attaches the presenter
 * and requests the members of the group number in the arguments; onDestroyView detaches the
 * presenter again. Members arrive in queryInfoSuccess and are kept in members so that a tapped
 * position maps back to a member. A tap passes that member's name, id, phone and user type to
 * MemberInfoActivity.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.group.GroupItem;
import com.obsatro.pinnengenterprise.bean.group.GroupMemberList;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.IQueryGroupInfoView;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.QueryGroupInfoPresenter;
import com.obsatro.pinnengenterprise.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The group's members with their role, name and phone; one opens MemberInfoActivity. */
public class GroupMemberFragment extends Fragment implements IQueryGroupInfoView, AdapterView.OnItemClickListener {
    /**
     * A new presenter is created for each view, paired with the detach in onDestroyView.
     */
    private QueryGroupInfoPresenter presenter;
    private ListView memberList;
    /**
     * Replaced on each response. It must stay in step with the adapter rows for onItemClick to
     * pick the right member.
     */
    private List<GroupMemberList.Member> members = new ArrayList<>();

    public static Fragment newInstance(String groupNo) {
        GroupMemberFragment fragment = new GroupMemberFragment();
        Bundle args = new Bundle();
        args.putString("groupNo", groupNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_plain_list, container, false);
        memberList = (ListView) v.findViewById(R.id.lv_plain_list);
        memberList.setOnItemClickListener(this);
        presenter = new QueryGroupInfoPresenter();
        // The presenter is attached before the request is made, so the answer has a view to come
        // back to.
        presenter.onViewAttached(this);
        Map<String, String> params = new HashMap<>();
        params.put("groupNo", getArguments().getString("groupNo"));
        presenter.getGroupMembers(params);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the attach in onCreateView, so each view attaches its own presenter and
        // detaches it here.
        presenter.onViewDetached();
        super.onDestroyView();
    }

    @Override
    public void queryInfoSuccess(BaseEntity entity) {
        members = ((GroupMemberList) entity).getList();
        List<Map<String, String>> rows = new ArrayList<>();
        for (GroupMemberList.Member member : members) {
            Map<String, String> row = new HashMap<>();
            // The title is the name, a middle dot, then the role text. For example, userType 2
            // gives the name followed by the text of R.string.role_admin.
            row.put("title", member.getUserName() + " · " + getString(roleOf(member.getUserType())));
            row.put("detail", member.getTel());
            rows.add(row);
        }
        memberList.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    private static int roleOf(int userType) {
        // 1 maps to owner and 2 to admin. Every other value, including 0 and unknown codes, maps
        // to member.
        return userType == 1 ? R.string.role_owner : userType == 2 ? R.string.role_admin : R.string.role_member;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // members is built in the same order as the rows, so the position selects the tapped
        // member.
        GroupMemberList.Member member = members.get(position);
        Intent intent = new Intent(getActivity(), MemberInfoActivity.class);
        intent.putExtra("name", member.getUserName());
        intent.putExtra("userId", member.getUserId());
        intent.putExtra("phone", member.getTel());
        intent.putExtra("userType", member.getUserType());
        startActivity(intent);
    }

    /**
     * This fragment never asks for a group list, so this callback does nothing.
     */
    @Override
    public void getGroupListSuccess(List<GroupItem> groupList) {
    }

    @Override
    public void queryInfoFail(String msg) {
        ToastUtil.showMessage(msg);
    }
}
