package com.obsatro.pinnengenterprise.presenter.maintaince.cleaningsuggest;

import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.obsatro.pinnengenterprise.view.maintaince.main.ICleaningSuggestView;

import java.util.HashMap;
import java.util.Map;

// completed by the [diagnosis-cleaning] issue
public class CleaningSuggestPresenter extends BasePresenter<ICleaningSuggestView, Object> {

    public void getCleanSuggestList(HashMap<String, String> params) {
    }

    public void getWeatherData(Map<String, String> params) {
    }
}
