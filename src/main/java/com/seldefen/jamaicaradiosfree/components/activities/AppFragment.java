/*
 * Each implementation returns a string resource id as its identifier and handles back presses that
 * BaseActivity forwards to it.
 */
package com.seldefen.jamaicaradiosfree.components.activities;

public interface AppFragment {
    int getFragmentIdentifier();

    void onBackButtonPressed();
}
