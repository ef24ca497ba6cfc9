package ru.selvarel.android.ui

/**
 * The add-terms screen's contract with the activity that hosts it. The screen itself is not in
 * this tree; MainActivity keeps its side of the contract.
 */
class AddTermFragment private constructor() {
    interface NavigationHost {
        fun onTermsAdded(termsCount: Int)

        fun canNavigateUp(): Boolean
    }
}
