/*
 * Shows one order per element of a JSON array as a RecyclerView row. A second JSON object supplies
 * the "major_source" keys used for the badge. onCreateViewHolder inflates the row and the
 * ViewHolder finds its child views once. onBindViewHolder then reads the order at the position and
 * sets text, visibility, colours and badges, setting each view in both branches so a recycled row
 * keeps nothing from another order. Row and status-button clicks go to the RecyclerViewInterface
 * given by setRecyclerViewInterface, while the phone area calls Tools.call directly.
 */
package com.ixletec.easy.ui.orderList.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.enjoytoday.shadow.ShadowLayout;

import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.ixletec.easy.R;
import com.ixletec.easy.common.RecyclerViewInterface;
import com.ixletec.easy.tools.ClickUtil;
import com.ixletec.easy.tools.ColorUtil;
import com.ixletec.easy.tools.DateUtils;
import com.ixletec.easy.tools.StatusUtils;
import com.ixletec.easy.tools.StringUtils;
import com.ixletec.easy.tools.Tools;

import java.text.ParseException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderItemSuccessAdapter extends RecyclerView.Adapter {

    /**
     * Both are held by reference, so orders the caller appends to jsonArray appear after a notify
     * call; jsonObject is only read for its "major_source" keys.
     */
    JSONArray jsonArray;
    JSONObject jsonObject;

    public OrderItemSuccessAdapter(JSONArray jsonArray, JSONObject jsonObject) {
        this.jsonArray = jsonArray;
        this.jsonObject = jsonObject;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, while passing parent
        // still lets the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item_adapter,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        ViewHolder viewHolder = (ViewHolder) holder;

        try {
            // On a ParseException tvTime is blanked, so a recycled row shows no other order's time.
            String str = DateUtils.timeToFormat(jsonArray.optJSONObject(position).optString("plan_park_time"), "MM-dd HH:mm");
            viewHolder.tvTime.setText(str);
        } catch (ParseException e) {
            e.printStackTrace();
            viewHolder.tvTime.setText("");
        }

        try {
            // When the contact phone equals this fixed value, the row shows fixed labels instead
            // of a number and hides the call area with INVISIBLE, which keeps its space; otherwise
            // the number goes through StringUtils.replaceStr. Any exception here blanks only
            // tvPhone.
            if (jsonArray.optJSONObject(position).optString("contact_phone").equals("13800000000")) {
                viewHolder.tvPhone.setText("临时订单");
                viewHolder.viewRight.setVisibility(View.INVISIBLE);
                viewHolder.tvPhoneType.setText("订单类型：");
            } else {
                viewHolder.viewRight.setVisibility(View.VISIBLE);
                viewHolder.tvPhone.setText(StringUtils.replaceStr(jsonArray.optJSONObject(position).optString("contact_phone")));
                viewHolder.tvPhoneType.setText("手机尾号：");
            }
        } catch (Exception e) {
            viewHolder.tvPhone.setText("");
        }

        String carLicense = jsonArray.optJSONObject(position).optString("car_license_no");
        // The plate is split into its first character and the rest, so "ABC123" shows "A" and
        // "BC123"; the empty check keeps substring(0, 1) from throwing on an order without a
        // plate, since optString gives "" for a missing key.
        if (!carLicense.isEmpty()) {
            String carLicense1 = carLicense.substring(0, 1);
            String carLicense2 = carLicense.substring(1);
            viewHolder.tvCarLicense1.setText(carLicense1);
            viewHolder.tvCarLicense2.setText(carLicense2);
        } else {
            viewHolder.tvCarLicense1.setText("");
            viewHolder.tvCarLicense2.setText("");
        }

        String carColor = jsonArray.optJSONObject(position).optString("car_color");
        // An empty colour hides the chip; otherwise the name is mapped by ColorUtil and parsed by
        // Color.parseColor, and only the name compared here gets black text, every other colour
        // white.
        if (carColor.isEmpty()) {
            viewHolder.tvColor.setVisibility(View.GONE);
        } else {
            viewHolder.tvColor.setVisibility(View.VISIBLE);
            viewHolder.tvColor.setBackgroundColor(Color.parseColor(ColorUtil.getColor(carColor)));
            viewHolder.tvColor.setText(carColor);
            viewHolder.tvColor.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), carColor.equals("白色") ? R.color.black : R.color.white));
        }

        String order_status = jsonArray.optJSONObject(position).optString("order_status");
        // A finished order has no action button; any other status shows its label, with style 1
        // for park_appoint, style 2 for pick_appoint and style 3 for every remaining status.
        if (order_status.equals("finish")) {
            viewHolder.viewButton.setVisibility(View.GONE);
        } else {
            viewHolder.viewButton.setVisibility(View.VISIBLE);
            viewHolder.tvLeft.setText(StatusUtils.getOrderStatus(order_status));
            if (order_status.equals("park_appoint")) {
                viewHolder.tvLeft.setBackgroundResource(R.drawable.shape_text_style_1);
            } else if (order_status.equals("pick_appoint")) {
                viewHolder.tvLeft.setBackgroundResource(R.drawable.shape_text_style_2);
            } else {
                viewHolder.tvLeft.setBackgroundResource(R.drawable.shape_text_style_3);
            }
        }

        // identity 1 hides the badge, 2 shows img_biao1, and any other value shows img_biao2,
        // including 0, which optInt returns when the key is missing.
        int identity = jsonArray.optJSONObject(position).optInt("identity");

        if (identity == 1) {
            viewHolder.ivRenBao.setVisibility(View.GONE);
        } else if (identity == 2) {
            viewHolder.ivRenBao.setVisibility(View.VISIBLE);
            viewHolder.ivRenBao.setImageResource(R.drawable.img_biao1);
        } else {
            viewHolder.ivRenBao.setVisibility(View.VISIBLE);
            viewHolder.ivRenBao.setImageResource(R.drawable.img_biao2);
        }

        // After the identity badge is set, a match of order_source against any key of major_source
        // forces img_biao1 on. For example, identity 1 first hides the badge, then a matching
        // source shows it again. A missing major_source leaves the identity result unchanged.
        String order_source = jsonArray.optJSONObject(position).optString("order_source");
        JSONObject jObj = jsonObject.optJSONObject("major_source");
        boolean isMajorSource = false;
        if (jObj != null) {
            Iterator<String> jKeys = jObj.keys();
            while (jKeys.hasNext()) {
                String jKey = jKeys.next();
                if (order_source.equals(jKey)) {
                    isMajorSource = true;
                    break;
                }
            }
        }
        if (isMajorSource) {
            viewHolder.ivRenBao.setVisibility(View.VISIBLE);
            viewHolder.ivRenBao.setImageResource(R.drawable.img_biao1);
        }

        // Listeners are set again on every bind, replacing those of the recycled view, and the
        // lambdas keep the position this bind received. Each click passes ClickUtil.isValid with
        // the view id before the interface is reached.
        viewHolder.onClickView.setOnClickListener(v -> {
            if (recyclerViewInterface != null) {
                if (ClickUtil.isValid(R.id.onClickView)) {
                    recyclerViewInterface.recyclerItemForIndex(position, jsonArray.optJSONObject(position));
                }
            }
        });

        viewHolder.tvLeft.setOnClickListener(v -> {
            if (recyclerViewInterface != null) {
                if (ClickUtil.isValid(R.id.tvLeft)) {
                    recyclerViewInterface.recyclerItemForButton(jsonArray.optJSONObject(position));
                }
            }
        });

        // This call needs no interface and dials the raw contact_phone, not the masked text shown
        // in tvPhone.
        viewHolder.viewRight.setOnClickListener(v -> Tools.call(holder.itemView.getContext(), jsonArray.optJSONObject(position).optString("contact_phone")));
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared array's current length, so appended orders count as
        // soon as they are put.
        return jsonArray.length();
    }

    /**
     * This stays null until set; the row and button clicks check for that and do nothing without
     * it.
     */
    RecyclerViewInterface recyclerViewInterface;

    public void setRecyclerViewInterface(RecyclerViewInterface recyclerViewInterface) {
        this.recyclerViewInterface = recyclerViewInterface;
    }

    /**
     * Holds the views of one inflated row, so binding does no view lookups.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTime;
        TextView tvPhone;
        RoundTextView tvCarLicense1;
        RoundTextView tvCarLicense2;
        TextView tvColor;
        ImageView ivRenBao;
        LinearLayout viewButton;
        TextView tvLeft;
        RoundRelativeLayout viewRight;

        ShadowLayout onClickView;

        TextView tvPhoneType;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvPhone = itemView.findViewById(R.id.tvPhone);
            tvCarLicense1 = itemView.findViewById(R.id.tvCarLicense1);
            tvCarLicense2 = itemView.findViewById(R.id.tvCarLicense2);
            tvLeft = itemView.findViewById(R.id.tvLeft);
            viewRight = itemView.findViewById(R.id.viewRight);
            onClickView = itemView.findViewById(R.id.onClickView);
            tvColor = itemView.findViewById(R.id.tvColor);
            viewButton = itemView.findViewById(R.id.viewButton);
            tvPhoneType = itemView.findViewById(R.id.tvPhoneType);
            ivRenBao = itemView.findViewById(R.id.ivRenBao);
        }
    }
}
