/*
 * Lists price adjustment records from a JSON array, one row per record. Each row shows map_title
 * and money as text and turns the numeric fields act_type, service_type, is_del and is_show into
 * fixed labels. Three tap targets per row report the row's adapter position to an optional handler
 * with action code 0, 1 or 2. The adapter changes no data itself, so labels only change after the
 * caller updates the array and refreshes the list.
 */
package com.ixletec.easy.ui.Administration.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundTextView;
import com.ixletec.easy.R;
import com.ixletec.easy.common.RecyclerItemInterface5;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminPriceRecordAdapter extends RecyclerView.Adapter{

    /**
     * Held by reference; its length sets the row count, and each bind reads the object at the
     * row's position.
     */
    JSONArray adjust_price_list;
    public AdminPriceRecordAdapter(JSONArray jsonArray){
        this.adjust_price_list = jsonArray;
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_price_record_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        JSONObject jsonObject = adjust_price_list.optJSONObject(position);
        viewHolder.tvPark.setText(jsonObject.optString("map_title"));

        // Only exactly 1 selects the first label. Zero, a missing field (optInt gives 0) or any
        // other number shows the second.
        if(jsonObject.optInt("act_type")==1){
            viewHolder.tvSelf.setText("正常");
        }else {
            viewHolder.tvSelf.setText("未启用");
        }

        // Same rule: only service_type 1 picks the first text, and any other or missing value
        // shows the second.
        if(jsonObject.optInt("service_type")==1){
            viewHolder.tvServiceType.setText("服务类型：车位费调价");
        }else {
            viewHolder.tvServiceType.setText("服务类型：代泊服务费");
        }

        // Both flags are read with optInt, so a missing or non-numeric value counts as 0 and takes
        // the else branch below.
        int is_del = jsonObject.optInt("is_del");
        int is_show = jsonObject.optInt("is_show");

        if(is_del==1){
            viewHolder.tvNoUser.setText("禁用");
        }else {
            viewHolder.tvNoUser.setText("开启");
        }

        // The label shows the current is_show value; tapping it only reports code 1 and does not
        // change the value here.
        if(is_show==1){
            viewHolder.tvHide.setText("隐藏");
        }else {
            viewHolder.tvHide.setText("显示");
        }

        // optString renders a number as text, so a numeric money of 12.5 shows "12.5", and a
        // missing field shows an empty string.
        viewHolder.tvMoney.setText(jsonObject.optString("money"));
    }

    @Override
    public int getItemCount() {
        return adjust_price_list.length();
    }

    RecyclerItemInterface5 itemHandler;
    public void setRecyclerItemHandler(RecyclerItemInterface5 itemHandler){
        this.itemHandler = itemHandler;
    }

    private class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvPark;
        TextView tvNoUser;
        TextView tvHide;
        TextView tvServiceType;
        TextView tvMoney;
        RoundTextView tvSelf;
        LinearLayout viewOnClick;

        public ViewHolder(View view) {
            super(view);

            tvPark = view.findViewById(R.id.tvPark);
            tvNoUser = view.findViewById(R.id.tvNoUser);
            tvHide = view.findViewById(R.id.tvHide);
            tvServiceType = view.findViewById(R.id.tvServiceType);
            tvMoney = view.findViewById(R.id.tvMoney);
            tvSelf = view.findViewById(R.id.tvSelf);
            viewOnClick = view.findViewById(R.id.viewOnClick);

            // Action codes are 0 for the is_del label, 1 for the is_show label and 2 for the whole
            // viewOnClick area. Each is sent only when a handler is set.
            tvNoUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemHandler!=null){
                        itemHandler.recyclerItemForIndex(getAdapterPosition(),0);
                    }
                }
            });
            tvHide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemHandler!=null){
                        itemHandler.recyclerItemForIndex(getAdapterPosition(),1);
                    }
                }
            });
            viewOnClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemHandler!=null){
                        itemHandler.recyclerItemForIndex(getAdapterPosition(),2);
                    }
                }
            });
        }
    }
}
