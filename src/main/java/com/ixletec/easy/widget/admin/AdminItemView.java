/*
 * Builds an admin form row from the admin_item_view layout: a star marker, a left title, a right
 * value, a divider line and a horizontal RecyclerView. The constructor inflates the layout into
 * this view; initAttr then binds the children, reads the XML attributes and applies them through
 * the public setters, so XML and code take the same path. The right side shows either plain text
 * via setRightText(String) or tappable chips via setRightText(JSONArray). The chip setter hides
 * the text view and hands the array to an AdminOptAdapter, whose taps reach the listener stored by
 * setRecyclerViewOnClickListener.
 */
package com.ixletec.easy.widget.admin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.R;

import org.json.JSONArray;

public class AdminItemView extends RelativeLayout {
    TextView tvStar;
    TextView tvRightTitle;
    TextView tvLeftTitle;
    View viewLine;
    RecyclerView recyclerView;

    /**
     * Attribute values read once in initAttr; later setter calls change the child views but not
     * these fields.
     */
    String item_left_text;
    int item_right_text_color;
    String item_right_text;
    String item_star_text;
    boolean item_visible_line;
    boolean item_visible_star;
    View.OnClickListener onClickListener;

    public AdminItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as parent must come before initAttr, since findViewById only finds
        // the children once they are attached to this view.
        LayoutInflater.from(context).inflate(R.layout.admin_item_view, this, true);
        initAttr(context, attrs);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        tvStar = this.findViewById(R.id.tvStar);
        tvLeftTitle = this.findViewById(R.id.tvLeftTitle);
        viewLine = this.findViewById(R.id.viewLine);
        tvRightTitle = this.findViewById(R.id.tvRightTitle);
        recyclerView = this.findViewById(R.id.recyclerView);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdminItemView);

        item_left_text = typedArray.getString(R.styleable.AdminItemView_item_left_text);
        // The star and the divider default to shown when their attributes are absent, and the
        // right color falls back to the textGrey_b6b6b6 resource.
        item_visible_star = typedArray.getBoolean(R.styleable.AdminItemView_item_visible_star, true);
        item_visible_line = typedArray.getBoolean(R.styleable.AdminItemView_item_visible_line, true);
        item_right_text = typedArray.getString(R.styleable.AdminItemView_item_right_text);
        item_right_text_color = typedArray.getColor(R.styleable.AdminItemView_item_right_text_color, ContextCompat.getColor(getContext(), R.color.textGrey_b6b6b6));
        item_star_text = typedArray.getString(R.styleable.AdminItemView_item_star_text);
        typedArray.recycle();

        setRightText(item_right_text);
        setLeftText(item_left_text);
        setVisibleStar(item_visible_star);
        setVisibleLine(item_visible_line);
        // Must follow setRightText, which forces textBlank; in the other order the XML color would
        // be overwritten.
        setRightColor(item_right_text_color);
        // An unset star attribute yields null, which is replaced by an asterisk.
        if ( item_star_text == null ){
            item_star_text = "*";
        }
        setStarText(item_star_text);

        //设置recyclerview类型
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    public void setStarText(String text){
        tvStar.setText(text);
    }

    public void setRightColor( int color){
        tvRightTitle.setTextColor(color);
    }
    public void setRightText( String text ){
        tvRightTitle.setText(text);
        tvRightTitle.setTextColor(ContextCompat.getColor(getContext(),R.color.textBlank));
    }
    public String getRightText(){
        return tvRightTitle.getText().toString();
    }
    public void setVisibleLine(boolean visible){
        viewLine.setVisibility(visible ? VISIBLE : GONE);
    }
    public void setVisibleStar( boolean visible ){
        tvStar.setVisibility(visible ? VISIBLE : GONE);
    }
    public void setLeftText( String text){
        tvLeftTitle.setText(text);
    }

    /**
     * Switches the row to list mode by building a new adapter on each call; nothing in this class
     * makes tvRightTitle visible again afterwards.
     */
    public void setRightText( JSONArray jsonArray) {
        recyclerView.setVisibility(View.VISIBLE);
        tvRightTitle.setVisibility(View.GONE);
        AdminOptAdapter adapter = new AdminOptAdapter(jsonArray);
        recyclerView.setAdapter(adapter);
        // The tapped position is dropped and the listener receives the RecyclerView itself; the
        // field is read at tap time, so the listener may be set before or after this call.
        adapter.setRecyclerViewHandler(position -> {
            if ( onClickListener != null ){
                onClickListener.onClick(recyclerView);
            }
        });

    }

    public void setRecyclerViewOnClickListener(OnClickListener listener){
        onClickListener = listener;
    }
}
