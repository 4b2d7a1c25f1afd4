// Replacement for the five-stars rating dialog library (not served by Maven Central).
package angtrim.com.fivestarslibrary;

public interface NegativeReviewListener {
    void onNegativeReview(int stars);
}
