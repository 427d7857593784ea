/*
 * Settings menu screen. Four row views are looked up once in initUI. onClick opens a web page for
 * the help and privacy rows, and the password editor for the edit row. The version row shows the
 * app's version name on its right side. Both web rows start WebActivity with the page address and
 * title passed as the "url" and "title" extras.
 */
package com.ixletec.easy.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixletec.easy.BaseActivity;
import com.ixletec.easy.R;
import com.ixletec.easy.tools.Tools;
import com.ixletec.easy.widget.item.BAFOrderTextView;
import com.ixletec.easy.widget.titleBar.TitleBarView;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These rows are kept as fields so onCreate can still reach updateVersion after initUI has
     * assigned it.
     */
    BAFOrderTextView editPass, updateVersion, privateView, help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initUI();
        // This must follow initUI; before that, updateVersion is still null.
        updateVersion.setTextRightText("当前版本：" + Tools.getVersionName(this));
    }

    private void initUI() {
        editPass = findViewById(R.id.editPass);
        updateVersion = findViewById(R.id.updateVersion);
        privateView = findViewById(R.id.privateView);
        help = findViewById(R.id.help);

        editPass.setOnClickListener(this);
        updateVersion.setOnClickListener(this);
        help.setOnClickListener(this);
        privateView.setOnClickListener(this);

        TitleBarView barView = findViewById(R.id.barView);
        barView.setTitleOnClickListener(new TitleBarView.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onCenterClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // updateVersion is registered as well, but it falls through to default, so tapping it does
        // nothing.
        switch (v.getId()) {
            case R.id.help:
                startActivity(new Intent(this, WebActivity.class)
                        .putExtra("url", "http://app-portal.example/wap/Index/events/aid/98")
                        .putExtra("title", "使用帮助"));
                break;
            case R.id.privateView:
                startActivity(new Intent(this, WebActivity.class)
                        .putExtra("url", "http://app-portal.example/wap/Index/baf_xe_park")
                        .putExtra("title", "隐私政策"));
                break;
            case R.id.editPass:
                startActivity(new Intent(this, EditPassActivity.class));
                break;
            default:
        }
    }
}
