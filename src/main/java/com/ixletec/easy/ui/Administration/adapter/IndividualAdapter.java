/*
 * Renders an editable list of charge items from a JSONArray and writes user edits straight back
 * into the same JSONObjects, so whoever holds the array reads the edited values afterward. Each
 * row shows a title and an expandable price and remark panel driven by its isOpen flag. The item
 * with id "3" also gets two help-phone fields, which read and write the shared maps_detail object
 * from MapsJsonData rather than the row. Tapping a row other than id "1" flips isOpen, updates the
 * arrow and panel in place, then reports the position to the optional RecyclerItemInterface.
 */
package com.ixletec.easy.ui.Administration.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.R;
import com.ixletec.easy.common.RecyclerItemInterface;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.widget.admin.AdminEdit2View;
import com.ixletec.easy.widget.admin.AdminEditView;
import com.ixletec.easy.widget.admin.AdminPriceView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndividualAdapter extends RecyclerView.Adapter {
    JSONArray jsonArray;
    RecyclerItemInterface recyclerItemHandler;

    public IndividualAdapter(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    /**
     * Returning the position as the view type gives every row its own type, and RecyclerView only
     * reuses holders within a type, so a holder is only ever rebound to the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.individual_service_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        JSONObject jsonObject = jsonArray.optJSONObject(position);
        viewHolder.tvTitle.setText(jsonObject.optString("title"));
        // Only id "3" shows the help-phone panel, and its fields are filled from maps_detail, not
        // from this row's JSON.
        if (jsonObject.optString("id").equals("3")) {
            viewHolder.viewHelp.setVisibility(View.VISIBLE);
            JSONObject mapsDetail = MapsJsonData.getInstance(viewHolder.itemView.getContext()).getMapsJsonObject("maps_detail");
            viewHolder.editHelpPhone.setRightText(mapsDetail.optString("map_help_phone"));
            viewHolder.editHelpStandbyPhone.setRightText(mapsDetail.optString("standby_help_phone"));
        } else {
            viewHolder.viewHelp.setVisibility(View.GONE);
        }
        // Id "1" hides the remark field, and the click handler below refuses to collapse it.
        if (jsonObject.optString("id").equals("1")) {
            viewHolder.editRemark.setVisibility(View.GONE);
        } else {
            viewHolder.editRemark.setVisibility(View.VISIBLE);
        }
        viewHolder.price2.setGravityLeft();
        // strike_price is kept at 100 times the displayed amount and divided with integer
        // division, so 1250 shows "12" and a missing value shows "0".
        int price = jsonObject.optInt("strike_price");
        viewHolder.price2.setPriceTitle(String.valueOf(price / 100));
        viewHolder.editRemark.setTitleText(jsonObject.optString("remark"));
        if (jsonObject.optBoolean("isOpen")) {
            viewHolder.viewXiaLa.setVisibility(View.VISIBLE);
            viewHolder.ivRightSJ.setImageResource(R.drawable.price_on);
        } else {
            viewHolder.viewXiaLa.setVisibility(View.GONE);
            viewHolder.ivRightSJ.setImageResource(R.drawable.price_off);
        }
        // The click listener is replaced on every bind and closes over this bind's jsonObject and
        // position, so a tap always acts on the item currently shown.
        viewHolder.viewItem.setOnClickListener(v -> {
            if (jsonObject.optString("id").equals("1")) {
                ToastUtils.show(viewHolder.itemView.getContext(), "车位使用费不可关闭");
            } else {
                // isOpen is changed in the JSON as well as in the views, so the next bind of this
                // row restores the same expanded or collapsed state.
                if (jsonObject.optBoolean("isOpen")) {
                    //当前状态是展开的需要关闭
                    try {
                        jsonObject.put("isOpen", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    viewHolder.viewXiaLa.setVisibility(View.GONE);
                    viewHolder.ivRightSJ.setImageResource(R.drawable.price_off);
                } else {
                    try {
                        jsonObject.put("isOpen", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    viewHolder.viewXiaLa.setVisibility(View.VISIBLE);
                    viewHolder.ivRightSJ.setImageResource(R.drawable.price_on);
                }
                if (recyclerItemHandler != null) {
                    // The position passed is the one captured when this row was bound.
                    recyclerItemHandler.recyclerItemForIndex(position);
                }
            }

        });

        // Typed prices are stored multiplied by 100, the inverse of the display above: "15"
        // becomes 1500 and an empty field becomes 0.
        viewHolder.price2.setEditChangeInterface(priceText -> {
            try {
                if (!priceText.isEmpty()) {
                    jsonObject.put("strike_price",(Integer.parseInt(priceText) * 100));
                } else {
                    jsonObject.put("strike_price",0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        viewHolder.editRemark.setEditChangeInterface(remark -> {
            try {
                jsonObject.put("remark", remark);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        // maps_detail is fetched again on each edit, so the number is written into whatever object
        // MapsJsonData holds at that moment.
        viewHolder.editHelpPhone.setEditChangeInterface(str -> {
            try {
                JSONObject mapsDetail = MapsJsonData.getInstance(viewHolder.itemView.getContext()).getMapsJsonObject("maps_detail");
                mapsDetail.put("map_help_phone", str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        viewHolder.editHelpStandbyPhone.setEditChangeInterface(str -> {
            try {
                JSONObject mapsDetail = MapsJsonData.getInstance(viewHolder.itemView.getContext()).getMapsJsonObject("maps_detail");
                mapsDetail.put("standby_help_phone", str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }

    private class ViewHolder
            extends RecyclerView.ViewHolder {
        TextView tvTitle;
        AdminEdit2View price5, price6, editRemark;
        RelativeLayout viewItem;

        //点击下拉的控件
        LinearLayout viewXiaLa;
        ImageView ivRightSJ;//上下角标
        AdminPriceView price2;
        LinearLayout viewHelp;
        AdminEditView editHelpPhone, editHelpStandbyPhone;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            viewXiaLa = itemView.findViewById(R.id.viewXiaLa);
            ivRightSJ = itemView.findViewById(R.id.ivRightSJ);
            price2 = itemView.findViewById(R.id.price2);
            editRemark = itemView.findViewById(R.id.editRemark);
            viewHelp = itemView.findViewById(R.id.viewHelp);
            editHelpPhone = itemView.findViewById(R.id.editHelpPhone);
            editHelpStandbyPhone = itemView.findViewById(R.id.editHelpStandbyPhone);
            viewItem = itemView.findViewById(R.id.viewItem);

            // Both help-phone fields accept digits only and are capped at 11 characters.
            editHelpPhone.setInputTypeNumber();
            editHelpStandbyPhone.setInputTypeNumber();
            editHelpPhone.setInputLength(11);
            editHelpStandbyPhone.setInputLength(11);
        }
    }

    public void setRecyclerItemHandler(RecyclerItemInterface handler) {
        recyclerItemHandler = handler;
    }

}
