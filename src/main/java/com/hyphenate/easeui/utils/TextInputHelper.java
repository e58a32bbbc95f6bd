/*
 * Listens to every added text field and sets the main view enabled only when none is blank. Each
 * change recomputes from all fields.
 */
package com.hyphenate.easeui.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Enables the main button only while every watched field holds text.
 */
public class TextInputHelper implements TextWatcher {
    private final View mainView;
    private final List<TextView> views = new ArrayList<>();

    public TextInputHelper(View mainView) {
        this.mainView = mainView;
    }

    /**
     * Calling afterTextChanged(null) sets the button right away; the argument is ignored.
     */
    public void addViews(TextView... fields) {
        Collections.addAll(views, fields);
        for (TextView field : fields) {
            field.addTextChangedListener(this);
        }
        afterTextChanged(null);
    }

    /**
     * Detaches this watcher from all fields. The main view keeps whatever state it last had.
     */
    public void removeViews() {
        for (TextView field : views) {
            field.removeTextChangedListener(this);
        }
        views.clear();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        for (TextView field : views) {
            // Text made only of spaces counts as empty. With no fields at all, the view is
            // enabled.
            if (field.getText().toString().trim().isEmpty()) {
                mainView.setEnabled(false);
                return;
            }
        }
        mainView.setEnabled(true);
    }
}
