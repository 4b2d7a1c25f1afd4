// Replacement for the five-stars rating dialog library (not served by Maven Central), written from
// the app's calls: it counts the app's starts and, from the showAfter-th start on, asks for a star
// rating. A rating at or under the upper bound goes to the NegativeReviewListener; a higher one
// opens the app's store page.
package angtrim.com.fivestarslibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.RatingBar;

public class FiveStarsDialog {
    private static final String PREFERENCES = "fivestarsdialog";
    private static final String STARTS = "starts";

    private final Context context;
    private String rateText;
    private String title;
    private int upperBound;
    private NegativeReviewListener negativeReviewListener;

    /**
     * The address is where the library mails negative reviews when no listener is set; this app
     * always sets one, so it is not kept.
     */
    public FiveStarsDialog(Context context, String supportEmail) {
        this.context = context;
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    public FiveStarsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Only the asking mode is replaced here, in which the user rates before anything opens.
     */
    public FiveStarsDialog setForceMode(boolean forceMode) {
        return this;
    }

    public FiveStarsDialog setUpperBound(int upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    public FiveStarsDialog setNegativeReviewListener(NegativeReviewListener listener) {
        this.negativeReviewListener = listener;
        return this;
    }

    /**
     * Counts this start and shows the dialog once the count reaches numberOfAccess.
     */
    public void showAfter(int numberOfAccess) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        int starts = preferences.getInt(STARTS, 0) + 1;
        preferences.edit().putInt(STARTS, starts).apply();
        if (starts >= numberOfAccess) {
            show();
        }
    }

    private void show() {
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        LinearLayout container = new LinearLayout(context);
        container.addView(ratingBar);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(rateText)
                .setView(container)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onRated((int) ratingBar.getRating()))
                .show();
    }

    private void onRated(int stars) {
        if (stars <= upperBound) {
            if (negativeReviewListener != null) negativeReviewListener.onNegativeReview(stars);
        } else {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        }
    }
}
