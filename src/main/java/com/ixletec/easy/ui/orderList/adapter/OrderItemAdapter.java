/*
 * RecyclerView adapter that renders each entry of a JSON order array as a card and forwards taps.
 * Rows read their fields straight from jsonArray by position, while the second JSON object
 * supplies the major_source map used to pick the badge icon. Card and status-button taps go to the
 * RecyclerViewInterface given through setRecyclerViewInterface, and the phone area dials the
 * contact number. Most views are set in both branches of their checks, so a recycled row does not
 * keep another order's state.
 */
package com.ixletec.easy.ui.orderList.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.enjoytoday.shadow.ShadowLayout;

import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.ixletec.easy.R;
import com.ixletec.easy.common.RecyclerViewInterface;
import com.ixletec.easy.tools.ClickUtil;
import com.ixletec.easy.tools.ColorUtil;
import com.ixletec.easy.tools.DateUtils;
import com.ixletec.easy.tools.StatusUtils;
import com.ixletec.easy.tools.StringUtils;
import com.ixletec.easy.tools.Tools;

import java.text.ParseException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderItemAdapter extends RecyclerView.Adapter {

    /**
     * Order rows: the item count is their length, and every bind reads from them by position.
     */
    JSONArray jsonArray;
    /**
     * Holds the major_source object whose keys mark order sources that get the first badge icon.
     */
    JSONObject jsonObject;
    /**
     * Null until setRecyclerViewInterface is called, and taps on the card or status button do
     * nothing while it is unset.
     */
    RecyclerViewInterface recyclerViewInterface;

    public OrderItemAdapter(JSONArray array,JSONObject jsonObject) {
        this.jsonArray=array;
        this.jsonObject=jsonObject;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // 把Layout文件，转换成View对象
        View view = inflater.inflate(R.layout.order_item_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;

        // On ParseException, tvTime is blanked so a recycled row shows no other order's time.
        try {
            String time=jsonArray.optJSONObject(position).optString("plan_park_time");
            time= DateUtils.timeToFormat(time,"MM-dd HH:mm");
            viewHolder.tvTime.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
            viewHolder.tvTime.setText("");
        }

        // Any exception here blanks the phone text instead of failing the bind.
        try {
            String phone=jsonArray.optJSONObject(position).optString("contact_phone");
            // 临时订单使用的占位手机号
            if(phone.equals("13800000000")){
                // Placeholder-number rows show a label instead of a number and hide the call
                // button; other rows show the number passed through StringUtils.replaceStr.
                viewHolder.tvPhone.setText("临时订单");
                viewHolder.viewRight.setVisibility(View.INVISIBLE);
                viewHolder.tvPhoneType.setText("订单类型：");
            }else {
                viewHolder.viewRight.setVisibility(View.VISIBLE);
                viewHolder.tvPhone.setText(StringUtils.replaceStr(jsonArray.optJSONObject(position).optString("contact_phone")));
                viewHolder.tvPhoneType.setText("手机尾号：");
            }
        }catch (Exception e){
            viewHolder.tvPhone.setText("");
        }

        String carLicense = jsonArray.optJSONObject(position).optString("car_license_no");
        // The first character goes in one box and the rest in another, e.g. "AB123" splits into
        // "A" and "B123"; an empty value clears both boxes.
        if(!carLicense.isEmpty()) {
            String str1 = carLicense.substring(0, 1);
            String str2 = carLicense.substring(1);
            viewHolder.tvCarLicense1.setText(str1);
            viewHolder.tvCarLicense2.setText(str2);
        }else {
            viewHolder.tvCarLicense1.setText("");
            viewHolder.tvCarLicense2.setText("");
        }

        String color=jsonArray.optJSONObject(position).optString("car_color");
        if(color.isEmpty()){
            viewHolder.tvColor.setVisibility(View.GONE);
        }else {
            viewHolder.tvColor.setVisibility(View.VISIBLE);
            // ColorUtil maps the colour name to a string for Color.parseColor; white gets black
            // text so it stays readable, and every other colour gets white text.
            viewHolder.tvColor.setBackgroundColor(Color.parseColor(ColorUtil.getColor(color)));
            viewHolder.tvColor.setText(color);
            viewHolder.tvColor.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), color.equals("白色") ? R.color.black : R.color.white));
        }


        String status=jsonArray.optJSONObject(position).optString("order_status");
        // Finished orders hide the status button; park_appoint, pick_appoint and any other status
        // each get their own background.
        if(status.equals("finish")){
            viewHolder.viewButton.setVisibility(View.GONE);
        }else{
            viewHolder.viewButton.setVisibility(View.VISIBLE);
            viewHolder.tvLeft.setText(StatusUtils.getOrderStatus(status));
            if(status.equals("park_appoint")){
                viewHolder.tvLeft.setBackgroundResource(R.drawable.shape_text_style_1);
            }else if(status.equals("pick_appoint")){
                viewHolder.tvLeft.setBackgroundResource(R.drawable.shape_text_style_2);
            }else {
                viewHolder.tvLeft.setBackgroundResource(R.drawable.shape_text_style_3);
            }
        }

        int identity=jsonArray.optJSONObject(position).optInt("identity");
        // identity 1 hides the badge, 2 shows the first icon, and any other value, including 0
        // when the field is missing, shows the second.
        if(identity==1){
            viewHolder.ivRenBao.setVisibility(View.GONE);
        }else if(identity==2){
            viewHolder.ivRenBao.setVisibility(View.VISIBLE);
            viewHolder.ivRenBao.setImageResource(R.drawable.img_biao1);
        }else {
            viewHolder.ivRenBao.setVisibility(View.VISIBLE);
            viewHolder.ivRenBao.setImageResource(R.drawable.img_biao2);
        }

        // 订单来源是否属于 major_source 中的某一项
        String orderSource=jsonArray.optJSONObject(position).optString("order_source");
        JSONObject majorSource=jsonObject.optJSONObject("major_source");

        boolean isMajorSource=false;
        // Matching is by key only. A match overrides the identity badge with the first icon and
        // makes it visible, and a missing major_source leaves the identity badge as set.
        if(majorSource!=null) {
            Iterator<String> keys = majorSource.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                if (orderSource.equals(key)) {
                    isMajorSource = true;
                    break;
                }
            }
        }

        if(isMajorSource){
            viewHolder.ivRenBao.setVisibility(View.VISIBLE);
            viewHolder.ivRenBao.setImageResource(R.drawable.img_biao1);
        }

        // The listener captures the bind-time position, and each tap must also pass
        // ClickUtil.isValid for that view id.
        viewHolder.onClickView.setOnClickListener(view -> {
            if(recyclerViewInterface!=null&& ClickUtil.isValid(R.id.onClickView))recyclerViewInterface.recyclerItemForIndex(position,jsonArray.optJSONObject(position));
        });

        viewHolder.tvLeft.setOnClickListener(view -> {
            if(recyclerViewInterface!=null&& ClickUtil.isValid(R.id.tvLeft))recyclerViewInterface.recyclerItemForButton(jsonArray.optJSONObject(position));
        });
        // Dials the raw contact_phone rather than the displayed text, and neither the interface
        // nor ClickUtil is consulted.
        viewHolder.viewRight.setOnClickListener(view -> {
            Tools.call(viewHolder.itemView.getContext(),jsonArray.optJSONObject(position).optString("contact_phone"));
        });


    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }


    /**
     * Holds the views looked up once per inflated row, so binds do not repeat the findViewById
     * calls.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvPhone;
        RoundTextView tvCarLicense1;
        RoundTextView tvCarLicense2;
        TextView tvColor,tvLeft,tvPhoneType;
        LinearLayout viewButton;
        RoundRelativeLayout viewRight;
        ShadowLayout onClickView;
        ImageView ivRenBao;

        public ViewHolder(View view) {
            super(view);
            tvTime=view.findViewById(R.id.tvTime);
            tvPhone=view.findViewById(R.id.tvPhone);
            tvCarLicense1=view.findViewById(R.id.tvCarLicense1);
            tvCarLicense2=view.findViewById(R.id.tvCarLicense2);
            tvLeft=view.findViewById(R.id.tvLeft);
            viewRight=view.findViewById(R.id.viewRight);
            onClickView=view.findViewById(R.id.onClickView);
            tvColor=view.findViewById(R.id.tvColor);
            viewButton=view.findViewById(R.id.viewButton);
            tvPhoneType=view.findViewById(R.id.tvPhoneType);
            ivRenBao=view.findViewById(R.id.ivRenBao);
        }
    }

    /**
     * Can be set before or after rows are bound, since the click lambdas read the field when
     * tapped.
     */
    public void setRecyclerViewInterface(RecyclerViewInterface recyclerViewInterface){
        this.recyclerViewInterface=recyclerViewInterface;
    }

}
