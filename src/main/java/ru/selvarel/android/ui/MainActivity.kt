/*
 * Hosts the app's main screen with bottom navigation and its fragments, but first checks a remote
 * minimum version and the sign-in state. onCreate either hands off to the forced-update or sign-in
 * screen and finishes, or sets the main layout, picks the bottom menu and wires it and the action
 * bar to the navigation controller. The view binding, bottom navigation and nav controller are
 * only reachable once showMainContent has set the layout, so the fragment callbacks implemented
 * here assume that path was taken. Callbacks from the add-terms screen pop back to the previous
 * destination and then report the result to the user.
 */
package ru.selvarel.android.ui

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.NavigationUiSaveStateControl
import by.kirich1409.viewbindingdelegate.viewBinding
import app.binding.BottomNavBinding
import app.feedback.GooglePlayHelper
import app.preferences.RemoteConfigValues
import app.preferences.SessionManager.INSTANCE as SessionManager
import app.shelflife.ConfirmDialogFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import ru.selvarel.android.R
import ru.selvarel.android.ui.home.HomeFragment

/**
 * Главная Activity — хост нижней навигации и её фрагментов.
 */
class MainActivity : BaseActivity2(), AddTermFragment.NavigationHost, HomeFragment.BottomNavigationViewProvider {
    /**
     * The delegate binds to the view tree set by setContentView, so binding is only usable after
     * showMainContent has run.
     */
    private val bindingDelegate = viewBinding<MainActivity, BottomNavBinding>(BottomNavBinding::bind)
    private val binding: BottomNavBinding by bindingDelegate

    /**
     * Created lazily on its first use in onCreate, from the activity and the analytics instance of
     * the base class.
     */
    private val googlePlay: GooglePlayHelper by lazy {
        GooglePlayHelper(this, analytics)
    }

    /**
     * Everything after the version check is skipped when a forced update is required, so the
     * update check never starts in that case.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        installSplashScreen()

        // Минимально допустимая версия выше текущей — требуем обновление.
        if (150 < RemoteConfigValues.INSTANCE.minAllowedVersion) {
            goToForceUpdate()
            return
        }

        // The update check starts before the content view is set, so it runs on both the direct entry
        // path and the logged-in check path.
        googlePlay.start()

        // The extra defaults to false, so an intent without it goes through the session check.
        val cameFromAuth = intent.getBooleanExtra(
            "extra_from_auth",
            false
        )

        if (cameFromAuth)
            showMainContent()
        else
            navigateByAuthState()
    }

    private fun navigateByAuthState() {
        // Without a session, the sign-in screen replaces this activity and the main layout is
        // never set.
        if (SessionManager.isLoggedIn(this)) showMainContent() else goToSignIn()
    }

    private fun showMainContent() {
        setContentView(R.layout.activity_main)
        // The menu is inflated before setupNavigation, so its items exist when the bottom view is
        // wired to the controller.
        updateBottomMenu()
        setupNavigation()
    }

    /**
     * Valid only after the main layout is set. Before that, the binding has no views to bind.
     */
    override fun getBottomNavigationView(): BottomNavigationView {
        return binding.bottomNav
    }

    override fun onTermsAdded(termsCount: Int) {
        // The add-terms destination is popped first, so the message shows over the screen the user
        // returns to.
        Navigation.findNavController(this, R.id.nav_host_fragment).popBackStack()
        if (appSettings.isDemoMode()) {
            // In demo mode a dialog takes the place of the snackbar, and googlePlay is not told
            // about the added terms. termsCount is both the plural quantity and the format
            // argument: for example, 3 picks the plural form and fills in 3.
            ConfirmDialogFragment.show(
                this,
                getString(R.string.msg_nice),
                resources.getQuantityString(R.plurals.demo__add_contacts_in_demo, termsCount, termsCount),
                "MainActivity_added_terms_in_demo",
            )
        } else {
            Snackbar.make(binding.contentLayout, resources.getQuantityString(R.plurals.part_terms_num_added, termsCount, termsCount), Snackbar.LENGTH_LONG).show()
            googlePlay.onTermsAdded()
        }
    }

    override fun canNavigateUp(): Boolean {
        // Returns false when the controller cannot go up, because the fallback listener set in
        // setupNavigation returns false.
        return Navigation.findNavController(this, R.id.nav_host_fragment).navigateUp()
    }

    // The action bar's Up arrow that setupActionBarWithNavController shows.
    override fun onSupportNavigateUp(): Boolean = canNavigateUp()

    fun onTakeOffTermsStarted() = analytics.logTakingOffTabAllTermsTabVisibleEvent()

    fun onTakeOffSectionsStarted() = analytics.logTakingOffTabSectionsTabVisibleEvent()

    private fun updateBottomMenu() {
        // Comparing with true treats a null setting like false, which selects the statistics menu.
        if (appSettings.discountEnabled == true) {
            binding.bottomNav.inflateMenu(R.menu.bottom_nav_menu_controls)
        } else {
            binding.bottomNav.inflateMenu(R.menu.bottom_nav_menu_stats)
        }
    }

    private fun setupNavigation() {
        val navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        val bottomNav = binding.bottomNav
        NavigationUI.setupWithNavController(bottomNav, navController)

        // Replaces the item listener set by setupWithNavController, so every selection goes
        // through navigateToItem.
        bottomNav.setOnItemSelectedListener { item ->
            navigateToItem(navController, item)
        }

        val navigationIdsSet = setOf(
            R.id.navigation_home,
            R.id.navigation_terms,
            R.id.navigation_statistics,
            R.id.navigation_other,
        )

        // The four ids are top-level destinations, which show no Up arrow. No drawer layout is
        // attached, and a failed Up falls back to false.
        val appBarConfiguration = AppBarConfiguration.Builder(navigationIdsSet)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)
    }

    private fun goToSignIn() {
        startActivity(Intent(this, SignInActivity::class.java))
        // Finishing removes this activity, so Back from the sign-in screen does not return to it.
        finish()
    }

    private fun goToForceUpdate() {
        startActivity(Intent(this, ForceUpdateActivity::class.java))
        finish()
    }

    companion object {
        @OptIn(NavigationUiSaveStateControl::class)
        private fun navigateToItem(navController: NavController, item: MenuItem): Boolean {
            // Passing false turns off saving and restoring each tab's back stack. The result is
            // ignored and true is returned, so the item is marked selected even if navigation does
            // not happen.
            NavigationUI.onNavDestinationSelected(item, navController, false)
            return true
        }
    }
}
