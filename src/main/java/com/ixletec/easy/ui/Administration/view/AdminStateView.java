/*
 * Shows a four-step progress bar made of four icon-and-label pairs, with three connector views
 * between them, and highlights a prefix of the steps in blue according to a state string. The
 * constructor inflates the layout into this view, reads the optional admin_state attribute, looks
 * up all eleven child views and applies that state. Each later call to setState first returns
 * every child to grey and the first icon through clear(), then lights the steps the state reaches,
 * so states can be set in any order without leftovers.
 */
package com.ixletec.easy.ui.Administration.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixletec.easy.R;

public class AdminStateView extends LinearLayout {

    /**
     * Inflating with attachToRoot true makes the layout's views children of this one, so the
     * findViewById calls in initUI can find them; initUI must therefore run after the inflate.
     */
    public  AdminStateView(Context context, AttributeSet attr){
        super(context,attr);
        LayoutInflater.from(context).inflate(R.layout.admin_state_view,this,true);
        initUI(context,attr);
    }

    /**
     * Connectors between steps 1-2, 2-3 and 3-4. Each shows grey or blue through its background
     * colour.
     */
    View viewState1,viewState2,viewState3;

    /**
     * Step labels and step icons, numbered 1 to 4 from the first step to the last.
     */
    TextView tvState1,tvState2,tvState3,tvState4;

    ImageView imgState1,imgState2,imgState3,imgState4;

    private void initUI(Context context, AttributeSet attr) {
        TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.AdminStateView);
        // The starting state is applied right away by setState at the end of initUI.
        admin_state = ta.getString(R.styleable.AdminStateView_admin_state);
        // The attribute string is read before recycle, because the TypedArray must not be used
        // after it is recycled.
        ta.recycle();

        viewState1 = findViewById(R.id.viewState1);
        viewState2 = findViewById(R.id.viewState2);
        viewState3 = findViewById(R.id.viewState3);

        tvState1 = findViewById(R.id.tvState1);
        tvState2 = findViewById(R.id.tvState2);
        tvState3 = findViewById(R.id.tvState3);
        tvState4 = findViewById(R.id.tvState4);

        imgState1 = findViewById(R.id.imgState1);
        imgState2 = findViewById(R.id.imgState2);
        imgState3 = findViewById(R.id.imgState3);
        imgState4 = findViewById(R.id.imgState4);


        // This must stay after every lookup, because setState and clear touch all eleven views.
        // A layout that gives no state leaves the bar as drawn.
        if (admin_state != null)
            setState(admin_state);
    }

    /**
     * Holds only the value given in the layout; setState does not update it, so it can differ from
     * what is shown.
     */
    String admin_state;
    /**
     * type must not be null, because type.equals would throw. "0" lights step 1, "1" steps 1-2,
     * "2" steps 1-3, and any other string, "3" or "" alike, lights all four. For example, "1"
     * gives blue icons and labels for steps 1 and 2 and a blue first connector, while steps 3-4
     * and the other connectors stay grey from clear().
     */
    public void setState(String type){
        clear();

        if (type.equals("0")){
            // This re-sets the first connector to the same grey clear() already gave it, so in
            // state "0" only the first step's icon and label change.
            viewState1.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.textGrey_b6b6b6));
            imgState1.setImageResource(R.drawable.img_jdt02);
            tvState1.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));

        }else if (type.equals("1")){
            imgState1.setImageResource(R.drawable.img_jdt02);
            tvState1.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));

            viewState1.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.colorBlue));

            imgState2.setImageResource(R.drawable.img_jdt02);
            tvState2.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
        }else if (type.equals("2")){
            imgState1.setImageResource(R.drawable.img_jdt02);
            tvState1.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));

            viewState1.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.colorBlue));

            imgState2.setImageResource(R.drawable.img_jdt02);
            tvState2.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));

            viewState2.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.colorBlue));
            imgState3.setImageResource(R.drawable.img_jdt02);
            tvState3.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
        }else {
            imgState1.setImageResource(R.drawable.img_jdt02);
            tvState1.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));

            viewState1.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.colorBlue));

            imgState2.setImageResource(R.drawable.img_jdt02);
            tvState2.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));

            viewState2.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.colorBlue));
            imgState3.setImageResource(R.drawable.img_jdt02);
            tvState3.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));

            // viewState3 turns blue only in this branch.
            viewState3.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.colorBlue));

            imgState4.setImageResource(R.drawable.img_jdt02);
            tvState4.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
        }
    }


    /**
     * Resets every connector, icon and label, so moving from a higher state to a lower one leaves
     * no blue from before.
     */
    private void clear(){
        viewState1.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.textGrey_b6b6b6));
        viewState2.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.textGrey_b6b6b6));
        viewState3.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.textGrey_b6b6b6));

        imgState1.setImageResource(R.drawable.img_jdt01);
        imgState2.setImageResource(R.drawable.img_jdt01);
        imgState3.setImageResource(R.drawable.img_jdt01);
        imgState4.setImageResource(R.drawable.img_jdt01);

        tvState1.setTextColor(ContextCompat.getColor(getContext(), R.color.textGrey_b6b6b6));
        tvState2.setTextColor(ContextCompat.getColor(getContext(), R.color.textGrey_b6b6b6));
        tvState3.setTextColor(ContextCompat.getColor(getContext(), R.color.textGrey_b6b6b6));
        tvState4.setTextColor(ContextCompat.getColor(getContext(), R.color.textGrey_b6b6b6));

    }


}
