/*
 * Shows a JSONArray of objects as a RecyclerView list of RoundTextView chips from the
 * admin_select4_adapter layout, each showing the object's "title". A true "isCheck" paints a chip
 * with a color_F5F9FE background and colorBlue text, and anything else gives it backGroundGrey and
 * textGrey. A tap on a chip reports its current position to the RecyclerItemInterface set through
 * setRecyclerViewItem. The array is the only holder of selection state, and nothing here writes to
 * it.
 */
package com.ixletec.easy.ui.adminDialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundTextView;
import com.ixletec.easy.R;
import com.ixletec.easy.common.RecyclerItemInterface;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminSelect4Adapter extends RecyclerView.Adapter {

    JSONArray jsonArray;
    /**
     * Remains null until setRecyclerViewItem is called, and clicks do nothing until then.
     */
    RecyclerItemInterface itemInterface;

    public AdminSelect4Adapter(JSONArray jsonArray){
        this.jsonArray = jsonArray;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_select4_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        JSONObject object = jsonArray.optJSONObject(position);
        // optBoolean treats a missing "isCheck" as false. Because each branch sets both colors, a
        // reused holder shows only the current row's state.
        if (object.optBoolean("isCheck")) {
            // The color is applied through getDelegate() so that the rounded background
            // RoundTextView draws is the one that changes.
            viewHolder.tvText.getDelegate().setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_F5F9FE));//设置RoundTextViewbg
            viewHolder.tvText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorBlue));//字体颜色
        } else {
            viewHolder.tvText.getDelegate().setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.backGroundGrey));//设置RoundTextViewbg
            viewHolder.tvText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.textGrey));//字体颜色
        }
        // If "title" is absent, optString leaves the chip with an empty label.
        viewHolder.tvText.setText(jsonArray.optJSONObject(position).optString("title"));

    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    public void setRecyclerViewItem(RecyclerItemInterface recyclerViewItem) {
        this.itemInterface = recyclerViewItem;
    }

    private class ViewHolder extends RecyclerView.ViewHolder{

        RoundTextView tvText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvText = itemView.findViewById(R.id.tvText);
            // Only the chip gets the click listener, not the row's itemView.
            tvText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemInterface != null) {
                        // getAdapterPosition is evaluated at click time because holders are
                        // rebound to new rows as the list scrolls.
                        itemInterface.recyclerItemForIndex(getAdapterPosition());
                    }
                }
            });

        }
    }
}
