/*
 * Shows a list of titles from a JSON array, colouring each row blue or the normal text colour from
 * its boolean isCheck field. A tap on a row reports its adapter position to an optional handler.
 * The selection state lives only in the array, so the caller must set isCheck on the entries and
 * notify the adapter for the colours to change.
 */
package com.ixletec.easy.ui.Administration.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.R;
import com.ixletec.easy.common.RecyclerItemInterface;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminTeamAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference; its length is the row count and each entry is read as an object with
     * "title" and "isCheck".
     */
    JSONArray jsonArray;
    public AdminTeamAdapter(JSONArray jsonArray){
        this.jsonArray = jsonArray;
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_team_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        JSONObject jsonObject = jsonArray.optJSONObject(position);

        // optBoolean gives false when isCheck is missing, so unmarked entries use the normal text
        // colour.
        if(jsonObject.optBoolean("isCheck")){
            viewHolder.tvText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorBlue));
        }else{
            viewHolder.tvText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.textBlank));
        }
        viewHolder.tvText.setText(jsonObject.optString("title"));
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    /**
     * Read when a tap happens, so it may be set before or after the list is shown.
     */
    RecyclerItemInterface itemInterface;
    public void setRecyclerViewItem(RecyclerItemInterface itemInterface){
        this.itemInterface = itemInterface;
    }

    private class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvText;

        public ViewHolder(View view) {
            super(view);

            tvText = view.findViewById(R.id.tvText);

            //点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemInterface!=null){
                        itemInterface.recyclerItemForIndex(getAdapterPosition());
                    }
                }
            });
        }
    }
}
