/*
 * Home screen that shows orders in two tabs, starts a new order from a typed or camera-recognised
 * licence plate, and reacts to server replies. onCreate wires the views and fires the user-info
 * and app-version requests, and onResume reloads whichever tab selectType names. A plate comes
 * either from NextOrderDialog or from the camera activity's result. That result goes through the
 * recogniser into infoPopText, which prefills the same dialog, and confirming the dialog posts an
 * order. All three requests report back through httpResponse, which tells them apart by the
 * request code each was created with.
 */
package com.ixletec.easy.ui.orderList;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.ixletec.easy.BaseActivity;
import com.ixletec.easy.MyApplication;
import com.ixletec.easy.R;
import com.ixletec.easy.common.ActivityCollector;
import com.ixletec.easy.dialog.BafDialog;
import com.ixletec.easy.dialog.DownDialog;
import com.ixletec.easy.dialog.NextOrderDialog;
import com.ixletec.easy.http.GetHttpRequest;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.http.PostHttpRequest;
import com.ixletec.easy.tools.FileUtil;
import com.ixletec.easy.tools.RecognizeService;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.tools.StatusUtils;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.tools.Tools;
import com.ixletec.easy.ui.orderInfo.OrderInfoActivity;
import com.ixletec.easy.ui.orderList.view.HomeListView;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener, NextOrderDialog.NextOrderHandler,HttpHandler {

    /**
     * Ties the camera activity started in nextOrderForScan to the check in onActivityResult, so
     * both places must use this same value.
     */
    private static final int REQUEST_CODE_LICENSE_PLATE = 100; // 车牌识别

    /**
     * Tab keys: selectTab compares against them and passes the same string to
     * HomeListView.sendList, so they also name the list type fetched.
     */
    final String NO_PARK="no_park";
    final String PICKING="picking";

    /**
     * Request codes given to each HTTP request and handed back in httpResponse to route the reply,
     * so they must stay distinct.
     */
    final int HTTP_USER=1;
    final int HTTP_ORDER=2;
    final int HTTP_DOWN_APP=3;

    /**
     * Tab currently shown, starting on the not-parked one; it survives pause so onResume reopens
     * the same tab.
     */
    String selectType=NO_PARK;


    TextView tvPark,tvPick;
    ImageView imgPhoto;
    HomeListView homeListView;
    View viewPark,viewPick;


    /**
     * initUI must run here because onResume's selectTab touches the views it looks up, and
     * onCreate always precedes onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ActivityCollector.addActivity(this);
        ImmersionBar.with(this).barColor(R.color.blue_4180e9).init();
        initUI();
        sendUserInfo();
        sendDownApp();

        MyApplication.instance.initBugly();

        //推送
        MyApplication.instance.initPush();

        //文字识别初始化
        MyApplication.instance.initOCR();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera return is handled; the photo is read from FileUtil's save file,
        // and the recogniser's result string goes to infoPopText.
        if (requestCode == REQUEST_CODE_LICENSE_PLATE && resultCode == RESULT_OK) {
            RecognizeService.recognizeLicensePlate(this, FileUtil.getSaveFile(this).getAbsolutePath(),
                    this::infoPopText);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reselects the current tab on every return to the screen, which clears the list and
        // fetches it again.
        if(selectType.equals(NO_PARK))
            selectTab(NO_PARK);
        else
            selectTab(PICKING);
    }

    //获取用户信息
    private void sendUserInfo() {
        // The stored token authenticates the request; the reply is handled under HTTP_USER in
        // httpResponse.
        PostHttpRequest request = new PostHttpRequest(HTTP_USER,"/receptionv2/valet", SaveUserData.getInstance(this).getToken());
        request.addParam("type", "info");
        HttpClient.getClient().sendPostMethod(request, this);
    }

    //获取当前安装包版本号
    private void sendDownApp(){
        // The reply is handled under HTTP_DOWN_APP, where its version is compared with the
        // installed one.
        String token=SaveUserData.getInstance(this).getToken();
        //获取下载app地址
        GetHttpRequest request=new GetHttpRequest(HTTP_DOWN_APP,"/receptionv2/dictionary",token);
        request.addParam("category","xiaoer");
        request.addParam("device","android");
        HttpClient.getClient().sendGetMethod(request,this);
    }



    //button监听
    @Override
    public void onClick(View view) {
        // Both tab labels and the camera icon share this listener, registered in initUI.
        switch (view.getId()) {
            case R.id.tvPark:
                selectTab(NO_PARK);
                break;
            case R.id.tvPick:
                selectTab(PICKING);
                break;
            case R.id.imgPhoto:
                openPhoto();
                break;
        }
    }


    private void initUI(){
        tvPark=findViewById(R.id.tvPark);
        tvPick=findViewById(R.id.tvPick);
        imgPhoto=findViewById(R.id.imgPhoto);
        homeListView=findViewById(R.id.homeListView);
        viewPark=findViewById(R.id.viewPark);
        viewPick=findViewById(R.id.viewPick);

        imgPhoto.setOnClickListener(this);
        tvPick.setOnClickListener(this);
        tvPark.setOnClickListener(this);
    }

    /**
     * 解析json对象
     */
    private void infoPopText(String json) {
        // A reply that parses as JSON prefills the order dialog with words_result.number, which
        // optString turns into an empty string when the field is absent.
        try {
            String number = new JSONObject(json).optJSONObject("words_result").optString("number");
            Log.i("json",json);
            //弹框下单
            NextOrderDialog nextOrderDialog = new NextOrderDialog(this);
            nextOrderDialog.show();
            nextOrderDialog.setText(number);
            nextOrderDialog.setNextOrderHandler(this);
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not JSON is treated as an error string whose code lies between its
            // first character and the first ']', e.g. "[110] x" gives "110". The code and its
            // mapped title are toasted, and the dialog still opens empty so the plate can be
            // typed.
            String code=json.substring(1,json.indexOf("]"));
            ToastUtils.show(this,"车牌号识别失败:code="+code+" title:"+StatusUtils.getCarNumberStatus(code));
            NextOrderDialog nextOrderDialog = new NextOrderDialog(this);
            nextOrderDialog.show();
            nextOrderDialog.setNextOrderHandler(this);
        }
    }

    /**
     * Each call clears the list and requests that type again, even when the tab was already shown.
     * The chosen label becomes bold black with its underline view visible, and the other becomes
     * normal grey with its underline hidden. A type matching neither key only updates selectType.
     */
    private void selectTab(String type){
        selectType=type;
        if(selectType.equals(NO_PARK)){
            homeListView.clearData();
            homeListView.sendList(NO_PARK);
            tvPark.setTypeface(null, Typeface.BOLD);
            tvPark.invalidate();
            tvPark.setTextColor(ContextCompat.getColor(this,R.color.black));
            tvPick.setTypeface(null, Typeface.NORMAL);
            tvPick.invalidate();
            tvPick.setTextColor(ContextCompat.getColor(this,R.color.grey_505050));
            viewPark.setVisibility(View.VISIBLE);
            viewPick.setVisibility(View.INVISIBLE);
        }
        if(selectType.equals(PICKING)){
            homeListView.clearData();
            homeListView.sendList(PICKING);
            tvPark.setTypeface(null, Typeface.NORMAL);
            tvPark.invalidate();
            tvPark.setTextColor(ContextCompat.getColor(this,R.color.grey_505050));
            tvPick.setTypeface(null, Typeface.BOLD);
            tvPick.invalidate();
            tvPick.setTextColor(ContextCompat.getColor(this,R.color.black));
            viewPark.setVisibility(View.INVISIBLE);
            viewPick.setVisibility(View.VISIBLE);
        }

    }



    /**
     * The camera icon opens the order dialog rather than the camera; the dialog then calls back
     * nextOrderForScan or nextOrderForNext.
     */
    private void openPhoto() {
        NextOrderDialog nextOrderDialog = new NextOrderDialog(this);
        nextOrderDialog.show();
        nextOrderDialog.setNextOrderHandler(this);
    }

    /**
     * Asks for confirmation first: the order is posted only from the right-hand confirm button,
     * and the left handler sends nothing.
     */
    @Override
    public void nextOrderForNext(String carNumber) {
        BafDialog dialog = new BafDialog(this);
        dialog.show();
        dialog.setContent("确定下单进场吗？");
        dialog.setTitle("提示");
        dialog.setButton("取消", "确定");
        dialog.setDialogHandler(new BafDialog.DialogHandler() {
            @Override
            public void dialogLeftHandler() {

            }

            @Override
            public void dialogRightHandler() {
                // Routed to HTTP_ORDER in httpResponse, which opens the order detail screen when
                // error is 0.
                PostHttpRequest request = new PostHttpRequest(HTTP_ORDER,"/receptionv2/SimpleOrder", SaveUserData.getInstance(HomeActivity.this).getToken());
                request.addParam("car_license_no", carNumber);
                HttpClient.getClient().sendPostMethod(request, HomeActivity.this);
            }
        });
    }

    @Override
    public void nextOrderForScan() {
        // The camera writes its photo to FileUtil's save file, and onActivityResult picks it up by
        // REQUEST_CODE_LICENSE_PLATE.
        Intent intent = new Intent(HomeActivity.this, CameraActivity.class);
        // 传递文件保存路径
        intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
        // 选择识别功能
        intent.putExtra("contentType", "general");
        startActivityForResult(intent, REQUEST_CODE_LICENSE_PLATE);
    }

    //http 事件监听
    @Override
    public void httpResponse(int requestCode, int status, JSONObject response) {

        // Replies with a non-200 status are dropped without feedback; each branch also needs error
        // to be 0 (-1 when missing) before reading data.
        if (status == 200) {
            if (requestCode == HTTP_USER) {
                if (response.optInt("error", -1) == 0) {
                    JSONObject data = response.optJSONObject("data");
                    String name = data.optString("name");
                    String phone = data.optString("phone");
                    String cityID = data.optString("city_id");
                    SaveUserData.getInstance(HomeActivity.this).setName(name);
                    SaveUserData.getInstance(HomeActivity.this).setCityID(cityID);
                    JSONArray park = data.optJSONArray("park");
                    StringBuffer buffer = new StringBuffer();
                    // Park ids and titles are joined in the same order, so the nth id matches the
                    // nth title, and the trailing comma is trimmed. Example: parks {1,A},{2,B}
                    // store "1,2" and "A,B". With no parks, the stored values stay as they were.
                    if (park != null && park.length() > 0) {
                        StringBuffer id = new StringBuffer();
                        StringBuffer title = new StringBuffer();
                        for (int index = 0; index < park.length(); index++) {
                            String map_id = park.optJSONObject(index).optString("map_id");
                            String map_title = park.optJSONObject(index).optString("map_title");
                            buffer.append(map_id);
                            buffer.append(",");
                            id.append(map_id);
                            id.append(",");
                            title.append(map_title);
                            title.append(",");
                        }
                        String parkID = id.substring(0, id.length() - 1);
                        String parkTitle = title.substring(0, title.length() - 1);
                        SaveUserData.getInstance(HomeActivity.this).setParkID(parkID);
                        SaveUserData.getInstance(HomeActivity.this).setParkTitle(parkTitle);

                    }
                    if (buffer.length() > 0) {
                        buffer.delete(buffer.length() - 1, buffer.length());
                    }
                    //小米推送绑定账号
                    MiPushClient.setUserAccount(HomeActivity.this,phone,null);
                }
            }
            if (requestCode == HTTP_ORDER) {
                int error = response.optInt("error", -1);
                if (error == 0) {
                    ToastUtils.show(HomeActivity.this, "下单成功");
                    String orderID = response.optString("data");
                    Intent intent = new Intent(HomeActivity.this, OrderInfoActivity.class);
                    intent.putExtra("orderID", orderID);
                    startActivity(intent);
                } else if (error==1000){
                    ToastUtils.show(HomeActivity.this, "订单已经存在");
                }else {
                    ToastUtils.show(HomeActivity.this, "下单失败:"+response.optString("message"));
                }
            }
            if(requestCode==HTTP_DOWN_APP){
                if (response.optInt("error", -1) == 0) {
                    JSONObject data = response.optJSONObject("data");
                    // A missing data object ends handling without a dialog.
                    if (data == null)return;
                    String version = response.optJSONObject("data").optString("version");
                    String product = response.optJSONObject("data").optString("product");
                    String description = response.optJSONObject("data").optString("description");

                    // Builds the download URL from the server base URL and product plus ".apk",
                    // e.g. product "app" gives base + "/Public/reception_android/app.apk". Any
                    // difference from the installed version name, older or newer, shows the
                    // download dialog.
                    String fileName=product+".apk";
                    String url=HttpClient.url+"/Public/reception_android/"+fileName;
                    if(!version.equals(Tools.getVersionName(HomeActivity.this))) {
                        DownDialog dialog = new DownDialog(this);
                        dialog.show();
                        dialog.setContent(description, url, this);
                    }
                }
            }
        }
    }







    /**
     * Time of the last back press that showed the exit prompt; starting at 0 makes the first press
     * always prompt.
     */
    private long exitTime=0;

    //再按一次退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            // A second back press within 2000 ms finishes and ends the process; otherwise the
            // prompt shows and the timer restarts. Returning true consumes the back press in both
            // cases.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.show(this,"再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
