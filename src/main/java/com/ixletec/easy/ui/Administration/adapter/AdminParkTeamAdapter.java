/*
 * Shows each entry of a JSON array as a list row with its title and one of three labels chosen
 * from its type, and passes edit and delete taps to an optional handler. The array is held by
 * reference, so its length sets the row count and each bind reads the entry at the row's position.
 * A tap reports the row's current adapter position with an action code, 0 for edit and 1 for
 * delete. Taps are dropped while no handler is set.
 */
package com.ixletec.easy.ui.Administration.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundTextView;
import com.ixletec.easy.R;
import com.ixletec.easy.common.RecyclerItemInterface5;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminParkTeamAdapter extends RecyclerView.Adapter {

    /**
     * The array given to the constructor; each entry is read as an object with "title" and "type"
     * fields.
     */
    JSONArray map_managers;
    public AdminParkTeamAdapter(JSONArray jsonArray){
        this.map_managers =jsonArray;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_park_team_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        JSONObject json = map_managers.optJSONObject(position);
        viewHolder.tvTerminal.setText(json.optString("title"));
        // optInt gives 0 when "type" is missing or not a number, so such an entry shows the same
        // label as type 0. Any value other than 0 or 1, for example 2 or -1, takes the last
        // branch.
        int type = json.optInt("type");
        if(type==0){
            viewHolder.tvSelf.setText("全部");
        }else if(type==1){
            viewHolder.tvSelf.setText("自泊");
        }else {
            viewHolder.tvSelf.setText("代泊");
        }
    }

    @Override
    public int getItemCount() {
        return map_managers.length();
    }

    /**
     * Can be set at any time; the click listeners read it when the tap happens, so a handler set
     * after rows were created still gets their taps.
     */
    RecyclerItemInterface5 recyclerItemInterface;
    public void setRecyclerItemHandler(RecyclerItemInterface5 recyclerItemInterface){
        this.recyclerItemInterface =recyclerItemInterface;
    }

    private class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvTerminal;
        TextView tvDel;
        TextView tvEdit;
        RoundTextView tvSelf;
        public ViewHolder(View view) {
            super(view);

            tvTerminal =view.findViewById(R.id.tvTerminal);
            tvDel = view.findViewById(R.id.tvDel);
            tvEdit = view.findViewById(R.id.tvEdit);
            tvSelf = view.findViewById(R.id.tvSelf);

            // Listeners are attached once per holder, not on each bind. getAdapterPosition is read
            // at click time, so a recycled holder reports the row it shows now.
            tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerItemInterface != null) {
                        recyclerItemInterface.recyclerItemForIndex(getAdapterPosition(), 0);
                    }
                }
            });

            tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recyclerItemInterface != null) {
                        recyclerItemInterface.recyclerItemForIndex(getAdapterPosition(), 1);
                    }
                }
            });
        }
    }
}
