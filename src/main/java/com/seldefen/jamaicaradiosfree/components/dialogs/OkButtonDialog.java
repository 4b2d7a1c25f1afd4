/*
 * Shows a message with an optional title and one button that closes the dialog. Callers set the
 * message and title before it is shown, and onCreateView reads them once. onSaveInstanceState
 * stores both, so a recreated dialog restores them from the bundle.
 */
package com.seldefen.jamaicaradiosfree.components.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seldefen.jamaicaradiosfree.R;

public class OkButtonDialog extends AppDialogFragment {

    private String message;
    private String title;

    @NonNull
    public static OkButtonDialog newInstance() {
        return new OkButtonDialog();
    }
    /**
     * Takes effect only if called before onCreateView runs; later calls don't update the shown
     * text.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_ok, container, false);
        // A dialog that Android recreates gets its message and title back from the saved state.
        if (savedInstanceState != null) {
            message = savedInstanceState.getString("message");
            title = savedInstanceState.getString("title");
        }

        TextView tvContent = view.findViewById(R.id.tvContent);
        tvContent.setText(message);
        // With a null title, the title view keeps the visibility set in its layout.
        if (title != null) {
            TextView tvTitle = view.findViewById(R.id.tvTitle);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        // The button closes the dialog without any callback.
        view.findViewById(R.id.btnDismiss).setOnClickListener((v) -> dismiss());

        return view;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreateView.
        outState.putString("message", message);
        outState.putString("title", title);
    }

    @Override
    public String getDialogTag() {
        return "OkButtonDialog";
    }
}
