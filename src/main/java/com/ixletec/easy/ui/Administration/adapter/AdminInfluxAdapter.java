/*
 * Always supplies two rows inflated from admin_influx_adapter. Each holder looks up its option,
 * address and image views, but binding writes nothing into them. Binding only records in isGo
 * whether row 0 was the row bound.
 */
package com.ixletec.easy.ui.Administration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.R;
import com.ixletec.easy.widget.admin.AdminEditView;
import com.ixletec.easy.widget.admin.AdminOptView;
import com.ixletec.easy.widget.image.RoundImageView;

public class AdminInfluxAdapter extends RecyclerView.Adapter {
    /**
     * True after row 0 is bound, false after row 1, so it reflects whichever row was bound most
     * recently.
     */
    boolean isGo;

    public AdminInfluxAdapter(Context context) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admin_influx_adapter, parent, false);
        return new ViewHoler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) isGo = true;
        else isGo = false;
    }

    @Override
    public int getItemCount() {
        // The count is fixed at two, so the positions are only 0 and 1, matching the two isGo
        // cases in onBindViewHolder.
        return 2;
    }

    private class ViewHoler extends RecyclerView.ViewHolder {
        AdminOptView optTerminal;
        AdminEditView optAddress;
        AdminOptView optJWD;
        RoundImageView imgSelect1, imgSelect2;

        public ViewHoler(View itemView) {
            super(itemView);
            optTerminal = itemView.findViewById(R.id.optTerminal);
            optAddress = itemView.findViewById(R.id.optAddress);
            optJWD = itemView.findViewById(R.id.optJWD);
            imgSelect1 = itemView.findViewById(R.id.imgSelect1);
            imgSelect2 = itemView.findViewById(R.id.imgSelect2);
        }
    }
}
