package com.obsatro.pinnengenterprise.view.maintaince.main;

import com.obsatro.pinnengenterprise.R;

/** Nothing in the build serves the detail, so it shows the DC bus dispersion of the inverter handed in "dispersionInfo". */
public class DCGroupPVActivity extends GroupPVActivity {

    @Override
    protected void initView() {
        // The base class fills in the detail and its own title first. This line then replaces only
        // the title, so it must stay after the call.
        super.initView();
        tv_title.setText(R.string.dc_bus_dispersion_ratio);
    }
}
