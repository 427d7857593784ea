/*
 * Bottom-anchored chooser: onCreate wires three buttons, and the two choices go through select,
 * which reports to whatever handler setSelectPhotoHandler last stored.
 */
package com.ixletec.easy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import com.ixletec.easy.R;

/**
 * Asks where a photo comes from: camera (1) or album (2). Either choice closes the dialog and
 * then calls the handler; cancel only closes.
 */
public class SelectPhotoDialog extends Dialog {

    public SelectPhotoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_photo_dialog);
        getWindow().setGravity(Gravity.BOTTOM);

        findViewById(R.id.tvCamera).setOnClickListener(v -> select(1));
        findViewById(R.id.tvAlbum).setOnClickListener(v -> select(2));
        findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
    }

    private void select(int way) {
        // Closing first lets the handler open the camera, the album or another dialog while this
        // one is already gone.
        dismiss();
        if (selectPhotoHandler != null) {
            selectPhotoHandler.selectPhoto(way);
        }
    }

    //////////////////////// 接口 ////////////////////////
    /**
     * way 1 = camera, 2 = album.
     */
    public interface SelectPhotoHandler {
        void selectPhoto(int way);
    }

    /**
     * Null until the setter runs; while it stays null, a choice only closes the dialog.
     */
    SelectPhotoHandler selectPhotoHandler;

    public void setSelectPhotoHandler(SelectPhotoHandler handler) {
        selectPhotoHandler = handler;
    }
}
