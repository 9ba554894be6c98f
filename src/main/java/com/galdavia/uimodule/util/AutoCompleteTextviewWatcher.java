package com.galdavia.uimodule.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

/**
 * Clears a field's error state as soon as the user types into it: the field goes back to its
 * normal background and the error text below it is hidden.
 */
public class AutoCompleteTextviewWatcher implements TextWatcher {

    private final Context context;
    private final AutoCompleteTextView view;
    private final TextView errorView;

    public AutoCompleteTextviewWatcher(Context context, AutoCompleteTextView view, TextView errorView) {
        this.context = context;
        this.view = view;
        this.errorView = errorView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.GONE);
            if (context != null) {
                UIUtils.setAutoCompleteEditTextNormal(context, view);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
