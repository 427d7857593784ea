/*
 * Edits one parking-fee template, a JSON object passed in as a string and written back into a
 * shared array at its index on save. onCreate parses the arguments, and onViewCreated binds the
 * views and calls initData, which fills the views from the JSON through drawEditInfo and then
 * wires the handlers. The service picker, the on/off switch and the hour-range callbacks change
 * map_fee_meal as the user acts. saveData checks the form through isNext, copies the typed sizes
 * and prices into the template and stores it in the MapsJsonData singleton. The charge_type in
 * that singleton's maps_detail decides whether the hourly editor (TIME) or the day-price editor
 * (any other value) is shown, checked and saved; the chosen photo is kept as a bitmap in EditData
 * under the same position.
 */
package com.ixletec.easy.ui.Administration.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;

import com.ixletec.easy.R;
import com.ixletec.easy.dialog.SelectPhotoDialog;
import com.ixletec.easy.http.HttpClient;
import com.ixletec.easy.tools.SelectPicUtil;
import com.ixletec.easy.tools.ToastUtils;
import com.ixletec.easy.ui.Administration.editPrice.EditPriceDayView;
import com.ixletec.easy.ui.Administration.editPrice.EditPriceHourView;
import com.ixletec.easy.ui.Administration.imagesTools.ImageLoader3;
import com.ixletec.easy.ui.Administration.tools.EditData;
import com.ixletec.easy.ui.Administration.tools.MapsJsonData;
import com.ixletec.easy.ui.adminDialog.AdminSelect22Dialog;
import com.ixletec.easy.widget.admin.AdminEditView;
import com.ixletec.easy.widget.admin.AdminItemView;
import com.ixletec.easy.widget.image.RoundImageView;

