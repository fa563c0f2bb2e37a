package com.obsatro.pinnengenterprise.view.report;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.report.Indicator;
import com.obsatro.pinnengenterprise.view.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The report tab: ReportFragmentIcleanpower in the icleanpower flavour, else ReportFragment (each has
 * its own title bar). It shows the fragment's column popup.
 */
public class ReportActivity extends BaseActivity {
    private ReportBaseFragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void initView() {
        hideTitleBar();
        fragment = MyApplication.isiCleanPower ? ReportFragmentIcleanpower.newInstance() : ReportFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.report_container, fragment).commit();
    }

    /**
     * Offers the columns of the list (the time or station column, index 0, is always shown);
     * confirming hands the fragment a copy with the new checks, so the fragment's own list is not
     * the one it clears and refills.
     */
    public void setShowPopupWindow(final LinkedList<Indicator> list) {
        final List<Indicator> offered = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Indicator indicator : list) {
            if (indicator.getIndex() != 0) {
                offered.add(indicator);
                names.add(indicator.getItem());
            }
        }
        // no columns before the first answer
        if (offered.isEmpty()) {
            return;
        }
        View content = getLayoutInflater().inflate(R.layout.popup_report_columns, null);
        final ListView listView = (ListView) content.findViewById(R.id.lv_columns);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        for (int i = 0; i < offered.size(); i++) {
            listView.setItemChecked(i, offered.get(i).isChecked());
        }
        final PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x77000000));
        content.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        content.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkedList<Indicator> copy = new LinkedList<>();
                for (Indicator indicator : list) {
                    Indicator c = new Indicator(indicator.getIndex(), indicator.getItem());
                    int at = offered.indexOf(indicator);
                    c.setChecked(at < 0 ? indicator.isChecked() : listView.isItemChecked(at));
                    c.setDefaultChecked(indicator.isDefaultChecked());
                    copy.add(c);
                }
                popupWindow.dismiss();
                fragment.setSpinnerList(copy, true);
            }
        });
        popupWindow.showAtLocation((View) findViewById(R.id.report_container), Gravity.CENTER, 0, 0);
    }
}
