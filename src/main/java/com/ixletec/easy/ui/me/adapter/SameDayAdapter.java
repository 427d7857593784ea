/*
 * Lists orders from a JSON array, one row per element, showing the plate from "car_license_no" and
 * park and pick times formatted as month-day hour:minute through DateUtils. Orders with status
 * "park_appoint" show the planned times. Every other status shows the actual times.
 */
package com.ixletec.easy.ui.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.R;
import com.ixletec.easy.tools.DateUtils;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONObject;

public class SameDayAdapter extends RecyclerView.Adapter{

    /**
     * Its length is the row count, and each row reads the element at its own index.
     */
    JSONArray jsonArray;

    public SameDayAdapter(JSONArray jsonArray){
        this.jsonArray = jsonArray;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.same_day_adapter,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        JSONObject json = jsonArray.optJSONObject(position);
        viewHolder.tvCarNumber.setText(json.optString("car_license_no"));
        // Blanked first, so a time that fails to parse shows nothing rather than what a recycled
        // row held.
        viewHolder.tvParkTime.setText("");
        viewHolder.tvPickTime.setText("");
        // optString gives "" when "order_status" is missing, so such orders fall to the
        // actual-time branch.
        if(json.optString("order_status").equals("park_appoint")){
            // Both times share one try. If the park time fails to parse, the pick time line is
            // skipped and that field also stays blank.
            try {
                viewHolder.tvParkTime.setText(DateUtils.timeToFormat(json.optString("plan_park_time"),"MM-dd HH:mm"));
                viewHolder.tvPickTime.setText(DateUtils.timeToFormat(json.optString("plan_pick_time"),"MM-dd HH:mm"));
            } catch (ParseException e) {
                // The failure is only logged; the row keeps its blanked times and the bind goes
                // on.
                e.printStackTrace();
            }
        }
        else{
            try {
                viewHolder.tvParkTime.setText(DateUtils.timeToFormat(json.optString("actual_park_time"),"MM-dd HH:mm"));
                viewHolder.tvPickTime.setText(DateUtils.timeToFormat(json.optString("actual_pick_time"),"MM-dd HH:mm"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    /**
     * Holds the plate, park time and pick time views of one row.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvCarNumber,tvParkTime,tvPickTime;

        public ViewHolder(View view){
            super(view);
            tvCarNumber = view.findViewById(R.id.tvCarNumber);
            tvParkTime = view.findViewById(R.id.tvParkTime);
            tvPickTime = view.findViewById(R.id.tvPickTime);
        }
    }
}
