package com.obsatro.pinnengenterprise.presenter.maintaince.cleaningsuggest;

import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.cleaningsuggest.CleanSuggestListInfo;
import com.obsatro.pinnengenterprise.bean.cleaningsuggest.WeatherAllInfo;
import com.obsatro.pinnengenterprise.model.maintain.cleaningsuggest.CleaningSuggestModel;
import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.obsatro.pinnengenterprise.view.maintaince.main.ICleaningSuggestView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/** Loads cleaning suggestions and weather forecasts for its view; a failure hands on null. */
public class CleaningSuggestPresenter extends BasePresenter<ICleaningSuggestView, CleaningSuggestModel> {

    public CleaningSuggestPresenter() {
        setModel(new CleaningSuggestModel());
    }

    /** A page of the stations' suggestions, by condition (0 all, 1 advised, 2 not) and station name. */
    public void getCleanSuggestList(HashMap<String, String> params) {
        // Both requests answer through the same getData, so the view tells them apart by the
        // bean's class.
        model.requestCleanSuggestList(params, new Answer<CleanSuggestListInfo>(CleanSuggestListInfo.class));
    }

    /** The daily forecast at longitudeLatitude ("lon,lat"). */
    public void getWeatherData(Map<String, String> params) {
        model.requestWeather(params, new Answer<WeatherAllInfo>(WeatherAllInfo.class));
    }

    // hands the bean, or null on failure, to the view
    private class Answer<T extends BaseEntity> extends CommonCallback<T> {
        Answer(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // The base class's error handling runs before null reaches the view.
            super.onError(call, e, id);
            if (view != null) view.getData(null);
        }

        @Override
        public void onResponse(BaseEntity response, int id) {
            // The view may be gone when the answer arrives, and then the answer is dropped. A null
            // does not say which of the two requests failed.
            if (view != null) view.getData(response);
        }
    }
}
