/*
 * Keeps app settings, login details, logger device data and cached results in one private
 * SharedPreferences file, reached through a lazily created singleton. Simple values go through
 * paired setters and getters on fixed key strings, and each getter supplies its own default for
 * when nothing is stored yet. Serializable objects are Java-serialized, turned into text and
 * URL-encoded before storage, and the matching readers reverse those steps. Typed lists are stored
 * as Gson JSON and read back through TypeTokens. Every method goes through the same preferences
 * handle, so a value written under a key is visible to any other method using that key.
 */
package com.obsatro.pinnengenterprise.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.bean.report.Indicator;
import com.obsatro.pinnengenterprise.bean.runninglog.RunningEquipmentBean;
import com.obsatro.pinnengenterprise.bean.runninglog.RunningLogDefectBean;
import com.obsatro.pinnengenterprise.bean.runninglog.RunningLogOtherBean;
import com.obsatro.pinnengenterprise.bean.runninglog.RunningLogOverhaulBean;
import com.obsatro.pinnengenterprise.bean.runninglog.RunningLogPowerBean;
import com.obsatro.pinnengenterprise.bean.runninglog.RunningNormalInfoBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Its only state is the preferences handle and the context it was opened with. Each public method
 * is a thin read, write or remove on that handle, so behaviour depends only on the key and on the
 * default each getter passes.
 */
public class LocalData {
    /**
     * Key for the name saved by setDvName; getDvName returns null, not an empty string, when
     * nothing is stored under it.
     */
    private static final String DV_NAME = "dvNme";
    public static final String DEV_KEYID = "dev_keyId";
    public static final String YEARSREPORT = "years";
    public static final String YEARREPORT = "year";
    public static final String MOTHEREPORT = "mothe";
    public static final String DAYREPORT = "day";
    public static final String STATIONREPORT = "station";
    /**
     * Backs setFristTimeReadData and getFristTimeReadData, whatever the constant name suggests;
     * the getter reports true until a value is written.
     */
    public static final String HISTORYSIGNALDB = "frist_time_read_data";

    /**
     * 华为
     */
    public static final String IS_HUAWEI_USER = "isHuaWeiUser";
    public static final String IS_HUAWEI_APP = "isHuaWeiApp";
    /**
     * 家庭用户
     */
    public static final String IS_HOUSEHOLD_USER = "Household_user";
    /**
     * 是否是扫码第一次进入扫码界面-用于选择扫码成功或连接失败的界面选择
     */
    public static final String IS_FIRST_ZXING = "isFirstZxing";
    /**
     * 项目名称
     */
    public static final String LOGO_TITLE = "logo_title";
    public static final String TITLE_LOGO = "title_logo";
    /**
     * 是否第一次登陆
     */
    public static final String ISFRISTTIMELOGIN = "frist_time_login";
    /**
     * 是否是demo版本
     */
    public static final String USERMODE = "userMode";
    /**
     * Possible values for the USERMODE entry; getUserMode falls back to RELEASE when no mode has
     * been saved, so the demo mode only applies after it is stored explicitly.
     */
    public static final String DEMO = "demo";
    public static final String RELEASE = "release";
    /**
     * HTTP_IP , HTTPS_IP
     */
    public static final String IPHISTORYHTTP = "iphistoryhttp";
    /**
     * getIpHistory reads IPHISTORYHTTPS when its type argument is 0 and IPHISTORYHTTP for any
     * other type, so the two protocols keep separate last-used entries.
     */
    public static final String IPHISTORYHTTPS = "iphistoryhttps";

    /**
     * 记住历史登录搜索记录
     */
    public static final String SEARCH_LIST = "searchlist";

    /**
     * 本地保存币种
     */
    public static final String STATION_CURRENCY_TYPE = "CURRENCY_TYPE";
    /**
     * Default for most string getters, so those callers test for an empty string rather than null;
     * getDvName, getPntAddr, getEsn, getScanEsn, getLat and getLon return null instead.
     */
    private static final String BLANK_VALUE = "";
    /**
     * Opened once in the constructor and never reassigned in this class; every accessor reads or
     * writes through this one handle.
     */
    private SharedPreferences sp;
    public static final String LOGINNAME = "loginName";
    public static final String IS_PNLOGGER_B = "isPnloggerB";
    private static final String FORBIDDEN_USERNAME = "forbidden_username";

    /**
     * logger 信息存储
     */
    private static final String LOGGER_LON = "lon";
    private static final String LOGGER_LAT = "lat";
    /**
     * LOGGER_SCAN_ESN and LOGGER_ESN are distinct keys, so setScanEsn and setEsn never overwrite
     * each other and each getter sees only its own value.
     */
    public static final String LOGGER_SCAN_ESN = "scan_esn";
    public static final String LOGGER_ESN = "esn";
    public static final String LOGGER_ADDR="addr";
    public static final String LOGGER_CONNECT_IP = "loggerConnectIp";
    public static final String LOGGER_COMMON_ADDRESS = "commonAddress";
    /**
     * logger设备绑定状态
     */
    public static final String LOGGER_DEV_BIND_STATUS = "devBindStatus";

    public static final String IS_SHOW_GUIDE = "isShowGuide";
    /*
     * 用于区分检索返回状态
     */
    private static final String CUSR_SERVICE_OR = "custServiceOr";
    /*
     * 用于区分检索返回状态
     */
    public static final String IS_ONLY_CREATE_STATION = "isOnlyCreateStation";
    /*
     * 分开检索到的返回值
     */
    public static final String MASTER_IS_OR = "masterIsOr";
    public static final String CRRUCY = "crrucy";
    public static final String LANGUAGE = "language";
    /*
     * 时区
     */
    public static final String TIMEZONE = "timeZone";
    /**
     * Has the same text as the literal used by getDomainId and setDomainId, so those methods and
     * any caller using this constant reach the same entry.
     */
    public static final String DOMAIN_ID = "domainid";

    public static final String WEN_BUILD_CODE="web_buildCode";

    public static final String SUPPORT_POOR="support_poor";
    public static final String HUEWEI_IP_DATA="huawei_ip";

    public static final String YUN_IS_LOGIN="yun_is_login";
    public static final String UPDATAPICTURE_TIME="picture_time_yun";
    public static final String LOGINMODE="loginMode";

