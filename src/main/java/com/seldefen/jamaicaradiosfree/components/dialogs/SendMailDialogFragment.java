/*
 * Shows a feedback dialog with a text field whose send button opens a mail app chooser. The click
 * builds an ACTION_SEND intent with a fixed recipient, a subject made of the app name plus the
 * improveApp string, and the typed text as the body. It shows a toast when no app can take the
 * intent, and closes the dialog either way. It extends DialogFragment directly, unlike the other
 * dialogs, so it has no getDialogTag.
 */
package com.seldefen.jamaicaradiosfree.components.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.seldefen.jamaicaradiosfree.R;

public class SendMailDialogFragment extends DialogFragment {

    @NonNull
    public static SendMailDialogFragment newInstance() {
        return new SendMailDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_send_email, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EditText etUserInput = view.findViewById(R.id.etUserInput);
        // Focus here plus the visible soft-input mode set at the end opens the keyboard in the
        // field when the dialog appears.
        etUserInput.requestFocus();
        view.findViewById(R.id.btnSendMail).setOnClickListener((v) -> {

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // This MIME type limits the chooser to apps that handle mail messages.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"noreply@feedback.example"});

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) +
                    " " +
                    getString(R.string.improveApp));
            // Read at click time, so whatever has been typed by then is sent.
            emailIntent.putExtra(Intent.EXTRA_TEXT, etUserInput.getText().toString());

            try {
                startActivity(Intent.createChooser(emailIntent, getString(R.string.sendMail)));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(v.getContext(), getString(R.string.noEmailClient),
                        Toast.LENGTH_SHORT).show();
            }
            dismiss();

        });
        if(getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
