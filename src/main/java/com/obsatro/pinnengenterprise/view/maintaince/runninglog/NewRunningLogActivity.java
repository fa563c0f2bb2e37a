/*
 * Edits a running log in two stages. initView builds the base form and six sections. When the
 * intent carries a non-zero runLogId, it also fetches the log and fills the form. The sections are
 * loaded only once an id exists, either from that fetch or from the first successful base save,
 * which reads the id from the server's answer. Every server call answers through Answer, which
 * unwraps the success/data envelope with Gson. Each Section keeps its rows in memory and stores
 * rows added but not yet saved in LocalData, under a key built from its list name and the log id.
 * Saving a section sends all of its rows and empties that key. Pictures come from the album and
 * are then uploaded, and the request code decides which field receives the returned fileId.
 */
package com.obsatro.pinnengenterprise.view.maintaince.runninglog;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.base.MyStationBean;
import com.obsatro.pinnengenterprise.base.MyStationPickerActivity;
import com.obsatro.pinnengenterprise.bean.runninglog.RunningEquipmentBean;
import com.obsatro.pinnengenterprise.bean.runninglog.RunningLogDefectBean;
import com.obsatro.pinnengenterprise.bean.runninglog.RunningLogOtherBean;
import com.obsatro.pinnengenterprise.bean.runninglog.RunningLogOverhaulBean;
import com.obsatro.pinnengenterprise.bean.runninglog.RunningLogPowerBean;
import com.obsatro.pinnengenterprise.bean.runninglog.RunningNormalInfoBean;
import com.obsatro.pinnengenterprise.model.runnninglog.NewRunningLogModel;
import com.obsatro.pinnengenterprise.model.runnninglog.RLBaseInfomationModel;
import com.obsatro.pinnengenterprise.model.runnninglog.RLEquipmentLossModel;
import com.obsatro.pinnengenterprise.model.runnninglog.RLGeneratingCapacityModel;
import com.obsatro.pinnengenterprise.model.runnninglog.RLNopowerOverhaulModel;
import com.obsatro.pinnengenterprise.model.runnninglog.RLOtherModel;
import com.obsatro.pinnengenterprise.model.runnninglog.RLStationDefectModel;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.view.BaseActivity;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * A running log: a new one (no extras, from the maintenance screen's add icon) or the one of
 * "runLogId" (a log tapped in RunningLogFragment). The base information (station, name, station and
 * other pictures) is saved first; then the sections show (generating capacity, equipment loss, power
 * failure and normal overhauls, station defects, other), each read from the server or, while it has
 * rows added and not yet saved, from LocalData, and each saved on its own.
 */
public class NewRunningLogActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These request codes route onActivityResult. They stay below PICK_SECTION_IMG, so section
     * picture codes never collide with them.
     */
    private static final int PICK_STATION = 1;
    private static final int PICK_STATION_IMG = 2;
    private static final int PICK_OTHER_IMG = 3;
    // a section's picture: PICK_SECTION_IMG + the section's index
    private static final int PICK_SECTION_IMG = 10;
    private final LocalData localData = LocalData.getInstance();
    private final NewRunningLogModel model = new NewRunningLogModel();
    private final RLBaseInfomationModel baseModel = new RLBaseInfomationModel();
    private final Gson gson = new Gson();
    /**
     * Each Section adds itself here in its constructor, in the order of addSections. A section's
     * index therefore equals its screen position and its picture request code minus
     * PICK_SECTION_IMG.
     */
    private final List<Section<?>> sections = new ArrayList<>();
    // 0 until the base information is saved
    private long runLogId;
    /**
     * The three ids stay empty until they are chosen or fetched. saveBase refuses an empty
     * stationCode, and showPicture ignores an empty image id.
     */
    private String stationCode = "";
    private String stationImgId = "";
    private String otherImgId = "";
    private TextView station;
    private EditText logName;
    private SimpleDraweeView stationImg;
    private SimpleDraweeView otherImg;
    private LinearLayout sectionsView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_running_log;
    }

    @Override
    protected void initView() {
        tv_title.setText(R.string.running_log);
        station = (TextView) findViewById(R.id.rl_station);
        logName = (EditText) findViewById(R.id.rl_log_name);
        stationImg = (SimpleDraweeView) findViewById(R.id.rl_station_img);
        otherImg = (SimpleDraweeView) findViewById(R.id.rl_other_img);
        sectionsView = (LinearLayout) findViewById(R.id.rl_sections);
        station.setOnClickListener(this);
        findViewById(R.id.rl_station_img_pick).setOnClickListener(this);
        findViewById(R.id.rl_other_img_pick).setOnClickListener(this);
        findViewById(R.id.rl_save).setOnClickListener(this);
        // The sections are built before the id is known. They are only made visible and loaded by
        // showSections.
        addSections();
        // A missing extra gives 0, which means a new log. Nothing is fetched, and the sections
        // wait for the first base save.
        runLogId = getIntent().getLongExtra("runLogId", 0);
        if (runLogId == 0) {
            return;
        }
        HashMap<String, Long> params = new HashMap<>();
        params.put("id", runLogId);
        baseModel.requestRunLogDetail(params, new Answer() {
            @Override
            void onData(JsonElement data) {
                JsonObject log = data.getAsJsonObject();
                // Missing or null fields come back as empty strings, so the later empty checks
                // still work on a fetched log.
                stationCode = text(log, "stationCode");
                station.setText(text(log, "stationName"));
                logName.setText(text(log, "logName"));
                stationImgId = text(log, "stationImgId");
                otherImgId = text(log, "otherImgId");
                showPicture(stationImg, stationImgId);
                showPicture(otherImg, otherImgId);
                // A fetched log already has an id, so its sections can load right away.
                showSections();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_station:
                // nothing checked at first; the first checked station is taken
                startActivityForResult(new Intent(this, MyStationPickerActivity.class)
                        .putExtra("root", (MyStationBean) null).putExtra("isFirst", false), PICK_STATION);
                // The picked station comes back in onActivityResult under PICK_STATION.
                break;
            case R.id.rl_station_img_pick:
                pickPicture(PICK_STATION_IMG);
                break;
            case R.id.rl_other_img_pick:
                pickPicture(PICK_OTHER_IMG);
                break;
            case R.id.rl_save:
                saveBase();
                break;
        }
    }

    private void saveBase() {
        // Both a station and a name are required. The name is trimmed, so whitespace alone counts
        // as empty.
        if (stationCode.isEmpty() || logName.getText().toString().trim().isEmpty()) {
            ToastUtil.showMessage(R.string.rl_base_empty);
            return;
        }
        JsonObject json = new JsonObject();
        // The id is included only for an existing log, and runLogId also chooses between create
        // and update below.
        if (runLogId != 0) {
            json.addProperty("id", runLogId);
        }
        json.addProperty("logName", logName.getText().toString().trim());
        json.addProperty("stationCode", stationCode);
        json.addProperty("stationImgId", stationImgId);
        json.addProperty("otherImgId", otherImgId);
        Answer saved = new Answer() {
            @Override
            void onData(JsonElement data) {
                ToastUtil.showMessage(R.string.save_success);
                // Only the first save of a new log takes the id from data.id and opens the
                // sections. Later saves of the same screen only show the toast.
                if (runLogId == 0) {
                    runLogId = data.getAsJsonObject().get("id").getAsLong();
                    showSections();
                }
            }
        };
        // Creating and updating use different models and endpoints, both with the same JSON body.
        if (runLogId == 0) {
            model.requestSaveRunLog(json.toString(), saved);
        } else {
            baseModel.updateRunLogInformation(json.toString(), saved);
        }
    }

    private void pickPicture(int requestCode) {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    private void showPicture(SimpleDraweeView view, String fileId) {
        if (!fileId.isEmpty()) {
            // The image is addressed on the server by its file id, and the drawee view loads that
            // URI itself.
            view.setImageURI(Uri.parse(NetRequest.IP + "/fileManager/downloadCompleteInmage?fileId=" + fileId));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and empty results are ignored for every request code.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PICK_STATION) {
            MyStationBean root = (MyStationBean) data.getSerializableExtra("root");
            // The picker returns its tree under "root". The first checked node whose model is
            // STATION is taken; if none is checked, the current station stays.
            for (MyStationBean bean : MyStationPickerActivity.collectCheckedStations(root, new ArrayList<MyStationBean>())) {
                if ("STATION".equals(bean.getModel())) {
                    stationCode = bean.getId();
                    station.setText(bean.getName());
                    return;
                }
            }
            return;
        }
        // a picture from the album, named by the media store's DATA column
        Cursor cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // A null cursor, or one with no rows, ends here without an upload.
        if (cursor == null) {
            return;
        }
        File file = cursor.moveToFirst() ? new File(cursor.getString(0)) : null;
        cursor.close();
        if (file == null) {
            return;
        }
        // Copied into a final local so the anonymous callback can tell the three destinations
        // apart.
        final int code = requestCode;
        Answer uploaded = new Answer() {
            @Override
            void onData(JsonElement data) {
                String fileId = text(data.getAsJsonObject(), "fileId");
                if (code == PICK_STATION_IMG) {
                    stationImgId = fileId;
                    showPicture(stationImg, fileId);
                } else if (code == PICK_OTHER_IMG) {
                    otherImgId = fileId;
                    showPicture(otherImg, fileId);
                } else {
                    // Any other code belongs to a section: code 14 reaches sections.get(4), the
                    // station defect section.
                    sections.get(code - PICK_SECTION_IMG).setPicture(fileId);
                }
            }
        };
        // Every upload posts to the same URL with an empty parameter map. Only the model method
        // called differs.
        String url = NetRequest.IP + NewRunningLogModel.URL_UPLOAD_STATION_IMG;
        Map<String, String> params = new HashMap<>();
        if (code == PICK_STATION_IMG) {
            model.requestUploadStationImg(url, file, params, uploaded);
        } else if (code == PICK_OTHER_IMG) {
            model.requestUploadOtherImg(url, file, params, uploaded);
        } else {
            // Only the defect and other sections have a picture button, and both override upload.
            // The other four keep the default, which does nothing.
            sections.get(code - PICK_SECTION_IMG).upload(url, file, params, uploaded);
        }
    }

    private void showSections() {
        // Runs once per id: after the fetch of an existing log, or after the first save of a new
        // one.
        sectionsView.setVisibility(View.VISIBLE);
        for (Section<?> section : sections) {
            section.load();
        }
    }

    /**
     * A missing key and a JSON null both become an empty string; any other value is read with
     * getAsString.
     */
    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * Maps a row field to its hint or button text. "content" and any field not listed share one
     * label.
     */
    private static int label(String field) {
        switch (field) {
            case "devName":
                return R.string.rl_dev_name;
            case "power":
                return R.string.rl_power;
            case "lossPower":
                return R.string.rl_loss_power;
            case "reason":
                return R.string.rl_reason;
            case "fileId":
                return R.string.rl_picture;
            default:
                return R.string.rl_content;
        }
    }

    /** An answer {success, data}: data to onData, a refusal or a failed request toasted. */
    private abstract class Answer extends StringCallback {
        /**
         * Keeps the raw body so a section can parse it into its own typed bean after the envelope
         * has been checked.
         */
        String response;

        abstract void onData(JsonElement data);

        @Override
        public void onResponse(String response, int id) {
            this.response = response;
            // Only success picks the path. data is passed on unparsed, and each caller reads the
            // shape it expects.
            JsonObject answer = gson.fromJson(response, JsonObject.class);
            if (answer.get("success").getAsBoolean()) {
                onData(answer.get("data"));
            } else {
                ToastUtil.showMessage(R.string.req_fail);
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // A network failure only shows a toast and never reaches onData, so the form and the
            // sections stay as they were.
            ToastUtil.showMessage(R.string.net_error);
        }
    }

    private void addSections() {
        // Each anonymous Section registers itself and adds its views in its constructor. The order
        // here is therefore both the screen order and the index order used by picture codes. The
        // field names after the class are JSON keys of the row bean, and they fix both the input
        // order and the column order of each shown line.
        new Section<RunningLogPowerBean.DataBean.PowerInfoListBean>(R.string.rl_power_info, "powerInfoList",
                RunningLogPowerBean.DataBean.PowerInfoListBean.class, "devName", "power") {
            final RLGeneratingCapacityModel m = new RLGeneratingCapacityModel();

            void get(HashMap<String, Long> params, Callback callback) {
                m.requestGetRunLogPower(params, callback);
            }

            void update(String json, Callback callback) {
                m.requestUpdateRunLogPower(json, callback);
            }

            List<RunningLogPowerBean.DataBean.PowerInfoListBean> parse(String answer) {
                return gson.fromJson(answer, RunningLogPowerBean.class).getData().getPowerInfoList();
            }

            void keep(String key, List<RunningLogPowerBean.DataBean.PowerInfoListBean> rows) {
                localData.setRLPowerInfoList(key, rows);
            }

            List<RunningLogPowerBean.DataBean.PowerInfoListBean> kept(String key) {
                return localData.getRLPowerInfoList(key);
            }
        };
        new Section<RunningEquipmentBean.DataBean.DevLossInfoListBean>(R.string.rl_dev_loss, "devLossInfoList",
                RunningEquipmentBean.DataBean.DevLossInfoListBean.class, "devName", "lossPower", "reason") {
            final RLEquipmentLossModel m = new RLEquipmentLossModel();

            void get(HashMap<String, Long> params, Callback callback) {
                m.requestGetRunLogDev(params, callback);
            }

            void update(String json, Callback callback) {
                m.requestUpdateRunLogDev(json, callback);
            }

            List<RunningEquipmentBean.DataBean.DevLossInfoListBean> parse(String answer) {
                return gson.fromJson(answer, RunningEquipmentBean.class).getData().getDevLossInfoList();
            }

            void keep(String key, List<RunningEquipmentBean.DataBean.DevLossInfoListBean> rows) {
                localData.setRLEquipInfoList(key, rows);
            }

            List<RunningEquipmentBean.DataBean.DevLossInfoListBean> kept(String key) {
                return localData.getRLEquipInfoList(key);
            }
        };
        // One model serves both overhaul sections, the power failure one and the normal one.
        final RLNopowerOverhaulModel overhaul = new RLNopowerOverhaulModel();
        new Section<RunningLogOverhaulBean.DataBean.PowerFailureInfoListBean>(R.string.rl_power_failure, "powerFailureInfoList",
                RunningLogOverhaulBean.DataBean.PowerFailureInfoListBean.class, "devName", "content") {
            void get(HashMap<String, Long> params, Callback callback) {
                overhaul.requestGetNoPower(params, callback);
            }

            void update(String json, Callback callback) {
                overhaul.requestUpdateNoPower(json, callback);
            }

            List<RunningLogOverhaulBean.DataBean.PowerFailureInfoListBean> parse(String answer) {
                return gson.fromJson(answer, RunningLogOverhaulBean.class).getData().getPowerFailureInfoList();
            }

            void keep(String key, List<RunningLogOverhaulBean.DataBean.PowerFailureInfoListBean> rows) {
                localData.setRLNoPowerList(key, rows);
            }

            List<RunningLogOverhaulBean.DataBean.PowerFailureInfoListBean> kept(String key) {
                return localData.getRLNoPowerList(key);
            }
        };
        new Section<RunningNormalInfoBean.DataBean.NormalServicesInfoListBean>(R.string.rl_normal_services, "normalServicesInfoList",
                RunningNormalInfoBean.DataBean.NormalServicesInfoListBean.class, "devName", "content") {
            void get(HashMap<String, Long> params, Callback callback) {
                overhaul.requestGetNormalInfo(params, callback);
            }

            void update(String json, Callback callback) {
                overhaul.requestUpdateNormalInfo(json, callback);
            }

            List<RunningNormalInfoBean.DataBean.NormalServicesInfoListBean> parse(String answer) {
                return gson.fromJson(answer, RunningNormalInfoBean.class).getData().getNormalServicesInfoList();
            }

            void keep(String key, List<RunningNormalInfoBean.DataBean.NormalServicesInfoListBean> rows) {
                localData.setRLNormalList(key, rows);
            }

            List<RunningNormalInfoBean.DataBean.NormalServicesInfoListBean> kept(String key) {
                return localData.getRLNormalList(key);
            }
        };
        // fileId comes last here and in the other section, because setPicture always writes into
        // the last input.
        new Section<RunningLogDefectBean.DataBean.DefectInfoListBean>(R.string.rl_defects, "defectInfoList",
                RunningLogDefectBean.DataBean.DefectInfoListBean.class, "content", "fileId") {
            final RLStationDefectModel m = new RLStationDefectModel();

            void get(HashMap<String, Long> params, Callback callback) {
                m.requestGetRunLogDefect(params, callback);
            }

            void update(String json, Callback callback) {
                m.requestUpdateRunLogDefect(json, callback);
            }

            List<RunningLogDefectBean.DataBean.DefectInfoListBean> parse(String answer) {
                return gson.fromJson(answer, RunningLogDefectBean.class).getData().getDefectInfoList();
            }

            void keep(String key, List<RunningLogDefectBean.DataBean.DefectInfoListBean> rows) {
                localData.setRLStationDefectInfoList(key, rows);
            }

            List<RunningLogDefectBean.DataBean.DefectInfoListBean> kept(String key) {
                return localData.getRLStationDefectInfoList(key);
            }

            // Only this section and the other section override upload. Both send the file through
            // their own model.
            @Override
            void upload(String url, File file, Map<String, String> params, Callback callback) {
                m.requestUploadStationImg(url, file, params, callback);
            }
        };
        new Section<RunningLogOtherBean.DataBean.OtherInfoListBean>(R.string.rl_other, "otherInfoList",
                RunningLogOtherBean.DataBean.OtherInfoListBean.class, "content", "fileId") {
            final RLOtherModel m = new RLOtherModel();

            void get(HashMap<String, Long> params, Callback callback) {
                m.requestGetRunLogOtherInfo(params, callback);
            }

            void update(String json, Callback callback) {
                m.requestUpdateRunLogOtherInfo(json, callback);
            }

            List<RunningLogOtherBean.DataBean.OtherInfoListBean> parse(String answer) {
                return gson.fromJson(answer, RunningLogOtherBean.class).getData().getOtherInfoList();
            }

            void keep(String key, List<RunningLogOtherBean.DataBean.OtherInfoListBean> rows) {
                localData.setRLOtherInfoList(key, rows);
            }

            List<RunningLogOtherBean.DataBean.OtherInfoListBean> kept(String key) {
                return localData.getRLOtherInfoList(key);
            }

            @Override
            void upload(String url, File file, Map<String, String> params, Callback callback) {
                m.requestUploadStationImg(url, file, params, callback);
            }
        };
    }

    /**
     * A section: its rows, shown one a line, the inputs a new row is typed into (a picture field is
     * a button that uploads one), add (kept in LocalData until saved) and save.
     */
    private abstract class Section<T> {
        /**
         * Gson turns each typed-in row, first built as a JsonObject keyed by fields, into this
         * class.
         */
        private final Class<T> type;
        private final String listName;
        private final String[] fields;
        /**
         * The rows on screen: those of the draft or the server after load, then the list that
         * addRow extended. save sends this whole list.
         */
        private final List<T> rows = new ArrayList<>();
        private final List<TextView> inputs = new ArrayList<>();
        private final TextView rowsView;

        Section(int title, String listName, Class<T> type, String... fields) {
            this.type = type;
            this.listName = listName;
            this.fields = fields;
            // The index is read before the add, so it equals this section's position in sections.
            final int index = sections.size();
            sections.add(this);
            TextView head = new TextView(NewRunningLogActivity.this);
            head.setText(title);
            head.setTextAppearance(NewRunningLogActivity.this, android.R.style.TextAppearance_Medium);
            sectionsView.addView(head);
            rowsView = new TextView(NewRunningLogActivity.this);
            sectionsView.addView(rowsView);
            for (String field : fields) {
                // A fileId field becomes a button whose tag holds the uploaded id, empty until a
                // picture is chosen. Every other field becomes a text input.
                TextView input = "fileId".equals(field) ? new Button(NewRunningLogActivity.this) : new EditText(NewRunningLogActivity.this);
                if (input instanceof Button) {
                    input.setText(label(field));
                    input.setTag("");
                    input.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The code carries this section's index through the album and the
                            // upload back to setPicture.
                            pickPicture(PICK_SECTION_IMG + index);
                        }
                    });
                } else {
                    input.setHint(label(field));
                }
                inputs.add(input);
                sectionsView.addView(input);
            }
            LinearLayout buttons = new LinearLayout(NewRunningLogActivity.this);
            Button add = new Button(NewRunningLogActivity.this);
            add.setText(R.string.add);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addRow();
                }
            });
            Button save = new Button(NewRunningLogActivity.this);
            save.setText(R.string.save);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });
            buttons.addView(add);
            buttons.addView(save);
            sectionsView.addView(buttons);
        }

        abstract void get(HashMap<String, Long> params, Callback callback);

        abstract void update(String json, Callback callback);

        abstract List<T> parse(String answer);

        abstract void keep(String key, List<T> rows);

        abstract List<T> kept(String key);

        void upload(String url, File file, Map<String, String> params, Callback callback) {
        }

        /**
         * Example: the power section of log 42 uses the key runlog_powerInfoList_42, so each log
         * keeps its own drafts.
         */
        private String key() {
            return "runlog_" + listName + "_" + runLogId;
        }

        void setPicture(String fileId) {
            // The picture button is found by position and must be the last field. The tag stores
            // the id, and the text shows it after the label.
            TextView button = inputs.get(fields.length - 1);
            button.setTag(fileId);
            button.setText(getString(R.string.rl_picture) + " " + fileId);
        }

        // the rows not yet saved, or the server's
        void load() {
            // A non-empty draft wins over the server, so rows added but not saved survive leaving
            // the screen. An empty draft falls back to the server.
            List<T> draft = kept(key());
            if (!draft.isEmpty()) {
                show(draft);
                return;
            }
            HashMap<String, Long> params = new HashMap<>();
            // The server lists a section's rows by the log's id.
            params.put("runLogId", runLogId);
            get(params, new Answer() {
                @Override
                void onData(JsonElement data) {
                    // The raw body is parsed rather than data, because each bean type wraps its
                    // list in its own data object.
                    show(parse(response));
                }
            });
        }

        private void show(List<T> list) {
            rows.clear();
            rows.addAll(list);
            StringBuilder text = new StringBuilder();
            for (T row : rows) {
                JsonObject o = gson.toJsonTree(row).getAsJsonObject();
                for (String field : fields) {
                    // Fields are joined by " / ", and each row ends at its last field. Example:
                    // devName "A" and power "5" give "A / 5". The trim below drops the final
                    // newline.
                    text.append(text(o, field)).append(field.equals(fields[fields.length - 1]) ? "\n" : " / ");
                }
            }
            rowsView.setText(text.toString().trim());
        }

        private void addRow() {
            JsonObject o = new JsonObject();
            for (int i = 0; i < fields.length; i++) {
                TextView input = inputs.get(i);
                // Text inputs give trimmed text and picture buttons give their tag. Each input is
                // then reset to empty text, or to its label with an empty tag.
                o.addProperty(fields[i], input instanceof EditText ? input.getText().toString().trim() : (String) input.getTag());
                input.setText(input instanceof EditText ? "" : getString(label(fields[i])));
                input.setTag(input instanceof EditText ? null : "");
            }
            // A new list goes to LocalData and then to show. show clears rows and refills it from
            // that list, so memory and the draft match.
            List<T> list = new ArrayList<>(rows);
            list.add(gson.fromJson(o, type));
            keep(key(), list);
            show(list);
        }

        private void save() {
            JsonObject json = new JsonObject();
            json.addProperty("runLogId", runLogId);
            // The whole list shown, not only the new rows, is sent under the section's list name.
            JsonArray list = gson.toJsonTree(rows).getAsJsonArray();
            json.add(listName, list);
            update(json.toString(), new Answer() {
                @Override
                void onData(JsonElement data) {
                    // Only a successful save empties the draft, by storing an empty list. The next
                    // load then asks the server again.
                    keep(key(), new ArrayList<T>());
                    ToastUtil.showMessage(R.string.save_success);
                }
            });
        }
    }
}
