/*
 * Binds each JSONObject of a JSONArray to a row of administration_park_adapter. A row shows a
 * remote border image with a fallback drawable, a 1-based index, title, creation time and lot,
 * plus a colored status badge and flags for the delete and review labels. The array is only read
 * at bind time, never edited here, so callers that change it must notify the adapter themselves.
 * Row taps go out as adapter positions to an optional RecyclerItemInterface registered through
 * setRecyclerItemHandler; it is read at click time, so it may be set before or after rows exist.
 */
package com.ixletec.easy.ui.Administration.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundTextView;
import com.ixletec.easy.R;
import com.ixletec.easy.common.RecyclerItemInterface;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.ui.Administration.imagesTools.ImageLoader2;
import com.ixletec.easy.widget.image.RoundImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdministrationParkAdapter extends RecyclerView.Adapter {
    JSONArray jsonArray;
    RecyclerItemInterface recyclerItemInterface;

    public AdministrationParkAdapter(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.administration_park_adapter, parent, false);
        return new ViewHoler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHoler holer = (ViewHoler) holder;
        JSONObject jsonObject = jsonArray.optJSONObject(position);
        // An empty map_border_image means there is no remote image, so the default drawable is set
        // directly; otherwise the relative path is appended to HttpClient.url and ImageLoader2
        // fetches it for this position.
        if (!jsonObject.optString("map_border_image").isEmpty()){
            String url = HttpClient.url + jsonObject.optString("map_border_image");
            try {
                // Only an exception thrown while starting the load falls back to the default
                // drawable here; how a failure during the load itself is shown is left to
                // ImageLoader2.
                new ImageLoader2(holder.itemView.getContext(),holer.ivPark,position).execute(url);
            }catch (Exception e){
                //图片没拿到 用默认图片显示
                holer.ivPark.setImageResource(R.drawable.order_icon2);
            }

        }else {
            holer.ivPark.setImageResource(R.drawable.order_icon2);
        }
        // Positions are zero-based, so the first row shows "1".
        holer.tvCount.setText(String.valueOf(position+1));
        holer.tvPark.setText(jsonObject.optString("map_title"));
        holer.tvTime.setText("创建于"+jsonObject.optString("map_creattime"));
        holer.tvSelf.setText(jsonObject.optString("park_lot"));
        holer.tvZhengChang.setText(jsonObject.optString("map_start"));

        // map_start only picks the badge colors: "正常" uses the first pair and every other value,
        // including a missing one, uses the second.
        if (jsonObject.optString("map_start").equals("正常")){
            holer.tvZhengChang.setTextColor(Color.parseColor("#00C8AE"));
            holer.tvZhengChang.getDelegate().setBackgroundColor(Color.parseColor("#D8F9F2"));
        }else {
            holer.tvZhengChang.setTextColor(Color.parseColor("#FF4019"));
            holer.tvZhengChang.getDelegate().setBackgroundColor(Color.parseColor("#FFF5F3"));
        }

        // Both branches end with the same map_is_show check, which overwrites the badge visibility
        // set just before it. In effect, map_is_show "0" shows tvDel and hides the badge, and any
        // other value hides tvDel and shows the badge, whatever map_start is.
        if (jsonObject.optString("map_start").equals("正常")){
            holer.tvZhengChang.setVisibility(View.VISIBLE);
            if (jsonObject.optString("map_is_show").equals("0")){
                holer.tvDel.setVisibility(View.VISIBLE);
                holer.tvZhengChang.setVisibility(View.GONE);
            }else {
                holer.tvDel.setVisibility(View.GONE);
                holer.tvZhengChang.setVisibility(View.VISIBLE);
            }
        }else {
            holer.tvZhengChang.setVisibility(View.GONE);
            if (jsonObject.optString("map_is_show").equals("0")){
                holer.tvDel.setVisibility(View.VISIBLE);
                holer.tvZhengChang.setVisibility(View.GONE);
            }else {
                holer.tvDel.setVisibility(View.GONE);
                holer.tvZhengChang.setVisibility(View.VISIBLE);
            }
        }

        // The review label is shown only when under_review is exactly the string "1".
        if (jsonObject.optString("under_review").equals("1")){
            holer.tvState.setVisibility(View.VISIBLE);
        } else{
            holer.tvState.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    private class ViewHoler extends RecyclerView.ViewHolder {
        RelativeLayout viewOnClick;
        RoundImageView ivPark;
        TextView tvPark,tvTime;
        RoundTextView tvSelf,tvDel,tvState,tvZhengChang;
        TextView tvCount;

        public ViewHoler(View itemView) {
            super(itemView);
            viewOnClick = itemView.findViewById(R.id.viewOnClick);
            ivPark = itemView.findViewById(R.id.ivPark);
            tvPark = itemView.findViewById(R.id.tvPark);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvSelf = itemView.findViewById(R.id.tvSelf);
            tvState = itemView.findViewById(R.id.tvState);
            tvDel = itemView.findViewById(R.id.tvDel);
            tvCount = itemView.findViewById(R.id.tvCount);
            tvZhengChang = itemView.findViewById(R.id.tvZhengChang);

            // The listener is attached once per holder, so it asks for getAdapterPosition at click
            // time rather than capturing a bound position that recycling would make stale.
            viewOnClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recyclerItemInterface != null){
                        recyclerItemInterface.recyclerItemForIndex(getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setRecyclerItemHandler(RecyclerItemInterface handler){
        recyclerItemInterface = handler;
    }
}
