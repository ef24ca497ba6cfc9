/*
 * Holds stateless extension and helper functions used across screens: LiveData wrapping, number
 * and date formatting, toasts, snackbars and dialogs, permission and feature checks, keyboard and
 * vibration, and Adapty requests turned into suspend calls. The object keeps no state, so the
 * helpers can be called in any order. Several of them quietly do nothing when their context,
 * activity or view is null.
 */
package app.preferences

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import app.shelflife.BlockingDialogFragment
import com.adapty.Adapty
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProfile
import com.google.android.material.snackbar.Snackbar
import java.math.BigDecimal
import java.time.OffsetDateTime
import java.time.ZoneId
import java.util.Locale
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.HttpUrl
import ru.selvarel.android.R

object AppPreferencesHolder {
	@Suppress("UNCHECKED_CAST")
	fun <T> MutableLiveData<T>.toObservedLiveData(): MutableLiveData<T> {
		// Returns a new SingleEventLiveData fed from the receiver through addSource, and leaves
		// the receiver in place. The unchecked cast is needed because FunctionObserver hands
		// values over as Any?.
		return SingleEventLiveData<T>().apply {
			addSource(this@toObservedLiveData, FunctionObserver { this.value = it as T })
		}
	}
	
	/**
	 * Strips trailing zeros, then prints without an exponent: 100.00 strips to 1E+2, which
	 * toPlainString renders as "100", and 1.500 becomes "1.5".
	 */
	fun BigDecimal.toPlainNumberString() = this.stripTrailingZeros().toPlainString()
	
	/**
	 * A null context skips the toast silently instead of throwing.
	 */
	inline fun showToast(context: Context?, messageId: Int, duration: Int = Toast.LENGTH_SHORT) {
		context?.let {
			Toast.makeText(it, messageId, duration).show()
		}
	}
	inline fun showToastMessage(context: Context?, message: String, duration: Int = Toast.LENGTH_SHORT) {
		context?.let {
				Toast.makeText(it, message, duration).show()
			}
	}
	/**
	 * Uses the host activity, which is null when the fragment is detached; in that case no toast
	 * is shown.
	 */
	inline fun Fragment.showFragmentToast(messageId: Int, duration: Int = Toast.LENGTH_SHORT) {
		activity?.let {
			Toast.makeText(it, messageId, duration).show()
		}
	}
	inline fun Fragment.showFragmentToastMessage(message: String, duration: Int = Toast.LENGTH_SHORT) {
		activity?.let {
			Toast.makeText(it, message, duration).show()
		}
	}
	/**
	 * Null, empty and whitespace-only values add no parameter; the builder is returned for
	 * chaining either way.
	 */
	fun HttpUrl.Builder.addQueryParamIfNotBlank(name: String, value: String?) = apply {
		if (!value.isNullOrBlank()) {
			addQueryParameter(name, value)
		}
	}
	fun String.capitalizeLocalized(context: Context): String {
		// Falls back to the JVM default locale when LocaleUtils yields none. The locale matters
		// for titlecasing: in Turkish, "i" becomes "İ".
		val currentLocale = LocaleUtils.INSTANCE.currentLocale(context) ?: Locale.getDefault()
		return this.replaceFirstChar {
			// Only the first character changes, and only when it is lowercase: "élan" becomes
			// "Élan", while "1st" stays as it is.
			if (it.isLowerCase()) it.titlecase(currentLocale) else it.toString()
		}
	}
	/**
	 * Keeps the instant but moves it to the device zone before dropping the offset: 12:00+03:00 on
	 * a device set to UTC gives 09:00.
	 */
	fun OffsetDateTime.toSystemLocalDateTime() = toZonedDateTime().withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime()
	
	/**
	 * getDimensionPixelSize rounds to whole pixels and gives at least 1 for any non-zero size.
	 */
	fun Context.dimenToPixels(dimenId: Int) = resources.getDimensionPixelSize(dimenId)
	
	/**
	 * requireActivity throws when the fragment is not attached, so call this only while it is
	 * attached.
	 */
	inline fun Fragment.getFragmentColor(@ColorRes colorId: Int) = ContextCompat.getColor(requireActivity(), colorId)
	inline fun Context.getContextColor(@ColorRes colorId: Int) = ContextCompat.getColor(this, colorId)
	
	/**
	 * Suspends until PaywallCallback resumes the continuation with the paywall or with the error.
	 * The id defaults to "default".
	 */
	suspend fun Adapty.getPaywallSuspend(id: String = "default") = suspendCancellableCoroutine<AdaptyPaywall> {
		getPaywall(id, callback = PaywallCallback(it))
	}
	
	/**
	 * Takes a paywall, such as one returned by getPaywallSuspend, and suspends until its product
	 * list arrives.
	 */
	suspend fun Adapty.getPaywallProductsSuspend(paywall: AdaptyPaywall) = suspendCancellableCoroutine<List<AdaptyPaywallProduct>> {
		getPaywallProducts(paywall, PaywallProductsCallback(it))
	}
	