import id.zelory.compressor.Compressor;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminPriceFragment extends Fragment implements View.OnClickListener, SelectPhotoDialog.SelectPhotoHandler {
    //停车费用 费用模板

    JSONObject map_fee_meal;
    /**
     * Index of this template in maps_detail.map_fee_meal; also the key under which EditData keeps
     * its photo bitmap.
     */
    int position;
    /**
     * When true, drawEditInfo skips turning the stored service ids back into titles.
     */
    boolean isAdd;
    AdminEditView editNumber;
    EditText etInput1;
    EditText etInput2;
    EditText etInput3;
    AdminItemView itemService;
    RoundImageView ivSelect1;
    EditPriceDayView editPrice24View;
    EditPriceHourView editPriceHour;
    AdminButtonView buttonView2;
    ImageView ivOpen;
    LinearLayout viewOrder;
    ContentLoadingProgressBar progressBar;


    public AdminPriceFragment() {

    }
    /**
     * The template travels as a JSON string because a Bundle has no slot for a JSONObject;
     * onCreate parses it back.
     */
    public static AdminPriceFragment newInstance(String map_fee_meal, int position, boolean isAdd) {
        AdminPriceFragment fragment = new AdminPriceFragment();
        Bundle args = new Bundle();
        args.putString("map_fee_meal", map_fee_meal);
        args.putInt("position", position);
        args.putBoolean("isAdd", isAdd);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            try {
                // The parse comes first, so on malformed JSON the catch skips the other reads:
                // map_fee_meal stays null and position and isAdd keep their defaults, 0 and false.
                // The parsed object is a working copy, apart from the entry in the shared array
                // until saveData stores it there.
                map_fee_meal = new JSONObject(getArguments().getString("map_fee_meal"));
                position = getArguments().getInt("position");
                isAdd = getArguments().getBoolean("isAdd");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_admin_price, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every view is bound before initData, because drawEditInfo writes to them at once.
        editNumber = view.findViewById(R.id.editNumber);
        etInput1 = view.findViewById(R.id.etInput1);
        etInput2 = view.findViewById(R.id.etInput2);
        etInput3 = view.findViewById(R.id.etInput3);
        itemService = view.findViewById(R.id.itemService);
        ivSelect1 = view.findViewById(R.id.ivSelect1);
        editPrice24View = view.findViewById(R.id.editPrice24View);
        editPriceHour = view.findViewById(R.id.editPriceHour);
        buttonView2 = view.findViewById(R.id.buttonView2);
        ivOpen = view.findViewById(R.id.ivOpen);
        viewOrder = view.findViewById(R.id.viewOrder);
        progressBar = view.findViewById(R.id.progressBar);

        buttonView2.setButtonSaveStatus();

        initData();

    }

    /**
     * Opens the multi-select dialog over map_service_list, preselected from the row's current
     * text. On confirm the chosen titles and ids are joined with commas and the trailing comma is
     * cut. The titles go to itemService as text and as an array, and the ids go to
     * park_type_service; entries with ids 2 and 5 give "2,5".
     */
    private void openCheWei() {
        StringBuffer serviceBuffer = new StringBuffer();
        StringBuffer serviceIdBuffer = new StringBuffer();
        AdminSelect22Dialog dialog = new AdminSelect22Dialog(getContext(),itemService.getRightText());
        dialog.show();
        dialog.setTitle("车位服务");
        dialog.setJsonArray(MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONArray("map_service_list"));
        dialog.setAdminSelectHandler(new com.ixletec.easy.common.AdminDialogInterface() {
            @Override
            public void adminDialogInterface(JSONArray jsonArray) {
                JSONArray titles = new JSONArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    serviceBuffer.append(jsonArray.optJSONObject(i).optString("title"));
                    serviceBuffer.append(",");
                    serviceIdBuffer.append(jsonArray.optJSONObject(i).optString("id"));
                    serviceIdBuffer.append(",");

                    titles.put(jsonArray.optJSONObject(i).optString("title"));
                }
                // Guarded so that an empty selection leaves both buffers empty, since deleting the
                // last character of an empty buffer would throw.
                if (serviceBuffer.length() > 0) {
                    serviceBuffer.delete(serviceBuffer.length()-1,serviceBuffer.length());
                    serviceIdBuffer.delete(serviceIdBuffer.length()-1,serviceIdBuffer.length());
                }
                itemService.setRightText(serviceBuffer.toString());
                itemService.setRightText(titles);
                //park_type_service
                try {
                    map_fee_meal.put("park_type_service",serviceIdBuffer.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Called from onViewCreated each time the view is created. The photo dialog reports back
     * through selectPhoto, which starts the camera or the album, and the picked image arrives in
     * onActivityResult.
     */
    private void initData() {

        drawEditInfo();

        // The embedded list and the row itself open the same picker, so a tap anywhere on the
        // service row works.
        itemService.setRecyclerViewOnClickListener(view -> {
            openCheWei();
        });
        itemService.setOnClickListener(view -> {
            openCheWei();
        });

        ivSelect1.setOnClickListener(view -> {
            SelectPhotoDialog selectPhotoDialog = new SelectPhotoDialog(getContext());
            selectPhotoDialog.show();
            selectPhotoDialog.setSelectPhotoHandler(this);
        });

        buttonView2.setOnClickListener(view -> {
            saveData();
        });

        ivOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles state: "1" becomes "9", and any other value becomes "1", including a
                // missing key, which optString reads as an empty string. The switch image and the
                // visibility of viewOrder are then redrawn from the new state, as drawEditInfo
                // does.
                if (map_fee_meal.optString("state").equals("1")) {
                    try {
                        map_fee_meal.put("state","9");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        map_fee_meal.put("state","1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // 根据状态显示开关
                if (map_fee_meal.optString("state").equals("1")) {
                    ivOpen.setImageResource(R.drawable.price_on);
                    viewOrder.setVisibility(View.VISIBLE);
                }else {
                    ivOpen.setImageResource(R.drawable.price_off);
                    viewOrder.setVisibility(View.GONE);
                }

            }
        });

        // The hour editor reports its start and end dates here, and they go straight into the
        // nested hour_meal object; saveData leaves these two keys as they are.
        editPriceHour.setEditPriceHourDate(new EditPriceHourView.EditPriceHourDate() {
            @Override
            public void editPriceHourStart(String start_date) {
                try {
                    map_fee_meal.optJSONObject("hour_meal").put("start_date",start_date);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void editPriceHourEnd(String end_date) {
                try {
                    map_fee_meal.optJSONObject("hour_meal").put("end_date",end_date);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        editNumber.setInputTypeNumber();
    }

    /**
     * Clicks are handled by lambdas set in initData, so this interface method does nothing.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Returns whether the form holds enough to save, showing a toast when it doesn't. In TIME mode
     * at least one of the four hour rows needs both its hour and its price; row 3 with "2" and "5"
     * passes even if the rest are blank. Otherwise at least one of the seven day prices must be
     * non-empty.
     */
    private boolean isNext() {
        if (MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optString("charge_type").equals("TIME")) {
            // 至少需要一组完整的时间和价格
            if (editPriceHour.hourView1.getLeftTitle().isEmpty() || editPriceHour.hourView1.getRightTitle().isEmpty()) {
                if (editPriceHour.hourView2.getLeftTitle().isEmpty() || editPriceHour.hourView2.getRightTitle().isEmpty()) {
                    if (editPriceHour.hourView3.getLeftTitle().isEmpty() || editPriceHour.hourView3.getRightTitle().isEmpty()) {
                        if (editPriceHour.hourView4.getLeftTitle().isEmpty() || editPriceHour.hourView4.getRightTitle().isEmpty()) {
                            ToastUtils.show(getContext(), "请修改时间和价格");
                            return false;
                        }
                    }
                }
            }
        } else {
            if (editPrice24View.priceDay1.getPriceTitle().isEmpty() &&
                    editPrice24View.priceDay2.getPriceTitle().isEmpty() &&
                    editPrice24View.priceDay3.getPriceTitle().isEmpty() &&
                    editPrice24View.priceDay4.getPriceTitle().isEmpty() &&
                    editPrice24View.priceDay5.getPriceTitle().isEmpty() &&
                    editPrice24View.priceDay6.getPriceTitle().isEmpty() &&
                    editPrice24View.priceDay7.getPriceTitle().isEmpty()) {
                ToastUtils.show(getContext(), "请填写价格");
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing while map_fee_meal is null or isNext fails. Otherwise it copies the visible
     * fields into the template, then stores the template at position in the shared array,
     * replacing what was there.
     */
    private void saveData() {
        // 车位费用保存
        if (map_fee_meal != null) {

            if (!isNext()) {
                return;
            }


            try {
                // park_num and the three sizes are stored as the raw typed text, unlike the prices
                // below.
                map_fee_meal.put("park_num",editNumber.getRightText());

                map_fee_meal.put("state",map_fee_meal.optString("state"));

                map_fee_meal.optJSONObject("park_type_info").put("length",etInput1.getText().toString());
                map_fee_meal.optJSONObject("park_type_info").put("breadth",etInput2.getText().toString());
                map_fee_meal.optJSONObject("park_type_info").put("height",etInput3.getText().toString());

                if (MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optString("charge_type").equals("TIME")) {
                    JSONObject hour_meal = map_fee_meal.optJSONObject("hour_meal");
                    JSONObject hour_meal2 = hour_meal.optJSONObject("hour_meal");
                    JSONObject price_meal = hour_meal.optJSONObject("price_meal");
                    // Hours are stored as entered; an empty field stores the string "0" instead of
                    // a number.
                    hour_meal2.put("hour1",editPriceHour.hourView1.getLeftTitle().isEmpty()?"0":Integer.parseInt(editPriceHour.hourView1.getLeftTitle()));
                    hour_meal2.put("hour2",editPriceHour.hourView2.getLeftTitle().isEmpty()?"0":Integer.parseInt(editPriceHour.hourView2.getLeftTitle()));
                    hour_meal2.put("hour3",editPriceHour.hourView3.getLeftTitle().isEmpty()?"0":Integer.parseInt(editPriceHour.hourView3.getLeftTitle()));
                    hour_meal2.put("hour4",editPriceHour.hourView4.getLeftTitle().isEmpty()?"0":Integer.parseInt(editPriceHour.hourView4.getLeftTitle()));

                    // Each price is multiplied by 100 before storing, so a typed 5 is saved as
                    // 500.
                    price_meal.put("price1",editPriceHour.hourView1.getRightTitle().isEmpty()?"0":Integer.parseInt(editPriceHour.hourView1.getRightTitle()) *100);
                    price_meal.put("price2",editPriceHour.hourView2.getRightTitle().isEmpty()?"0":Integer.parseInt(editPriceHour.hourView2.getRightTitle()) *100);
                    price_meal.put("price3",editPriceHour.hourView3.getRightTitle().isEmpty()?"0":Integer.parseInt(editPriceHour.hourView3.getRightTitle()) *100);
                    price_meal.put("price4",editPriceHour.hourView4.getRightTitle().isEmpty()?"0":Integer.parseInt(editPriceHour.hourView4.getRightTitle()) *100);

                    // top_cost and top_price are scaled by 100 like the prices; the four counts
                    // and durations that follow are stored unscaled.
                    hour_meal.put("top_cost",editPriceHour.priceTopView.getPriceTitle().isEmpty()?"0":Integer.parseInt(editPriceHour.priceTopView.getPriceTitle())*100);
                    hour_meal.put("top_price",editPriceHour.priceTopView2.getPriceTitle().isEmpty()?"0":Integer.parseInt(editPriceHour.priceTopView2.getPriceTitle())*100);
                    hour_meal.put("free_times",editPriceHour.priceTopView3.getPriceTitle().isEmpty()?"0":Integer.parseInt(editPriceHour.priceTopView3.getPriceTitle()));
                    hour_meal.put("free_duration",editPriceHour.priceTopView4.getPriceTitle().isEmpty()?"0":Integer.parseInt(editPriceHour.priceTopView4.getPriceTitle()));
                    hour_meal.put("min_charge_unit",editPriceHour.priceTopView5.getPriceTitle().isEmpty()?"0":Integer.parseInt(editPriceHour.priceTopView5.getPriceTitle()));
                    hour_meal.put("free_pick_time",editPriceHour.priceTopView6.getPriceTitle().isEmpty()?"0":Integer.parseInt(editPriceHour.priceTopView6.getPriceTitle()));

                } else {
                    // day_meal
                    JSONObject day_meal = map_fee_meal.optJSONObject("meal");
                    // Day prices live in the object under "meal", each scaled by 100; a typed 12
                    // becomes 1200.
                    day_meal.put("day1",editPrice24View.priceDay1.getPriceTitle().isEmpty()?"0":Integer.parseInt(editPrice24View.priceDay1.getPriceTitle())*100);
                    day_meal.put("day2",editPrice24View.priceDay2.getPriceTitle().isEmpty()?"0":Integer.parseInt(editPrice24View.priceDay2.getPriceTitle())*100);
                    day_meal.put("day3",editPrice24View.priceDay3.getPriceTitle().isEmpty()?"0":Integer.parseInt(editPrice24View.priceDay3.getPriceTitle())*100);
                    day_meal.put("day4",editPrice24View.priceDay4.getPriceTitle().isEmpty()?"0":Integer.parseInt(editPrice24View.priceDay4.getPriceTitle())*100);
                    day_meal.put("day5",editPrice24View.priceDay5.getPriceTitle().isEmpty()?"0":Integer.parseInt(editPrice24View.priceDay5.getPriceTitle())*100);
                    day_meal.put("day6",editPrice24View.priceDay6.getPriceTitle().isEmpty()?"0":Integer.parseInt(editPrice24View.priceDay6.getPriceTitle())*100);
                    day_meal.put("day7",editPrice24View.priceDay7.getPriceTitle().isEmpty()?"0":Integer.parseInt(editPrice24View.priceDay7.getPriceTitle())*100);
                    // The price after day 7 and the cap go to the top level of the template,
                    // stored as the number 0 when empty instead of the string used in the other
                    // fields.
                    String baseCost = editPrice24View.priceDay7After.getPriceTitle();
                    if (baseCost.isEmpty()) {
                        map_fee_meal.put("base_cost", 0);
                    } else {
                        map_fee_meal.put("base_cost",Integer.parseInt(baseCost)*100);
                    }
                    String topCost = editPrice24View.priceTopView.getPriceTitle();
                    if (topCost.isEmpty()) {
                        map_fee_meal.put("top_cost", 0);
                    } else {
                        map_fee_meal.put("top_cost",Integer.parseInt(topCost)*100);
                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Shown once the field copy is done, including when a JSONException was caught during
            // it.
            ToastUtils.show(getContext(), "保存成功");

            try {
                // Only this write puts the edits into the shared data; until then they live only
                // in the local copy. JSONArray.put with an index past the end pads the gap with
                // nulls.
                MapsJsonData.getInstance(getContext()).getMapsJsonObject().
                        optJSONObject("maps_detail").optJSONArray("map_fee_meal").put(position,this.map_fee_meal);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 绘制界面数据
     */
    private void drawEditInfo() {
        // map_fee_meal
        // 车位费用

        if (map_fee_meal != null) {

            // 有效车位
            editNumber.setRightText(map_fee_meal.optString("park_num"));
            // 车位规格长宽高
            String length = map_fee_meal.optJSONObject("park_type_info").optString("length");
            // park_type_info must be present, since all three sizes are read from it; empty sizes
            // leave the inputs as they are.
            String breadth = map_fee_meal.optJSONObject("park_type_info").optString("breadth");
            String height = map_fee_meal.optJSONObject("park_type_info").optString("height");
            if (!length.isEmpty()) {
                etInput1.setText(length);
            }
            if (!breadth.isEmpty()) {
                etInput2.setText(breadth);
            }
            if (!height.isEmpty()) {
                etInput3.setText(height);
            }
            // map_photo
            String map_photo = map_fee_meal.optString("map_photo");
            if (!map_photo.isEmpty()) {
                // The stored photo path is appended to the server base URL and fetched by
                // ImageLoader3, which gets the progress bar. When a bitmap arrives it is cached in
                // EditData under position and map_photo is cleared, so a later redraw uses the
                // cached bitmap and does not fetch again.
                String url = HttpClient.url+map_photo;

                ImageLoader3 imageLoader3 = new ImageLoader3(getContext(),ivSelect1,progressBar);
                imageLoader3.execute(url);
                imageLoader3.setImageLoadHandler(new ImageLoader3.ImageLoadHandler() {
                    @Override
                    public void imageLoadHandler(Bitmap bitmap) {
                        if (bitmap != null) {
                            EditData.getInstance(getContext()).setEditPriceBitmap(position, bitmap);
                            try {
                                map_fee_meal.put("map_photo","");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ivSelect1.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    }
                });



            }
            // bitmap
            Bitmap editPriceBitmap = EditData.getInstance(getContext()).getEditPriceBitmap(position);
            // The cache is read at once, while the fetch above may still be running, so the add
            // placeholder, centered, can show here before the fetched image arrives.
            if (editPriceBitmap != null) {
                ivSelect1.setImageBitmap(editPriceBitmap);
                ivSelect1.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                ivSelect1.setImageResource(R.drawable.img_add);
                ivSelect1.setScaleType(ImageView.ScaleType.CENTER);
            }
            // state
            if (map_fee_meal.optString("state").equals("1")) {
                ivOpen.setImageResource(R.drawable.price_on);
                viewOrder.setVisibility(View.VISIBLE);
            }else {
                ivOpen.setImageResource(R.drawable.price_off);
                viewOrder.setVisibility(View.GONE);
            }
            // 车位服务
            if (!isAdd) {
                // Turns the stored comma-separated ids back into titles by matching each id
                // against map_service_list, keeping the order of the stored ids and dropping ids
                // with no match; "2,5" gives the titles of entries 2 and 5 joined by a comma. An
                // empty string splits into one empty id.
                String park_type_service = map_fee_meal.optString("park_type_service");
                if (park_type_service != null) {
                    String[] split = park_type_service.split(",");
                    JSONArray jsonArray = new JSONArray();
                    JSONArray serviceList = MapsJsonData.getInstance(getContext()).
                            getMapsJsonObject().optJSONArray("map_service_list");
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < split.length; i++) {
                        for (int j = 0; j < serviceList.length(); j++) {
                            if (split[i].equals(serviceList.optJSONObject(j).optString("id"))) {
                                buffer.append(serviceList.optJSONObject(j).optString("title"));
                                buffer.append(",");
                                jsonArray.put(serviceList.optJSONObject(j).optString("title"));
                            }
                        }
                    }
                    // Cuts the trailing comma, but only when at least one title was added.
                    if (buffer.length() > 0) {
                        buffer.delete(buffer.length()-1,buffer.length());
                    }
                    itemService.setRightText(buffer.toString());
                    itemService.setRightText(jsonArray);
                }
            }


            // Day or Hour
            if (MapsJsonData.getInstance(getContext()).getMapsJsonObject().optJSONObject("maps_detail").optString("charge_type").equals("TIME")) {
                editPrice24View.setVisibility(View.GONE);
                editPriceHour.setVisibility(View.VISIBLE);
                editPriceHour.setMapFeeMeal(map_fee_meal);
            } else {
                editPrice24View.setVisibility(View.VISIBLE);
                editPriceHour.setVisibility(View.GONE);
                editPrice24View.setMapFeeMeal(map_fee_meal);
            }
        }
    }

    @Override
    public void selectPhoto(int way) {
        // 1 starts the camera and 2 the album; any other value does nothing.
        if (way == 1) {
            SelectPicUtil.getByCamera(this);
        }

        if (way == 2) {
            SelectPicUtil.getByAlbum(this);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Uri skips the whole update, leaving the cached bitmap and the image view
        // unchanged.
        Uri imageUri = SelectPicUtil.onActivityResult(this, requestCode, resultCode, data);
        // 设置图片
        if (imageUri != null) {
            File actualImageFile = new File(SelectPicUtil.getImageAbsolutePath(getActivity(),imageUri));
            Bitmap bitmap = null;
            try {
                // Compresses the picked file to at most 320 by 240 pixels as JPEG at quality 70,
                // with the public Pictures directory as destination; any exception leaves bitmap
                // null.
                bitmap = new Compressor(getContext())
                        .setMaxWidth(320)
                        .setMaxHeight(240)
                        .setQuality(70)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES).getAbsolutePath())
                        .compressToBitmap(actualImageFile);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result is cached for this position even when null, and the view follows it: the
            // bitmap stretched to fit, or the add placeholder centered.
            EditData.getInstance(getContext()).setEditPriceBitmap(position,bitmap);

            if (bitmap != null) {
                ivSelect1.setImageBitmap(bitmap);
                ivSelect1.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                ivSelect1.setImageResource(R.drawable.img_add);
                ivSelect1.setScaleType(ImageView.ScaleType.CENTER);
            }

        }
    }
}
