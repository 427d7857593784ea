/*
 * A group of settings rows for an admin map record that reads from and edits the shared JSON
 * returned by MapsJsonData. setMapJson must run first. It stores the add flag that gates every
 * edit. Outside add mode, it also resolves the ids stored under maps_detail into titles by
 * matching them against the dictionary arrays (city_list, map_sites_list, airport_list,
 * train_list, map_station_list, map_air_list). A row tap reaches onClick, which opens a selection
 * dialog over one dictionary array. The dialog callback updates the row text and writes the chosen
 * id or ids back into maps_detail on the object from getMapsJsonObject. The only state kept
 * locally is the add flag and three title arrays.
 */
package com.ixletec.easy.ui.Administration.baseView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.flyco.roundview.RoundLinearLayout;
import com.ixletec.easy.R;
import com.ixletec.easy.common.AdminDialog2Interface;
import com.ixletec.easy.common.AdminDialogInterface;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.ui.adminDialog.AdminSelect1Dialog;
import com.ixletec.easy.ui.adminDialog.AdminSelect2Dialog;
import com.ixletec.easy.widget.admin.AdminOptView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both constructors inflate base_terminal_view into this layout and then call initUI, so the rows
 * can be looked up as soon as construction returns.
 */
public class BaseTerminalView  extends RoundLinearLayout implements View.OnClickListener {
    public AdminOptView backTerminalView;
    public AdminOptView parkChangJing;
    public AdminOptView cityView;
    public AdminOptView changZhanZiDian1;
    public AdminOptView changZhanZiDian2;
    public AdminOptView stationGuiShuView;
    public AdminOptView yewuView;
    public BaseTerminalView(Context context) {
        super(context);

        LayoutInflater.from(context). inflate(R.layout.base_terminal_view, this, true);
        initUI();
    }
    /**
     * Set only by setMapJson. While false, which includes before setMapJson is ever called, every
     * editable row shows a toast instead of opening a dialog.
     */
    boolean is_add;
    public BaseTerminalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context). inflate(R.layout.base_terminal_view, this, true);
        initUI();
    }
    /**
     * Must run after inflate, because findViewById searches the children that inflate added. Every
     * row except cityView can open a dialog through onClick; cityView only shows a toast.
     */
    private void initUI(){
        backTerminalView = findViewById(R.id.backTerminalView);
        parkChangJing = findViewById(R.id.parkChangJing);
        cityView = findViewById(R.id.cityView);
        changZhanZiDian1 = findViewById(R.id.changZhanZiDian1);
        changZhanZiDian2 = findViewById(R.id.changZhanZiDian2);
        stationGuiShuView = findViewById(R.id.stationGuiShuView);
        yewuView = findViewById(R.id.yewuView);

        backTerminalView.setOnClickListener(this);
        parkChangJing.setOnClickListener(this);
        cityView.setOnClickListener(this);
        changZhanZiDian1.setOnClickListener(this);
        changZhanZiDian2.setOnClickListener(this);
        yewuView.setOnClickListener(this);
        stationGuiShuView.setOnClickListener(this);

        // A tap on a row's inner list is forwarded to onClick with the row itself as the view.
        // That lets the v.getId() switch pick the same case as a tap on the row. Only the three
        // rows that receive title arrays get this forwarding.
        stationGuiShuView.setRecyclerViewOnClickListener(v -> {
            onClick(stationGuiShuView);
        });
        backTerminalView.setRecyclerViewOnClickListener(v -> {
            onClick(backTerminalView);
        });
        parkChangJing.setRecyclerViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseTerminalView.this.onClick(parkChangJing);
            }
        });
    }
    /**
     * Fills the rows from the shared maps JSON. With is_add_admin true, only the city title is
     * shown. Otherwise each id stored in maps_detail is resolved to a title. A stored id with no
     * matching dictionary entry leaves that row's text as it was.
     */
    public void setMapJson(boolean is_add_admin){
        is_add = is_add_admin;
        if(is_add_admin){
            // city_list is read without a null check, so it must be present. The first entry whose
            // id equals the saved city id supplies the title, and the loop stops there.
            JSONArray array = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("city_list");
            String cityID = SaveUserData.getInstance(getContext()).getCityID();
            for(int i = 0 ; i < array.length() ; i++){
                JSONObject object = array.optJSONObject(i);
                if(object.optString("id").equals(cityID)){
                    cityView.setRightText(object.optString("title"));
                    break;
                }
            }
        }else{
            JSONArray array = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("city_list");
            String cityID = SaveUserData.getInstance(getContext()).getCityID();
            for(int i = 0 ; i < array.length() ; i++){
                JSONObject object = array.optJSONObject(i);
                if(object.optString("id").equals(cityID)){
                    cityView.setRightText(object.optString("title"));
                    break;
                }
            }
             //服务场景类型字段
            JSONArray mapSites = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_sites");
            // maps_detail.map_sites holds the selected scene ids, and map_sites_list holds the
            // dictionary of objects with id and title. The whole block is skipped when maps_detail
            // has no map_sites array.
            JSONArray mapSitesList = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_sites_list");
            if (mapSites!=null){
                JSONArray sites = new JSONArray();
                boolean air_field = false;
                boolean station_field = false;
                // The outer loop runs over the stored ids, so matched objects keep the stored
                // order. If two dictionary entries share an id, both are added.
                for(int i=0;i<mapSites.length();i++){
                    for(int j=0;j<mapSitesList.length();j++){
                        if (mapSites.optString(i).equals(mapSitesList.optJSONObject(j).optString("id"))){
                            sites.put(mapSitesList.optJSONObject(j));
                        }
                    }
                    // Each stored id sets a flag whether or not it matched the dictionary: "1"
                    // sets air_field and any other id sets station_field. For example, ids
                    // ["1","3"] set both flags.
                    if(mapSites.optString(i).equals("1")){
                        air_field = true;
                    }else{
                        station_field = true;
                    }
                }
                // Builds a comma-joined label and a parallel title array in one pass. For titles
                // "A" and "B", sb becomes "A,B," and then "A,B" once the trailing comma is
                // removed.
                StringBuffer sb = new StringBuffer();
                sitesTitles = new JSONArray();
                for(int i=0;i<sites.length();i++){
                    sb.append(sites.optJSONObject(i).optString("title"));
                    sb.append(",");
                    sitesTitles.put(sites.optJSONObject(i).optString("title"));
                }
                // Guards the trim so an empty match list leaves sb empty; delete(-1, 0) on an
                // empty buffer would throw.
                if(sb.length()>0){
                    sb.delete(sb.length() - 1,sb.length());
                }
                parkChangJing.setRightText(sb.toString());
                parkChangJing.setRightText(sitesTitles);
                //隐藏显示字典
                if(air_field && !station_field){
                    changZhanZiDian1.setVisibility(VISIBLE);
                    changZhanZiDian2.setVisibility(GONE);
                }else  if(!air_field && station_field){
                    changZhanZiDian1.setVisibility(GONE);
                    changZhanZiDian2.setVisibility(VISIBLE);
                }else  if(air_field && station_field){
                    changZhanZiDian1.setVisibility(VISIBLE);
                    changZhanZiDian2.setVisibility(VISIBLE);
                }else {
                    changZhanZiDian1.setVisibility(GONE);
                    changZhanZiDian2.setVisibility(GONE);
                }
            }

            // The airport title is filled whether or not its row is visible. airport_list is read
            // without a null check, so it must exist whenever this branch runs.
            String airportID = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optString("airport_id");
            JSONArray airArray = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("airport_list");
            for(int i = 0 ; i < airArray.length() ; i++){
                JSONObject object = airArray.optJSONObject(i);
                if(object.optString("id").equals(airportID)){
                    changZhanZiDian1.setRightText(object.optString("title"));
                    break;
                }
            }
            //高铁站
            String trainID = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optString("train_id");
            JSONArray trainList = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("train_list");
            if(trainList!=null) {
                for (int i = 0; i < trainList.length(); i++) {
                    JSONObject object = trainList.optJSONObject(i);
                    if (object.optString("id").equals(trainID)) {
                        changZhanZiDian2.setRightText(object.optString("title"));
                        break;
                    }
                }
            }
            //场站类型
            JSONArray stationArray = MapsJsonData.getInstance(getContext()).getMapsJsonObject()
                    .optJSONObject("maps_detail").optJSONArray("map_station");
            // Uses the same ordered id-to-object matching as the scene block, with
            // maps_detail.map_station against map_station_list. When ids are present,
            // map_station_list must be present too. stationTitles is replaced only when ids are
            // stored; otherwise it keeps its previous contents.
            JSONArray mapStationArray = MapsJsonData.getInstance(getContext()).getMapsJsonObject()
                    .optJSONArray("map_station_list");
            if(stationArray!=null) {
                JSONArray station = new JSONArray();
                for(int i=0;i<stationArray.length();i++){
                    for(int j=0;j<mapStationArray.length();j++){
                        if (stationArray.optString(i).equals(mapStationArray.optJSONObject(j).optString("id"))){
                            station.put(mapStationArray.optJSONObject(j));
                        }
                    }
                }
                stationTitles = new JSONArray();
                StringBuffer sb = new StringBuffer();
                for(int i=0;i<station.length();i++){
                    sb.append(station.optJSONObject(i).optString("title"));
                    sb.append(",");
                    stationTitles.put(station.optJSONObject(i).optString("title"));
                }
                if(sb.length()>0){
                    sb.delete(sb.length() - 1,sb.length());
                }
                stationGuiShuView.setRightText(sb.toString());
                stationGuiShuView.setRightText(stationTitles);
            }


            //停车场服务类型字段

            JSONArray mapAirList = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_air_list");
            JSONArray mapAirIds = MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optJSONArray("map_air");
            // The row is filled only when map_air_list and maps_detail.map_air exist. The ids come
            // from maps_detail.map_air, and titles follow the order of that array.
            if (mapAirList!=null && mapAirIds!=null){
                JSONArray mapAir = new JSONArray();
                for(int i=0;i<mapAirIds.length();i++){
                    for(int j=0;j<mapAirList.length();j++){
                        if (mapAirIds.optString(i).equals(mapAirList.optJSONObject(j).optString("id"))){
                            mapAir.put(mapAirList.optJSONObject(j));
                        }
                    }
                }
                mapAirTitles = new JSONArray();
                StringBuffer sb = new StringBuffer();
                for(int i=0;i<mapAir.length();i++){
                    sb.append(mapAir.optJSONObject(i).optString("title"));
                    sb.append(",");
                    mapAirTitles.put(mapAir.optJSONObject(i).optString("title"));
                }
                if(sb.length()>0){
                    sb.delete(sb.length() - 1,sb.length());
                }
                backTerminalView.setRightText(sb.toString());
                backTerminalView.setRightText(mapAirTitles);
            }

        }
    }
    /**
     * Hold the title arrays last given to the three multi-value rows. They start empty and are
     * replaced by setMapJson and by the dialog callbacks.
     */
    JSONArray stationTitles =new JSONArray();
    JSONArray mapAirTitles =new JSONArray();
    JSONArray sitesTitles =new JSONArray();
    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped row. Forwarded inner-list taps arrive here with the
        // row itself as v, so they take the same case.
        switch (v.getId()){
            case  R.id.backTerminalView:{
                // Editing is allowed only after setMapJson(true). Otherwise a toast is shown and
                // neither the row nor the JSON changes.
                if(is_add){
                    AdminSelect1Dialog dialog = new AdminSelect1Dialog(getContext(),backTerminalView.getRightText(),true);
                    dialog.show();
                    dialog.setTitle("请选择场站");
                    // The dialog lists map_air_list. Its AdminDialogInterface callback receives
                    // the chosen objects as a JSONArray.
                    dialog.setJsonArray(MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_air_list"));
                    dialog.setAdminSelectMoreHandler(new AdminDialogInterface() {
                        @Override
                        public void adminDialogInterface(JSONArray array) {
                            // Ids and titles are collected in the same loop, so index i refers to
                            // the same choice in both. The id array then replaces
                            // maps_detail.map_air as a whole, so an empty selection stores an
                            // empty array.
                            JSONArray jsonArray = new  JSONArray();
                            StringBuffer sb = new StringBuffer();
                            mapAirTitles = new JSONArray();
                            for(int i =0;i<array.length();i++){
                                sb.append(array.optJSONObject(i).optString("title"));
                                sb.append(",");
                                jsonArray.put(array.optJSONObject(i).optString("id"));
                                mapAirTitles.put(array.optJSONObject(i).optString("title"));
                            }
                            if(sb.length()>0){
                                sb.delete(sb.length() - 1,sb.length());
                            }
                            backTerminalView.setRightText(sb.toString());
                            backTerminalView.setRightText(mapAirTitles);
                            try {
                                // optJSONObject returns null when maps_detail is absent, so that
                                // key must already exist before any edit is saved.
                                MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_air",jsonArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }else{
                    ToastUtils.show(getContext(),"编辑状态下不能修改");
                }
                break;
            }
            case R.id.changZhanZiDian1: {
                if(is_add){
                    AdminSelect1Dialog dialog = new AdminSelect1Dialog(getContext(),changZhanZiDian1.getRightText(),false);
                    dialog.show();
                    dialog.setTitle("选择字典");
                    // Single pick over airport_list. The AdminDialog2Interface callback gets one
                    // JSONObject, whose title is shown and whose id becomes
                    // maps_detail.airport_id, the value setMapJson resolves later.
                    dialog.setJsonArray(MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("airport_list"));
                    dialog.setAdminSelectHandler(new AdminDialog2Interface() {
                        @Override
                        public void adminDialogInterface(JSONObject object) {
                            changZhanZiDian1.setRightText(object.optString("title"));
                            try {
                                MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("airport_id",object.optString("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else{
                    ToastUtils.show(getContext(),"编辑状态下不能修改");
                }
                break;
            }
            case R.id.changZhanZiDian2: {
                if(is_add){
                    AdminSelect1Dialog dialog = new AdminSelect1Dialog(getContext(),changZhanZiDian2.getRightText(),false);
                    dialog.show();
                    dialog.setTitle("选择字典");
                    // Works the same as the airport row, but over train_list, and it stores
                    // maps_detail.train_id.
                    dialog.setJsonArray(MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("train_list"));
                    dialog.setAdminSelectHandler(new AdminDialog2Interface() {
                        @Override
                        public void adminDialogInterface(JSONObject object) {
                            changZhanZiDian2.setRightText(object.optString("title"));
                            try {
                                MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("train_id",object.optString("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }else{
                    ToastUtils.show(getContext(),"编辑状态下不能修改");
                }
                break;
            }
            // The city row is display-only: setMapJson sets it from the saved city id and nothing
            // here changes it.
            case R.id.cityView: {
                ToastUtils.show(getContext(),"城市不能修改");
                break;
            }
            case R.id.parkChangJing: {
                if(is_add){
                    StringBuffer sb = new StringBuffer();
                    AdminSelect2Dialog dialog = new AdminSelect2Dialog(getContext(),parkChangJing.getRightText());
                    dialog.show();
                    dialog.setTitle("选择场景");
                    dialog.setJsonArray(MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_sites_list"));
                    dialog.setAdminSelectHandler(new AdminDialogInterface() {
                        @Override
                        public void adminDialogInterface(JSONArray array) {
                            JSONArray jsonArray = new  JSONArray();
                            sitesTitles = new JSONArray();
                            for(int i =0;i<array.length();i++){
                                sb.append(array.optJSONObject(i).optString("title"));
                                sb.append(",");
                                // These ids are written to maps_detail.map_sites, the array
                                // setMapJson later matches against map_sites_list.
                                jsonArray.put(array.optJSONObject(i).optString("id"));
                                sitesTitles.put(array.optJSONObject(i).optString("title"));
                            }
                            if(sb.length()>0){
                                sb.delete(sb.length() - 1,sb.length());
                            }
                            parkChangJing.setRightText(sb.toString());
                            parkChangJing.setRightText(sitesTitles);
                            try {
                                MapsJsonData.getInstance(getContext()).getMapsJsonObject()
                                        .optJSONObject("maps_detail").put("map_sites",jsonArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // sitesTitles and jsonArray are filled in the same loop, so index i
                            // refers to the same pick in both. The same visibility rule as in
                            // setMapJson applies here: "1" shows the airport row, other ids show
                            // the train row, and an empty selection hides both.
                            boolean air_field = false;
                            boolean station_field = false;
                            for(int i=0;i<sitesTitles.length();i++){
                                if(jsonArray.optString(i).equals("1")){
                                    air_field = true;
                                }else{
                                    station_field = true;
                                }
                            }
                            if(air_field && !station_field){
                                changZhanZiDian1.setVisibility(VISIBLE);
                                changZhanZiDian2.setVisibility(GONE);
                            }else  if(!air_field && station_field){
                                changZhanZiDian1.setVisibility(GONE);
                                changZhanZiDian2.setVisibility(VISIBLE);
                            }else  if(air_field && station_field){
                                changZhanZiDian1.setVisibility(VISIBLE);
                                changZhanZiDian2.setVisibility(VISIBLE);
                            }else {
                                changZhanZiDian1.setVisibility(GONE);
                                changZhanZiDian2.setVisibility(GONE);
                            }
                        }
                    });
                }else{
                    ToastUtils.show(getContext(),"编辑状态下不能修改");
                }
                break;
            }
            case R.id.stationGuiShuView: {
                if(is_add){
                    AdminSelect1Dialog dialog = new AdminSelect1Dialog(getContext(),stationGuiShuView.getRightText(),true);
                    dialog.show();
                    dialog.setTitle("选择场站归属");
                    // Multi-pick over map_station_list. The chosen ids replace
                    // maps_detail.map_station, and the titles go both into the row text and into
                    // stationTitles.
                    dialog.setJsonArray(MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_station_list"));
                    dialog.setAdminSelectMoreHandler(new AdminDialogInterface() {
                        @Override
                        public void adminDialogInterface(JSONArray array) {
                            JSONArray jsonArray = new  JSONArray();
                            StringBuffer sb = new StringBuffer();
                            stationTitles = new JSONArray();
                            for(int i =0;i<array.length();i++){
                                sb.append(array.optJSONObject(i).optString("title"));
                                sb.append(",");
                                jsonArray.put(array.optJSONObject(i).optString("id"));
                                stationTitles.put(array.optJSONObject(i).optString("title"));
                            }
                            if(sb.length()>0){
                                sb.delete(sb.length() - 1,sb.length());
                            }
                            stationGuiShuView.setRightText(sb.toString());
                            stationGuiShuView.setRightText(stationTitles);
                            try {
                                MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("map_station",jsonArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                }else{
                    ToastUtils.show(getContext(),"编辑状态下不能修改");
                }
                break;
            }
            case R.id.yewuView: {
                if(is_add){
                    AdminSelect2Dialog dialog = new AdminSelect2Dialog(getContext(),yewuView.getRightText(),false);
                    dialog.show();
                    dialog.setTitle("请选择业务类型");
                    // Single pick over map_business_list. The chosen title is shown and its id is
                    // stored as maps_detail.business_id.
                    dialog.setJsonArray(MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_business_list"));
                    dialog.setAdminSelectHandler2(new AdminDialog2Interface() {
                        @Override
                        public void adminDialogInterface(JSONObject object) {
                            yewuView.setRightText(object.optString("title"));
                            try {
                                MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").put("business_id",object.optString("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }else{
                    ToastUtils.show(getContext(),"编辑状态下不能修改");
                }
                break;
            }
            // Any other view id is ignored.
            default:
                break;
        }
    }

}
