package app.ui.listeners;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

public final class DefaultDialogCallback implements MaterialDialog.ListCallbackSingleChoice {
    /**
     * Shared stateless instance that BufferSizeClickListener hands to the builder as its single-choice callback.
     */
    public static final DefaultDialogCallback INSTANCE = new DefaultDialogCallback();

    /**
     * Accepts every choice; the selection is read back when the dialog is confirmed.
     */
    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        return true;
    }
}
