/*
 * Builds a full-width PopupWindow with camera, album and cancel options, and shows it from inside
 * the constructor. Because it is already on screen when construction returns, callers attach
 * listeners afterwards through the setters. The null checks mean a tap before a listener is set
 * just closes the popup.
 */
package com.lorbera.user.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorbera.user.R;

/**
 * 拍照 / 从相册选择 / 取消, shown at the bottom of the anchor's window as soon as it is made. Either
 * choice closes it and then calls its listener.
 */
public class PhotosGetPopup extends PopupWindow {

    public interface OnCamaraClickListener {
        void onClick();
    }

    public interface OnPhotoClickListener {
        void onClick();
    }

    private OnCamaraClickListener onCamaraClickListener;
    private OnPhotoClickListener onPhotoClickListener;

    public PhotosGetPopup(Context context, View anchor) {
        // The final true makes the popup focusable, so it receives touches and key presses such as
        // Back.
        super(LayoutInflater.from(context).inflate(R.layout.popup_photos_get, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set together with setOutsideTouchable so that a tap outside dismisses
        // the popup. A color of 0 is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        View view = getContentView();
        view.findViewById(R.id.tv_popup_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the popup is already gone when the listener runs.
                dismiss();
                if (onCamaraClickListener != null) {
                    onCamaraClickListener.onClick();
                }
            }
        });
        view.findViewById(R.id.tv_popup_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onPhotoClickListener != null) {
                    onPhotoClickListener.onClick();
                }
            }
        });
        view.findViewById(R.id.tv_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Gravity.BOTTOM with offsets 0, 0 places the popup at the bottom edge of the anchor's
        // window. The anchor is used only to find that window.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void setOnCamaraClickListener(OnCamaraClickListener listener) {
        this.onCamaraClickListener = listener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.onPhotoClickListener = listener;
    }
}
