// Replacement for BottomDialog (com.kcode:bottomlib, a bottom-sheet list dialog not served here): a dialog at the
// bottom with a title, one row per item and a cancel button; a tapped row tells the listener its position.
package com.kcode.bottomlib;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * newInstance stores the title, the cancel label and the items (an empty array when null) in the
 * fragment arguments, and onCreateView builds one row from each of them. The title row has no tap
 * action, the cancel row only closes the dialog, and an item row calls the listener with its index
 * before closing. onStart pins the window to the bottom of the screen at full width.
 */
public class BottomDialog extends DialogFragment {
    private OnClickListener listener;

    public interface OnClickListener {
        void click(int position);
    }

    public static BottomDialog newInstance(String title, String cancel, String[] items) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("cancel", cancel);
        args.putStringArray("items", items == null ? new String[0] : items);
        BottomDialog dialog = new BottomDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        row(root, args.getString("title"), Color.GRAY, null);
        String[] items = args.getStringArray("items");
        for (int i = 0; i < items.length; i++) {
            int position = i;
            row(root, items[i], Color.BLACK, () -> {
                if (listener != null) listener.click(position);
            });
        }
        row(root, args.getString("cancel"), Color.BLACK, () -> { });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /** A centred row; tapping it runs onTap (when given) and closes the dialog. */
    private void row(LinearLayout root, String text, int color, Runnable onTap) {
        TextView view = new TextView(root.getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        if (onTap != null) view.setOnClickListener(v -> {
            onTap.run();
            dismiss();
        });
        root.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