    /**
     * 判断是否是同意隐私协议
     */
    private final String IS_SHOW_PRIVACY_DIALOG = "showPrivacyDialog";
    /**
     * 判断站点是否唯一
     */
    public static final String ISONESTATION="isOneStation";
    /**
     * 判断站点下设备是否唯一
     */
    public static final String ISONEDEV="isOneDev";
    /**
     * 用于判断APP有没有消息信息，添加消息按钮显示的
     */
    private static final String APP_MESSAGE = "app_message";

    private static final String CLEAN_ADVICE = "CleaningAdvice";

    private static final String RONGIM_CONNECT = "RongIMConnect";
    public static final String MESSAGE_READ = "message_read";
    public  static final String MISSION_READ = "mission_read";

    /**
     * 用关于pinent网站
     */
    public static final String ABOUT_PINNET_WORD="aboutpinnetword";

    /**
     * 此用户是否是服务端创建，如果是就不做审核用
     */
    private static final String HAS_CODE="hascode";
    /**
     * 用户账号状态标识是否绿界验证审核过
     */
    public  static final String ACCOUNT_REVIEW_STATUS="account_review_status";
    public  static final String ACCOUNT_REVIEW_REASON="account_review_reason";


    /**
     * Private, so instances come only from StorageHandler. The file is opened with MODE_PRIVATE,
     * so other apps cannot read it. The mContext field assigned here is declared near the end of
     * the class.
     */
    private LocalData(Context context) {
        this.mContext = context;
        sp = mContext.getSharedPreferences("iCleanPower", Context.MODE_PRIVATE);
    }

    /**
     * Holder class: the JVM initializes it, and so builds INSTANCE, on the first getInstance call,
     * and class initialization runs once even when threads call concurrently.
     * MyApplication.getContext() must already return a context at that moment; if it returns null,
     * the constructor throws NullPointerException when it opens the preferences file.
     */
    private static class StorageHandler {
        public static final LocalData INSTANCE = new LocalData(MyApplication.getContext());
    }

    /**
     * Returns the same object on every call; nothing in this class resets or replaces it.
     */
    public static LocalData getInstance() {
        return LocalData.StorageHandler.INSTANCE;

    }

    /**
     * commit writes to disk synchronously and returns whether the write succeeded. Setters
     * declared boolean pass that result straight back; void setters that call commit drop it.
     */
    public boolean setDvName(String name) {
        return sp.edit().putString(DV_NAME, name).commit();
    }

    public String getDvName() {
        return sp.getString(DV_NAME, null);
    }


    /**
     * The commit result is discarded here, so a caller cannot tell whether the flag reached disk.
     */
    public void setsFirstZxing(boolean isSuccess) {
        sp.edit().putBoolean(IS_FIRST_ZXING, isSuccess).commit();
    }

    /**
     * Defaults to true, so before setsFirstZxing has ever run the first-time case is reported.
     */
    public boolean isFirstZxing() {
        return sp.getBoolean(IS_FIRST_ZXING, true);
    }


    public boolean setTokenId(String tokenId) {
        return sp.edit().putString("tokenId", tokenId).commit();
    }

    /**
     * Empty string, not null, when no token has been saved, so a missing token and a saved empty
     * token look the same.
     */
    public String getTokenId() {
        return sp.getString("tokenId", BLANK_VALUE);
    }

    public boolean setUserId(long userId) {
        return sp.edit().putLong("userId", userId).commit();
    }

    /**
     * -1 is the result when no id is stored; a saved id of -1 cannot be told apart from an absent
     * one.
     */
    public long getUserId() {
        return sp.getLong("userId", -1);
    }


    public boolean setLogoTitle(String logo_title) {
        return sp.edit().putString(LOGO_TITLE, logo_title).commit();
    }

    public String getLogoTitle() {
        return sp.getString(LOGO_TITLE, BLANK_VALUE);
    }

    public boolean setTitleLogo(String titleLogo) {
        return sp.edit().putString(TITLE_LOGO, titleLogo).commit();
    }

    public String getTitleLogo() {
        return sp.getString(TITLE_LOGO, BLANK_VALUE);
    }

    /**
     * Takes a boxed Boolean; passing null throws NullPointerException when it is unboxed for
     * putBoolean, before anything is written.
     */
    public boolean setFristTimeLogin(Boolean isLogin) {
        return sp.edit().putBoolean(ISFRISTTIMELOGIN, isLogin).commit();
    }

    /**
     * True until setFristTimeLogin stores a value, so a fresh install reports the first login.
     */
    public boolean getFristTimeLogin() {
        return sp.getBoolean(ISFRISTTIMELOGIN, true);
    }

    public boolean setFristTimeReadData(Boolean isRead) {
        return sp.edit().putBoolean(HISTORYSIGNALDB, isRead).commit();
    }

    public boolean getFristTimeReadData() {
        return sp.getBoolean(HISTORYSIGNALDB, true);
    }

    public boolean setUserMode(String userMode) {
        return sp.edit().putString(USERMODE, userMode).commit();
    }

    public String getUserMode() {
        return sp.getString(USERMODE, RELEASE);
    }

    /**
     * Pairs with setIpHistoryHttps; each keeps only the latest value for its protocol, and
     * getIpHistory chooses between them.
     */
    public boolean setIpHistoryHttp(String ip) {
        return sp.edit().putString(IPHISTORYHTTP, ip).commit();
    }

    public boolean setIpHistoryHttps(String ip) {
        return sp.edit().putString(IPHISTORYHTTPS, ip).commit();
    }


    /**
     * 用于登陆历史搜索提示
     *
     * @param json
     * @return
     */
    public boolean setSearchList(String json) {
        // Stores the caller's text as it is; nothing here parses or checks that it is JSON, and
        // getSearchList returns an empty string when nothing is saved.
        return sp.edit().putString(SEARCH_LIST, json).commit();
    }

    /**
     * 用于登陆历史搜索提示
     *
     * @return
     */
    public String getSearchList() {
        return sp.getString(SEARCH_LIST, BLANK_VALUE);
    }

    /**
     * 获取IP历史 https/HTTP, HTTPS=0/HTTP=1
     *
     * @param type
     * @return IpHistory
     */
    public String getIpHistory(int type) {
        // Only 0 selects the HTTPS entry; 1 and every other value, negatives included, fall to the
        // HTTP branch. Example: getIpHistory(2) returns the saved HTTP entry.
        if (type == 0) {
            return sp.getString(IPHISTORYHTTPS, BLANK_VALUE);
        } else {
            return sp.getString(IPHISTORYHTTP, BLANK_VALUE);
        }
    }

