/*
 * Stand-in for the MaterialSearchBar library view, which no registry here serves: a plain text
 * field with only the members that the app calls. Focusing it opens the search, the keyboard's
 * search or enter action confirms the typed text, and disableSearch closes it.
 */
package com.mancj.materialsearchbar;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class MaterialSearchBar extends EditText {

    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        void onButtonClicked(int buttonCode);
    }

    private OnSearchActionListener listener;

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && listener != null)
                listener.onSearchStateChanged(true);
        });
        setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (listener == null || (actionId != EditorInfo.IME_ACTION_SEARCH && !enter))
                return false;
            listener.onSearchConfirmed(getText());
            return true;
        });
    }

    public void addTextChangeListener(TextWatcher watcher) {
        addTextChangedListener(watcher);
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        this.listener = listener;
    }

    public void setPlaceHolder(CharSequence placeHolder) {
        setHint(placeHolder);
    }

    public void disableSearch() {
        clearFocus();
        if (listener != null)
            listener.onSearchStateChanged(false);
    }
}
