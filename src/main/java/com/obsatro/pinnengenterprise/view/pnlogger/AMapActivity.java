/*
 * An Android screen that lets the user pick a point on a map and hands its coordinates and address
 * back to the caller. On create it asks for location permission and starts a single high-accuracy
 * fix that centers the camera. Whenever the camera stops moving, it places a marker at the center
 * and reverse-geocodes that point into the address field. Typing in the search box runs a POI
 * keyword search limited to the city label and fills a suggestion list; picking a suggestion moves
 * the camera, which starts the same marker-and-geocode path. The main button returns the result,
 * retries the fix, or closes the screen.
 */
package com.obsatro.pinnengenterprise.view.pnlogger;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.PositionEntity;
import com.obsatro.pinnengenterprise.logger104.utils.Log;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.utils.customview.DialogUtil;
import com.obsatro.pinnengenterprise.view.BaseActivity;
import com.obsatro.pinnengenterprise.view.stationmanagement.SelectCityActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AMapActivity  extends BaseActivity
    implements AMap.OnCameraChangeListener, View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener,  PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener,AdapterView.OnItemClickListener {
  private AddressListAdapter adapter;
  private MapView mapView;
  private AMap aMap;
  private Button mButton;
  private SearchView citySearch;
  private ImageView ivCancel;
  public TextView city;
  /**
   * Result code passed to setResult on a successful pick, so callers must test for 30 rather than
   * the platform's OK code.
   */
  private static final int RESULT_MAP = 30;
  /**
   * lat/lon hold the last device fix; setLat/setLon hold the camera center after the last move,
   * and only setLat/setLon are returned.
   */
  private double lat, lon, setLat, setLon;
  private GeocodeSearch geocodeSearch;
  private TextView mAddressText;//地址名称
  /**
   * adress stays null until a reverse geocode succeeds, and onClick refuses to return a result
   * while it is null.
   */
  private String adress,cityName;
  /**
   * Counts failed fixes; it is reset to 0 by a successful fix or a successful reverse geocode, and
   * it chooses the button label and the button's action.
   */
  private int errNum;
  private PositionEntity locationPositionEntity;
  private List<PositionEntity> positionEntities;
  private ListView addresslist;
  /**
   * Holds the last non-blank query, so a search started with blank text reuses the previous
   * keyword.
   */
  private String keyWord = "";
  private PoiResult poiResult; // poi返回的结果
  private int currentPage = 0;// 当前页面，从0开始计数
  /**
   * Replaced on every search; onPoiSearched compares results against it so answers to older
   * queries do not overwrite the list.
   */
  private PoiSearch.Query query;// Poi查询条件类
  private PoiSearch poiSearch;// POI搜索

  //定位相关
  private AMapLocationClient mLocationClient = null;
  public AMapLocationClientOption mLocationOption = null;

  @Override
  protected int getLayoutId() {
    // Returns 0 and leaves initView empty; this activity sets its content view itself in onCreate.
    return 0;
  }

  @Override
  protected void initView() {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.amap_activity);
    mapView = (MapView) findViewById(R.id.mapview);
    mButton = (Button) findViewById(R.id.pnloger_shear);
    mAddressText = (TextView) findViewById(R.id.pnloger_et_site);
    mButton.setOnClickListener(this);
    try {
      geocodeSearch = new GeocodeSearch(this);
    } catch (AMapException e) {
      e.printStackTrace();
    }
    // Attached here, before init() can move the camera and so start the first reverse geocode.
    geocodeSearch.setOnGeocodeSearchListener(this);
    // The MapView must get the saved state here; its other lifecycle calls are forwarded in
    // onResume, onPause, onDestroy and onSaveInstanceState.
    mapView.onCreate(savedInstanceState);
    final String[] permissions = {
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
    };
    // Both branches request the same two permissions with code 10000; without them, the request is
    // made only from the click listener handed to the explanation dialog.
    if (!Utils.isGranted(this, permissions)) {
      DialogUtil.showChooseDialog(this, "", "请允许定位权限，以便地图定位功能正常使用", "确认", "取消",
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              ActivityCompat.requestPermissions(AMapActivity.this, permissions, 10000);
            }
          });
    } else {
      ActivityCompat.requestPermissions(this, permissions, 10000);
    }
    try {
      mLocationClient = new AMapLocationClient(getApplicationContext());
    } catch (Exception e) {
      e.printStackTrace();
    }
    //设置定位回调监听
    mLocationClient.setLocationListener(mapLocationListener);
    city = (TextView) findViewById(R.id.city);
    city.setOnClickListener(this);
    citySearch = (SearchView) findViewById(R.id.city_search);
    /**-------------初始化SearchView----------------**/
    initSearchView();
    citySearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String newText) {
        return false;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        // Trimming makes whitespace-only input hide and empty the suggestion list instead of
        // searching.
        if (!TextUtils.isEmpty(newText.trim())) {
          addresslist.setVisibility(View.VISIBLE);
          // Every non-blank keystroke starts a new search; replacing the query field lets
          // onPoiSearched drop results of earlier keystrokes.
          doSearchQuery();
        } else {
          addresslist.setVisibility(View.GONE);
          positionEntities.clear();
          adapter.setPositionEntityList(positionEntities);
          adapter.notifyDataSetChanged();
        }
        return true;
      }
    });
    ivCancel = (ImageView) findViewById(R.id.iv_cancel);
    ivCancel.setOnClickListener(this);
    addresslist = (ListView) findViewById(R.id.address_list);
    // Filled by the first successful fix and passed to the city picker.
    locationPositionEntity = new PositionEntity();
    positionEntities = new ArrayList<>();
    adapter = new AddressListAdapter();
    adapter.setPositionEntityList(positionEntities);
    addresslist.setOnItemClickListener(this);
    addresslist.setAdapter(adapter);
    // Must run last, after the location client and its listener exist, because setUpMap starts
    // locating.
    init();
  }

  /**
   * 开始搜索poi信息
   */
  private void doSearchQuery() {
    // 貌似这里需要判断空怪
    if (citySearch != null && citySearch.getQuery() != null && !citySearch.getQuery()
        .toString()
        .trim()
        .equals("")) {
      // When the box is blank, keyWord keeps its earlier value.
      keyWord = citySearch.getQuery().toString().trim();
    }
    currentPage = 0;
    // The search region is whatever the city label shows, taken either from the device fix or from
    // the city picker.
    query = new PoiSearch.Query(keyWord, "", city.getText().toString());// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
    // Only page 0 with up to 10 items is requested; currentPage is never advanced.
    query.setPageSize(10);// 设置每页最多返回多少条poi项
    query.setPageNum(currentPage);// 设置查第一页
    try {
      poiSearch = new PoiSearch(this, query);
    } catch (AMapException e) {
      e.printStackTrace();
    }
    poiSearch.setOnPoiSearchListener(this);
    // Asynchronous; the result arrives in onPoiSearched.
    poiSearch.searchPOIAsyn();
  }

  /**
   * 初始化AMap对象
   */
  private void init() {
    if (aMap == null) {
      // Fetched once; later init() calls reuse the same map.
      aMap = mapView.getMap();
    }
    setUpMap();
  }

  private void setUpMap() {
    mLocationOption = new AMapLocationClientOption();
    //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    //设置返回地址信息，默认为true。
    mLocationOption.setNeedAddress(true);
    //设置为单次定位。
    mLocationOption.setOnceLocation(true);
    //设置是否开启wifi扫描
    mLocationOption.setWifiActiveScan(true);
    //不允许模拟位置
    mLocationOption.setMockEnable(false);
    mLocationOption.setSensorEnable(true);
    mLocationClient.setLocationOption(mLocationOption);
    mLocationClient.startLocation();
    // Any camera move, including the one made after a fix, now ends in onCameraChangeFinish.
    aMap.setOnCameraChangeListener(this);

  }

  public AMapLocationListener mapLocationListener = new AMapLocationListener() {

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
      // Example: the first three failures show the retry label (errNum 1 to 3); the fourth makes
      // errNum 4, shows the back label, and the button then closes the screen.
      if (aMapLocation != null) {
        if (aMapLocation.getErrorCode() == 0) {
          errNum = 0;
          mButton.setText(getResources().getString(R.string.pnloger_shear));
          //定位成功回调信息，设置相关消息
          lat = aMapLocation.getLatitude();
          lon = aMapLocation.getLongitude();
          cityName = aMapLocation.getCity();
          locationPositionEntity.city = aMapLocation.getCity();
          locationPositionEntity.latitue = lat;
          locationPositionEntity.longitude = lon;
          city.setText(cityName);
          city.measure(city.getMeasuredWidth(), city.getMeasuredHeight());
          Log.e("pcw", "lat : " + lat + " lon : " + lon);
          // Zoom 10 at the fix; the resulting camera-finish callback records the center, drops the
          // marker and geocodes it.
          aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 10));
        }else {
          errNum ++;
          if(errNum > 3){
            mButton.setText(getResources().getString(R.string.back));
          }else {
            mButton.setText(getResources().getString(R.string.location_again));
          }
          //定位失败,可在AmapError里查看错误码对应的错误信息
          Log.e("AmapError", "location Error, ErrCode:"
              + aMapLocation.getErrorCode() + ", errInfo:"
              + aMapLocation.getErrorInfo());
        }
      }
    }
  };

  @Override protected void onResume() {
    super.onResume();
    mapView.onResume();
  }

  @Override protected void onPause() {
    super.onPause();
    mapView.onPause();
    // Locating is stopped on pause, and onResume does not restart it; only the button starts it
    // again.
    mLocationClient.stopLocation();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    mapView.onDestroy();
    // The listener is unregistered before the client is destroyed.
    mLocationClient.unRegisterLocationListener(mapLocationListener);
    mLocationClient.onDestroy();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    mapView.onSaveInstanceState(outState);
  }

  private void setmarker() {
    // Each call adds another marker with the map_into icon, placed at the map view's center pixel.
    MarkerOptions markerOptions = new MarkerOptions();
    markerOptions.position(new LatLng(setLat, setLon));
    markerOptions.visible(true);
    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_into));
    final Marker marker = aMap.addMarker(markerOptions);
    marker.showInfoWindow();
    marker.setPositionByPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);
  }

  @Override
  public void onCameraChange(CameraPosition cameraPosition) {

  }


  @Override
  public void onCameraChangeFinish(CameraPosition cameraPosition) {
    // The target is the map point under the screen center, which becomes the candidate result.
    setLat = cameraPosition.target.latitude;
    setLon = cameraPosition.target.longitude;
    Log.e("pconCameraChangeFinishw", "setLat : " + setLat + " setLon : " + setLon);
    setmarker();
    getAdressByLatlng(setLat, setLon);
  }

  //根据latitude，longitude获取地址名称
  private void getAdressByLatlng(double latitude, double longitude) {
    LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
    // Looks up an address within 500 meters of the point in AMap coordinates; the answer arrives
    // in onRegeocodeSearched.
    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500f, GeocodeSearch.AMAP);
    geocodeSearch.getFromLocationAsyn(query);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.pnloger_shear) {
      // errNum is 0 after a successful fix or a successful reverse geocode; the center point is
      // returned only then and once an address has been found.
      if (errNum == 0 && adress != null){
        Intent intent = new Intent();
        intent.putExtra("setLat", setLat);
        intent.putExtra("setLon", setLon);
        intent.putExtra("adress", adress);
        setResult(RESULT_MAP, intent);
        finish();
      }else if(errNum > 3){
        finish();
      }else {
        // Otherwise another single fix is started and the button shows the in-progress label until
        // the callback updates it.
        mLocationClient.startLocation();
        mButton.setText(getResources().getString(R.string.location_ing));
      }
    } else if (id == R.id.city) {
      Intent in = new Intent(this, SelectCityActivity.class);
      in.putExtra("locationPositionEntity", locationPositionEntity);
      // Request code 100 is matched in onActivityResult together with result code 200.
      startActivityForResult(in, 100);

    }
  }

  @Override
  public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    // On failure adress keeps its previous value, so the field below keeps showing the last found
    // address, or nothing if none was found yet.
    if (result != null && result.getRegeocodeAddress() != null) {
      errNum = 0;
      mButton.setText(getResources().getString(R.string.pnloger_shear));
      adress = result.getRegeocodeAddress().getFormatAddress();
      Log.d("详细地址    ",adress);
    } else {
      Log.e(AMapActivity.class.getName(), "定位失败-错误码:" + rCode);
    }
    mAddressText.setText(adress);
  }

  @Override public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

  }
  /**
   * -----------------------------------------------初始化SearchView--------------------------------------------------------
   */
  private void initSearchView() {
    //默认是true,设置为false，可让搜索框的放大镜和输入框前移
    citySearch.setIconifiedByDefault(false);
    // 设置为true，一直保持展开，设置为false,只有点击了放大镜前移的输入框才会展开
    citySearch.setIconified(true);
    // Expands the view so the input field shows without tapping the icon.
    citySearch.onActionViewExpanded();
    // The platform's internal view IDs are looked up by name to reach the SearchView's own text
    // field and icon.
    int id = citySearch.getContext()
        .getResources()
        .getIdentifier("android:id/search_src_text", null, null);
    // 得到输入框控件
    EditText searchText = (EditText) citySearch.findViewById(id);
    //设置输入框字体颜色
    searchText.setTextColor(getResources().getColor(R.color.shucai_color));
    //设置输入框内字体居中
    searchText.setGravity(Gravity.CENTER_VERTICAL);
    //设置输入框内字体大小
    searchText.setTextSize(12);
    //设置输入框内字体位置偏移
    searchText.setPadding(0, (int) getResources().getDimension(R.dimen.size_12dp), 0, 0);
    //设置输入框提示语颜色
    searchText.setHintTextColor(getResources().getColor(R.color.shucai_color));
    //更改搜索图标
    int searchIconId = citySearch.getContext()
        .getResources()
        .getIdentifier("android:id/search_mag_icon", null, null);
    ImageView loop_view = (ImageView) citySearch.findViewById(searchIconId);
    loop_view.setImageResource(R.drawable.search_icon);
    //初始去除输入框的样式   androidSearchView利用反射改变样式
    citySearch.setIconifiedByDefault(false);

    // Reads private SearchView fields by reflection; getDeclaredField on getClass() finds them
    // only when the runtime class declares them, and any failure is logged so the focus settings
    // below still run.
    try {
      Class<?> cls = citySearch.getClass();
      Field field = cls.getDeclaredField("mSearchHintIcon");
      field.setAccessible(true);
      Object searchHintIcon = field.get(citySearch);
      // The hint icon field may hold a drawable or an ImageView; the drawable is replaced
      // outright, the ImageView gets a new image.
      if (searchHintIcon instanceof BitmapDrawable) {
        BitmapDrawable bitmapDrawable =
            (BitmapDrawable) getResources().getDrawable(R.drawable.search_icon);
        field.set(citySearch, bitmapDrawable);
      } else {
        ImageView mSearchHintIcon = (ImageView) field.get(citySearch);
        mSearchHintIcon.setImageResource(R.drawable.search_icon);
      }
      Field plateField = cls.getDeclaredField("mSearchPlate");
      plateField.setAccessible(true);
      // The search plate's margins are zeroed and its background made transparent so only the
      // layout's own styling shows.
      LinearLayout linearLayout = (LinearLayout) plateField.get(citySearch);
      TableLayout.LayoutParams plateParams =
          new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      plateParams.setMargins(0, 0, 0, 0);
      linearLayout.setLayoutParams(plateParams);
      linearLayout.setBackground(getResources().getDrawable(R.color.transparent));

      // 设置删除按钮（叉）样式
      Field closefield = cls.getDeclaredField("mCloseButton");
      closefield.setAccessible(true);
      ImageView closeButton = (ImageView) closefield.get(citySearch);
      closeButton.setImageResource(R.drawable.icon_clear);
    } catch (Exception e) {
      Log.e("CommitLocaltionActivity", "set searchview param", e);
    }
    //取消下面的直接获取到焦点、弹出键盘就行了。
    citySearch.setFocusable(false);
    // With focus removed and focusable off, the keyboard does not open when the screen starts.
    citySearch.clearFocus();
  }

  @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // The position comes from the list, which shows exactly positionEntities, so get(position)
    // stays in range.
    if (positionEntities != null && positionEntities.size() > 0) {
      PositionEntity select = positionEntities.get(position);
      // A suggestion with an empty title shows a fallback string; otherwise the region string from
      // onPoiSearched is prefixed to the title.
      if ("".equals(select.address)) {
        mAddressText.setText(getResources().getString(R.string.weizi_localtion));
      } else {
        mAddressText.setText(select.city + select.address);
      }
      citySearch.setQuery(select.address, false);
      addresslist.setVisibility(View.GONE);
      Utils.closeSoftKeyboard(this);
      LatLng latLng = new LatLng(select.latitue,select.longitude);
      // Centering and then zooming to 14 end in onCameraChangeFinish, which moves the marker and
      // geocodes the chosen point.
      aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
      aMap.moveCamera(CameraUpdateFactory.zoomTo(14));

    }
  }

  @Override public void onPoiItemSearched(PoiItem poiItem, int i) {

  }

  @Override
  public void onPoiSearched(PoiResult poiResult, int rCode) {
    // The list is cleared before the result code is checked, so a failed result also empties the
    // suggestion list; a result of an older query leaves the newer suggestions.
    if (poiResult == null || poiResult.getQuery() == null || poiResult.getQuery().equals(query)) {
      positionEntities.clear();
    }
    // Only code 1000 takes the success path; any other code is logged and shown in a toast,
    // leaving the list cleared above.
    if (rCode == 1000) {
      if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
        if (poiResult.getQuery().equals(query)) {// 是否是同一条
          this.poiResult = poiResult;
          List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
          this.poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
          // A successful search with no items shows a toast and leaves the list empty.
          if (poiItems != null && poiItems.size() > 0) {
            for (PoiItem item : poiItems) {
              PositionEntity entity = new PositionEntity();
              entity.address = item.getTitle();
              LatLonPoint latLonPoint = item.getLatLonPoint();
              entity.latitue = latLonPoint.getLatitude();
              entity.longitude = latLonPoint.getLongitude();
              // Concatenates province, city, district, direction, business area and parking type;
              // the adapter shows it as the detail line.
              entity.city =
                  (item.getProvinceName() + item.getCityName() + item.getAdName() + item.getDirection()
                      + item.getBusinessArea()
                      + item.getParkingType());
              positionEntities.add(entity);
            }
          } else {
            ToastUtil.showMessage(getString(R.string.no_data_for_location));
          }
        }
      } else {
        ToastUtil.showMessage(getString(R.string.no_data_for_location));
      }
    } else {
      Log.e(AMapActivity.class.getName(), "错误码:" + rCode);
      ToastUtil.showMessage("错误码:" + rCode);
    }
    // The adapter holds the same list object, so the notify call is what redraws it after the
    // clear and adds above.
    adapter.setPositionEntityList(positionEntities);
    adapter.notifyDataSetChanged();

  }



  @Override
  public void onGetInputtips(List<Tip> list, int i) {

  }


  /**
   * Shows each PositionEntity as two lines, title and region; it keeps a reference to the list it
   * is given, not a copy.
   */
  class AddressListAdapter extends BaseAdapter {
    private List<PositionEntity> positionEntityList;

    public void setPositionEntityList(List<PositionEntity> positionEntityList) {
      this.positionEntityList = positionEntityList;
    }

    @Override public int getCount() {
      // A null list shows zero rows.
      return positionEntityList == null ? 0 : positionEntityList.size();
    }

    @Override public Object getItem(int position) {
      return positionEntityList.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;
      // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only once per
      // inflated row.
      if (convertView == null) {
        viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(AMapActivity.this).inflate(R.layout.address_list_item, null);
        viewHolder.textViewAddressName = (TextView) convertView.findViewById(R.id.address_name);
        viewHolder.textViewAddressDetail = (TextView) convertView.findViewById(R.id.address_detail);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      if (positionEntityList != null) {
        viewHolder.textViewAddressName.setText(positionEntityList.get(position).address);
        viewHolder.textViewAddressDetail.setText(positionEntityList.get(position).city);
      }
      return convertView;
    }

    class ViewHolder {
      TextView textViewAddressName;
      TextView textViewAddressDetail;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a result of the city picker (request 100) with result code 200 and data updates the
    // label; the next search uses it, but the camera is not moved.
    if (requestCode == 100 && resultCode == 200 && data != null) {
      String cityname = data.getStringExtra("cityname");
      city.setText(cityname);
      city.measure(city.getMeasuredWidth(), city.getMeasuredHeight());
    }
  }


}
