/*
 * Takes a station name and hands it, trimmed, to CleaningAdviceFragment by a broadcast on that
 * fragment's SEARCH_FLAG action, then closes.
 */
package com.obsatro.pinnengenterprise.view.maintaince.cleaningsuggest;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.view.BaseActivity;
import com.obsatro.pinnengenterprise.view.maintaince.main.CleaningAdviceFragment;

/** Searches the cleaning suggestions by station name: tells CleaningAdviceFragment and closes. */
public class CleanSearchActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clean_search;
    }

    @Override
    protected void initView() {
        tv_title.setText(R.string.clean_search);
        final EditText name = (EditText) findViewById(R.id.et_clean_search);
        findViewById(R.id.btn_clean_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CleaningAdviceFragment.SEARCH_FLAG);
                intent.putExtra("stationName", name.getText().toString().trim());
                // This is an implicit broadcast, so only receivers registered for this action get
                // the name; an empty field sends an empty string.
                sendBroadcast(intent);
                // The screen closes right after sending, whether or not any receiver got the
                // broadcast.
                finish();
            }
        });
    }
}