    /**
     * Stored as an int under STATION_CURRENCY_TYPE; getCurrencyType returns 0 when unset. This
     * entry is separate from the string kept by setCrrucy.
     */
    public void setCurrencyType(int type) {
        sp.edit().putInt(STATION_CURRENCY_TYPE, type).commit();
    }

    public int getCurrencyType() {
        return sp.getInt(STATION_CURRENCY_TYPE, 0);
    }

    //登录名
    public void setLoginName(String name) {
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // getLoginName right after returns the new name even if the disk write is still pending.
        sp.edit().putString(LOGINNAME, name).apply();
    }

    public String getLoginName() {
        return sp.getString(LOGINNAME, BLANK_VALUE);
    }

    //密码
    public void setPsw(String name) {
        // Stored under a literal key rather than a constant, so setPsw and getPsw must keep the
        // same spelling of that literal.
        sp.edit().putString("password", name).apply();
    }

    public String getPsw() {
        return sp.getString("password", BLANK_VALUE);
    }

    public void setLoginPsw(String name) {
        // A separate entry from the one kept by setPsw, so the two stored values can differ.
        sp.edit().putString("passwordLogin", name).apply();
    }

    public String getLoginPsw() {
        return sp.getString("passwordLogin", BLANK_VALUE);
    }

    public void setIp(String name) {
        sp.edit().putString("ip", name).commit();
    }

    //登录方式
    public void setLoginMode(int name) {
        sp.edit().putInt(LOGINMODE, name).apply();
    }

    public int getLoginMode() {
        // Integer.MIN_VALUE is the result when no mode was saved, so a real mode must be some
        // other int to be told apart from absence.
        return sp.getInt(LOGINMODE, Integer.MIN_VALUE);
    }

    public String getIp() {
        // Only the default depends on MyApplication.isiCleanPower: a saved ip is returned either
        // way. With the flag set the fallback is an empty string; otherwise it is a fixed
        // host-and-port string.
        if (MyApplication.isiCleanPower) {
            return sp.getString("ip", BLANK_VALUE);
        } else {
            return sp.getString("ip", "203.0.113.10:11443");
        }
    }

    //http
    public String getProtocol() {
        // The default already includes the colon and slashes, so the value is a full scheme prefix
        // rather than a bare scheme name.
        return sp.getString("protocol", "https://");
    }

    public void setProtocol(String https) {
        sp.edit().putString("protocol", https).apply();
    }

    public int getProtol() {
        // A separate int entry from the string kept by getProtocol and setProtocol;
        // Integer.MIN_VALUE means it has never been set.
        return sp.getInt("protol", Integer.MIN_VALUE);
    }

    //type
    public void setProtol(int name) {
        sp.edit().putInt("protol", name).apply();
    }

    public boolean getRemenberPws() {
        // False until setRemenberPws stores true, and the same holds for the automatic-login flag
        // below.
        return sp.getBoolean("remenber_pwd", false);
    }

    public void setRemenberPws(boolean flag) {
        sp.edit().putBoolean("remenber_pwd", flag).commit();
    }

    public boolean getAutomaticLogin() {
        return sp.getBoolean("automatic_login", false);
    }

    public void setAutomaticLogin(boolean flag) {
        sp.edit().putBoolean("automatic_login", flag).commit();
    }

    /**
     * 获取消息未读情况：true=已读，false=未读
     *
     * @return
     */
    public boolean getMessageRead() {
        return sp.getBoolean(MESSAGE_READ, false);
    }

    /**
     * 设置消息未读情况
     */
    public void setMessagRead(boolean flag) {
        sp.edit().putBoolean(MESSAGE_READ, flag).commit();
    }


    //logger connect ip
    public String getLoggerConnIp() {
        // Returns an empty string when unset, unlike getEsn and getPntAddr, which return null.
        return sp.getString(LOGGER_CONNECT_IP, BLANK_VALUE);
    }

    public void setLoggerConnIp(String esn) {
        sp.edit().putString(LOGGER_CONNECT_IP, esn).commit();
    }

    //logger common address set
    public void setCommonAddress(int address) {
        sp.edit().putInt(LOGGER_COMMON_ADDRESS, address).commit();
    }

    public int getCommonAddress() {
        // Defaults to 1 rather than 0, so an address of 1 is reported even when nothing was ever
        // saved.
        return sp.getInt(LOGGER_COMMON_ADDRESS, 1);
    }


    //logger esn
    public void setEsn(String esn) {
        sp.edit().putString(LOGGER_ESN, esn).commit();
    }

    public void setScanEsn(String esn) {
        sp.edit().putString(LOGGER_SCAN_ESN, esn).commit();
    }

    //logger addr
    public void setPntAddr(String addr) {
        sp.edit().putString(LOGGER_ADDR, addr).commit();
    }

    //logger addr
    public String getPntAddr() {
        // Null when no address has been stored, so callers need a null check here rather than an
        // empty-string check.
        return sp.getString(LOGGER_ADDR, null);
    }

    public void setLat(String lat) {
        sp.edit().putString(LOGGER_LAT, lat).commit();
    }

    public void setLon(String lon) {
        sp.edit().putString(LOGGER_LON, lon).commit();
    }

    public String getEsn() {
        // Reads LOGGER_ESN only; a value saved with setScanEsn is not returned here.
        return sp.getString(LOGGER_ESN, null);
    }

    public String getScanEsn() {
        return sp.getString(LOGGER_SCAN_ESN, null);
    }

    public String getLat() {
        return sp.getString(LOGGER_LAT, null);
    }

    public String getLon() {
        return sp.getString(LOGGER_LON, null);
    }


    public void setLoggerIP(String ip) {
        sp.edit().putString("loggerIP", ip).commit();
    }

    public String getLoggerIP() {
        // Falls back to a fixed dotted-address string instead of null or empty, so an unset value
        // still looks like an address to the caller.
        return sp.getString("loggerIP", "0.0.0.0");
    }

    public void setVersionInfo(String versionInfo) {
        sp.edit().putString("versionInfo", versionInfo).commit();
    }

    public String getVersionInfo() {
        return sp.getString("versionInfo", "");
    }

    public void setPhone(String phone) {
        sp.edit().putString("phone", phone).commit();
    }

    public String getPhone() {
        return sp.getString("phone", "");
    }

