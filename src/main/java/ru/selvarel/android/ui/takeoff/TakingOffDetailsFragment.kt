/*
 * Shows a take-off form for one product taken from the arguments, where the user enters a serial
 * (typed or scanned) and, in quantity mode, a quantity, then hands them to
 * submitViewModel.saveQuantity. Text watchers and the rememberCheck toggle recompute whether
 * loginButton is enabled, and submit() validates the quantity before saving.
 * submitViewModel.saveStatus drives a progress dialog, an error toast or, on success, a snackbar,
 * emitDone on the activity-scoped listViewModel and a pop back. quantityMode is read in onCreate,
 * before onViewCreated uses it.
 */
package ru.selvarel.android.ui.takeoff

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.preferences.AndroidVersions.INSTANCE as AndroidVersions
import app.preferences.TextChangeWatcher
import androidx.fragment.app.Fragment
import app.preferences.AppPreferencesHolder
import app.terms.TermItem
import app.viewmodel.ItemViewModel
import app.viewmodel.ListViewModel
import app.resource.Resource
import app.resource.ResourceStatus
import by.kirich1409.viewbindingdelegate.viewBinding
import java.math.BigDecimal
import ru.selvarel.android.R
import app.binding.LoginFormBinding2 as FragmentTakingOffDetailsBinding
import ru.selvarel.android.ui.BaseFormFragment
import ru.selvarel.android.ui.ScannerActivity

class TakingOffDetailsFragment : BaseFormFragment(R.layout.fragment_taking_off_details) {

    companion object

    private val binding by viewBinding(FragmentTakingOffDetailsBinding::bind)
    private val submitViewModel by viewModels<ItemViewModel>()
    /**
     * Scoped to the activity, so emitDone on success reaches any other fragment that obtains
     * ListViewModel from the same activity.
     */
    private val listViewModel by viewModels<ListViewModel>(
        ownerProducer = { requireActivity() }
    )
    /**
     * Read from the arguments on every access under the key product_extra, using the typed
     * getParcelable on Android 13 and later and the untyped overload before; a missing key throws
     * IllegalStateException.
     */
    private val product: TermItem get() {
        val arg = (if (AndroidVersions.isAndroid13OrLater()) {
            requireArguments().getParcelable("product_extra", TermItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            requireArguments().getParcelable("product_extra")
        })
        return arg ?: error("Arg is null!")
    }

    /**
     * Copied from preferenceHelper in onCreate and false until then.
     */
    private var quantityMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val actionBar = (activity as AppCompatActivity?)?.supportActionBar
        actionBar?.title = product.productName

        quantityMode = preferenceHelper.isQuantityEnabled()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.footerText.text = product.productName
        // The article row is shown only for a non-null, non-blank article, formatted with
        // getArticleNaming(false) and the article; otherwise it is hidden.
        product.article.takeIf { !it.isNullOrBlank() }?.let { article ->
            binding.productArticle.visibility = View.VISIBLE
            val price = preferenceHelper.getArticleNaming(false)
            binding.productArticle.text = getString(R.string.product_article_price_format, price, article)
        } ?: run { binding.productArticle.visibility = View.GONE }
        binding.cancelButton.setOnClickListener(::openScanner)
        binding.rememberCheck.setOnCheckedChangeListener(::onSerialToggled)
        // With quantityMode off the wrapper is gone, so passwordInput.isShown is false and
        // submit() sends a null quantity.
        binding.quantityInputWrapper.visibility = if (quantityMode) View.VISIBLE else View.GONE
        binding.enterZeroLabel.visibility = if (quantityMode) View.VISIBLE else View.GONE
        binding.emailInput.addTextChangedListener(TextChangeWatcher(::onSerialTextChanged))
        binding.passwordInput.addTextChangedListener(TextChangeWatcher(::onQuantityTextChanged))
        // Observed with viewLifecycleOwner so state callbacks stop once the view is destroyed and
        // never reach a released binding.
        submitViewModel.saveStatus.observe(viewLifecycleOwner, ::handleState)
        binding.loginButton.setOnClickListener(::onSubmitClick)
    }

    private fun onSubmitClick(@Suppress("UNUSED_PARAMETER") view: View) {
        submit()
    }

