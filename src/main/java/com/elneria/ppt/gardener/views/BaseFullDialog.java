package com.elneria.ppt.gardener.views;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

/**
 * A dialog across the full screen width made from a layout, with click listeners bound to views
 * of that layout by id.
 */
public class BaseFullDialog extends Dialog {

    private BaseFullDialog(Builder builder) {
        super(builder.context, builder.styleId);
        // This must come before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(builder.view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // The view was inflated without a parent, so the layout's root size is dropped. The
            // width is set on every start.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        private int styleId;
        private View view;
        private final SparseArray<View.OnClickListener> clicks = new SparseArray<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * This must be called before build(). Otherwise layoutId stays 0 and inflating fails.
         */
        public Builder setlayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /**
         * If this is not called, styleId stays 0 and Dialog uses the context's default dialog
         * theme.
         */
        public Builder style(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder addViewClick(int viewId, View.OnClickListener listener) {
            // A second call with the same id replaces the earlier listener.
            clicks.put(viewId, listener);
            return this;
        }

        /**
         * Inflates the layout, binds the click listeners and makes the dialog (not yet shown).
         */
        public BaseFullDialog build() {
            // Each build inflates a fresh view. getEditText then reads from the newest dialog
            // only.
            view = LayoutInflater.from(context).inflate(layoutId, null);
            for (int i = 0; i < clicks.size(); i++) {
                View target = view.findViewById(clicks.keyAt(i));
                // Ids that are not in the layout are skipped without an error.
                if (target != null) target.setOnClickListener(clicks.valueAt(i));
            }
            return new BaseFullDialog(this);
        }

        /**
         * An EditText of the layout built last; null before build().
         */
        public EditText getEditText(int viewId) {
            return view == null ? null : (EditText) view.findViewById(viewId);
        }
    }
}
