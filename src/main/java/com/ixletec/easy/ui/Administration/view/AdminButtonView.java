/*
 * A compound view that inflates admin_button_view into itself and restyles its single
 * RoundTextView. The three public methods each set its label, text colour, fill and stroke, and
 * the host calls one of them after inflation.
 */
package com.ixletec.easy.ui.Administration.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.flyco.roundview.RoundTextView;
import com.ixletec.easy.R;

public class AdminButtonView extends RelativeLayout {
	RoundTextView  tvButton;
	/**
	 * tvButton is looked up right after inflation, so it exists for every setter.
	 */
	public AdminButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.admin_button_view,this,true);

		tvButton = findViewById(R.id.tvButton);
	}

	/**
	 * Blue fill with white text, the same look as the submit state but with a different label.
	 */
	public void setButtonNextStatus(){
		tvButton.setText("下一步");
		tvButton.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
		tvButton.getDelegate().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
		tvButton.getDelegate().setStrokeColor(ContextCompat.getColor(getContext(),R.color.colorBlue));
	}

	public void setButtonSubmitStatus(){
		tvButton.setText("提交审核");
		tvButton.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
		tvButton.getDelegate().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorBlue));
		tvButton.getDelegate().setStrokeColor(ContextCompat.getColor(getContext(),R.color.colorBlue));
	}


	/**
	 * Blue text on white.
	 */
	public void setButtonSaveStatus(){
		tvButton.setText("保存");
		tvButton.setTextColor(ContextCompat.getColor(getContext(),R.color.colorBlue));
		tvButton.getDelegate().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
		tvButton.getDelegate().setStrokeColor(ContextCompat.getColor(getContext(),R.color.colorBlue));
	}


}