    private fun submit() {
        // Clears the old error, then stops at the first failed check: a blank visible quantity,
        // text that does not parse (for example 1,5 gives null from toBigDecimalOrNull), or a
        // quantity above the limit.
        binding.quantityInputWrapper.error = null
        if (binding.passwordInput.isShown && binding.passwordInput.text.isNullOrBlank()) {
            binding.quantityInputWrapper.error = getString(R.string.error_field_required)
            return
        }

        val quantity = if (binding.passwordInput.isShown) {
            // Text that is not a decimal number is reported on the field.
            binding.passwordInput.text.toString().toBigDecimalOrNull() ?: run {
                binding.quantityInputWrapper.error = getString(R.string.error_field_required)
                return
            }
        } else {
            null
        }

        val limit = product.quantityAtStart
        // A null limit skips the check; BigDecimal comparison ignores scale, so 10.0 against a
        // limit of 10 passes while 12 fails.
        if (quantity != null && limit != null && quantity > limit) {
            binding.quantityInputWrapper.error = getString(R.string.error_quantity_exceed_remainders)
            return
        }
        // With rememberCheck checked the serial is sent as null; otherwise the current emailInput
        // text is sent.
        val serial = if (!binding.rememberCheck.isChecked) binding.emailInput.text.toString() else null
        submitViewModel.saveQuantity(product, quantity, serial)
    }

    private fun onSerialTextChanged(@Suppress("UNUSED_PARAMETER") s: Editable?) {
        updateSubmitState()
    }

    private fun onQuantityTextChanged(@Suppress("UNUSED_PARAMETER") s: Editable?) {
        updateSubmitState()
    }

    private fun openScanner(v: View) {
        // Request code 101 is what onActivityResult matches to put the scanned text into
        // emailInput.
        val i = Intent(activity, ScannerActivity::class.java)
        startActivityForResult(i, 101)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for code 101 with a non-null scanned_barcode_result extra replaces the
        // serial text.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            val extractedRawValue = data.getStringExtra("scanned_barcode_result")
            if (extractedRawValue != null) {
                binding.emailInput.setText(extractedRawValue)
            }
        }
    }

    private fun onSerialToggled(buttonView: CompoundButton, isChecked: Boolean) {
        // Checking rememberCheck disables the scanner button and emailInput, since submit() then
        // sends no serial; unchecking enables them again.
        if (isChecked) {
            binding.cancelButton.isEnabled = false
            binding.emailInput.isEnabled = false
        } else {
            binding.cancelButton.isEnabled = true
            binding.emailInput.isEnabled = true
        }
        updateSubmitState()
    }

    // A serial number of at least 8 characters is required unless the serial is switched off
    private fun updateSubmitState() {
        // Checks run in order: in quantity mode a blank quantity disables the button even when
        // rememberCheck is checked; with the check off a 7-character serial gives false and 8
        // gives true.
        binding.loginButton.isEnabled = when {
            quantityMode && binding.passwordInput.text.isNullOrBlank() -> false
            binding.rememberCheck.isChecked -> true
            else -> (binding.emailInput.text?.length ?: 0) >= 8
        }
    }

    private fun handleState(it: Resource<*>) {
        // LOADING shows the dialog; ERROR and SUCCESS hide it first. On success the snackbar uses
        // the plural form for a count of 1, and emitDone runs before popBackStack leaves this
        // screen.
        when (it.status) {
            ResourceStatus.LOADING -> UiExtensions.toggleFragmentDialog(this, true)
            ResourceStatus.ERROR -> {
                UiExtensions.toggleFragmentDialog(this, false)
                UiExtensions.showErrorMessage(this, it.message)
            }
            ResourceStatus.SUCCESS -> {
                UiExtensions.toggleFragmentDialog(this, false)
                UiExtensions.showSnackbarMessage(
                    this,
                    resources.getQuantityString(
                        R.plurals.products_added_amount,
                        1,
                        1
                    )
                )
                listViewModel.emitDone()
                findNavController().popBackStack()
            }
            else -> Unit
        }
    }
}

// The names this screen reads, on the take-off form binding.
private val FragmentTakingOffDetailsBinding.quantityInputWrapper get() = passwordLayout
/**
 * Read-only aliases resolved on each access, mapping the screen's names onto passwordLayout,
 * subtitleText and helpText.
 */
private val FragmentTakingOffDetailsBinding.productArticle get() = subtitleText
private val FragmentTakingOffDetailsBinding.enterZeroLabel get() = helpText

/** The fragment helpers this screen calls, over the AppPreferencesHolder extensions. */
private object UiExtensions {
    /**
     * Each helper enters AppPreferencesHolder's scope with with() so its Fragment extension
     * functions can be called on the given fragment; showErrorMessage falls back to error_general
     * for a null message.
     */
    fun toggleFragmentDialog(fragment: Fragment, show: Boolean) = with(AppPreferencesHolder) { fragment.toggleFragmentDialog(show) }

    fun showErrorMessage(fragment: Fragment, message: String?) = with(AppPreferencesHolder) {
        fragment.showFragmentToastMessage(message ?: fragment.getString(R.string.error_general))
    }

    fun showSnackbarMessage(fragment: Fragment, message: String) = with(AppPreferencesHolder) { fragment.showSnackbar(message) }
}
