/*
 * Turns every tap on the button into a call on one listener, through a click listener that the
 * constructor installs.
 */
package com.weltevex.beautycamera.funcameralib.ui.module;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

/**
 * A button whose clicks go to an OnClickEffectButtonListener. Setting a plain OnClickListener
 * replaces that forwarding.
 */
public class EffectsButton extends AppCompatButton {

    private OnClickEffectButtonListener listener;

    public EffectsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any listener is set, or after null is set, does nothing.
                if (listener != null) {
                    listener.onClickEffectButton();
                }
            }
        });
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnClickEffectButtonListener(OnClickEffectButtonListener listener) {
        this.listener = listener;
    }

    public interface OnClickEffectButtonListener {
        void onClickEffectButton();
    }
}