	/**
	 * Follows the same pattern for the current profile; an Adapty failure surfaces as an exception
	 * thrown from this suspend call.
	 */
	suspend fun Adapty.getProfileSuspend() =
		suspendCancellableCoroutine<AdaptyProfile> { getProfile(ProfileCallback(it)) }
	
	inline fun Context.hasPermission(permission: String) = (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
	inline fun hasSystemFeature(context: Context, feature: String) = context.packageManager.hasSystemFeature(feature)
	
	fun Activity.hideKeyboard() {
		// Does nothing when no view has focus, since hideSoftInputFromWindow needs the focused
		// view's window token; flag 0 asks for no special hide behaviour.
		currentFocus?.let { view ->
			ContextCompat.getSystemService(this, InputMethodManager::class.java)?.apply {
				hideSoftInputFromWindow(view.windowToken, 0)
			}
		}
	}
	
	fun Context.vibrateShort() {
		// Returns early on devices without a Vibrator service.
		val vibrator = ContextCompat.getSystemService(
			this,
			Vibrator::class.java
		) ?: return
		// A 50 ms pulse at amplitude 50 on the 1 to 255 scale; VibrationEffect exists only from
		// API 26.
		val effect = VibrationEffect.createOneShot(50L, 50)
		vibrator.vibrate(effect)
	}
	
	/**
	 * Leaves the key absent for null or blank values, so readers find a missing key rather than a
	 * blank value.
	 */
	fun Bundle.putNonBlankString(key: String, value: String?) {
		if (!value.isNullOrBlank()) {
			putString(key, value)
		}
	}
	/**
	 * A null value stores nothing, so a later getBoolean returns its default.
	 */
	fun Bundle.putNonNullBoolean(key: String, value: Boolean?) {
		if (value != null) {
			putBoolean(key, value)
		}
	}
	fun pxToDp(px: Int, context: Context): Int {
		val displayMetrics = context.resources.displayMetrics
		// Divides by the density ratio densityDpi / 160: at 480 dpi the ratio is 3, so 90 px gives
		// 30 dp. Fractions are truncated, so 91 px also gives 30.
		return (px / (displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
	}
	fun Activity.showErrorDialog(@StringRes messageId: Int) {
		// The OK button has no listener, so it only dismisses the dialog.
		DialogBuilders.INSTANCE.createAlertBuilder(this).setTitle(R.string.title_error).setMessage(messageId).setPositiveButton(android.R.string.ok, null).show()
	}
	
	fun Activity.showDefaultErrorDialog() {
		// Shows the same dialog with the generic unknown-error text.
		DialogBuilders.INSTANCE.createAlertBuilder(this).setTitle(R.string.title_error).setMessage(R.string.error_unknown).setPositiveButton(android.R.string.ok, null).show()
	}
	
	/**
	 * Both branches pass the activity's support fragment manager and its runtime class. A show and
	 * a later hide from the same activity therefore reach BlockingDialogFragment with matching
	 * arguments.
	 */
	fun AppCompatActivity.toggleDialog(show: Boolean) {
		if (show) {
			BlockingDialogFragment.addDialog(supportFragmentManager, this::class.java)
		} else {
			BlockingDialogFragment.removeDialog(supportFragmentManager, this::class.java)
		}
	}
	
	/**
	 * parentFragmentManager throws if the fragment is not attached; the fragment's runtime class
	 * is passed along with it.
	 */
	fun Fragment.toggleFragmentDialog(show: Boolean) {
		if (show) {
			BlockingDialogFragment.addDialog(parentFragmentManager, this::class.java)
		} else {
			BlockingDialogFragment.removeDialog(parentFragmentManager, this::class.java)
		}
	}
	
	/**
	 * Returns the shown Snackbar, or null with nothing shown when the fragment has no view, such
	 * as before onCreateView or after its view is destroyed.
	 */
	fun Fragment.showSnackbar(msg: String, duration: Int = Snackbar.LENGTH_SHORT, actionId: Int? = null, onClick: ((View) -> Unit)? = null) = view?.let {
		Snackbar
			.make(it, msg, duration)
			.apply {
				if (actionId == null) return@apply
				// A null onClick passes a null listener, and Snackbar then hides the action, so
				// actionId alone shows no button.
				setAction(actionId, onClick?.let { View.OnClickListener { view -> onClick(view) } })
			}
			.apply { show() }
	}
	
	/**
	 * Works like showSnackbar but takes a string resource and returns Unit instead of the
	 * Snackbar.
	 */
	fun Fragment.showSnackbarRes(@StringRes messageId: Int, duration: Int = Snackbar.LENGTH_SHORT, actionId: Int? = null, onClick: ((View) -> Unit)? = null) {
		view?.let {
			Snackbar
				.make(it, messageId, duration)
				.apply {
					if (actionId == null) return@apply
					setAction(actionId, onClick?.let { View.OnClickListener { view -> onClick(view) } })
				}
				.apply { show() }
		}
	}
}
