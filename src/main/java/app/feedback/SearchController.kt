/*
 * Connects the home screen's options menu and the activity's bottom navigation to the host's
 * search and help screens. The fragment calls setUp once its view exists, attachTo on each resume,
 * resume and stop as it becomes active and inactive, and release when the view goes. Both menu
 * entries and a reselect tap go through leave, which stops the host's presenter and detaches its
 * adapter before the host navigates. The resumed flag alone decides whether a reselect tap counts.
 */
package app.feedback

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import app.analytics.AnalyticsEvents
import com.google.android.material.bottomnavigation.BottomNavigationView
import ru.selvarel.android.R

/**
 * The home screen's ways to search and to get help: a search and a help entry in the options
 * menu, and a tap on the already selected bottom navigation item, which opens the search while
 * the controller is resumed.
 */
class SearchController(
    private val fragment: Fragment,
    private val host: BottomNavigationController.Host,
    private val analytics: AnalyticsEvents,
) {
    private var bottomNavigationView: BottomNavigationView? = null
    private var resumed = false

    /** Adds the menu entries for the fragment's view; call from onViewCreated. */
    fun setUp() {
        // Registering with the view's lifecycle owner at RESUMED shows the entries only while the
        // view is resumed and removes the provider with the view, so no removal call is needed.
        fragment.requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, R.string.action_search)
                menu.add(Menu.NONE, MENU_HELP, Menu.NONE, R.string.action_help)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean = when (menuItem.itemId) {
                MENU_SEARCH -> {
                    openSearch()
                    true
                }

                MENU_HELP -> {
                    leave()
                    host.openHelpScreen()
                    true
                }

                else -> false
            }
        }, fragment.viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /** The bottom navigation belongs to the activity, so it is attached again on each resume. */
    fun attachTo(view: BottomNavigationView) {
        bottomNavigationView = view
        // After stop the listener stays set, but the resumed check drops its taps until resume.
        view.setOnItemReselectedListener { if (resumed) openSearch() }
    }

    fun resume() {
        resumed = true
    }

    fun stop() {
        resumed = false
    }

    fun release() {
        // Clearing the listener keeps the activity's view from calling into this controller once
        // the fragment's view is gone.
        bottomNavigationView?.setOnItemReselectedListener(null)
        bottomNavigationView = null
    }

    private fun openSearch() {
        analytics.logTermsListSearchStartedAction("home")
        leave()
        host.openSearch()
    }

    /** Nothing of the home screen stays above the bottom navigation of the next screen. */
    private fun leave() {
        host.stopPresenter()
        host.detachAdapter()
    }

    private companion object {
        const val MENU_SEARCH = 1
        const val MENU_HELP = 2
    }
}
