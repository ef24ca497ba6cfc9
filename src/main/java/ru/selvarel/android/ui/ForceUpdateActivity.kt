/*
 * Shows a required-update screen whose button opens this app's store listing. A view event is
 * logged on first creation and a click event on each tap. If no app handles the store link, an
 * error is logged and a confirm dialog appears; its extra action, reported back through
 * onDialogResult, opens a support email.
 */
package ru.selvarel.android.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import app.shelflife.ConfirmDialogFragment
import app.feedback.FeedbackHelper
import app.binding.SimpleTextBinding
import app.preferences.RemoteConfigValues
import ru.selvarel.android.R

class ForceUpdateActivity : BaseActivity2(
	R.layout.activity_force_update
), ConfirmDialogFragment.DialogResultListener {
	
	
	companion object {
		
		/**
		 * The required version, read once per process, so the shown and clicked events report the
		 * same value.
		 */
		private val updateRequestId = RemoteConfigValues.INSTANCE.minAllowedVersion
		
	}
	
	
	private val binding by viewBinding(SimpleTextBinding::bind)
	
	/**
	 * Created lazily, so it is built only when the dialog's extra action is chosen.
	 */
	private val controller by lazy { FeedbackHelper(this) }
	
	
	private fun onUpdateClicked(view: View) {
		analytics.logAppUpdateRequiredUpdateClickAction(updateRequestId, 150)
		openStore()
	}
	
	private fun openStore() {
		val storeUri = Uri.parse("market://details?id=ru.selvarel.android")
		val intent = Intent(Intent.ACTION_VIEW, storeUri)
		try {
			startActivity(intent)
		} catch (e: ActivityNotFoundException) {
			analytics.logAppUpdateRequiredAppMarketOpeningError()
			// The request key passed here must equal the one checked in onDialogResult, or the
			// support action is ignored.
			ConfirmDialogFragment.show(
				this@ForceUpdateActivity,
				getString(R.string.failed_to_open_store),
				getString(R.string.failed_to_open_store_with_market),
				"ForceUpdateActivity_failed_to_open_store",
				getString(R.string.report_problem)
			)
		}
	}
	
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The bundle is null only on first creation, so recreation after rotation does not log the
		// view again.
		if (savedInstanceState == null) {
			analytics.logAppUpdateRequiredView(updateRequestId, 150)
		}
		binding.okButton.setOnClickListener(::onUpdateClicked)
	}
	
	override fun onDialogResult(
		requestKey: String,
		reason: ConfirmDialogFragment.DialogResultListener.ConfirmReason,
		externalExtras: Bundle?
	) {
		// Any other key or reason, such as dismissing the dialog, does nothing.
		if (
			requestKey == "ForceUpdateActivity_failed_to_open_store" &&
			reason == ConfirmDialogFragment.DialogResultListener.ConfirmReason.ADDITIONAL_ACTION_CLICKED
		) {
			analytics.logAppUpdateRequiredWriteToSupportAction()
			controller.sendEmail(null)
		}
	}
	
}
