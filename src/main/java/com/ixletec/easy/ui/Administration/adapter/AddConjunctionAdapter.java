/*
 * Binds each JSON object of an array to a card that shows a title, a parking-mode badge, and
 * outbound and return addresses. Taps on the card's controls go to a RecyclerItemInterface5
 * handler as an adapter position plus an action code.
 */
package com.ixletec.easy.ui.Administration.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.ixletec.easy.R;
import com.ixletec.easy.common.RecyclerItemInterface5;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddConjunctionAdapter extends RecyclerView.Adapter {
    RecyclerItemInterface5 itemHandler;
    /**
     * The array is held as passed in, and the row count follows its length, so callers change it
     * and then notify the adapter.
     */
    JSONArray map_influx;

    public AddConjunctionAdapter(JSONArray arr) {
        this.map_influx = arr;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_conjunction_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        JSONObject object = map_influx.optJSONObject(position);
        viewHolder.tvTerminal.setText(object.optString("title"));
        // Only type 1 gets the first badge text; any other value, including a missing key (optInt
        // returns 0), gets the second.
        if(object.optInt("type")==1){
            viewHolder.tvSelf.setText("自泊");
        }else{
            viewHolder.tvSelf.setText("代泊");
        }
        // optString returns "" for a missing key, so the outbound and return prefixes still show
        // with an empty address.
        viewHolder.tvGo.setText("去程："+object.optString("go_addr"));
        viewHolder.tvBack.setText("返程："+object.optString("back_addr"));
    }

    @Override
    public int getItemCount() {
        return map_influx.length();
    }

    public void setRecyclerItemHandler(RecyclerItemInterface5 itemHandler) {
        this.itemHandler = itemHandler;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTerminal, tvDel, tvEdit, tvGo, tvBack;
        RoundTextView tvSelf;
        RoundLinearLayout viewOnClick;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTerminal = itemView.findViewById(R.id.tvTerminal);
            tvDel = itemView.findViewById(R.id.tvDel);
            tvEdit = itemView.findViewById(R.id.tvEdit);
            tvGo = itemView.findViewById(R.id.tvGo);
            tvBack = itemView.findViewById(R.id.tvBack);
            tvSelf = itemView.findViewById(R.id.tvSelf);
            viewOnClick = itemView.findViewById(R.id.viewOnClick);
            // Delete reports code 0. Edit and a tap on the card body both report code 1, so the
            // handler cannot tell those two apart. Taps before setRecyclerItemHandler is called
            // are dropped.
            tvDel.setOnClickListener((View v) -> {
                if (itemHandler != null) {
                    itemHandler.recyclerItemForIndex(getAdapterPosition(), 0);
                }
            });
            tvEdit.setOnClickListener((View v) -> {
                if (itemHandler != null) {
                    itemHandler.recyclerItemForIndex(getAdapterPosition(), 1);
                }
            });
            viewOnClick.setOnClickListener((View v) -> {
                if (itemHandler != null) {
                    itemHandler.recyclerItemForIndex(getAdapterPosition(), 1);
                }
            });
        }
    }
}
