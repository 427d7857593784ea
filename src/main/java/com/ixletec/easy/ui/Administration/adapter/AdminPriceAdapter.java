/*
 * Edits a list of order-lock settings held in a JSON array, one row per entry, and writes each
 * user change straight back into that entry's object. Binding turns the entry's second-based
 * start_time and end_time into yyyy-MM-dd text, checks the radio button whose label occurs in
 * order_lock_text, and sets the level-3 and state toggles from flags stored as the strings "9" or
 * "1". The listeners made with each holder flip those flags, store the chosen radio label, and
 * store picked dates as second timestamps. The caller therefore reads its own array after editing
 * to get the results.
 */
package com.ixletec.easy.ui.Administration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.R;
import com.ixletec.easy.common.RecyclerItemInterface5;
import com.ixletec.easy.tools.DateUtils;
import com.ixletec.easy.ui.Administration.view.AdminButtonView;
import com.ixletec.easy.widget.admin.AdminOptView;
import com.ixletec.easy.widget.pickTime.DatePickDialog;
import com.ixletec.easy.widget.pickTime.bean.DateType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminPriceAdapter extends RecyclerView.Adapter {

    /**
     * Needed to build the date-pick dialogs opened from each row.
     */
    Context context;
    /**
     * Shared with the caller by reference. Bind reads it, and the row listeners change its objects
     * in place.
     */
    JSONArray limitTime;
    public AdminPriceAdapter(Context context,JSONArray jsonArray){
        this.context = context;
        this.limitTime = jsonArray;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_pric_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        JSONObject json = limitTime.optJSONObject(position);

        // A start_time of 0 or a missing start_time means no range is set, and both date fields
        // are cleared. end_time is only converted when start_time is non-zero.
        if(json.optLong("start_time")!=0){
            try {
                // Appending "000" to the decimal seconds multiplies by 1000 to give milliseconds,
                // so 1600000000 becomes 1600000000000 before formatting.
                String startDate = DateUtils.stampToTime(Long.parseLong(json.optLong("start_time") +"000"),"yyyy-MM-dd");
                String endDate = DateUtils.stampToTime(Long.parseLong(json.optLong("end_time") +"000"),"yyyy-MM-dd");

                viewHolder.optStartTime.setRightText(startDate);
                viewHolder.optEndTime.setRightText(endDate);
            }catch (Exception e){
                viewHolder.optStartTime.setRightText("");
                viewHolder.optEndTime.setRightText("");
            }
        }else{
            viewHolder.optStartTime.setRightText("");
            viewHolder.optEndTime.setRightText("");
        }

        // Each button is checked when its own label text occurs anywhere in order_lock_text. The
        // match uses contains, so a stored text holding a longer string that includes a label
        // still counts.
        if(!json.optString("order_lock_text").isEmpty()){
            if(json.optString("order_lock_text").contains(viewHolder.tvButtonStop.getText().toString())){
                viewHolder.tvButtonStop.setChecked(true);
            }
            if(json.optString("order_lock_text").contains(viewHolder.tvButtonFull.getText().toString())){
                viewHolder.tvButtonFull.setChecked(true);
            }
        }else{
            // An empty or missing text defaults to the first button, and that label is written
            // into the entry so the stored data matches what is shown.
            viewHolder.tvButtonStop.setChecked(true);
            try {
                json.put("order_lock_text",viewHolder.tvButtonStop.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The flag is compared as a string. optString turns a numeric 9 into "9", so numbers and
        // strings both match.
        if(json.optString("level3_order_lock").equals("9")){
            viewHolder.ivVip3.setImageResource(R.drawable.yij_check2);
        }else{
            viewHolder.ivVip3.setImageResource(R.drawable.yij_check1);
        }

        // State "9" shows the on image and reveals the extra settings container. Any other value
        // shows the off image and hides the container.
        if(json.optString("order_lock_state").equals("9")){
            viewHolder.ivOpen.setImageResource(R.drawable.price_on);
            viewHolder.viewVisiable.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ivOpen.setImageResource(R.drawable.price_off);
            viewHolder.viewVisiable.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return limitTime.length();
    }

    /**
     * Stored for the caller's use; the row listeners in this adapter write to the array directly.
     */
    RecyclerItemInterface5 recyclerItemHandler;
    public void setRecyclerItemHandler(RecyclerItemInterface5 recyclerItemHandler){
        this.recyclerItemHandler = recyclerItemHandler;
    }

    private class ViewHolder extends RecyclerView.ViewHolder{

        AdminButtonView buttonView;
        RadioGroup radioGroup2;
        RadioButton tvButtonStop;
        RadioButton tvButtonFull;

        AdminOptView optStartTime;
        AdminOptView optEndTime;

        ImageView ivVip3;
        ImageView ivOpen;
        LinearLayout viewVisiable;


        public ViewHolder(View view) {
            super(view);

            buttonView = view.findViewById(R.id.buttonView);
            radioGroup2 = view.findViewById(R.id.radioGroup2);
            tvButtonStop = view.findViewById(R.id.tvButtonStop);
            tvButtonFull = view.findViewById(R.id.tvButtonFull);

            optStartTime = view.findViewById(R.id.optStartTime);
            optEndTime = view.findViewById(R.id.optEndTime);

            ivVip3 = view.findViewById(R.id.ivVip3);
            ivOpen = view.findViewById(R.id.ivOpen);
            viewVisiable = view.findViewById(R.id.viewVisiable);

            // Only a stored "1" turns the toggle on and writes "9". Every other value, "9"
            // included, turns it off and writes "1".
            ivOpen.setOnClickListener(v->{
                //点击时候判断
                if(limitTime.optJSONObject(getAdapterPosition()).optString("order_lock_state").equals("1")){
                    ivOpen.setImageResource(R.drawable.price_on);
                    try {
                        limitTime.optJSONObject(getAdapterPosition()).put("order_lock_state","9");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    viewVisiable.setVisibility(View.VISIBLE);
                }else{
                    ivOpen.setImageResource(R.drawable.price_off);
                    try {
                        limitTime.optJSONObject(getAdapterPosition()).put("order_lock_state","1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    viewVisiable.setVisibility(View.GONE);
                }
            });

            // Same toggle rule for the level-3 flag: only "1" switches to "9", and everything else
            // switches to "1". It swaps the check images and changes no visibility.
            ivVip3.setOnClickListener(v->{
            //点击时候判断
            if(limitTime.optJSONObject(getAdapterPosition()).optString("level3_order_lock").equals("1")){
                ivVip3.setImageResource(R.drawable.yij_check2);
                try {
                    limitTime.optJSONObject(getAdapterPosition()).put("level3_order_lock","9");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                ivVip3.setImageResource(R.drawable.yij_check1);
                try {
                    limitTime.optJSONObject(getAdapterPosition()).put("level3_order_lock","1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            });

            // Stores the checked button's visible label as order_lock_text. That is the same text
            // bind later looks for with contains.
            radioGroup2.setOnCheckedChangeListener((group, checkedId) -> {
                if(checkedId ==tvButtonStop.getId()){
                    tvButtonStop.setChecked(true);
                    try {
                        limitTime.optJSONObject(getAdapterPosition()).put("order_lock_text",tvButtonStop.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(checkedId ==tvButtonFull.getId()){
                    tvButtonFull.setChecked(true);
                    try {
                        limitTime.optJSONObject(getAdapterPosition()).put("order_lock_text",tvButtonFull.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Each tap builds a new year-month-day dialog with a year limit of 3. The date is
            // written only when the user confirms, and a cancelled dialog leaves the entry
            // unchanged.
            optStartTime.setOnClickListener(v -> {
                DatePickDialog dialog = new DatePickDialog(context);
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
                dialog.setOnSureLisener(date -> {
                    optStartTime.setRightText(DateUtils.dateToString(date,"yyyy-MM-dd"));
                    try {
                        // Formatting the date to yyyy-MM-dd and parsing it back keeps only the
                        // day. Dividing the resulting milliseconds by 1000 gives the seconds that
                        // bind multiplies back by appending "000".
                        long timeStamp = DateUtils.getStringToDate(DateUtils.dateToString(date,"yyyy-MM-dd"),"yyyy-MM-dd") /1000;
                        limitTime.optJSONObject(getAdapterPosition()).put("start_time",timeStamp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                dialog.show();
            });

            // Works like the start picker but fills the end field and end_time.
            optEndTime.setOnClickListener(v -> {
                DatePickDialog dialog = new DatePickDialog(context);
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
                dialog.setOnSureLisener(date -> {
                    optEndTime.setRightText(DateUtils.dateToString(date,"yyyy-MM-dd"));
                    try {
                        long timeStamp = DateUtils.getStringToDate(DateUtils.dateToString(date,"yyyy-MM-dd"),"yyyy-MM-dd") /1000;
                        // Stored in seconds, the same unit bind expects for end_time.
                        limitTime.optJSONObject(getAdapterPosition()).put("end_time",timeStamp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                dialog.show();
            });
        }
    }
}
