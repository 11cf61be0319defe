/*
 * Builds a two-button prompt from the common_dialog layout and forwards each button tap to one
 * replaceable listener. The constructor looks up the views and wires both click handlers once.
 * After that, the setters only change text, visibility or the listener stored in
 * onClickBottomListener.
 */
package com.sellelia.sleep.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sellelia.sleep.R;

/**
 * A prompt with a title, a message and two buttons. The positive button keeps its default label;
 * setSingle(true) leaves it alone. Each setter returns the dialog, so calls can be chained before
 * show().
 */
public class CommonDialog extends Dialog {
    private final TextView titleText;
    private final TextView messageText;
    private final TextView negtiveButton;
    private final View buttonLine;
    private OnClickBottomListener onClickBottomListener;

    public CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog);
        // The transparent window background lets the layout's own shape show without the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        titleText = findViewById(R.id.common_title);
        messageText = findViewById(R.id.common_message);
        negtiveButton = findViewById(R.id.common_negtive);
        buttonLine = findViewById(R.id.common_button_line);
        findViewById(R.id.common_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any listener is set does nothing. Neither handler dismisses the
                // dialog, so closing it is left to the listener.
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negtiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    public CommonDialog setTitle(String title) {
        titleText.setText(title);
        // A null or empty title hides the title view entirely instead of leaving a blank line.
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonDialog setMessage(String message) {
        messageText.setText(message);
        return this;
    }

    public CommonDialog setNegtive(String negtive) {
        negtiveButton.setText(negtive);
        return this;
    }

    /**
     * True shows the positive button alone.
     */
    public CommonDialog setSingle(boolean single) {
        negtiveButton.setVisibility(single ? View.GONE : View.VISIBLE);
        // The divider is hidden together with the negative button, so no line is left beside the
        // lone positive button.
        buttonLine.setVisibility(single ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        // Passing null detaches the listener, after which both buttons ignore taps.
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
