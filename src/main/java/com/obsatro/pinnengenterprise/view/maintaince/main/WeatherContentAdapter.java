/*
 * Fills a RecyclerView with a multi-day weather forecast from one WeatherAllInfo, whose list of
 * WeatherInfo entries sets the row count. The entry at position 0 is drawn as a header with the
 * station name, location, wind, temperature range and a close button. Binding that header also
 * tints the RecyclerView's background by that day's weather. Every later entry becomes a compact
 * row of date, temperature range, weather text and icon. Both row kinds pick their icon through
 * the same keyword lookup on the daytime weather text. refreshData swaps in new data and redraws
 * everything, and the close button hides the outer view passed in at construction.
 */
package com.obsatro.pinnengenterprise.view.maintaince.main;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.cleaningsuggest.WeatherAllInfo;
import com.obsatro.pinnengenterprise.bean.cleaningsuggest.WeatherInfo;

public class WeatherContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private WeatherAllInfo allInfo;
    /**
     * View-type ids returned by getItemViewType; onCreateViewHolder builds a header holder for any
     * type other than TYPE_NORMAL.
     */
    private int TYPE_HEAD = 1;
    private int TYPE_NORMAL = 2;
    /**
     * Outer container that the header's close button animates out and hides; it is not part of the
     * list itself.
     */
    private View windowView;
    /**
     * Captured in onCreateViewHolder and used later in onBindViewHolder for its context and
     * background, so it relies on RecyclerView creating a holder before binding one.
     */
    private ViewGroup parent;
    private String stationName;

    public WeatherContentAdapter(WeatherAllInfo allInfo, View windowView, String stationName) {
        this.allInfo = allInfo;
        this.windowView = windowView;
        this.stationName = stationName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_normal, parent, false);
            holder = new WeatherNormalHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weather_head, parent, false);
            holder = new WeatherHeaderHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);   //获取当前item的ViewType
        // The header reads the same list entry as position 0, so it shows the first day's data
        // rather than being an extra row above the list.
        WeatherInfo info = allInfo.getWeatherInfos().get(position);
        if (type == TYPE_NORMAL) {
            WeatherNormalHolder normalHolder = (WeatherNormalHolder) holder;
            // A day whose daytime text is the unknown marker shows that marker instead of a
            // temperature range built from its low and high values.
            if (info.getText_day().equals("未知")) {
                normalHolder.normalTemperature.setText("未知");
            } else {
                normalHolder.normalTemperature.setText(info.getLow() + " ～ " + info.getHigh() + "℃");
            }

            normalHolder.normalTime.setText(info.getDate().replaceAll("-", "/"));
            // Identical day and night texts are shown once; different ones are joined as day text,
            // the joining character, then night text.
            if (info.getText_day().equals(info.getText_night())) {
                normalHolder.normalWeather.setText(info.getText_day());
            } else {
                normalHolder.normalWeather.setText(info.getText_day() + "转" + info.getText_night());
            }
            normalHolder.normalImg.setImageResource(getPicDrawableId(info.getText_day()));
        } else {
            WeatherHeaderHolder headerHolder = (WeatherHeaderHolder) holder;
            headerHolder.headStationName.setText(stationName);
            headerHolder.headAddress.setText(allInfo.getLocationName() + "近15天天气预报");
            if (info.getText_day().equals(info.getText_night())) {
                headerHolder.headMiddle1.setText(info.getText_day());
            } else {
                headerHolder.headMiddle1.setText(info.getText_day() + "转" + info.getText_night());
            }
            headerHolder.headImg.setImageResource(getPicDrawableId(info.getText_day()));
            // Recolours the whole RecyclerView, not just the header, from the first day's weather
            // each time the header is bound.
            parent.setBackgroundResource(getParentBackgroundDrawableId(info.getText_day()));
            headerHolder.headMiddle3.setText(info.getWind_direction() + "风" + info.getWind_scale() + "级");
            headerHolder.headRight1.setText(info.getLow() + " ～ " + info.getHigh() + "℃");
            // Replacing '-' with '/' keeps the length unchanged, so ending at the original length
            // is valid; the result drops the first five characters of the date and appends the
            // today label.
            headerHolder.headRight2.setText(info.getDate().replaceAll("-", "/").substring(5, info.getDate().length()) + "（今天）");
            // A new listener is set on every bind, replacing the earlier one on a recycled header
            // view.
            headerHolder.headCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击收回到底部
                    AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(parent.getContext(), R.anim.push_bottom_out);
                    // The slide-out animation is started before the view is set to GONE; the
                    // loaded resource is cast to AnimationSet, so its root element must be a set.
                    windowView.startAnimation(animation);
                    windowView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 刷新数据
     *
     * @param allInfo
     */
    public void refreshData(WeatherAllInfo allInfo, String stationName) {
        this.allInfo = allInfo;
        this.stationName = stationName;
        // Rebinds every row, which also re-runs the header binding and so updates the background
        // and the station name.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows and therefore no header either.
        return allInfo.getWeatherInfos().size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Holder for every row after the first, caching the four views of item_weather_normal.
     */
    class WeatherNormalHolder extends RecyclerView.ViewHolder {
        TextView normalTime;
        TextView normalTemperature;
        TextView normalWeather;
        ImageView normalImg;

        public WeatherNormalHolder(View itemView) {
            super(itemView);
            normalTime = itemView.findViewById(R.id.normal_time);
            normalTemperature = itemView.findViewById(R.id.normal_temperature);
            normalWeather = itemView.findViewById(R.id.normal_weather);
            normalImg = itemView.findViewById(R.id.normal_img);
        }
    }

    /**
     * Holder for the position 0 row, caching the views of item_weather_head including the close
     * button.
     */
    class WeatherHeaderHolder extends RecyclerView.ViewHolder {
        TextView headStationName;
        TextView headAddress;
        TextView headMiddle1;
        TextView headMiddle3;
        TextView headRight1;
        TextView headRight2;
        ImageView headCancle;
        ImageView headImg;

        public WeatherHeaderHolder(View itemView) {
            super(itemView);
            headStationName = itemView.findViewById(R.id.head_station_name);
            headAddress = itemView.findViewById(R.id.head_address);
            headMiddle1 = itemView.findViewById(R.id.head_middle_1);
            headMiddle3 = itemView.findViewById(R.id.head_middle_3);
            headRight1 = itemView.findViewById(R.id.head_right_1);
            headRight2 = itemView.findViewById(R.id.head_right_2);
            headCancle = itemView.findViewById(R.id.head_cancle);
            headImg = itemView.findViewById(R.id.head_img);
        }
    }

    /**
     * 根据天气文字说明选择对应图片
     *
     * @param weaText 天气文字说明
     * @return 返回对应图片
     */
    private int getPicDrawableId(String weaText) {
        // Checks run in this order and the first keyword found wins, so text containing both the
        // sunny and the cloudy keyword gets the sunny icon; text matching none gets weather99.
        if (weaText.contains("晴")) {
            return R.drawable.weather0;
        } else if (weaText.contains("多云")) {
            return R.drawable.weather4;
        } else if (weaText.contains("沙")) {
            return R.drawable.weather26;
        } else if (weaText.contains("雷")) {
            return R.drawable.weather18;
        } else if (weaText.contains("雨")) {
            return R.drawable.weather22;
        } else if (weaText.contains("阴")) {
            return R.drawable.weather9;
        } else if (weaText.contains("雪")) {
            return R.drawable.weather22;
        } else if (weaText.contains("风")) {
            return R.drawable.weather32;
        }
        return R.drawable.weather99;
    }

    /**
     * Sunny text gives deep blue; otherwise any of rain, snow, sand or thunder gives gray, and
     * everything else, such as cloudy or overcast, gives shallow blue.
     */
    private int getParentBackgroundDrawableId(String weaText) {
        if (weaText.contains("晴")) {
            return R.drawable.weather_deep_blue;
        } else if (weaText.contains("雨") || weaText.contains("雪") || weaText.contains("沙") || weaText.contains("雷")) {
            return R.drawable.weather_gray;
        } else {
            return R.drawable.weather_shallow_blue;
        }
    }
}
