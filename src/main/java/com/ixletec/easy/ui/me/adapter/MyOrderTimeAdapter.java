/*
 * Shows a list of JSON objects as rows, each with the "key" value as a time label and the "value"
 * value as an order count, and passes row taps to an optional callback. Rows whose "isCheck" flag
 * is true get a prefix before the count.
 */
package com.ixletec.easy.ui.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.R;
import com.ixletec.easy.common.RecyclerViewInterface;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyOrderTimeAdapter extends RecyclerView.Adapter{

    /**
     * Kept as the caller's list, not a copy; each bind and getItemCount read it directly.
     */
    ArrayList<JSONObject> lists;
    /**
     * Stays null until setRecyclerItemInterface is called; taps on rows are ignored while it is
     * null.
     */
    RecyclerViewInterface itemInterface;

    public MyOrderTimeAdapter(ArrayList<JSONObject> list){
        this.lists = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_order_time_adater,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        // optBoolean gives false when "isCheck" is missing, so such rows show only the plain
        // count. Example: {"key":"08:00","value":"3","isCheck":true} shows the prefix, then 3,
        // then the suffix.
        if(lists.get(position).optBoolean("isCheck")){
            viewHolder.tvOrderNumber.setText("已完结:" + lists.get(position).optString("value") + "单");
        }
        else{
            viewHolder.tvOrderNumber.setText(lists.get(position).optString("value") + "单");
        }

        viewHolder.tvTime.setText(lists.get(position).optString("key"));
        // The listener is replaced on every bind and reports the position and object seen at that
        // bind.
        viewHolder.viewOnClick.setOnClickListener(v ->{
            if(null != itemInterface){
                itemInterface.recyclerItemForIndex(position,lists.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public void setRecyclerItemInterface(RecyclerViewInterface itemInterface){
        this.itemInterface = itemInterface;
    }

    /**
     * Looks up the three views once per inflated row so binds can reuse them.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvTime;
        TextView tvOrderNumber;
        RelativeLayout viewOnClick;
        public ViewHolder(View view){
            super(view);
            viewOnClick = view.findViewById(R.id.viewOnClick);
            tvTime = view.findViewById(R.id.tvTime);
            tvOrderNumber = view.findViewById(R.id.tvOrderNumber);
        }
    }
}
