/*
 * Builds an admin option row from admin_opt_view: a star marker, a left title, a right value text
 * and a horizontal RecyclerView that starts hidden. initAttr binds the children, configures the
 * list, reads the XML attributes and applies them through the setters, then attaches a watcher to
 * the right text. Any later change to the right text turns the left title grey, undoing the red
 * set by setRedText. setRightText(JSONArray) and setRightText2 replace the text with chips backed
 * by AdminOptAdapter or AdminOptAdapter2. A chip tap calls the listener from
 * setRecyclerViewOnClickListener with the RecyclerView.
 */
package com.ixletec.easy.widget.admin;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletec.easy.R;

import org.json.JSONArray;

public class AdminOptView extends LinearLayout {
    TextView tvStar;
    TextView tvLeftTitle;
    TextView tvRight;
    /**
     * Public, unlike the other children, so code outside this class can reach the list directly.
     */
    public RecyclerView recyclerView;

    String opt_star_text;
    String left_text;
    int opt_right_text_color;
    String right_text;
    boolean visible_star;
    View.OnClickListener onClickListener;

    public AdminOptView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.admin_opt_view, this, true);
        initAttr(context, attrs);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        tvStar = this.findViewById(R.id.tvStar);
        tvLeftTitle = this.findViewById(R.id.tvLeftTitle);
        tvRight = this.findViewById(R.id.tvRight);
        recyclerView = this.findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Stays hidden until one of the JSONArray setters switches the row to list mode.
        recyclerView.setVisibility(GONE);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdminOptView);
        opt_star_text = typedArray.getString(R.styleable.AdminOptView_opt_star_text);
        visible_star = typedArray.getBoolean(R.styleable.AdminOptView_opt_visible_star, true);
        left_text = typedArray.getString(R.styleable.AdminOptView_opt_left_text);
        right_text = typedArray.getString(R.styleable.AdminOptView_opt_right_text);
        // Defaults are a visible star and the textGrey_b6b6b6 right color; unset string attributes
        // stay null.
        opt_right_text_color = typedArray.getColor(R.styleable.AdminOptView_opt_right_text_color, ContextCompat.getColor(context, R.color.textGrey_b6b6b6));
        typedArray.recycle();

        setVisibleStar(visible_star);
        setLeftText(left_text);
        setRightText(right_text);
        // Applied after setRightText, which forces textBlank, so the XML color is the one that
        // remains.
        setRightColor(opt_right_text_color);
        setStarText(opt_star_text);


        // Added after the initial setRightText, so the XML value does not recolor the left title;
        // every later text change does.
        tvRight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvLeftTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.textGrey));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }
    private void setStarText(String text){
        // A missing star attribute arrives as null and is shown as an asterisk.
        if ( text == null ){
            tvStar.setText("*");
        }else{
            tvStar.setText(text);
        }
    }
    private void setRightColor( int color){
        tvRight.setTextColor(color);
    }
    public void setRightText( String text ){
        tvRight.setText(text);
        tvRight.setTextColor(ContextCompat.getColor(getContext(),R.color.textBlank));
    }
    public void setLeftText( String text){
        tvLeftTitle.setText(text);
    }
    public void setVisibleStar( boolean visible){
        tvStar.setVisibility(visible ? VISIBLE : GONE);
    }

    public String getRightText(){
        return tvRight.getText().toString();
    }
    /**
     * Marks the left title red; the watcher reverts it to grey as soon as the right text changes.
     */
    public void setRedText(){
        tvLeftTitle.setTextColor(ContextCompat.getColor(getContext(),R.color.textRed2));
    }

    public void setRightText( JSONArray jsonArray) {
        recyclerView.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.GONE);
        AdminOptAdapter adapter = new AdminOptAdapter(jsonArray);
        recyclerView.setAdapter(adapter);
        adapter.setRecyclerViewHandler(position -> {
            if ( onClickListener != null ){
                onClickListener.onClick(recyclerView);
            }
        });
    }
    /**
     * Performs the same switch as setRightText(JSONArray) but with AdminOptAdapter2's chip layout;
     * the tapped position is not passed on, only the RecyclerView.
     */
    public void setRightText2( JSONArray jsonArray) {
        recyclerView.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.GONE);
        AdminOptAdapter2 adapter = new AdminOptAdapter2(jsonArray);
        recyclerView.setAdapter(adapter);
        adapter.setRecyclerViewHandler(position -> {
            if ( onClickListener != null ){
                onClickListener.onClick(recyclerView);
            }
        });
    }


    /**
     * Stored and read at tap time, so the order relative to the JSONArray setters does not matter.
     */
    public void setRecyclerViewOnClickListener( View.OnClickListener onClickListener ){
        this.onClickListener = onClickListener;
    }

}
