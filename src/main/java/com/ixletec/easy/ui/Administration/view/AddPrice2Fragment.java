/*
 * Builds a form for submitting a price adjustment on the current parking map and posts it to the
 * server. The lot types enabled in the cached map JSON become up to four toggle buttons. Date
 * pickers fill the effective, start and end times, a dialog picks weekdays, and two radio groups
 * pick the fee kind and the direction of change. Listeners store these choices in fields that
 * sendSaveMessage reads later. Submitting runs isSave, then a confirm dialog, then
 * sendSaveMessage, and the reply comes back to httpResponse.
 */
package com.ixletec.easy.ui.Administration.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.flyco.roundview.RoundTextView;
import com.ixletec.easy.R;
import com.ixletec.easy.common.AdminDialogInterface;
import com.ixletec.easy.dialog.BafDialog;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.http.HttpHandler;
import com.ixletec.easy.http.PostHttpRequest;
import com.ixletec.easy.tools.DateUtils;
import com.ixletec.easy.tools.SaveUserData;
import com.ixletec.easy.tools.StatusUtils;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.ui.Administration.tools.ParkJsonData;
import com.ixletec.easy.ui.adminDialog.AdminSelect2Dialog;
import com.ixletec.easy.widget.admin.AdminOptView;
import com.ixletec.easy.widget.pickTime.DatePickDialog;
import com.ixletec.easy.widget.pickTime.OnSureLisener;
import com.ixletec.easy.widget.pickTime.bean.DateType;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPrice2Fragment extends Fragment implements View.OnClickListener,  HttpHandler {
	RoundTextView tvButton1;
	RoundTextView tvButton2;
	RoundTextView tvButton3;
	RoundTextView tvButton4;

	RadioGroup radioGroup2;
	RadioButton tvButtonCarMoney;
	RadioButton tvButtonHelpMoney;


	/**
	 * Request id passed with the save POST and echoed back to httpResponse so the reply can be
	 * matched to it.
	 */
	final int HTTP_SAVE=1;



	/**
	 * Parallel lists: entry i of buttonIsCheck is the checked state of tvButtons entry i, and
	 * onViewCreated fills both with four entries.
	 */
	ArrayList<RoundTextView> tvButtons = new ArrayList<>();
	ArrayList<Boolean> buttonIsCheck = new ArrayList<>();
	AdminOptView optStartTime;
	AdminOptView optBeginTime;
	AdminOptView optEndTime;

	AdminOptView optWeek;
	AdminButtonView buttonView;

	RadioGroup radioGroup;
	/**
	 * Each stays null until set, and isSave refuses to submit while any is null; act_start_time is
	 * set to the current time in onViewCreated.
	 */
	String act_start_time;
	String start_time;
	String end_time;

	/**
	 * Set to "2" when the week dialog returns at least one day and back to "1" when it returns
	 * none.
	 */
	String act_type="1";//活动类型
	String service_type="1";//收费类型 1停车费 2代驾费
	/**
	 * When service_type is "2" this value is sent as help_money_type instead of money_type.
	 */
	String money_type="1";//上调 or 下调 1上调 2下调
	RadioButton rbPlus;
	RadioButton rbSub;

	EditText etInputMony;


	String lot_type;

	public AddPrice2Fragment() {
	}

	public static AddPrice2Fragment newInstance() {
		return new AddPrice2Fragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_add_price2, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		tvButton1 = view.findViewById(R.id.tvButton1);
		tvButton2 = view.findViewById(R.id.tvButton2);
		tvButton3 = view.findViewById(R.id.tvButton3);
		tvButton4 = view.findViewById(R.id.tvButton4);

		radioGroup2 = view.findViewById(R.id.radioGroup2);
		tvButtonCarMoney = view.findViewById(R.id.tvButtonCarMoney);
		tvButtonHelpMoney = view.findViewById(R.id.tvButtonHelpMoney);

		optStartTime = view.findViewById(R.id.optStartTime);
		optBeginTime= view.findViewById(R.id.optBeginTime);
		optEndTime = view.findViewById(R.id.optEndTime);
		optWeek = view.findViewById(R.id.optWeek);
		buttonView = view.findViewById(R.id.buttonView);

		radioGroup = view.findViewById(R.id.radioGroup);
		rbPlus = view.findViewById(R.id.rbPlus);
		rbSub = view.findViewById(R.id.rbSub);
		etInputMony = view.findViewById(R.id.etInputMony);


		buttonView.setButtonSubmitStatus();
		buttonView.setOnClickListener(this);
		tvButton1.setOnClickListener(this);
		tvButton2.setOnClickListener(this);
		tvButton3.setOnClickListener(this);
		tvButton4.setOnClickListener(this);
		optWeek.setOnClickListener(this);

		optStartTime.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				fromTime(optStartTime,0);
			}
		});

		optBeginTime.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				fromTime(optBeginTime,1);
			}
		});

		optEndTime.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				fromTime(optEndTime,2);
			}
		});

		// The effective time defaults to now, so the form passes that check without the user
		// opening its picker.
		act_start_time = DateUtils.getCurTime("yyyy-MM-dd HH:mm:ss");
		optStartTime.setRightText(act_start_time);


		// Cleared so a recreated view does not append its buttons a second time.
		tvButtons.clear();
		buttonIsCheck.clear();
		tvButtons.add(tvButton1);
		tvButtons.add(tvButton2);
		tvButtons.add(tvButton3);
		tvButtons.add(tvButton4);


		buttonIsCheck.add(false);
		buttonIsCheck.add(false);
		buttonIsCheck.add(false);
		buttonIsCheck.add(false);


		// All four buttons start hidden. The n-th entry of map_fee_meal whose state is "1" labels
		// and shows button n, so at most four entries are expected to be enabled.
		tvButton1.setVisibility(View.GONE);
		tvButton2.setVisibility(View.GONE);
		tvButton3.setVisibility(View.GONE);
		tvButton4.setVisibility(View.GONE);

		// Checked before the listener is attached, which matches the default money_type of "1".
		rbPlus.setChecked(true);
		radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
			if (checkedId == rbPlus.getId()){
				rbPlus.setChecked(true);
				money_type="1";
			}
			if (checkedId == rbSub.getId()){
				rbSub.setChecked(true);
				money_type="2";
			}
		});

		// Checked before its listener is attached, which matches the default service_type of "1".
		tvButtonCarMoney.setChecked(true);
		radioGroup2.setOnCheckedChangeListener((group, checkedId) -> {
			if (checkedId == tvButtonCarMoney.getId()){
				service_type="1";
			}
			if (checkedId == tvButtonHelpMoney.getId()){
				service_type="2";
			}
		});

		JSONObject mapJsonObject = MapsJsonData.getInstance(getContext()).getMapsJsonObject();
		JSONObject maps_detail = mapJsonObject.optJSONObject("maps_detail");
		JSONArray map_fee_meal = maps_detail.optJSONArray("map_fee_meal");
		// Example: states "0", "1", "1" leave button 1 labelled from the second entry's park_type
		// and button 2 from the third, with buttons 3 and 4 still hidden.
		if (map_fee_meal!=null) {
			int shown = 0;
			for (int i = 0; i < map_fee_meal.length(); i++) {
				if (map_fee_meal.optJSONObject(i).optString("state").equals("1")) {
					tvButtons.get(shown).setText(StatusUtils.getParkLotType2(map_fee_meal.optJSONObject(i).optString("park_type")));
					tvButtons.get(shown).setVisibility(View.VISIBLE);
					shown++;
				}
			}
		}

		// The form starts with the first button selected, so a submit is valid without touching
		// the lot buttons.
		clearButton();
		buttonIsCheck.set(0,true);
		setButton(0);
	}



	/**
	 * Opens a year-month-day picker, and type decides which field gets the picked date: 0 is the
	 * effective time, 1 is the start, and 2 is the end. The start and end patterns fix the time of
	 * day, so picking day D gives "D 00:00:00" and "D 23:59:59", and the range covers whole days.
	 */
	private void fromTime(AdminOptView optView,int type){

		//初始化时间对话框
		DatePickDialog dialog = new DatePickDialog(getContext());

		//设置上下年分限制
		dialog.setYearLimt(3);
		//设置标题
		dialog.setTitle("选择时间");
		//设置类型
		dialog.setType(DateType.TYPE_YMD);
		//设置消息体的显示格式，日期格式
		dialog.setMessageFormat("yyyy-MM-dd");
		//设置选择回调
		dialog.setOnChangeLisener(null);
		//设置点击确定按钮回调
		dialog.setOnSureLisener(new OnSureLisener() {
			@Override
			public void onSure(Date date) {
				if (type==0) {
					act_start_time = DateUtils.dateToString(date, "yyyy-MM-dd HH:mm:ss");
					optView.setRightText(act_start_time);
				}
				if (type==1) {
					start_time = DateUtils.dateToString(date, "yyyy-MM-dd 00:00:00");
					optView.setRightText(start_time);
				}

				if (type==2) {
					end_time =  DateUtils.dateToString(date, "yyyy-MM-dd 23:59:59");
					optView.setRightText(end_time);
				}
			}
		});
		dialog.show();
	}
	@Override
	public void onClick(View view) {
		// Each lot button toggles its own flag, so any number of them can be checked at once.
		switch (view.getId()) {
			case R.id.tvButton1:
				lot_type = backType(tvButton1.getText().toString());
				buttonIsCheck.set(0,!buttonIsCheck.get(0));
				setButton(0);
				break;
			case R.id.tvButton2:
				lot_type = backType(tvButton2.getText().toString());
				buttonIsCheck.set(1,!buttonIsCheck.get(1));
				setButton(1);
				break;
			case R.id.tvButton3:
				lot_type = backType(tvButton3.getText().toString());
				buttonIsCheck.set(2,!buttonIsCheck.get(2));
				setButton(2);
				break;
			case R.id.tvButton4:
				lot_type = backType(tvButton4.getText().toString());
				buttonIsCheck.set(3,!buttonIsCheck.get(3));
				setButton(3);
				break;
			case R.id.optWeek:
				openWeek();
				break;
			case R.id.buttonView:
				// Only a valid form shows the confirm dialog, and the request is sent only from
				// its right-hand (confirm) button.
				if (isSave()) {
					BafDialog bafDialog = new BafDialog(getContext());
					bafDialog.show();
					bafDialog.setContent("是否提交审核？");
					bafDialog.setButton("取消", "确认");
					bafDialog.setDialogHandler(new BafDialog.DialogHandler() {
						@Override
						public void dialogRightHandler() {
							sendSaveMessage();
						}

						@Override
						public void dialogLeftHandler() {

						}
					});
				}
				break;
		}
	}

	/**
	 * Maps a button label to a one-letter lot code by substring. The tests run in order and the
	 * first match wins, and a label matching none gives "p".
	 */
	private String backType(String name){
		if (name.contains("普通")){
			return "p";
		}
		if (name.contains("经济")){
			return "t";
		}
		if (name.contains("商务")){
			return "s";
		}
		if (name.contains("特价")){
			return "f";
		}
		return "p";
	}

	/**
	 * Offers the seven weekdays, Monday to Sunday, as entries whose "title" is the label. The
	 * dialog is seeded with the text already shown. The reply's titles are joined with commas into
	 * optWeek, so choosing Monday and Wednesday shows "周一,周三" and sets act_type to "2", while
	 * choosing none shows "" and sets it to "1".
	 */
	private void openWeek(){
		JSONArray data = new JSONArray();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("title","周一");
			jsonObject.put("0","week1");
			data.put(jsonObject);

			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("title","周二");
			jsonObject1.put("1","week2");
			data.put(jsonObject1);

			JSONObject jsonObject2 = new JSONObject();
			jsonObject2.put("title","周三");
			jsonObject2.put("2","week3");
			data.put(jsonObject2);

			JSONObject jsonObject3 = new JSONObject();
			jsonObject3.put("title","周四");
			jsonObject3.put("3","week4");
			data.put(jsonObject3);

			JSONObject jsonObject4 = new JSONObject();
			jsonObject4.put("title","周五");
			jsonObject4.put("4","week5");
			data.put(jsonObject4);

			JSONObject jsonObject5 = new JSONObject();
			jsonObject5.put("title","周六");
			jsonObject5.put("5","week6");
			data.put(jsonObject5);

			JSONObject jsonObject6 = new JSONObject();
			jsonObject6.put("title","周日");
			jsonObject6.put("6","week7");
			data.put(jsonObject6);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		AdminSelect2Dialog dialog = new AdminSelect2Dialog(getContext(),optWeek.getRightText(),true);
		dialog.show();
		dialog.setTitle("选择周循环");
		dialog.setJsonArray(data);
		dialog.setAdminSelectHandler(new AdminDialogInterface() {
			@Override
			public void adminDialogInterface(JSONArray jsonArray) {
				StringBuffer choseTxt = new StringBuffer();
				for (int i=0;i<jsonArray.length();i++){
					choseTxt.append(jsonArray.optJSONObject(i).optString("title"));
					choseTxt.append(",");
				}
				// Drops the trailing comma added after the last title.
				if (choseTxt.length()>0) {
					choseTxt.delete(choseTxt.length() - 1, choseTxt.length());
					act_type="2";
				}else{
					act_type="1";
				}

				optWeek.setRightText(choseTxt.toString());
			}
		});

	}

	/**
	 * Resets background and text colour on all four buttons but leaves their typeface as it was.
	 */
	private void clearButton(){
		for (int i=0;i<tvButtons.size();i++){
			tvButtons.get(i).getDelegate().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.backGroundGrey));
			tvButtons.get(i).setTextColor(ContextCompat.getColor(getContext(),R.color.textBlank));
		}
	}
	/**
	 * Styles the button at idex to match its flag: a light background, blue bold text when
	 * checked, and grey normal text when not.
	 */
	private void setButton(int idex){
		if (buttonIsCheck.get(idex)){
			tvButtons.get(idex).getDelegate().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_F5F9FE));
			tvButtons.get(idex).setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
			tvButtons.get(idex).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		}else{
			tvButtons.get(idex).getDelegate().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.backGroundGrey));
			tvButtons.get(idex).setTextColor(ContextCompat.getColor(getContext(),R.color.textBlank));
			tvButtons.get(idex).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		}
	}

	/**
	 * Runs the checks in order, and the first failure shows its toast and returns false. The price
	 * is only checked for being non-empty, and its text is sent as typed.
	 */
	private boolean isSave(){
		if (buttonIsCheck.get(0)||buttonIsCheck.get(1)||buttonIsCheck.get(2)||buttonIsCheck.get(3)){
		}else {
			ToastUtils.show(getContext(),"请至少选中一个车位");
			return false;
		}
		if (act_start_time==null){
			ToastUtils.show(getContext(),"请选则生效时间");
			return false;
		}
		if (start_time==null){
			ToastUtils.show(getContext(),"请选则开始时间");
			return false;
		}
		if (end_time==null){
			ToastUtils.show(getContext(),"请选则结束时间");
			return false;
		}

		if (end_time==null){
			ToastUtils.show(getContext(),"请选则结束时间");
			return false;
		}
		if (etInputMony.getText().toString().isEmpty()){
			ToastUtils.show(getContext(),"请输入价格");
			return false;
		}
		return true;
	}

	private void sendSaveMessage(){
		JSONObject savaMessage = new JSONObject();
		try {
			JSONArray lotArr = new JSONArray();
			// Each checked button gives the lot code of its label.
			for (int i=0;i<buttonIsCheck.size();i++){
				if (buttonIsCheck.get(i)){
					lotArr.put(backType(tvButtons.get(i).getText().toString()));
				}
			}
			savaMessage.put("lot_type",lotArr);
			savaMessage.put("act_type",act_type);
			savaMessage.put("service_type",service_type);
			savaMessage.put("act_start_time",act_start_time);
			savaMessage.put("start_time",start_time);
			savaMessage.put("end_time",end_time);

			// The same input field feeds money for a parking fee ("1") or help_money for the other
			// type.
			if (service_type.equals("1")){
				savaMessage.put("money_type",money_type);
				savaMessage.put("money",etInputMony.getText().toString());

			}else{
				savaMessage.put("help_money_type",money_type);
				savaMessage.put("help_money",etInputMony.getText().toString());
			}


			// Turns the shown weekday text back into keys week1 to week7 set to "1" for chosen
			// days; days not chosen get no key. Example: "周一,周三" gives week1 and week3, while
			// empty text splits to a single "" that matches nothing.
			String[] week = optWeek.getRightText().split(",");
			for (int i=0;i<week.length;i++){
				if (week[i].equals("周一")){
					savaMessage.put("week1","1");
				}
				if (week[i].equals("周二")){
					savaMessage.put("week2","1");
				}
				if (week[i].equals("周三")){
					savaMessage.put("week3","1");
				}

				if (week[i].equals("周四")){
					savaMessage.put("week4","1");
				}
				if (week[i].equals("周五")){
					savaMessage.put("week5","1");
				}
				if (week[i].equals("周六")){
					savaMessage.put("week6","1");
				}
				if (week[i].equals("周日")){
					savaMessage.put("week7","1");
				}
			}

			savaMessage.put("is_del","1");

		} catch (JSONException e) {
			// A JSON failure is only logged, and the request below is still sent with whatever
			// fields were already added.
			e.printStackTrace();
		}

		// Uses the stored user token and the map_id of the cached park JSON, and the whole form
		// goes as the single adjust_price parameter.
		PostHttpRequest postHttpRequest = new PostHttpRequest(HTTP_SAVE,"/receptionv2/maps",SaveUserData.getInstance(getContext()).getToken());
		postHttpRequest.addParam("map_type","map_info");
		postHttpRequest.addParam("map_state","6");
		postHttpRequest.addParam("map_id", ParkJsonData.getInstance(getContext()).getParkJsonObject().optString("map_id"));
		postHttpRequest.addParam("adjust_price",savaMessage);
		HttpClient.getClient().sendPostMethod(postHttpRequest,this);
	}



	@Override
	public void httpResponse(int id, int status, JSONObject body) {
		// Only a 200 status whose body has error 0 produces feedback; every other reply passes
		// silently.
		if (status==200){

			if (id==HTTP_SAVE){
				if (body.optInt("error",-1)==0){
					ToastUtils.show(getContext(),"操作完成");
				}
			}
		}
	}
}
