/*
 * Shows a registration step with two buttons and a help menu item. Each button hands navigation to
 * the hosting NewRegActivity and then logs its own analytics event. The help item logs an event
 * and opens a confirm dialog with two string resources.
 */
package ru.selvarel.android.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.selvarel.android.R
import app.binding.DialogButtonsBinding
import app.shelflife.ConfirmDialogFragment

class NewRegFirstStepFragment : BaseFormFragment(R.layout.fragment_signin_pwd_reg_start) {
    private val binding: DialogButtonsBinding by viewBinding(DialogButtonsBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked, so the help item would not
        // appear.
        setHasOptionsMenu(true)
    }

    private fun handleNextClick(v: View) {
        (activity as NewRegActivity).openAlternateStep()
        analytics.logChooseStoreTypeSingularClickedAction()
    }

    private fun handleBackClick(v: View) {
        (activity as NewRegActivity).openNextStep()
        analytics.logChooseStoreTypeBranchClickedAction()
    }

    private fun showHelp() {
        val reg_already_done = getString(R.string.reg_already_done)
        val reg_already_done_hint = getString(R.string.reg_already_done_hint)
        ConfirmDialogFragment.showFromFragment(
            this,
            reg_already_done,
            reg_already_done_hint,
            "NewRegFirstStepFragment_help"
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_registration, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_help) {
            analytics.logChooseStoreTypeHelpClickedAction()
            showHelp()
            return true
        }
        // Returning false leaves other menu items to the host or the default handling.
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.secondButton.setOnClickListener(this::handleNextClick)
        binding.firstButton.setOnClickListener(this::handleBackClick)

        analytics.logChooseStoreTypeView()
    }

    companion object
}
