/*
 * Picker callback: either the chosen option's index or dismissal without a choice.
 */
package app.feedback;

public interface FeedbackListener {
    void onDismissed();

    void onOptionClicked(int selectedIndex);
}
