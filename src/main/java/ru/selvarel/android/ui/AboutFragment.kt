/*
 * Shows the About screen: the body text is formatted with a version string and a date, and two
 * buttons open the terms of use and privacy policy in WebViewActivity after logging an analytics
 * event.
 */
package ru.selvarel.android.ui

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.android.ext.android.inject
import app.preferences.RemoteConfigValues.INSTANCE as RemoteConfigValues
import app.preferences.StatusChecker
import ru.selvarel.android.R
import app.binding.GuidelineCardBinding
import app.styleables.FixedDates

internal class AboutFragment : BaseFormFragment(R.layout.fragment_about) {

    private val model: StatusChecker by inject(mode = LazyThreadSafetyMode.NONE)

    private val binding: GuidelineCardBinding by viewBinding(GuidelineCardBinding::bind)

    /**
     * Read through getters on every access, so the visibility check and a later click each see the
     * current remote value.
     */
    private val privacyPolicyUrl: String
        get() = RemoteConfigValues.privacyPolicyUrl

    private val termsOfUseUrl: String
        get() = RemoteConfigValues.termsOfUseUrl

    private fun onTermsClick(view: View) {
        analytics.logAboutScreenTermsOfUseClickedEvent()
        openTermsOfUse()
    }

    private fun onPrivacyClick(view: View) {
        analytics.logAboutScreenPrivacyPolicyClickedEvent()
        openPrivacyPolicy()
    }

    private fun openPrivacyPolicy() {
        startActivity(WebViewActivity.createIntent(requireContext(), privacyPolicyUrl))
    }

    private fun openTermsOfUse() {
        startActivity(WebViewActivity.createIntent(requireContext(), termsOfUseUrl))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        analytics.logAboutScreenView()

        // The version "3.20.1" and FixedDates.formattedDate are passed as the format arguments of
        // R.string.app_about, in that order.
        binding.bodyText.text = getString(
            R.string.app_about,
            "3.20.1",
            FixedDates.formattedDate
        )

        // Document links are shown only when a URL is configured and the checker allows it
        model.isActive.let { isActive ->
            binding.primaryButton.apply {
                // A blank URL, empty or only whitespace, hides the button with GONE so it takes no
                // space; the listener is still attached, but a gone view gets no clicks.
                visibility =
                    if (termsOfUseUrl.isNotBlank() && isActive) View.VISIBLE else View.GONE
                setOnClickListener(this@AboutFragment::onTermsClick)
            }
            binding.secondaryButton.apply {
                visibility =
                    if (privacyPolicyUrl.isNotBlank() && isActive) View.VISIBLE else View.GONE
                setOnClickListener(this@AboutFragment::onPrivacyClick)
            }
        }
    }
}
