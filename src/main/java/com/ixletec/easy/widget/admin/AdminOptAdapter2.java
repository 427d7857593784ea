/*
 * Renders each JSONArray element as a RoundTextView chip inflated from admin_opt_adapter2; apart
 * from that layout it behaves like AdminOptAdapter. Binding sets the chip text from the element
 * and routes the chip's click to the RecyclerItemInterface handler, which receives the bound
 * position. AdminOptView.setRightText2 is its caller in this package.
 */
package com.ixletec.easy.widget.admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundTextView;
import com.ixletec.easy.R;
import com.ixletec.easy.common.RecyclerItemInterface;

import org.json.JSONArray;

public class AdminOptAdapter2 extends RecyclerView.Adapter {
    JSONArray jsonArray;
    RecyclerItemInterface recyclerViewHandler;

    public AdminOptAdapter2(JSONArray jsonArray){
        this.jsonArray = jsonArray;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View cv = LayoutInflater.from(context).inflate(R.layout.admin_opt_adapter2, parent, false);
        return new ViewHolder(cv);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        // optString turns non-string elements, such as numbers, into text.
        vh.tvRight.setText( jsonArray.optString(position) );
        vh.tvRight.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null until setRecyclerViewHandler is called; checked at each tap, so late
                // registration still takes effect.
                if ( recyclerViewHandler != null ){
                    recyclerViewHandler.recyclerItemForIndex(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    public void setRecyclerViewHandler(RecyclerItemInterface recyclerViewHandler) {
        this.recyclerViewHandler = recyclerViewHandler;
    }

    /**
     * Looks up the chip once per inflated row, so rebinding only resets its text and its click
     * listener.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{
        RoundTextView tvRight;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvRight = itemView.findViewById(R.id.tvRight);
        }
    }
}
