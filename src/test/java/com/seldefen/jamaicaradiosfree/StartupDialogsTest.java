/*
 * Covers what the app shows around startup and leaving: the favourites popup and its visibility
 * switch, the ad-consent dialog for European locales and its effect on ad requests, the no-network
 * dialog, the playback notification, and the rating prompt leading to the feedback mail. Each
 * start call builds a new activity on the same app, so files written during one start are read by
 * the next.
 */
package com.seldefen.jamaicaradiosfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.seldefen.jamaicaradiosfree.components.activities.BaseActivity;
import com.seldefen.jamaicaradiosfree.containers.BasePresenter;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class StartupDialogsTest extends AppCase {

    private static String read(BaseActivity activity, String name) throws Exception {
        // Reads a file the app wrote under its jamaicaradiosfree folder as a string, for checking
        // stored preferences.
        return new String(Files.readAllBytes(new File(activity.getFilesDir(), "jamaicaradiosfree/" + name).toPath()));
    }

    @Test
    public void favouritesPopupStaysHiddenOnlyWhenItsSwitchWasOn() {
        BaseActivity first = start();
        assertTrue(fullScreen(dialog(first, "FavoriteRadioStationDialog")));
        View popup = dialog(first, "FavoriteRadioStationDialog").getView();
        // Dismissing with the switch off does not stop the popup from appearing on the next start.
        popup.findViewById(R.id.btnDismiss).performClick();
        settle();
        BaseActivity second = start();
        popup = dialog(second, "FavoriteRadioStationDialog").getView();
        ((Switch) popup.findViewById(R.id.swPopupVisibility)).setChecked(true);
        // With the visibility switch on, dismissing stores the choice, so neither the same
        // activity nor a later start shows the popup.
        popup.findViewById(R.id.btnDismiss).performClick();
        settle();
        assertNull(dialog(second, "FavoriteRadioStationDialog"));
        assertNull(dialog(start(), "FavoriteRadioStationDialog"));
    }

    /**
     * The en-rGB qualifier gives the locale country GB, which LocaleHandler counts as European, so
     * the consent dialog appears alongside the favourites popup.
     */
    @Test
    @Config(qualifiers = "en-rGB")
    public void europeanUserChoosesPublicAdsAndLaterRequestsAreNonPersonalised() throws Exception {
        BaseActivity activity = start();
        assertNotNull(dialog(activity, "FavoriteRadioStationDialog"));
        assertTrue(fullScreen(dialog(activity, "gdprDialog")));
        View consent = dialog(activity, "gdprDialog").getView();
        // Choosing the public option and dismissing writes 1 to both the popup-visibility file and
        // the preference file.
        consent.findViewById(R.id.rbPublic).performClick();
        consent.findViewById(R.id.btnDismiss).performClick();
        settle();
        assertNull(dialog(activity, "gdprDialog"));
        assertEquals("1", read(activity, "gdprPopupVisibility.json"));
        assertEquals("1", read(activity, "gdprPreferences.json"));
        ViewGroup banner = activity.findViewById(R.id.llAdFooterBanner);
        // The banner's AdRequest is read from a private field of the AdView. The npa extra set to
        // 1 under the BasePresenter key marks the request as non-personalised.
        AdRequest request = (AdRequest) field(banner.getChildAt(0), "adRequest");
        assertEquals("1", request.getNetworkExtrasBundle(BasePresenter.class).getString("npa"));
        // A later start must not ask again, since the choice is stored.
        assertNull(dialog(start(), "gdprDialog"));
    }

    @Test
    public void noConsentDialogOutsideEurope() {
        // Robolectric's default locale has no European country, so only the favourites popup
        // appears.
        BaseActivity activity = start();
        assertNotNull(dialog(activity, "FavoriteRadioStationDialog"));
        assertNull(dialog(activity, "gdprDialog"));
    }

    @Test
    public void screenChangeWithoutNetworkShowsTheNoWifiDialog() {
        BaseActivity activity = start();
        assertNull(dialog(activity, "OkButtonDialog"));
        // With no active network, the connectivity check that the screen change triggers reports
        // no internet, and the OK dialog shows the no-Wi-Fi text.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(activity, R.id.btnList);
        TextView message = dialog(activity, "OkButtonDialog").getView().findViewById(R.id.tvContent);
        assertEquals(activity.getString(R.string.noWifi), message.getText().toString());
    }

    @Test
    public void leavingWhilePlayingPostsANotificationThatReturningClears() {
        BaseActivity activity = start();
        ((ViewGroup) activity.findViewById(R.id.vgvRadioStationGrid)).getChildAt(1).performClick();
        settle();
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        // Pausing while a station plays posts one notification that names it on the app's channel.
        // Resuming removes it.
        controller.pause();
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("RJR 94 FM", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.channel_ID), posted.get(0).getChannelId());
        controller.resume();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    private BaseActivity rateOnThirdStart(int stars) {
        start();
        // The first start shows no rating prompt. It appears on the third start, which this helper
        // returns.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        start();
        BaseActivity third = start();
        AlertDialog rating = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you like our app?", shadowOf(rating).getTitle().toString());
        ((RatingBar) ((ViewGroup) shadowOf(rating).getView()).getChildAt(0)).setRating(stars);
        // Confirms with the chosen stars. The two tests use 2 and 1 stars, and both lead to the
        // sendmailfragment dialog.
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return third;
    }

    @Test
    public void negativeRatingOpensTheFeedbackMailWhoseSendStartsAMailChooser() {
        BaseActivity activity = rateOnThirdStart(2);
        View mail = dialog(activity, "sendmailfragment").getView();
        ((EditText) mail.findViewById(R.id.etUserInput)).setText("More reggae please");
        mail.findViewById(R.id.btnSendMail).performClick();
        // The send button starts a chooser that wraps an ACTION_SEND intent carrying the typed
        // text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("More reggae please", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackMailWithoutAMailAppToastsNoEmailClient() {
        BaseActivity activity = rateOnThirdStart(1);
        // With checkActivities(true), startActivity throws when no activity resolves the intent,
        // so sending takes the no-client path and shows a toast.
        shadowOf(app).checkActivities(true);
        dialog(activity, "sendmailfragment").getView().findViewById(R.id.btnSendMail).performClick();
        assertEquals(activity.getString(R.string.noEmailClient), ShadowToast.getTextOfLatestToast());
    }
}
