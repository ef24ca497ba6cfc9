/*
 * Live input mask for a date of the form dd.MM.yy, at most six digits and two dots, typed into an
 * EditText. It rejects bad characters, inserts a dot after the day and month digits, and pads a
 * one-digit day or month with a leading zero. All the work happens in onTextChanged, which
 * compares the new length with lastLength to tell typing from deleting, then rewrites the view
 * through setText and setSelection. autoFormat is turned off after most automatic edits and turned
 * back on by the next change that takes the plain branch.
 */
package app.preferences;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.logging.AppLogger;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DateMaskWatcher implements TextWatcher {

    private final EditText targetView;
    /**
     * Length of the text after the last change this watcher handled; the new length is compared
     * with it to tell growth from shrinkage.
     */
    private int lastLength;
    /**
     * When false, the next growing change skips the dot and padding rules and only turns this flag
     * back on.
     */
    private boolean autoFormat;

    public DateMaskWatcher(EditText targetView) {
        Intrinsics.checkNotNullParameter(targetView, "targetView");
        this.targetView = targetView;
        this.autoFormat = true;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int z = 0;
        try {
            // Empty or null text resets the baseline, so the next keystroke counts as growth.
            if (charSequence == null || charSequence.length() == 0) {
                this.lastLength = 0;
            } else {
                // Any shrink, that is a deletion, only moves the baseline down; deleted dots are
                // not put back.
                if (this.lastLength > charSequence.length()) {
                    this.lastLength = charSequence.length();
                }
                else if (isInvalidInput(charSequence)) {
                    // Removes the character just before the cursor, taken to be the one just
                    // typed, and moves the cursor back one place. For example, "12a" with the
                    // cursor at 3 becomes "12" with the cursor at 2.
                    int selectionStart = this.targetView.getSelectionStart() - 1;
                    CharSequence charSubSequence = StringsKt.removeRange(charSequence, selectionStart, this.targetView.getSelectionStart());
                    this.targetView.setText(charSubSequence);
                    this.targetView.setSelection(selectionStart);
                } else {
                    // Index of the character just typed, assuming the cursor sits right after it;
                    // it is 0 when the cursor is at the start.
                    int iSelectionStart = this.targetView.getSelectionStart() == 0 ? 0 : this.targetView.getSelectionStart() - 1;
                    // Removes the dot at that index, joins the two halves and turns
                    // auto-formatting off.
                    if (this.lastLength > charSequence.length() && this.autoFormat && charSequence.toString().charAt(iSelectionStart) == '.') {
                        this.autoFormat = false;
                        String str = charSequence.toString().substring(0, iSelectionStart);
                        Intrinsics.checkNotNullExpressionValue(str, "substring(...)");
                        String str2 = charSequence.toString().substring(iSelectionStart + 1, charSequence.length());
                        Intrinsics.checkNotNullExpressionValue(str2, "substring(...)");
                        String str3 = str + str2;
                        this.targetView.setText(str3);
                        this.targetView.setSelection(iSelectionStart);
                        this.lastLength = str3.length();


                    } else if (this.autoFormat && (iSelectionStart == 1 || iSelectionStart == 4) && this.lastLength < charSequence.length()) {
                        // Positions 1 and 4 hold the second digit of the day or month, so a dot
                        // typed there means a one-digit value, which gets padded. For example,
                        // "5." with iSelectionStart 1 gives "" + "0" + "5." = "05.", and the
                        // cursor goes to 3, past the dot.
                        if (charSequence.toString().charAt(iSelectionStart) == '.') {
                            String str4 = charSequence.toString();
                            String str5 = str4.substring(0, iSelectionStart - 1);
                            Intrinsics.checkNotNullExpressionValue(str5, "substring(...)");
                            String str6 = charSequence.toString().substring(iSelectionStart - 1, charSequence.length());
                            Intrinsics.checkNotNullExpressionValue(str6, "substring(...)");
                            String str7 = str5 + "0" + str6;
                            // If a dot already followed the typed one, the copy that padding
                            // pushed one place right is cut out so that only one dot remains.
                            if (charSequence.length() > iSelectionStart + 1 && charSequence.toString().charAt(iSelectionStart + 1) == '.') {
                                String strSubstring = str7.substring(0, iSelectionStart + 1);
                                Intrinsics.checkNotNullExpressionValue(strSubstring, "substring(...)");
                                String strSubstring2 = str7.substring(iSelectionStart + 2, charSequence.length() + 1);
                                Intrinsics.checkNotNullExpressionValue(strSubstring2, "substring(...)");
                                str7 = strSubstring + strSubstring2;
                            }
                            this.targetView.setText(str7);
                            this.targetView.setSelection(iSelectionStart + 2);
                            this.lastLength = str7.length();


                        } else {
                            // A second digit typed at 1 or 4 gets a dot after it, unless a dot
                            // already follows it. For example, "12" with the cursor at 2 becomes
                            // "12." with the cursor at 3.
                            if (charSequence.length() <= iSelectionStart + 1 || (charSequence.length() > iSelectionStart + 1 && charSequence.toString().charAt(iSelectionStart + 1) != '.')) {
                                String str8 = charSequence.toString().substring(0, iSelectionStart + 1);
                                Intrinsics.checkNotNullExpressionValue(str8, "substring(...)");
                                String str9 = charSequence.toString().substring(iSelectionStart + 1, charSequence.length());
                                Intrinsics.checkNotNullExpressionValue(str9, "substring(...)");
                                String str10 = str8 + "." + str9;
                                this.targetView.setText(str10);
                                this.targetView.setSelection(iSelectionStart + 2);
                            }
                            this.autoFormat = false;
                            // The baseline is read back from the view, because the text may or may
                            // not have been rewritten just above.
                            this.lastLength = this.targetView.getText().toString().length();

                        }
                    } else if (this.autoFormat && (iSelectionStart == 2 || iSelectionStart == 5) && this.lastLength < charSequence.length() && charSequence.toString().charAt(iSelectionStart) != '.') {
                        this.autoFormat = false;

                        // A digit landing at 2 or 5, where a dot belongs, gets a dot inserted
                        // before it. For example, "123" with the cursor at 3 becomes "12.3" with
                        // the cursor at 4.
                        String str11 = charSequence.toString().substring(0, iSelectionStart);
                        Intrinsics.checkNotNullExpressionValue(str11, "substring(...)");
                        String str12 = charSequence.toString().substring(iSelectionStart, charSequence.length());
                        Intrinsics.checkNotNullExpressionValue(str12, "substring(...)");
                        String str13 = str11 + "." + str12;
                        this.targetView.setText(str13);
                        this.targetView.setSelection(iSelectionStart + 2);
                        this.lastLength = str13.length();
                    } else {
                        // Ordinary change: turns auto-formatting back on and records the new
                        // length.
                        this.autoFormat = true;
                        this.lastLength = charSequence.length();
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception, such as an index outside the text, is logged. The baseline is then
            // resynced to the current length, so the next callback compares against the real text.
            AppLogger.Forest.logException(e);
            if (charSequence != null) {
                z = charSequence.length();
            }
            this.lastLength = z;
        }
    }

    /**
     * Rejects double dots, non-digit characters, more than six digits, or three dots.
     */
    private final boolean isInvalidInput(CharSequence charSequence) {
        if (charSequence.length() == 0) {
            return false;
        }
        if (StringsKt.contains(charSequence, "..", false)) {
            return true;
        }
        if (containsInvalidChars(charSequence)) {
            return true;
        }
        // Six digits fill dd, MM and yy, so a seventh digit is rejected even where another dot
        // would still fit.
        int digitCount = 0;
        for (int i = 0; i < charSequence.length(); i++) {
            if (Character.isDigit(charSequence.charAt(i))) {
                digitCount++;
            }
        }
        if (digitCount > 6) {
            return true;
        }
        int dotCount = 0;
        for (int i2 = 0; i2 < charSequence.length(); i2++) {
            if (charSequence.charAt(i2) == '.') {
                dotCount++;
            }
        }
        // A trailing dot is valid, since auto-formatting produces one and "5." is padded to "05.".
        if (dotCount != 3) {
            return false;
        }

        return true;
    }

    /**
     * Returns true at the first character that is neither a digit nor a dot. Character.isDigit
     * also accepts non-ASCII digits such as Arabic-Indic ones.
     */
    private final boolean containsInvalidChars(CharSequence charSequence) {
        boolean z;
        int i = 0;
        while (true) {
            if (i >= charSequence.length()) {
                z = false;
                break;
            }
            char cCharAt = charSequence.charAt(i);
            if (Character.isDigit(cCharAt) || cCharAt == '.') {
                i++;
            } else {
                z = true;
                break;
            }
        }
        return z;
    }
}
