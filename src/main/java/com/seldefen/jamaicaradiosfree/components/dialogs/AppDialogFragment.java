/*
 * Base class whose subclasses each return a fixed tag string.
 */
package com.seldefen.jamaicaradiosfree.components.dialogs;

import androidx.fragment.app.DialogFragment;

public abstract class AppDialogFragment extends DialogFragment {
    public abstract String getDialogTag();
}