    public void setCommunicationMode(byte communicationMode) {
        // The byte widens to an int for storage, and getCommunicationMode narrows it back, which
        // restores every value from -128 to 127 exactly. Example: -5 is stored as int -5 and read
        // back as byte -5.
        sp.edit().putInt("communicationMode", communicationMode).commit();
    }

    public byte getCommunicationMode() {
        // Byte.MIN_VALUE (-128) is the unset result, so a stored -128 cannot be told apart from
        // nothing stored.
        return (byte) sp.getInt("communicationMode", Byte.MIN_VALUE);
    }

    public int getDevBindStatus() {
        // Integer.MIN_VALUE marks a status that was never saved.
        return sp.getInt(LOGGER_DEV_BIND_STATUS, Integer.MIN_VALUE);
    }

    public void setDevBindStatus(int bindStatus) {
        sp.edit().putInt(LOGGER_DEV_BIND_STATUS, bindStatus).commit();
    }

    /**
     * 获取任务未读情况：true=已读，false=未读
     * @return
     */
    public boolean getMissionRead(){
        return sp.getBoolean(MISSION_READ,false);
    }

    /**
     * 设置任务未读情况
     */
    public void setMissionRead(boolean flag){
        sp.edit().putBoolean(MISSION_READ, flag).commit();
    }


    /**
     * 用来保存权限的列表
     * @return
     */
    public String getRightString(){
        // Stored under a literal key with an empty-string default; the text is kept as is, and
        // parsing it is left to the caller.
        return sp.getString("right_list_id", "");
    }

    /**
     * 用来保存权限的列表
     */
    public void setRightString(String result){
        sp.edit().putString("right_list_id", result).apply();
    }

    /**
     * 获取域ID
     * @return
     */
    public String getDomainId(){
        return sp.getString("domainid", "");
    }

    /**
     * 保存域ID
     */
    public void setDomainId(String result){
        sp.edit().putString("domainid", result).commit();
    }

    //用于检索站点，标识是不是主账号
    public void setIsOnlyCreateStation(boolean flag){
        sp.edit().putBoolean(IS_ONLY_CREATE_STATION,flag).commit();
    }

    public boolean isOnlyCreateStation(){
        return sp.getBoolean(IS_ONLY_CREATE_STATION,false);
    }

    //用于检索站点，标识是否是B型08登采器
    public void setIsPnloggerB(boolean flag){
        sp.edit().putBoolean(IS_PNLOGGER_B,flag).commit();
    }

    public boolean isPnloggerB(){
        return sp.getBoolean(IS_PNLOGGER_B,false);
    }

    public String getCrrucy(){
        // Separate from getCurrencyType: this is a string under CRRUCY with default "1", the other
        // an int with default 0, and writing one does not change the other.
        return sp.getString(CRRUCY,"1");
    }

    public void setCrrucy(String crraney){
        sp.edit().putString(CRRUCY,crraney).commit();
    }

    public String getLanguage(){
       // Returns the stored text unchanged, or "UK" when no language was saved.
       return sp.getString(LANGUAGE,"UK");
    }

    public void setLanguage(String language){
        sp.edit().putString(LANGUAGE,language).commit();
    }
    public String getTimezone(){
        // Kept as text; the default is the string "8", so callers that need a number must parse
        // it.
        return sp.getString(TIMEZONE,"8");
    }

    public void setTimezone(String timezone){
        sp.edit().putString(TIMEZONE,timezone).commit();
    }

    /**
     * 判断是否是华为用户
     * @return
     */
    public boolean getIsHuaWeiUser(){
        return sp.getBoolean(IS_HUAWEI_USER,false);
    }

    public void setIsHuaWeiUser(boolean flag){
        sp.edit().putBoolean(IS_HUAWEI_USER,flag).commit();
    }

    /**
     * 判断是否是华为应用
     * @return
     */
    public boolean getIsHuaWeiApp(){
        return sp.getBoolean(IS_HUAWEI_APP,false);
    }

    public void setIsHuaWeiApp(boolean flag){
        sp.edit().putBoolean(IS_HUAWEI_APP,flag).commit();
    }

