package com.ixletec.easy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.ixletec.easy.R;

/**
 * New-version notice: shows the update notes and the apk link. Download hands the link to the
 * system (browser or download manager) and closes; the other button only closes.
 */
public class DownDialog extends Dialog {

    TextView tvContent, tvUrl, tvCancel, tvDown;
    String url;
    Activity activity;

    public DownDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.down_dialog);
        // The views exist only after this runs, so setContent is called after show().
        tvContent = findViewById(R.id.tvContent);
        tvUrl = findViewById(R.id.tvUrl);
        tvCancel = findViewById(R.id.tvCancel);
        tvDown = findViewById(R.id.tvDown);

        tvCancel.setOnClickListener(v -> dismiss());
        tvDown.setOnClickListener(v -> {
            dismiss();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        });
    }

    /**
     * description: the update notes; url: the apk to download; activity: starts the download.
     */
    public void setContent(String description, String url, Activity activity) {
        this.url = url;
        this.activity = activity;
        tvContent.setText(description);
        tvUrl.setText(url);
    }
}
