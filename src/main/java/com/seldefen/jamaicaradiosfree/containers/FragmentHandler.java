/*
 * Shows dialog fragments in a single transaction that removes any fragment already under the
 * dialog's tag, adds the new one and pushes the change onto the back stack.
 */
package com.seldefen.jamaicaradiosfree.containers;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seldefen.jamaicaradiosfree.components.dialogs.AppDialogFragment;

public class FragmentHandler {

    public static void showFragment(FragmentManager fragmentManager, AppDialogFragment dialogFragment) {
        // A null manager shows nothing.
        if(fragmentManager == null) return;

        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            Fragment fragment = fragmentManager.findFragmentByTag(dialogFragment.getDialogTag());
            if ( fragment != null ) {
                fragmentTransaction.remove(fragment);
            }

            // enables handling of the back button
            fragmentTransaction.addToBackStack(null);

            // Allowing state loss lets the commit go through after the activity saved its state,
            // at the cost of the dialog possibly not being restored.
            fragmentTransaction.add(dialogFragment, dialogFragment.getDialogTag()).commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.d(dialogFragment.getDialogTag(), "Showing dialog failed", e);
        }
    }
}