    /**
     * 缓存实体类
     * @param key
     * @param obj
     */
    public void setCasInvBean(String key, Object obj) {
        // instanceof is false for null, so a null obj also gets IllegalArgumentException; the
        // check runs before any stream is opened, and nothing is written in that case.
        if (!(obj instanceof Serializable)) {
            throw new IllegalArgumentException(
                    "the obj must implement Serializble");
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos;
            oos = new ObjectOutputStream(baos);
            // Every object reachable from obj must also be Serializable, or writeObject throws
            // NotSerializableException, which is an IOException and lands in the catch below.
            oos.writeObject(obj);
            // ISO-8859-1 maps each byte value 0 to 255 to exactly one char, so turning the binary
            // stream into a String loses nothing, and URL-encoding then makes the text printable.
            // Example: byte 0x41 becomes 'A' and stays 'A'; byte 0xE9 becomes 'é' and then
            // "%C3%A9".
            String temp = URLEncoder.encode(baos.toString("ISO-8859-1"),"UTF-8");
            oos.close();
            baos.close();
            // Reached only when serialization and encoding succeed; on IOException the old value
            // under key stays untouched, and the caller gets no signal beyond the printed stack
            // trace.
            sp.edit().putString(key, temp).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Object getCasInvBean(String key) {
        // An absent key and a stored empty string both return null here, before any decoding is
        // tried.
        String temp = sp.getString(key, "");
        Object obj = null;
        try {
            if (temp.equals("")) {
                return null;
            }
            // Reverses setCasInvBean step by step: URL-decode back to the ISO-8859-1 text, then
            // take its bytes to rebuild the serialized stream.
            String string = URLDecoder.decode(temp,"UTF-8");
            ByteArrayInputStream bais = new ByteArrayInputStream(
                    string.getBytes("ISO-8859-1"));
            ObjectInputStream ois = new ObjectInputStream(bais);
            // readObject needs the stored object's class on the classpath with a compatible
            // serialVersionUID. A mismatch, corrupt text, or a key holding JSON or plain text
            // throws, the catch prints it, and the method returns null.
            obj = ois.readObject();
            bais.close();
            ois.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Returns a plain Object, so callers must cast it and handle null for a missing, empty or
        // unreadable entry.
        return obj;
    }

    /**
     * 缓存实体类
     * @param key
     * @param obj
     */
    public void setDcInvBean(String key, Object obj) {
        // Uses the same encoding as setCasInvBean, so an entry written by any of the bean setters
        // can be read by any of the bean getters; only the key keeps their data apart.
        if (!(obj instanceof Serializable)) {
            throw new IllegalArgumentException(
                    "the obj must implement Serializble");
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos;
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            String temp = URLEncoder.encode(baos.toString("ISO-8859-1"),"UTF-8");
            oos.close();
            baos.close();
            sp.edit().putString(key, temp).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Object getDcInvBean(String key) {
        // Same decoding path as getCasInvBean: null for an empty or absent entry and for any
        // failure while decoding.
        String temp = sp.getString(key, "");
        Object obj = null;
        try {
            if (temp.equals("")) {
                return null;
            }
            String string = URLDecoder.decode(temp,"UTF-8");
            ByteArrayInputStream bais = new ByteArrayInputStream(
                    string.getBytes("ISO-8859-1"));
            ObjectInputStream ois = new ObjectInputStream(bais);
            obj = ois.readObject();
            bais.close();
            ois.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 缓存实体类
     * @param key
     * @param obj
     */
    public void setHouseInvBean(String key, Object obj) {
        // Same Serializable check and encoding as setCasInvBean under a caller-chosen key.
        if (!(obj instanceof Serializable)) {
            throw new IllegalArgumentException(
                    "the obj must implement Serializble");
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos;
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            String temp = URLEncoder.encode(baos.toString("ISO-8859-1"),"UTF-8");
            oos.close();
            baos.close();
            sp.edit().putString(key, temp).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Object getHouseInvBean(String key) {
        // Same decoding path as getCasInvBean; any failure yields null after the stack trace is
        // printed.
        String temp = sp.getString(key, "");
        Object obj = null;
        try {
            if (temp.equals("")) {
                return null;
            }
            String string = URLDecoder.decode(temp,"UTF-8");
            ByteArrayInputStream bais = new ByteArrayInputStream(
                    string.getBytes("ISO-8859-1"));
            ObjectInputStream ois = new ObjectInputStream(bais);
            obj = ois.readObject();
            bais.close();
            ois.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 保存实体类的List集合
     *
     * @param key      key：集合的key
     * @param datalist 要缓存的List集合
     */
    public void setDateDataList(String key, LinkedList<Indicator> datalist) {
        // Null or empty lists return early and leave any earlier list under key in place; use
        // removeValue to clear the entry.
        if (null == datalist || datalist.size() <= 0)
            return;
        Gson gson = new Gson();
        // Gson writes Indicator's fields by reflection, so renaming a field changes the stored
        // JSON, and older entries read back with that field at its default value.
        String strJosn = gson.toJson(datalist);
        sp.edit().putString(key, strJosn).commit();
    }

    public void removeValue(String key) {
        // Deletes whatever is stored under key, whichever method wrote it, and works for fixed
        // keys and caller keys alike.
        sp.edit().remove(key).commit();
    }


    /**
     * 获取实体类的List集合
     *
     * @param key key：集合的key
     * @return 缓存的List集合
     */
    public LinkedList<Indicator> getDateDataList(String key) {
        LinkedList<Indicator> datalist = new LinkedList<>();
        // The null default tells "never saved" apart from saved data, and in that case the new
        // empty list is returned.
        String strJson = sp.getString(key, null);
        if (null == strJson)
            return datalist;
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // Indicator objects rather than generic maps. Malformed JSON makes fromJson throw to the
        // caller, unlike the bean readers, which catch everything.
        datalist = gson.fromJson(strJson, new TypeToken<LinkedList<Indicator>>() {
        }.getType());
        return datalist;
    }

    /**
     * 保存实体类型的List集合-不做重复数据判读
     *
     * @param key
     * @param datalist
     */
    public void setMotheDataList(String key, LinkedList<Indicator> datalist) {
        // Same storage as setDateDataList. The four Indicator list setters differ only in name, so
        // any Indicator list getter can read what any of them wrote, and only the key separates
        // their data.
        if (null == datalist || datalist.size() <= 0)
            return;
        Gson gson = new Gson();
        String strJosn = gson.toJson(datalist);
        sp.edit().putString(key, strJosn).commit();
    }

    /**
     * 获取实体类型的List集合
     *
     * @param key
     * @return
     */
    public LinkedList<Indicator> getMotheDataList(String key) {
        // Same reading path as getDateDataList: empty list for an absent key, Gson-built
        // Indicators otherwise.
        LinkedList<Indicator> datalist = new LinkedList<>();
        String strJson = sp.getString(key, null);
        if (null == strJson)
            return datalist;
        Gson gson = new Gson();
        datalist = gson.fromJson(strJson, new TypeToken<LinkedList<Indicator>>() {
        }.getType());
        return datalist;
    }

    /**
     * 保存实体类型的list集合-不做重复数据判读
     *
     * @param key
     * @param datalist
     */
    public void setYearDataList(String key, LinkedList<Indicator> datalist) {
        // Same as setDateDataList; null or empty input leaves the stored value as it was.
        if (null == datalist || datalist.size() <= 0)
            return;
        Gson gson = new Gson();
        String strJosn = gson.toJson(datalist);
        sp.edit().putString(key, strJosn).commit();
    }

    /**
     * 获取实体类型的list集合
     *
     * @param key
     * @return
     */
    public LinkedList<Indicator> getYearDataList(String key) {
        // Same as getDateDataList; the TypeToken keeps Indicator as the element type.
        LinkedList<Indicator> datalist = new LinkedList<>();
        String strJson = sp.getString(key, null);
        if (null == strJson)
            return datalist;
        Gson gson = new Gson();
        datalist = gson.fromJson(strJson, new TypeToken<LinkedList<Indicator>>() {
        }.getType());
        return datalist;
    }

    /**
     * 保存实体类型的list集合-不做重复数据判断
     *
     * @param key
     * @param datalist
     */
    public void setYearsDataList(String key, LinkedList<Indicator> datalist) {
        // Same as setDateDataList, under whatever key the caller passes.
        if (null == datalist || datalist.size() <= 0)
            return;
        Gson gson = new Gson();
        String strJosn = gson.toJson(datalist);
        sp.edit().putString(key, strJosn).commit();
    }

    /**
     * 获取实体类型的list集合
     *
     * @param key
     * @return
     */
    public LinkedList<Indicator> getYearsDataList(String key) {
        // Same as getDateDataList; a missing key gives a new empty LinkedList, never null.
        LinkedList<Indicator> datalist = new LinkedList<>();
        String strJson = sp.getString(key, null);
        if (null == strJson)
            return datalist;
        Gson gson = new Gson();
        datalist = gson.fromJson(strJson, new TypeToken<LinkedList<Indicator>>() {
        }.getType());
        return datalist;
    }

    /**
     * 判读是不是只有一个站点进入站点详情
     * @return
     */
    public boolean getIsOneStation(){
       // False until setIsOneStation stores a value.
       return sp.getBoolean(ISONESTATION,false);
    }

    public void setIsOneStation(boolean value){
        sp.edit().putBoolean(ISONESTATION,value).commit();
    }
    /**
     * 判读设备统计界面是不是只有一个设备进入详情
     * @return
     */
    public boolean getIsOneDev(){
        // False until setIsOneDev stores a value.
        return sp.getBoolean(ISONEDEV,false);
    }

    public void setIsOneDev(boolean value){
        sp.edit().putBoolean(ISONEDEV,value).commit();
    }
    /**
     * Same Serializable check and URL-encoded Java serialization as setCasInvBean, under a
     * caller-chosen key.
     */
    public void setDevList(String key, Object obj) {
        if (!(obj instanceof Serializable)) {
            throw new IllegalArgumentException(
                    "the obj must implement Serializble");
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos;
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            String temp = URLEncoder.encode(baos.toString("ISO-8859-1"),"UTF-8");
            oos.close();
            baos.close();
            sp.edit().putString(key, temp).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Object getDevList(String key) {
        // Same decoding as getCasInvBean, so the result must be cast by the caller and is null
        // when missing or unreadable.
        String temp = sp.getString(key, "");
        Object obj = null;
        try {
            if (temp.equals("")) {
                return null;
            }
            String string = URLDecoder.decode(temp,"UTF-8");
            ByteArrayInputStream bais = new ByteArrayInputStream(
                    string.getBytes("ISO-8859-1"));
            ObjectInputStream ois = new ObjectInputStream(bais);
            obj = ois.readObject();
            bais.close();
            ois.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public void setAboutPinnetWord(String word){
        sp.edit().putString(ABOUT_PINNET_WORD, word).commit();
    }

    public String getAboutPinnetWord(){
        // Empty string when nothing has been saved.
        return sp.getString(ABOUT_PINNET_WORD, "");
    }

    /**
     * 判断审核标识
     */
    public void setAccountReviewStatus(String reviewStatus){
        sp.edit().putString(ACCOUNT_REVIEW_STATUS, reviewStatus).commit();
    }
    /**
     * 判断审核标识
     */
    public void setAccountReviewReason(String AccountReviewReason){
        sp.edit().putString(ACCOUNT_REVIEW_REASON, AccountReviewReason).commit();
    }
    /**
     *  用户账号审核状态，默认'0'
     */
    public String getAccountReviewStatus(){
        return sp.getString(ACCOUNT_REVIEW_STATUS, "0");
    }

    /**
     *  用户账号审核原因
     */
    public String getAccountReviewReason(){
        return sp.getString(ACCOUNT_REVIEW_REASON, "");
    }
    /**
     * 设置欢迎页面引导
     */
    public void setIsShowGuide(boolean show){
        sp.edit().putBoolean(IS_SHOW_GUIDE, show).commit();
    }

    /**
     * 获取欢迎页面引导
     */
    public boolean getIsShowGuide(){
        return sp.getBoolean(IS_SHOW_GUIDE, false);
    }

    /**
     * 家用用户区分
     */
    public void setIsHouseholdUser(boolean show){
        sp.edit().putBoolean(IS_HOUSEHOLD_USER, show).commit();
    }

    /**
     * 家用用户区分
     */
    public boolean getIsHouseholdUser(){
        return sp.getBoolean(IS_HOUSEHOLD_USER, false);
    }

    /**
     * 用户判断逆变器是否支持的
     */
    public void setSupportPoor(boolean supportPoor){
        sp.edit().putBoolean(SUPPORT_POOR, supportPoor).commit();
    }

    /**
     * 用户判断逆变器是否支持的
     */
    public boolean getSupportPoor(){
        return sp.getBoolean(SUPPORT_POOR, false);
    }

    /**
     * 用于判断华为IP
     */
    public void setHuaweiIp(String value){
        sp.edit().putString(HUEWEI_IP_DATA, value).commit();
    }
    /**
     * 用于判断华为IP
     */
    public String getHuaweiIp(){
        return sp.getString(HUEWEI_IP_DATA, "");
    }
    /**
     * 用于标识web的页面的buildCode
     */
    public void setWebBuildCode(String value){
        sp.edit().putString(WEN_BUILD_CODE, value).commit();
    }
    /**
     * 用于标识web的页面的buildCode
     */
    public String getWebBuildCode(){
        // The default is the string "0", not an empty string, so an unset build code still reads
        // as a value.
        return sp.getString(WEN_BUILD_CODE, "0");
    }
    /**
     * APP云配是否登录标识
     */
    public boolean getIsLogin(){
        return sp.getBoolean(YUN_IS_LOGIN, false);
    }

    /**
     * APP云配登录标识
     */
    public void setIsLogin(boolean value){
        sp.edit().putBoolean(YUN_IS_LOGIN,value).commit();
    }

    /**
     * 保存图片数据列表
     * @param key
     * @param datalist
     */
    public void setPictureDataList(String key, LinkedList<String> datalist) {
        // Stores the strings as a JSON array; null or empty lists are ignored, so clearing the
        // entry needs removeValue.
        if (null == datalist || datalist.size() <= 0)
            return;
        Gson gson = new Gson();
        String strJosn = gson.toJson(datalist);
        sp.edit().putString(key, strJosn).commit();
    }


    /**
     * 获取图片的
     *
     * @param key
     * @return
     */
    public LinkedList<String> getPictureDataList(String key) {
        LinkedList<String> datalist = new LinkedList<>();
        String strJson = sp.getString(key, null);
        if (null == strJson)
            return datalist;
        Gson gson = new Gson();
        // The TypeToken keeps String as the element type. A new empty list is returned only when
        // the key is absent.
        datalist = gson.fromJson(strJson, new TypeToken<LinkedList<String>>() {
        }.getType());
        return datalist;
    }

    public void setUpDataTimePicTure(String time) {
        sp.edit().putString(UPDATAPICTURE_TIME, time).commit();
    }


    /**
     * 获取上传的图片的时间
     *
     * @return
     */
    public String getUpDataTimePicTure() {
        // Returns whatever string setUpDataTimePicTure stored, or an empty string; no date parsing
        // happens here.
        return sp.getString(UPDATAPICTURE_TIME, "");
    }


    /**
     *  用于检索判断是否是主账号还是服务端
     * @param value
     */
    public void setMasterIsOr(Boolean value){
        // Takes a boxed Boolean, so passing null throws NullPointerException on unboxing before
        // anything is written.
        sp.edit().putBoolean(MASTER_IS_OR,value).commit();
    }
    /**
     *用于检索判断这个值是不是true
     */
    public Boolean getMasterIsOr(){
        // getBoolean yields a primitive that is autoboxed, so this never returns null despite the
        // Boolean return type.
        return sp.getBoolean(MASTER_IS_OR,false);
    }


    /**
     *  用于检索判断是否是主账号还是服务端
     * @param value
     */
    public void setCustServiceOr(Boolean value){
        // Boxed parameter like setMasterIsOr: a null argument throws NullPointerException when
        // unboxed.
        sp.edit().putBoolean(CUSR_SERVICE_OR,value).commit();
    }
    /**
     *用于检索判断这个值是不是true
     */
    public Boolean getcustServiceOr(){
       // Autoboxed primitive, so the result is never null; false when unset.
       return sp.getBoolean(CUSR_SERVICE_OR,false);
    }

    /**
     * 用于判断APP有没有消息信息，添加消息按钮显示的
     * @param value
     */
    public void setAppMessage(Boolean value){
        // A null argument throws NullPointerException on unboxing.
        sp.edit().putBoolean(APP_MESSAGE,value).commit();
    }

    /**
     * 用于判断APP有没有消息信息，添加消息按钮显示的
     */
    public Boolean getAppMessage(){
        return sp.getBoolean(APP_MESSAGE,false);
    }


    /**
     * 设置清洗建议标识
     * @param value
     */
    public void setCleanAdvice(boolean value){
        sp.edit().putBoolean(CLEAN_ADVICE,value).commit();
    }

    /**
     * 获取清洗建议标识
     */
    public Boolean getCleanAdvice(){
        // False when unset; the primitive result is autoboxed, so it is never null.
        return sp.getBoolean(CLEAN_ADVICE,false);
    }
    /**
     * 用于判断融云是否连接
     * @param value
     */
    public void setRongIMConnect(boolean value){
        sp.edit().putBoolean(RONGIM_CONNECT,value).commit();
    }
    /**
     *  用于判断设置是否是自己添加的，true是，false不是，不是不能审核手机号
     */
    public void setHasCode(boolean value){
        // Stored as a primitive boolean under HAS_CODE; isHasCode returns false until this is
        // called.
        sp.edit().putBoolean(HAS_CODE,value).commit();
    }

    /**
     *  用于判断设置是否是自己添加的，true是，false不是，不是不能审核手机号
     */
    public Boolean isHasCode(){
        return sp.getBoolean(HAS_CODE,false);
    }


    /**
     * 用于判断融云是否连接
     */
    public  boolean getRongIMConnect(){
        return sp.getBoolean(RONGIM_CONNECT,false);
    }

    public void setDataBean(String key, Object obj) {
        // Same Serializable check and URL-encoded Java serialization as setCasInvBean; a null obj
        // is rejected by the instanceof check.
        if (!(obj instanceof Serializable)) {
            throw new IllegalArgumentException("the obj must implement Serializble");
        } try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos;
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            String temp = URLEncoder.encode(baos.toString("ISO-8859-1"),"UTF-8");
            oos.close();
            baos.close();
            sp.edit().putString(key, temp).commit(); } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Object getDataBean(String key) {
        // Same decoding as getCasInvBean: null for an absent or empty entry and for any failure
        // while decoding.
        String temp = sp.getString(key, "");
        Object obj = null;
        try {
            if (temp.equals("")) {
                return null;
            }
          String string = URLDecoder.decode(temp,"UTF-8");
            ByteArrayInputStream bais = new ByteArrayInputStream(string.getBytes("ISO-8859-1"));
            ObjectInputStream ois = new ObjectInputStream(bais); obj = ois.readObject();
            bais.close();
            ois.close();
        } catch (Exception e) { e.printStackTrace(); }
        return obj; }


    /**
     * 设置日志的通用异常信息
     * @param key
     * @param datalist
     */
    public void setRLOtherInfoList(String key, List<RunningLogOtherBean.DataBean.OtherInfoListBean> datalist) {
        // Only a null list returns early, so an empty list is written as "[]" and replaces what
        // was stored, unlike the Indicator list setters, which skip empty lists.
        if (null == datalist || datalist.size() < 0)
            return;
        Gson gson = new Gson();
        String strJosn = gson.toJson(datalist);
        sp.edit().putString(key, strJosn).commit();
    }

    /**
     * 通用异常信息
     * @param key
     * @return
     */
    public List<RunningLogOtherBean.DataBean.OtherInfoListBean> getRLOtherInfoList(String key) {
        List<RunningLogOtherBean.DataBean.OtherInfoListBean> datalist = new ArrayList<>();
        String strJson = sp.getString(key, null);
        if (null == strJson)
            return datalist;
        Gson gson = new Gson();
        // Gson builds an ArrayList for a List target; the TypeToken keeps the nested bean type so
        // the elements are real beans, not maps.
        datalist = gson.fromJson(strJson, new TypeToken<List<RunningLogOtherBean.DataBean.OtherInfoListBean>>() {}.getType());
        return datalist;
    }

    /**
     * 设置日志的站点缺陷信息
     * @param key
     * @param datalist
     */
    public void setRLStationDefectInfoList(String key, List<RunningLogDefectBean.DataBean.DefectInfoListBean> datalist) {
        // Only null is skipped; an empty list overwrites the entry with "[]".
        if (null == datalist || datalist.size() < 0)
            return;
        Gson gson = new Gson();
        String strJosn = gson.toJson(datalist);
        sp.edit().putString(key, strJosn).commit();
    }

    /**
     *站点缺陷信息
     * @param key
     * @return
     */
    public List<RunningLogDefectBean.DataBean.DefectInfoListBean> getRLStationDefectInfoList(String key) {
        List<RunningLogDefectBean.DataBean.DefectInfoListBean> datalist = new ArrayList<>();
        String strJson = sp.getString(key, null);
        if (null == strJson)
            return datalist;
        Gson gson = new Gson();

        // Same TypeToken-based read as getRLOtherInfoList; malformed JSON throws from fromJson to
        // the caller.
        datalist = gson.fromJson(strJson, new TypeToken<List<RunningLogDefectBean.DataBean.DefectInfoListBean>>() {}.getType());
        return datalist;
    }



    /**
     * 设置日志的站点电力信息信息
     * @param key
     * @param datalist
     */
    public void setRLPowerInfoList(String key, List<RunningLogPowerBean.DataBean.PowerInfoListBean> datalist) {
        // Only null is skipped; any other list, empty ones included, replaces the stored entry.
        if (null == datalist || datalist.size() < 0)
            return;
        Gson gson = new Gson();
        String strJosn = gson.toJson(datalist);
        sp.edit().putString(key, strJosn).commit();
    }

    /**
     * 站点电力信息
     * @param key
     * @return
     */
    public List<RunningLogPowerBean.DataBean.PowerInfoListBean> getRLPowerInfoList(String key) {
        List<RunningLogPowerBean.DataBean.PowerInfoListBean> datalist = new ArrayList<>();
        String strJson = sp.getString(key, null);
        if (null == strJson)
            return datalist;
        Gson gson = new Gson();
        // An absent key gives a new empty ArrayList; otherwise the element type comes from the
        // TypeToken.
        datalist = gson.fromJson(strJson, new TypeToken<List<RunningLogPowerBean.DataBean.PowerInfoListBean>>() {}.getType());
        return datalist;
    }

    /**
     * 设置日志的站点设备损失信息
     * @param key
     * @param datalist
     */
    public void setRLEquipInfoList(String key, List<RunningEquipmentBean.DataBean.DevLossInfoListBean> datalist) {
        // Only null is skipped; an empty list is written as "[]".
        if (null == datalist || datalist.size() < 0)
            return;
        Gson gson = new Gson();
        String strJosn = gson.toJson(datalist);
        sp.edit().putString(key, strJosn).commit();
    }

    /**
     * 站点设备损失信息
     * @param key
     * @return
     */
    public List<RunningEquipmentBean.DataBean.DevLossInfoListBean> getRLEquipInfoList(String key) {
        List<RunningEquipmentBean.DataBean.DevLossInfoListBean> datalist = new ArrayList<>();
        String strJson = sp.getString(key, null);
        if (null == strJson)
            return datalist;
        Gson gson = new Gson();
        // Same read pattern as the other running-log getters; an absent key gives an empty list,
        // never null.
        datalist = gson.fromJson(strJson, new TypeToken<List<RunningEquipmentBean.DataBean.DevLossInfoListBean>>() {}.getType());
        return datalist;
    }

    /**
     * 设置日志的站点停电检修信息
     * @param key
     * @param datalist
     */
    public void setRLNoPowerList(String key, List<RunningLogOverhaulBean.DataBean.PowerFailureInfoListBean> datalist) {
        // Only null is skipped; an empty list overwrites the entry.
        if (null == datalist || datalist.size() < 0)
            return;
        Gson gson = new Gson();
        String strJosn = gson.toJson(datalist);
        sp.edit().putString(key, strJosn).commit();
    }

    /**
     * 站点停电检修信息
     * @param key
     * @return
     */
    public List<RunningLogOverhaulBean.DataBean.PowerFailureInfoListBean> getRLNoPowerList(String key) {
        List<RunningLogOverhaulBean.DataBean.PowerFailureInfoListBean> datalist = new ArrayList<>();
        String strJson = sp.getString(key, null);
        if (null == strJson)
            return datalist;
        Gson gson = new Gson();
        // Gson rebuilds the nested beans from the TypeToken type.
        datalist = gson.fromJson(strJson, new TypeToken<List<RunningLogOverhaulBean.DataBean.PowerFailureInfoListBean>>() {}.getType());
        return datalist;
    }

    /**
     * 设置日志的站点正常服务信息
     * @param key
     * @param datalist
     */
    public void setRLNormalList(String key, List<RunningNormalInfoBean.DataBean.NormalServicesInfoListBean> datalist) {
        // Only null is skipped; an empty list replaces the stored data with "[]".
        if (null == datalist || datalist.size() < 0)
            return;
        Gson gson = new Gson();
        String strJosn = gson.toJson(datalist);
        sp.edit().putString(key, strJosn).commit();
    }

    /**
     *  * 站点正常服务信息
     * @param key
     * @return
     */
    public List<RunningNormalInfoBean.DataBean.NormalServicesInfoListBean> getRLNormalList(String key) {
        List<RunningNormalInfoBean.DataBean.NormalServicesInfoListBean> datalist = new ArrayList<>();
        String strJson = sp.getString(key, null);
        if (null == strJson)
            return datalist;
        Gson gson = new Gson();
        // Same read pattern as the other running-log getters; an absent key gives a new empty
        // ArrayList.
        datalist = gson.fromJson(strJson, new TypeToken<List<RunningNormalInfoBean.DataBean.NormalServicesInfoListBean>>() {}.getType());
        return datalist;
    }

    /**
     * 是否展示隐私对话框
     * @param value
     */
    public void setShowPrivacyDialog(boolean value){
        sp.edit().putBoolean(IS_SHOW_PRIVACY_DIALOG, value).commit();
    }

    /**
     * 是否展示隐私对话框
     */
    public boolean isShowPrivacyDialog(){
        // Defaults to true, so the dialog case is reported until false has been stored.
        return sp.getBoolean(IS_SHOW_PRIVACY_DIALOG, true);
    }



    /**
     * Set once by the constructor; its only shown use is opening the preferences file.
     */
    private Context mContext;
    public void setForbiddenUsername(String name) {
        // Uses apply, so the write reaches disk in the background while a following read already
        // sees the new value.
        sp.edit().putString(FORBIDDEN_USERNAME, name).apply();
    }

    public String getForbiddenUsername(String name) {
        // The argument is only the fallback: it is returned when nothing is stored, and otherwise
        // the saved name wins. Example: with nothing saved, getForbiddenUsername("x") returns "x".
        return sp.getString(FORBIDDEN_USERNAME, name);
    }
}
