/*
 * Shows a list of tappable titles, highlighting each entry whose "isCheck" is true, and reports
 * the tapped position to a RecyclerItemInterface handler. Selection state lives in the JSON
 * objects: the adapter only reads isCheck, so the highlight changes only after the array is edited
 * and the rows are bound again.
 */
package com.ixletec.easy.ui.Administration.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundTextView;
import com.ixletec.easy.R;
import com.ixletec.easy.common.RecyclerItemInterface;

import org.json.JSONArray;

public class AdminBaseParkLotAdapter extends RecyclerView.Adapter {
    JSONArray jsonArray;
    RecyclerItemInterface itemHandler;

    public AdminBaseParkLotAdapter(JSONArray arr) {
        jsonArray = arr;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_base_park_lot_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // optBoolean returns false for a missing "isCheck", so unmarked entries get the grey,
        // unselected style.
        if(jsonArray.optJSONObject(position).optBoolean("isCheck")){
            viewHolder.tvTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorBlue));
            // The fill is set through the RoundTextView's delegate, which draws that view's
            // rounded background.
            viewHolder.tvTitle.getDelegate().setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_F5F9FE));
        }else{
            viewHolder.tvTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.textBlank));
            viewHolder.tvTitle.getDelegate().setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.backGroundGrey));
        }
        viewHolder.tvTitle.setText(jsonArray.optJSONObject(position).optString("title"));
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    public void setRecyclerItemHandler(RecyclerItemInterface recyclerItemHandler){
        this.itemHandler=recyclerItemHandler;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        RoundTextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemHandler!=null){
                        // The position is read when the tap happens, so it reflects the holder's
                        // current place in the list.
                        itemHandler.recyclerItemForIndex(getAdapterPosition());
                    }
                }
            });
        }
    }
}
