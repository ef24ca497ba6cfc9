/*
 * Reports the app's user actions, screen views, events and errors to an AnalyticsTracker, one
 * public method per event. Methods without data pass a fixed event name to logEvent. Methods with
 * data first reject null for each required reference parameter, then pack the arguments into a new
 * Bundle under fixed snake_case keys and pass name and bundle to logEventWithParams. The three
 * small nested helpers at the bottom do the null checks, the pairing and the bundle building, so
 * every event method reads as check, pack, send. The only state is the tracker made in the
 * constructor, and flush forwards to it unchanged.
 */
package app.analytics;

import kotlin.jvm.internal.Intrinsics;

import app.preferences.AppTheme;

import android.content.Context;
import android.os.Bundle;

import androidx.core.os.BundleKt;

import java.util.Locale;

import kotlin.Pair;
import kotlin.TuplesKt;

/**
 * Final and holding nothing but the tracker, so one instance can serve any number of calls. Every
 * method returns void and gives the caller no sign of whether the tracker accepted the event.
 * Event names and keys are string literals, so renaming a method never changes what is sent, while
 * editing a literal starts a new name or key.
 */
public final class AnalyticsEvents {
	/**
	 * Built once in the constructor and never replaced; every event method and flush go through
	 * this one reference. Two AnalyticsEvents instances therefore each work with their own
	 * tracker.
	 */
	private final AnalyticsTracker tracker;
	
	/**
	 * The context is checked before the tracker is created, so a null context throws before any
	 * tracker exists. The context is only passed on to the tracker and is not kept in this class.
	 */
	public AnalyticsEvents(Context context) {
		o.f(context, "context");
		this.tracker = new AnalyticsTracker(context);
	}
	
	/**
	 * Events that carry no data go through logEvent rather than through logEventWithParams with an
	 * empty bundle. The string is the event's whole identity at the tracker.
	 */
	public final void logAddSectionFragmentSavingSuccessEvent() {
		tracker.logEvent("AddSectionFragmentSavingSuccess_Event");
	}
	
	public final void logDeleteOwnAccountFailedError() {
		tracker.logEvent("DeleteOwnAccountFailed_Error");
	}
	
	public final void logHomeTabZebraScannerBroadcastEvent() {
		tracker.logEvent("HomeTab_ZebraScannerBroadcast_Event");
	}
	
	/**
	 * The flag is boxed to Boolean by the pair helper and written with putBoolean under
	 * google_services_available. logBillingPaymentUnavailableEvent uses the same key with the same
	 * type, so both events carry this value in the same shape.
	 */
	public final void logBillingPaymentUnavailableContactAction(boolean googleServicesAvailable) {
		Bundle bundle = b_2.b(u_2.a("google_services_available", googleServicesAvailable));
		tracker.logEventWithParams("BillingPaymentUnavailableContact_Action", bundle);
	}
	
	public final void logEditProductSavedWithoutConflictsEvent() {
		tracker.logEvent("EditProduct_SavedWithoutConflicts_Event");
	}
	
	/**
	 * Both strings are checked in parameter order before anything is packed, so a null from is
	 * reported ahead of a null nextAction, and a failed check never sends a partial bundle.
	 */
	public final void logTermItemClickAction(String from, String nextAction) {
		o.f(from, "from");
		o.f(nextAction, "nextAction");
		Bundle bundle = b_2.b(
				u_2.a("from", from),
				u_2.a("next_action", nextAction)
		);
		tracker.logEventWithParams("TermItemClick_Action", bundle);
	}
	
	public final void logIndependentRegLoginIsTakenEvent() {
		tracker.logEvent("IndependentReg_LoginIsTaken_Event");
	}
	
	/**
	 * A primitive boolean cannot be null, so no check is needed; the value lands under
	 * markdown_enabled as a boolean entry.
	 */
	public final void logSectionsEditItemClickedAction(boolean markdownEnabled) {
		Bundle bundle = b_2.b(u_2.a("markdown_enabled", markdownEnabled));
		tracker.logEventWithParams("SectionsEditItemClicked_Action", bundle);
	}
	
	public final void logStaffResetPasswordWarningDialogView() {
		tracker.logEvent("StaffResetPasswordWarningDialog_View");
	}
	
	public final void logAddSectionFragmentView() {
		tracker.logEvent("AddSectionFragment_View");
	}
	
	public final void logDeleteOwnAccountSuccessfulEvent() {
		tracker.logEvent("DeleteOwnAccountSuccessful_Event");
	}
	
	public final void logInAppUpdateUpdateAcceptedAction() {
		tracker.logEvent("InAppUpdate_UpdateAccepted_Action");
	}
	
	/**
	 * Both tariff and provider must be non-null. Each becomes a String entry, so the bundle holds
	 * exactly two keys, tariff and provider, with the caller's text unchanged.
	 */
	public final void logBillingPaymentSuccessEvent(String tariff, String provider) {
		o.f(tariff, "tariff");
		o.f(provider, "provider");
		Bundle bundle = b_2.b(
				u_2.a("tariff", tariff),
				u_2.a("provider", provider)
		);
		tracker.logEventWithParams("BillingPaymentSuccess_Event", bundle);
	}
	
	public final void logEditProductArticleClickAction() {
		tracker.logEvent("EditProduct_ArticleClick_Action");
	}
	
	/**
	 * Uses the same single source key as the started and success worker events, so the three
	 * push-token worker events can be grouped by it. A null source throws before the bundle is
	 * built.
	 */
	public final void logUploadPushTokenWorkerFailedError(String source) {
		o.f(source, "source");
		Bundle bundle = b_2.b(u_2.a("source", source));
		tracker.logEventWithParams("UploadPushTokenWorkerFailed_Error", bundle);
	}
	
	public final void logIndependentRegRegRequestStartedEvent() {
		tracker.logEvent("IndependentReg_RegRequestStarted_Event");
	}
	
	public final void logSectionsFabClickedAction() {
		tracker.logEvent("SectionsFabClicked_Action");
	}
	
	public final void logStaffResetPasswordOptionClickedAction() {
		tracker.logEvent("StaffResetPasswordOptionClicked_Action");
	}
	
	public final void logAddTermAutoCompleteClickedAction() {
		tracker.logEvent("AddTermAutoCompleteClicked_Action");
	}
	
	public final void logOptionsDeleteAcc1stStepAcceptedEvent() {
		tracker.logEvent("Options_DeleteAcc_1stStepAccepted_Event");
	}
	
	public final void logInAppUpdateUpdateDeclinedAction() {
		tracker.logEvent("InAppUpdate_UpdateDeclined_Action");
	}
	
	/**
	 * The source string is sent as given under source; a null source throws before the tracker is
	 * reached.
	 */
	public final void logBillingPaywallModelIsNullEvent(String source) {
		o.f(source, "source");
		Bundle bundle = b_2.b(u_2.a("source", source));
		tracker.logEventWithParams("BillingPaywallModelIsNull_Event", bundle);
	}
	
	/**
	 * The entries are written is_empty first even though isEmpty is the second parameter. A Bundle
	 * is looked up by key, so only the binding of key to parameter matters: isChanged=true,
	 * isEmpty=false sends is_changed=true and is_empty=false. Keep that binding when editing this
	 * call.
	 */
	public final void logEditProductArticleEnteredAction(boolean isChanged, boolean isEmpty) {
		Bundle bundle = b_2.b(
				u_2.a("is_empty", isEmpty),
				u_2.a("is_changed", isChanged)
		);
		tracker.logEventWithParams("EditProduct_ArticleEntered_Action", bundle);
	}
	
	/**
	 * Same source key and check as the started and failed worker events, so a success can be
	 * matched to them by source.
	 */
	public final void logUploadPushTokenWorkerSuccessEvent(String source) {
		o.f(source, "source");
		Bundle bundle = b_2.b(u_2.a("source", source));
		tracker.logEventWithParams("UploadPushTokenWorkerSuccess_Event", bundle);
	}
	
	public final void logIndependentRegView() {
		tracker.logEvent("IndependentReg_View");
	}
	
	/**
	 * optionsCount is boxed to Integer and stored with putInt under options_count, so a count of 3
	 * arrives as the integer 3, not the text "3".
	 */
	public final void logSectionsItemClickedAction(int optionsCount) {
		Bundle bundle = b_2.b(u_2.a("options_count", optionsCount));
		tracker.logEventWithParams("SectionsItemClicked_Action", bundle);
	}
	
	public final void logStaffResetPasswordSuccessfulEvent() {
		tracker.logEvent("StaffResetPasswordSuccessful_Event");
	}
	
	public final void logAddTermContinualTermsTutorialEvent() {
		tracker.logEvent("AddTerm_ContinualTermsTutorial_Event");
	}
	
	public final void logOptionsDeleteAcc1stStepCancelledEvent() {
		tracker.logEvent("Options_DeleteAcc_1stStepCancelled_Event");
	}
	
	public final void logInAppUpdateDialogView() {
		tracker.logEvent("InAppUpdate_Dialog_View");
	}
	
	/**
	 * The error text goes out as given under the error key; nothing here trims it or limits its
	 * length.
	 */
	public final void logBillingPurchaseFailedError(String error) {
		o.f(error, "error");
		Bundle bundle = b_2.b(u_2.a("error", error));
		tracker.logEventWithParams("BillingPurchaseFailed_Error", bundle);
	}
	
	public final void logEditProductNameClickAction() {
		tracker.logEvent("EditProduct_NameClick_Action");
	}
	
	/**
	 * Same single-key shape as the other two push-token worker events; a null source throws and
	 * nothing is logged.
	 */
	public final void logUploadPushTokenWorkerStartedEvent(String source) {
		o.f(source, "source");
		Bundle bundle = b_2.b(u_2.a("source", source));
		tracker.logEventWithParams("UploadPushTokenWorkerStarted_Event", bundle);
	}
	
	public final void logIndependentRegRegSuccessEvent() {
		tracker.logEvent("IndependentReg_RegSuccess_Event");
	}
	
	/**
	 * The boolean is stored under creating_allowed; no check is needed because a primitive cannot
	 * be null.
	 */
	public final void logSectionsView(boolean creatingAllowed) {
		Bundle bundle = b_2.b(u_2.a("creating_allowed", creatingAllowed));
		tracker.logEventWithParams("Sections_View", bundle);
	}
	
	public final void logStaffResetPasswordTutorialAcceptAction() {
		tracker.logEvent("StaffResetPasswordTutorialAccept_Action");
	}
	
	public final void logAddTermChangePhotoTutorialView() {
		tracker.logEvent("AddTermChangePhotoTutorial_View");
	}
	
	public final void logOptionsDeleteAccPerformedEvent() {
		tracker.logEvent("Options_DeleteAccPerformed_Event");
	}
	
	public final void logInAppUpdateUpdatedDownloadedEvent() {
		tracker.logEvent("InAppUpdate_UpdatedDownloaded_Event");
	}
	
	public final void logBillingRestorePurchaseClickedAction() {
		tracker.logEvent("BillingRestorePurchaseClicked_Action");
	}
	
	/**
	 * Same two keys and the same reversed write order as the article-entered event. For example
	 * isChanged=false, isEmpty=true sends is_changed=false and is_empty=true.
	 */
	public final void logEditProductNameEnteredAction(boolean isChanged, boolean isEmpty) {
		Bundle bundle = b_2.b(
				u_2.a("is_empty", isEmpty),
				u_2.a("is_changed", isChanged)
		);
		tracker.logEventWithParams("EditProduct_NameEntered_Action", bundle);
	}
	
	public final void logPerformanceReportView() {
		tracker.logEvent("PerformanceReport_View");
	}
	
	public final void logJoinRegCheckingIsLoginFreeEvent() {
		tracker.logEvent("JoinReg_CheckingIsLoginFree_Event");
	}
	
	public final void logSelectChainStoreAddClickedAction() {
		tracker.logEvent("SelectChainStore_AddClicked_Action");
	}
	
	public final void logStaffResetPasswordTutorialView() {
		tracker.logEvent("StaffResetPasswordTutorial_View");
	}
	
	public final void logAddTermSaveButtonNullStateClickedAction() {
		tracker.logEvent("AddTermSaveButtonNullStateClicked_Action");
	}
	
	public final void logOptionsDeleteAcc2ndStepCancelledEvent() {
		tracker.logEvent("Options_DeleteAcc_2ndStepCancelled_Event");
	}
	
	public final void logInAppUpdateUpdateResultError() {
		tracker.logEvent("InAppUpdate_UpdateResult_Error");
	}
	
	/**
	 * The failure text is sent under error, the same key the other billing failure events use, so
	 * their texts share one key.
	 */
	public final void logBillingRestorePurchaseFailedEvent(String error) {
		o.f(error, "error");
		Bundle bundle = b_2.b(u_2.a("error", error));
		tracker.logEventWithParams("BillingRestorePurchaseFailed_Event", bundle);
	}
	
	/**
	 * depth is stored as an int under depth, the same key and type as in
	 * logEditProductSavedWithConflictsEvent.
	 */
	public final void logEditProductView(int depth) {
		Bundle bundle = b_2.b(u_2.a("depth", depth));
		tracker.logEventWithParams("EditProduct_View", bundle);
	}
	
	public final void logRegionReportView() {
		tracker.logEvent("RegionReport_View");
	}
	
	public final void logJoinRegCheckingIsLoginFreeError() {
		tracker.logEvent("JoinReg_CheckingIsLoginFree_Error");
	}
	
	public final void logSelectChainStoreChainSelectedAction() {
		tracker.logEvent("SelectChainStore_ChainSelected_Action");
	}
	
	public final void logStaffAccountDeletingWarningView() {
		tracker.logEvent("StaffAccountDeletingWarning_View");
	}
	
	/**
	 * shelfLifeType must be non-null; newFormsCount is a primitive int stored with putInt. For
	 * example shelfLifeType "x" with newFormsCount 2 gives shelf_life_type="x" and
	 * new_forms_count=2.
	 */
	public final void logAddTermAddFormClickAction(String shelfLifeType, int newFormsCount) {
		o.f(shelfLifeType, "shelfLifeType");
		Bundle bundle = b_2.b(
				u_2.a("shelf_life_type", shelfLifeType),
				u_2.a("new_forms_count", newFormsCount)
		);
		tracker.logEventWithParams("AddTerm_AddFormClick_Action", bundle);
	}
	
	/**
	 * step is an int under step and from a checked String; a step of 2 arrives as the integer 2.
	 * The string sent is DeleteTerm_Cancelled whatever the method is named.
	 */
	public final void logDeleteTermCancelled(int step, String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(
				u_2.a("step", step),
				u_2.a("from", from)
		);
		tracker.logEventWithParams("DeleteTerm_Cancelled", bundle);
	}
	
	public final void logInAppUpdateSnackbarInstallClickAction() {
		tracker.logEvent("InAppUpdate_SnackbarInstallClick_Action");
	}
	
	public final void logBillingRestorePurchaseSuccessfulEvent() {
		tracker.logEvent("BillingRestorePurchaseSuccessful_Event");
	}
	
	public final void logEditProductSectionClickAction() {
		tracker.logEvent("EditProduct_SectionClick_Action");
	}
	
	public final void logTermsReportView() {
		tracker.logEvent("TermsReport_View");
	}
	
	public final void logJoinRegEmailEmptyError() {
		tracker.logEvent("JoinReg_EmailEmpty_Error");
	}
	
	public final void logSelectChainStoreView() {
		tracker.logEvent("SelectChainStore_View");
	}
	
	public final void logStaffAccountDeletedAction() {
		tracker.logEvent("StaffAccountDeleted_Action");
	}
	
	public final void logAddTermScreenAddProductToolbarAction() {
		tracker.logEvent("AddTermScreenAddProductToolbar_Action");
	}
	
	/**
	 * from is the only value; a null from throws before the bundle is created.
	 */
	public final void logDeleteTermClickedAction(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("DeleteTermClicked_Action", bundle);
	}
	
	public final void logInAppUpdateSnackbarView() {
		tracker.logEvent("InAppUpdate_Snackbar_View");
	}
	
	public final void logBillingScreenView() {
		tracker.logEvent("BillingScreen_View");
	}
	
	public final void logEditProductSectionNotFoundError() {
		tracker.logEvent("EditProduct_SectionNotFound_Error");
	}
	
	public final void logOptionsAboutAppClickedAction() {
		tracker.logEvent("Options_AboutAppClicked_Action");
	}
	
	public final void logJoinRegEmailInvalidError() {
		tracker.logEvent("JoinReg_EmailInvalid_Error");
	}
	
	public final void logCountriesListView() {
		tracker.logEvent("CountriesList_View");
	}
	
	public final void logStaffAccountPromotedToAdminAction() {
		tracker.logEvent("StaffAccountPromotedToAdmin_Action");
	}
	
	/**
	 * The shelf-life type goes out as text under shelf_life_type, the same key the no-conflicts
	 * and the general terms-added events use.
	 */
	public final void logTermsAddedWithConflictsEvent(String shelfLifeType) {
		o.f(shelfLifeType, "shelfLifeType");
		Bundle bundle = b_2.b(u_2.a("shelf_life_type", shelfLifeType));
		tracker.logEventWithParams("TermsAddedWithConflicts_Event", bundle);
	}
	
	/**
	 * The logged name is DeleteTerm_Error, and the only entry is the checked from string.
	 */
	public final void logDeleteTermErrorEvent(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("DeleteTerm_Error", bundle);
	}
	
	public final void logInAppUpdateUpdateSuccessfulEvent() {
		tracker.logEvent("InAppUpdate_UpdateSuccessful_Event");
	}
	
	/**
	 * status must be non-null; cp_allowed is a primitive boolean and is always present, so the
	 * bundle always holds both keys.
	 */
	public final void logBillingScreenStatusShownEvent(String status, boolean cpAllowed) {
		o.f(status, "status");
		Bundle bundle = b_2.b(
				u_2.a("status", status),
				u_2.a("cp_allowed", cpAllowed)
		);
		tracker.logEventWithParams("BillingScreenStatusShown_Event", bundle);
	}
	
	public final void logEditProductShelfLifeInputInFocusEvent() {
		tracker.logEvent("EditProduct_ShelfLifeInputInFocus_Event");
	}
	
	public final void logOptionsBillingClickedAction() {
		tracker.logEvent("Options_BillingClicked_Action");
	}
	
	public final void logJoinRegRegFailedError() {
		tracker.logEvent("JoinReg_RegFailed_Error");
	}
	
	/**
	 * tags_count is an int while from and reason are checked Strings. Both strings are checked
	 * before packing, so a null reason throws even when from is valid.
	 */
	public final void logSelectTagsDialogApplyClickedAction(int tagsCount, String from, String reason) {
		o.f(from, "from");
		o.f(reason, "reason");
		Bundle bundle = b_2.b(
				u_2.a("tags_count", tagsCount),
				u_2.a("from", from),
				u_2.a("reason", reason)
		);
		tracker.logEventWithParams("SelectTagsDialogApplyClicked_Action", bundle);
	}
	
	public final void logStaffAdminRightsRevokedAction() {
		tracker.logEvent("StaffAdminRightsRevoked_Action");
	}
	
	/**
	 * Same key and check as the with-conflicts variant; only the event name tells the two outcomes
	 * apart.
	 */
	public final void logTermsAddedNoConflictsEvent(String shelfLifeType) {
		o.f(shelfLifeType, "shelfLifeType");
		Bundle bundle = b_2.b(u_2.a("shelf_life_type", shelfLifeType));
		tracker.logEventWithParams("TermsAddedNoConflicts_Event", bundle);
	}
	
	/**
	 * The logged name is DeleteTerm_Success, carrying only the checked from string.
	 */
	public final void logDeleteTermSuccessEvent(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("DeleteTerm_Success", bundle);
	}
	
	public final void logMarkdownTabAllTermsTabVisibleEvent() {
		tracker.logEvent("MarkdownTab_AllTermsTabVisible_Event");
	}
	
	/**
	 * Both tariffs are checked and sent as two separate keys, old_tariff and new_tariff. Passing
	 * the same value for both is not rejected here and is sent as given.
	 */
	public final void logBillingSubscriptionPlanChangedEvent(String oldTariff, String newTariff) {
		o.f(oldTariff, "oldTariff");
		o.f(newTariff, "newTariff");
		Bundle bundle = b_2.b(
				u_2.a("old_tariff", oldTariff),
				u_2.a("new_tariff", newTariff)
		);
		tracker.logEventWithParams("BillingSubscriptionPlanChanged_Event", bundle);
	}
	
	/**
	 * The period string is sent as given under period; no check against a set of allowed values is
	 * made here.
	 */
	public final void logEditProductShelfLifePeriodSelectEvent(String period) {
		o.f(period, "period");
		Bundle bundle = b_2.b(u_2.a("period", period));
		tracker.logEventWithParams("EditProduct_ShelfLifePeriodSelect_Event", bundle);
	}
	
	public final void logOptionsBriefDailySummaryClickedAction() {
		tracker.logEvent("Options_BriefDailySummaryClicked_Action");
	}
	
	public final void logJoinRegLoginEmptyError() {
		tracker.logEvent("JoinReg_LoginEmpty_Error");
	}
	
	/**
	 * from and reason are both checked before packing, so a cancel event never goes out with only
	 * one of them.
	 */
	public final void logSelectTagsDialogCancelledAction(String from, String reason) {
		o.f(from, "from");
		o.f(reason, "reason");
		Bundle bundle = b_2.b(
				u_2.a("from", from),
				u_2.a("reason", reason)
		);
		tracker.logEventWithParams("SelectTagsDialogCancelled_Action", bundle);
	}
	
	public final void logStaffEnterEmailBeforeAddingAccountsView() {
		tracker.logEvent("StaffEnterEmailBeforeAddingAccounts_View");
	}
	
	public final void logAddTermBarcodeFoundEvent() {
		tracker.logEvent("AddTermBarcodeFound_Event");
	}
	
	/**
	 * The single from value is checked, then sent as the only entry.
	 */
	public final void logDiscountTermPerformedEvent(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("DiscountTermPerformed_Event", bundle);
	}
	
	/**
	 * Uses the same from-only shape as the zero-quantity variant; only the event name tells empty
	 * from zero apart.
	 */
	public final void logDiscountTermConfirmDialogEmptyQtyError(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("DiscountTermConfirmDialogEmptyQty_Error", bundle);
	}
	
	public final void logBillingTrialSnackbarWarningClickAction() {
		tracker.logEvent("BillingTrialSnackbarWarningClick_Action");
	}
	
	public final void logEditProductSaveWithEmptyNameAction() {
		tracker.logEvent("EditProduct_SaveWithEmptyName_Action");
	}
	
	public final void logOptionsCalculatorClickedAction() {
		tracker.logEvent("Options_CalculatorClicked_Action");
	}
	
	public final void logJoinRegLoginInvalidError() {
		tracker.logEvent("JoinReg_LoginInvalid_Error");
	}
	
	/**
	 * Same from and reason pair, with the same checks, as the apply and cancel events of this
	 * dialog.
	 */
	public final void logSelectTagsDialogClearAllClickedAction(String from, String reason) {
		o.f(from, "from");
		o.f(reason, "reason");
		Bundle bundle = b_2.b(
				u_2.a("from", from),
				u_2.a("reason", reason)
		);
		tracker.logEventWithParams("SelectTagsDialogClearAllClicked_Action", bundle);
	}
	
	public final void logStaffItemClickedAction() {
		tracker.logEvent("StaffItemClicked_Action");
	}
	
	public final void logAddTermBarcodeNotFoundEvent() {
		tracker.logEvent("AddTermBarcodeNotFound_Event");
	}
	
	/**
	 * Only from is checked here; way is packed as given, so a null way ends up in the bundle as a
	 * null String entry under way instead of throwing.
	 */
	public final void logDiscountTermConfirmedAction(String from, String way) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from), u_2.a("way", way));
		tracker.logEventWithParams("DiscountTermConfirmed_Action", bundle);
	}
	
	/**
	 * Unlike the confirmed event, this one checks way as well, so a null way throws here before
	 * anything is sent.
	 */
	public final void logDiscountTermConfirmationDialogView(String from, String way) {
		o.f(from, "from");
		o.f(way, "way");
		Bundle bundle = b_2.b(
				u_2.a("from", from),
				u_2.a("way", way)
		);
		tracker.logEventWithParams("DiscountTermConfirmationDialog_View", bundle);
	}
	
	public final void logBillingTrialSnackbarWarningShownEvent() {
		tracker.logEvent("BillingTrialSnackbarWarningShown_Event");
	}
	
	/**
	 * code is a primitive int under code, so any int, negative or zero included, is sent
	 * unchanged.
	 */
	public final void logEditProductUnknownErrorError(int code) {
		Bundle bundle = b_2.b(u_2.a("code", code));
		tracker.logEventWithParams("EditProduct_UnknownError_Error", bundle);
	}
	
	public final void logOptionsComposeEmailClickedAction() {
		tracker.logEvent("Options_ComposeEmailClicked_Action");
	}
	
	public final void logJoinRegLoginIsFreeEvent() {
		tracker.logEvent("JoinReg_LoginIsFree_Event");
	}
	
	public final void logSelectTagsDialogTermsWithoutTagsAction() {
		tracker.logEvent("SelectTagsDialogTermsWithoutTags_Action");
	}
	
	public final void logStaffView() {
		tracker.logEvent("Staff_View");
	}
	
	/**
	 * The same two keys as the add-form event; new_forms_count is sent as given and is not checked
	 * against any range.
	 */
	public final void logAddTermDeleteFormClickAction(String shelfLifeType, int newFormsCount) {
		o.f(shelfLifeType, "shelfLifeType");
		Bundle bundle = b_2.b(
				u_2.a("shelf_life_type", shelfLifeType),
				u_2.a("new_forms_count", newFormsCount)
		);
		tracker.logEventWithParams("AddTerm_DeleteFormClick_Action", bundle);
	}
	
	public final void logDiscountTermsListView() {
		tracker.logEvent("DiscountTermsList_View");
	}
	
	/**
	 * Same from-only shape as the empty-quantity variant.
	 */
	public final void logDiscountTermConfirmDialogZeroQtyError(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("DiscountTermConfirmDialogZeroQty_Error", bundle);
	}
	
	public final void logBillingWriteToSupportCPClickedAction() {
		tracker.logEvent("BillingWriteToSupportCPClicked_Action");
	}
	
	public final void logEditProductValidForSelectedAction() {
		tracker.logEvent("EditProduct_ValidForSelected_Action");
	}
	
	public final void logOptionsExpDatesReportClickedAction() {
		tracker.logEvent("Options_ExpDatesReportClicked_Action");
	}
	
	public final void logJoinRegLoginIsTakenEvent() {
		tracker.logEvent("JoinReg_LoginIsTaken_Event");
	}
	
	/**
	 * total_count is an int; the two strings are checked before packing. The count goes in first,
	 * but a Bundle is keyed, so the order has no effect.
	 */
	public final void logSelectTagsDialogView(String from, String reason, int totalCount) {
		o.f(from, "from");
		o.f(reason, "reason");
		Bundle bundle = b_2.b(
				u_2.a("total_count", totalCount),
				u_2.a("from", from),
				u_2.a("reason", reason)
		);
		tracker.logEventWithParams("SelectTagsDialog_View", bundle);
	}
	
	public final void logStaffFirstTimeView() {
		tracker.logEvent("StaffFirstTime_View");
	}
	
	/**
	 * has_photo is a primitive boolean, so this event always carries one boolean entry.
	 */
	public final void logAddTermProductPhotoClickAction(boolean hasPhoto) {
		Bundle bundle = b_2.b(u_2.a("has_photo", hasPhoto));
		tracker.logEventWithParams("AddTerm_ProductPhotoClick_Action", bundle);
	}
	
	public final void logEditSectionRenamingIsNotAllowedEvent() {
		tracker.logEvent("EditSectionRenamingIsNotAllowed_Event");
	}
	
	public final void logMarkdownTabSectionsTabVisibleEvent() {
		tracker.logEvent("MarkdownTab_SectionsTabVisible_Event");
	}
	
	/**
	 * The code is sent under new_country_code, a different key from current_country_code in
	 * logSignInSelectCountryClickAction, so the two values stay apart.
	 */
	public final void logCountriesListCountrySelectedAction(String countryCode) {
		o.f(countryCode, "countryCode");
		Bundle bundle = b_2.b(u_2.a("new_country_code", countryCode));
		tracker.logEventWithParams("CountriesListCountrySelected_Action", bundle);
	}
	
	public final void logGeneratingExcelReportError() {
		tracker.logEvent("GeneratingExcelReport_Error");
	}
	
	public final void logOptionsFeedbackClickedAction() {
		tracker.logEvent("Options_FeedbackClicked_Action");
	}
	
	public final void logJoinRegRegRequestStartedEvent() {
		tracker.logEvent("JoinReg_RegRequestStarted_Event");
	}
	
	/**
	 * page is an int but barcodesCount is a String, so the two counts arrive with different types:
	 * page through putInt, barcodes_count through putString. The string is passed through exactly
	 * as the caller formatted it.
	 */
	public final void logBarcodeViewMaxPageEvent(int page, String barcodesCount) {
		o.f(barcodesCount, "barcodesCount");
		Bundle bundle = b_2.b(
				u_2.a("page", page),
				u_2.a("barcodes_count", barcodesCount)
		);
		tracker.logEventWithParams("BarcodeViewMaxPage_Event", bundle);
	}
	
	public final void logStaffPromoteToAdminOptionClickedAction() {
		tracker.logEvent("StaffPromoteToAdminOptionClicked_Action");
	}
	
	public final void logAddTermSaveClickedAction() {
		tracker.logEvent("AddTerm_SaveClicked_Action");
	}
	
	public final void logEditSectionFragmentRadioClickedAction() {
		tracker.logEvent("EditSectionFragmentRadioClicked_Action");
	}
	
	public final void logDiscountSectionsListView() {
		tracker.logEvent("DiscountSectionsList_View");
	}
	
	/**
	 * The mode string is sent under mode; the exp-dates report event uses the same key.
	 */
	public final void logDailySummaryShownEvent(String mode) {
		o.f(mode, "mode");
		Bundle bundle = b_2.b(u_2.a("mode", mode));
		tracker.logEventWithParams("DailySummaryShown_Event", bundle);
	}
	
	public final void logInAppReviewRequestedEvent() {
		tracker.logEvent("InAppReviewRequested_Event");
	}
	
	public final void logOptionsGoodsClickedAction() {
		tracker.logEvent("Options_GoodsClicked_Action");
	}
	
	public final void logJoinRegView() {
		tracker.logEvent("JoinReg_View");
	}
	
	/**
	 * page is an int; the brief and full summary events share the page key and differ only in
	 * event name.
	 */
	public final void logDailySummaryBriefMaxPageEvent(int page) {
		Bundle bundle = b_2.b(u_2.a("page", page));
		tracker.logEventWithParams("DailySummaryBriefMaxPage_Event", bundle);
	}
	
	public final void logStaffRevokeAdminOptionClickedAction() {
		tracker.logEvent("StaffRevokeAdminOptionClicked_Action");
	}
	
	public final void logAddTermOpenScannerAutomaticallyEvent() {
		tracker.logEvent("AddTermOpenScannerAutomatically_Event");
	}
	
	public final void logEditSectionFragmentSavingEvent() {
		tracker.logEvent("EditSectionFragmentSaving_Event");
	}
	
	/**
	 * The colour travels as a String under color; its format is whatever the caller passes.
	 */
	public final void logTagsScreenNewTagAddedEvent(String color) {
		o.f(color, "color");
		Bundle bundle = b_2.b(u_2.a("color", color));
		tracker.logEventWithParams("TagsScreenNewTagAdded_Event", bundle);
	}
	
	public final void logDailySummaryTutorialShownEvent() {
		tracker.logEvent("DailySummaryTutorialShown_Event");
	}
	
	public final void logAddTermOverYearTermsDialogAcceptAction() {
		tracker.logEvent("AddTerm_OverYearTermsDialogAccept_Action");
	}
	
	public final void logOptionsMyActivityLogClickedAction() {
		tracker.logEvent("Options_MyActivityLogClicked_Action");
	}
	
	public final void logJoinRegRegSuccessEvent() {
		tracker.logEvent("JoinReg_RegSuccess_Event");
	}
	
	/**
	 * Same page key and int type as the brief-summary variant.
	 */
	public final void logDailySummaryFullMaxPageEvent(int page) {
		Bundle bundle = b_2.b(u_2.a("page", page));
		tracker.logEventWithParams("DailySummaryFullMaxPage_Event", bundle);
	}
	
	public final void logStaffToggleSortAction() {
		tracker.logEvent("StaffToggleSort_Action");
	}
	
	public final void logAddTermShowAllTermsClickedAction() {
		tracker.logEvent("AddTerm_ShowAllTermsClicked_Action");
	}
	
	public final void logEditSectionFragmentSavingSuccessEvent() {
		tracker.logEvent("EditSectionFragmentSavingSuccess_Event");
	}
	
	/**
	 * All three values are primitives, so no null checks are made. The two counts are not
	 * compared: enabledForNewSections=true, totalSections=10, selectedSections=4 sends three
	 * entries exactly as given, and a selected count above the total would be sent unchanged too.
	 */
	public final void logNotificationsFilterBySectionsSaveAction(
			boolean enabledForNewSections,
			int totalSections,
			int selectedSections) {
		Bundle bundle = b_2.b(
				u_2.a("enabled_for_new_sections", enabledForNewSections),
				u_2.a("total_sections", totalSections),
				u_2.a("selected_sections", selectedSections)
		);
		tracker.logEventWithParams("NotificationsFilterBySectionsSave_Action", bundle);
	}
	
	public final void logSignInDemoSuccessEvent() {
		tracker.logEvent("SignInDemo_Success");
	}
	
	public final void logAddTermOverYearTermsDialogCancelAction() {
		tracker.logEvent("AddTerm_OverYearTermsDialogCancel_Action");
	}
	
	public final void logOptionsOpenTelegramClickedAction() {
		tracker.logEvent("Options_OpenTelegramClicked_Action");
	}
	
	public final void logChainStoreRegCheckChainStoreNameError() {
		tracker.logEvent("ChainStoreReg_CheckChainStoreName_Error");
	}
	
	public final void logSetNameSurnameView() {
		tracker.logEvent("SetNameSurname_View");
	}
	
	public final void logChooseStoreTypeBranchClickedAction() {
		tracker.logEvent("ChooseStoreType_BranchClicked_Action");
	}
	
	public final void logAddTermView() {
		tracker.logEvent("AddTerm_View");
	}
	
	public final void logEditSectionFragmentView() {
		tracker.logEvent("EditSectionFragment_View");
	}
	
	public final void logNotificationsFilterBySectionsSaveError() {
		tracker.logEvent("NotificationsFilterBySectionsSave_Error");
	}
	
	public final void logDiscountReturnableItemNotAllowedEvent() {
		tracker.logEvent("DiscountReturnableItemNotAllowed_Event");
	}
	
	public final void logAddTermOverYearTermsDialogView() {
		tracker.logEvent("AddTerm_OverYearTermsDialog_View");
	}
	
	public final void logOptionsPerformanceReportClickedAction() {
		tracker.logEvent("Options_PerformanceReportClicked_Action");
	}
	
	public final void logChainStoreRegCheckingLoginEvent() {
		tracker.logEvent("ChainStoreReg_CheckingLogin_Event");
	}
	
	/**
	 * errorMessage is sent under the shorter key error, the same key used by the billing error
	 * events.
	 */
	public final void logShrinkFailedError(String errorMessage) {
		o.f(errorMessage, "errorMessage");
		Bundle bundle = b_2.b(u_2.a("error", errorMessage));
		tracker.logEventWithParams("Shrink_Failed_Error", bundle);
	}
	
	public final void logChooseStoreTypeSingularClickedAction() {
		tracker.logEvent("ChooseStoreType_SingularClicked_Action");
	}
	
	/**
	 * Four entries: two int term counts and two checked Strings. For example 5 successes and 1
	 * failure arrive as the integers 5 and 1, while flowCount arrives as text even though its name
	 * says count.
	 */
	public final void logTermsAddedEvent(
			int successTermsCount, int failedTermsCount, String flowCount,
			String shelfLifeType) {
		o.f(flowCount, "flowCount");
		o.f(shelfLifeType, "shelfLifeType");
		Bundle bundle = b_2.b(
				u_2.a("success_terms_count", successTermsCount),
				u_2.a("failed_terms_count", failedTermsCount),
				u_2.a("flow_count", flowCount),
				u_2.a("shelf_life_type", shelfLifeType)
		);
		tracker.logEventWithParams("TermsAdded_Event", bundle);
	}
	
	/**
	 * from is checked and sent as the only entry of the edit-term view.
	 */
	public final void logEditTermView(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("EditTerm_View", bundle);
	}
	
	public final void logNotificationsFilterBySectionsSavedEvent() {
		tracker.logEvent("NotificationsFilterBySectionsSaved_Event");
	}
	
	/**
	 * The logged name has a TermsList_ prefix and an _Event suffix; the only entry is the checked
	 * from string.
	 */
	public final void logTermsListEditModeEnteredEvent(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("TermsList_EditModeEntered_Event", bundle);
	}
	
	public final void logInvestigationBarcodeItemClickAction() {
		tracker.logEvent("Investigation_BarcodeItemClick_Action");
	}
	
	public final void logOptionsQualityHoursClickedAction() {
		tracker.logEvent("Options_QualityHoursClicked_Action");
	}
	
	public final void logChainStoreRegCheckingLoginError() {
		tracker.logEvent("ChainStoreReg_CheckingLogin_Error");
	}
	
	/**
	 * recordsDeleted is a String stored under count. StaffAccountsAdded uses the same count key
	 * with an int, so this key holds text in one event and a number in the other.
	 */
	public final void logShrinkProductTableReducedEvent(String recordsDeleted) {
		o.f(recordsDeleted, "recordsDeleted");
		Bundle bundle = b_2.b(u_2.a("count", recordsDeleted));
		tracker.logEventWithParams("Shrink_ProductTableReduced_Event", bundle);
	}
	
	public final void logSwitchingShopSuccessfulEvent() {
		tracker.logEvent("SwitchingShopSuccessful_Event");
	}
	
	public final void logTermsCantBeAddedSubsRequiredEvent() {
		tracker.logEvent("TermsCantBeAddedSubsRequired_Event");
	}
	
	/**
	 * The logged name is EditTerm_Cancelled; a null from throws before the bundle is built.
	 */
	public final void logEditTermCancelledEvent(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("EditTerm_Cancelled", bundle);
	}
	
	public final void logNotificationsFilterBySectionsView() {
		tracker.logEvent("NotificationsFilterBySections_View");
	}
	
	/**
	 * Only from needs a check; was_tutorial_shown is a primitive boolean and is always present.
	 */
	public final void logTermsListEditModeFirstUsageEvent(String from, boolean wasTutorialShown) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from), u_2.a("was_tutorial_shown", wasTutorialShown));
		tracker.logEventWithParams("TermsList_EditModeFirstUsage_Event", bundle);
	}
	
	public final void logInvestigationBarcodeScannedEvent() {
		tracker.logEvent("Investigation_BarcodeScanned_Event");
	}
	
	public final void logOptionsSectionsClickedAction() {
		tracker.logEvent("Options_SectionsClicked_Action");
	}
	
	public final void logChainStoreRegCheckChainStoreNameEvent() {
		tracker.logEvent("ChainStoreReg_CheckChainStoreName_Event");
	}
	
	public final void logShrinkStartedEvent() {
		tracker.logEvent("Shrink_Started_Event");
	}
	
	public final void logTagsScreenTagDeletedEvent() {
		tracker.logEvent("TagsScreenTagDeleted_Event");
	}
	
	/**
	 * terms_count is a primitive int stored with putInt; zero is accepted and sent as 0.
	 */
	public final void logTermsCantBeAddedTheyAreAllExistsEvent(int termsCount) {
		Bundle bundle = b_2.b(u_2.a("terms_count", termsCount));
		tracker.logEventWithParams("TermsCantBeAddedTheyAreAllExists_Event", bundle);
	}
	
	/**
	 * Same from-only shape as the other edit-term events, so they can be grouped by from.
	 */
	public final void logEditTermClickedAction(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("EditTermClicked_Action", bundle);
	}
	
	public final void logAboutScreenPrivacyPolicyClickedEvent() {
		tracker.logEvent("AboutScreenPrivacyPolicyClicked_Event");
	}
	
	/**
	 * Both strings are checked; leaving edit mode always reports a from and a reason.
	 */
	public final void logTermsListEditModeLeftEvent(String from, String reason) {
		o.f(from, "from");
		o.f(reason, "reason");
		Bundle bundle = b_2.b(
				u_2.a("from", from),
				u_2.a("reason", reason)
		);
		tracker.logEventWithParams("TermsList_EditModeLeft_Event", bundle);
	}
	
	/**
	 * from is the only entry; a null throws before any Bundle is built.
	 */
	public final void logInvestigationMenuItemClickAction(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("InvestigationMenuItemClick_Action", bundle);
	}
	
	public final void logOptionsSettingsClickedAction() {
		tracker.logEvent("Options_SettingsClicked_Action");
	}
	
	public final void logChainStoreRegEmailEmptyError() {
		tracker.logEvent("ChainStoreReg_EmailEmpty_Error");
	}
	
	public final void logSignInSignInNetworkRequestEvent() {
		tracker.logEvent("SignIn_SignInNetworkRequest_Event");
	}
	
	public final void logTagsScreenTagRenamedEvent() {
		tracker.logEvent("TagsScreenTagRenamed_Event");
	}
	
	public final void logTermsCantBeAddedUnknownErrorEvent() {
		tracker.logEvent("TermsCantBeAddedUnknownError_Event");
	}
	
	/**
	 * The logged name is EditTerm_Error, carrying only the checked from.
	 */
	public final void logEditTermErrorEvent(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("EditTerm_Error", bundle);
	}
	
	public final void logAboutScreenView() {
		tracker.logEvent("AboutScreen_View");
	}
	
	/**
	 * The bucket string goes under items_count, not under a key with bucket in it. The EditMode
	 * confirm, cancel, dialog-view, success and menu-click events here all use this same from and
	 * items_count pair.
	 */
	public final void logEditModeMoveToSectionConfirmedAction(String from, String itemsCountBucket) {
		o.f(from, "from");
		o.f(itemsCountBucket, "itemsCountBucket");
		Bundle bundle = b_2.b(
				u_2.a("from", from),
				u_2.a("items_count", itemsCountBucket)
		);
		tracker.logEventWithParams("EditMode_MoveToSectionConfirmed_Action", bundle);
	}
	
	/**
	 * listSize is a String under list_size, while logEditProductConflictsListView stores list_size
	 * as an int, so the same key has different types across events.
	 */
	public final void logInvestigationProductClickAction(String listSize) {
		o.f(listSize, "listSize");
		Bundle bundle = b_2.b(u_2.a("list_size", listSize));
		tracker.logEventWithParams("Investigation_ProductClick_Action", bundle);
	}
	
	public final void logOptionsSignOutClickedAction() {
		tracker.logEvent("Options_SignOutClicked_Action");
	}
	
	public final void logChainStoreRegEmailInvalidError() {
		tracker.logEvent("ChainStoreReg_EmailInvalid_Error");
	}
	
	public final void logSignInNoLoginOrPasswordClickedAction() {
		tracker.logEvent("SignIn_NoLoginOrPasswordClicked_Action");
	}
	
	public final void logTagsScreenAddTagClickedAction() {
		tracker.logEvent("TagsScreenAddTagClicked_Action");
	}
	
	public final void logAddTermTagsChooserButtonVisibleEvent(int totalCount) {
		Bundle bundle = b_2.b(u_2.a("total_count", totalCount));
		tracker.logEventWithParams("AddTermTagsChooserButtonVisible_Event", bundle);
	}
	
	/**
	 * The changes text is sent as given; both from and changes must be non-null.
	 */
	public final void logEditTermSuccessEvent(String from, String changes) {
		o.f(from, "from");
		o.f(changes, "changes");
		Bundle bundle = b_2.b(
				u_2.a("from", from),
				u_2.a("changes", changes)
		);
		tracker.logEventWithParams("EditTerm_Success", bundle);
	}
	
	public final void logAboutScreenTermsOfUseClickedEvent() {
		tracker.logEvent("AboutScreenTermsOfUseClicked_Event");
	}
	
	public final void logEditModeMoveToSectionDlgCancelAction(String from, String itemsCountBucket) {
		o.f(from, "from");
		o.f(itemsCountBucket, "itemsCountBucket");
		Bundle bundle = b_2.b(
				u_2.a("from", from),
				u_2.a("items_count", itemsCountBucket)
		);
		tracker.logEventWithParams("EditMode_MoveToSectionDlgCancel_Action", bundle);
	}
	
	/**
	 * actionsCount arrives as a String, so the key actions_count carries text, not a number.
	 */
	public final void logInvestigationResultsView(String actionsCount) {
		o.f(actionsCount, "actionsCount");
		Bundle bundle = b_2.b(u_2.a("actions_count", actionsCount));
		tracker.logEventWithParams("Investigation_Results_View", bundle);
	}
	
	public final void logOptionsSignOutOrDeleteAccClickedAction() {
		tracker.logEvent("Options_SignOutOrDeleteAccClicked_Action");
	}
	
	public final void logChainStoreRegRegFailedError() {
		tracker.logEvent("ChainStoreReg_RegFailed_Error");
	}
	
	/**
	 * The code shown before any change is sent under current_country_code; the country-list event
	 * sends the selected one under new_country_code.
	 */
	public final void logSignInSelectCountryClickAction(String currentCountryCode) {
		o.f(currentCountryCode, "currentCountryCode");
		Bundle bundle = b_2.b(u_2.a("current_country_code", currentCountryCode));
		tracker.logEventWithParams("SignIn_SelectCountryClick_Action", bundle);
	}
	
	public final void logTagsScreenView() {
		tracker.logEvent("TagsScreen_View");
	}
	
	public final void logAddTermTagsChooserOpenedView() {
		tracker.logEvent("AddTermTagsChooserOpened_View");
	}
	
	/**
	 * Same from-only shape as the other edit-term tag events.
	 */
	public final void logEditTermTagsClickedAction(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("EditTermTagsClicked_Action", bundle);
	}
	
	public final void logAddTermRadioBestBeforeClickedAction() {
		tracker.logEvent("AddTermRadioBestBeforeClicked_Action");
	}
	
	/**
	 * Same from and items_count pair as the other EditMode move events, checked the same way.
	 */
	public final void logEditModeMoveToSectionConfirmDialogView(String from,
			String itemsCountBucket) {
		o.f(from, "from");
		o.f(itemsCountBucket, "itemsCountBucket");
		Bundle bundle = b_2.b(
				u_2.a("from", from),
				u_2.a("items_count", itemsCountBucket)
		);
		tracker.logEventWithParams("EditMode_MoveToSectionConfirmDialog_View", bundle);
	}
	
	public final void logInvestigationSearchFieldInFocusEvent() {
		tracker.logEvent("Investigation_SearchFieldInFocus_Event");
	}
	
	public final void logOptionsStaffClickedAction() {
		tracker.logEvent("Options_StaffClicked_Action");
	}
	
	public final void logChainStoreRegLoginEmptyError() {
		tracker.logEvent("ChainStoreReg_LoginEmpty_Error");
	}
	
	public final void logSignInDemoClickedAction() {
		tracker.logEvent("SignIn_DemoClicked_Action");
	}
	
	public final void logTagsScreenFirstTimeView() {
		tracker.logEvent("TagsScreenFirstTime_View");
	}
	
	/**
	 * tags_count is an int; zero is not rejected and is sent as 0.
	 */
	public final void logAddTermTagsHaveBeenChosenEvent(int tagsCount) {
		Bundle bundle = b_2.b(u_2.a("tags_count", tagsCount));
		tracker.logEventWithParams("AddTermTagsHaveBeenChosen_Event", bundle);
	}
	
	/**
	 * tags_count comes first as an int, then the checked from; a null from throws even though the
	 * count is valid.
	 */
	public final void logEditTermTagsChoiceIsMadeEvent(int tagsCount, String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(
				u_2.a("tags_count", tagsCount),
				u_2.a("from", from)
		);
		tracker.logEventWithParams("EditTermTagsChoiceIsMade_Event", bundle);
	}
	
	public final void logAddTermRadioGoodForClickedAction() {
		tracker.logEvent("AddTermRadioGoodForClicked_Action");
	}
	
	/**
	 * Only from is reported for a failed section load; no error detail is carried.
	 */
	public final void logEditModeUnableLoadSectionsError(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("EditMode_UnableLoadSections_Error", bundle);
	}
	
	public final void logInvestigationTutorialView() {
		tracker.logEvent("Investigation_Tutorial_View");
	}
	
	public final void logOptionsStoreSettingsClickedAction() {
		tracker.logEvent("Options_StoreSettingsClicked_Action");
	}
	
	public final void logChainStoreRegLoginInvalidError() {
		tracker.logEvent("ChainStoreReg_LoginInvalid_Error");
	}
	
	public final void logSignInDemoProceedClickedAction() {
		tracker.logEvent("SignIn_DemoProceedClicked_Action");
	}
	
	/**
	 * Both from and way are checked here, unlike logDiscountTermConfirmedAction, where way is not.
	 */
	public final void logTakeOffTermClickedAction(String from, String way) {
		o.f(from, "from");
		o.f(way, "way");
		Bundle bundle = b_2.b(
				u_2.a("from", from),
				u_2.a("way", way)
		);
		tracker.logEventWithParams("TakeOffTermClicked_Action", bundle);
	}
	
	public final void logAddQualityHourView() {
		tracker.logEvent("AddQualityHour_View");
	}
	
	/**
	 * The logged name is EditTermTags_Error; a null from throws first.
	 */
	public final void logEditTermTagsErrorEvent(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("EditTermTags_Error", bundle);
	}
	
	public final void logAddTermQtyBlockBecomeVisibleEvent() {
		tracker.logEvent("AddTermQtyBlockBecomeVisible_Event");
	}
	
	/**
	 * Same from and items_count pair as the other move events, so a success can be lined up with
	 * its confirm and menu-click events.
	 */
	public final void logEditModeMoveToSectionSuccessEvent(String from, String itemsCountBucket) {
		o.f(from, "from");
		o.f(itemsCountBucket, "itemsCountBucket");
		Bundle bundle = b_2.b(
				u_2.a("from", from),
				u_2.a("items_count", itemsCountBucket)
		);
		tracker.logEventWithParams("EditMode_MoveToSectionSuccess_Event", bundle);
	}
	
	public final void logScannerLentaQrCodeScanAction() {
		tracker.logEvent("Scanner_LentaQrCodeScan_Action");
	}
	
	public final void logOptionsStoresActivityClickedAction() {
		tracker.logEvent("Options_StoresActivityClicked_Action");
	}
	
	public final void logChainStoreRegLoginIsFreeEvent() {
		tracker.logEvent("ChainStoreReg_LoginIsFree_Event");
	}
	
	public final void logSignInLoggedOutDevicesEvent() {
		tracker.logEvent("SignIn_LoggedOutDevices_Event");
	}
	
	/**
	 * from is the only entry of the confirm-dialog event.
	 */
	public final void logTakeOffTermConfirmDialogShownEvent(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("TakeOffTermConfirmDialogShown_Event", bundle);
	}
	
	/**
	 * count is stored as an int here, unlike the String count of the shrink event.
	 */
	public final void logStaffAccountsAddedEvent(int count) {
		Bundle bundle = b_2.b(u_2.a("count", count));
		tracker.logEventWithParams("StaffAccountsAdded_Event", bundle);
	}
	
	public final void logAddingSectionByDialogRequestAction() {
		tracker.logEvent("AddingSectionByDialogRequest_Action");
	}
	
	/**
	 * A null from throws before the bundle exists, so nothing is logged for it.
	 */
	public final void logEditTermTagsFailedNoTagsEvent(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("EditTermTagsFailedNoTags_Event", bundle);
	}
	
	public final void logAddTermQtyInputClickFirstTimeAction() {
		tracker.logEvent("AddTermQtyInputClickFirstTime_Action");
	}
	
	/**
	 * Only from is sent; the failed move carries no items_count, unlike the success event.
	 */
	public final void logEditModeMoveToSectionFailedError(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("EditMode_MoveToSectionFailed_Error", bundle);
	}
	
	/**
	 * new_value is a boolean here; the AppSettings events use the same new_value key with either a
	 * boolean or a String.
	 */
	public final void logSettingsMarkdownTabDoOnTermClickAction(boolean newValue) {
		Bundle bundle = b_2.b(u_2.a("new_value", newValue));
		tracker.logEventWithParams("Settings_MarkdownTabDoOnTermClick_Action", bundle);
	}
	
	public final void logOptionsSwitchShopClickedAction() {
		tracker.logEvent("Options_SwitchShopClicked_Action");
	}
	
	public final void logChainStoreRegLoginIsTakenEvent() {
		tracker.logEvent("ChainStoreReg_LoginIsTaken_Event");
	}
	
	public final void logSignInSignInSuccessfulEvent() {
		tracker.logEvent("SignIn_SignInSuccessful_Event");
	}
	
	public final void logTakeOffTermDetailedEvent() {
		tracker.logEvent("TakeOffTermDetailed_Event");
	}
	
	public final void logStaffAccountsAddingConflictsEvent() {
		tracker.logEvent("StaffAccountsAddingConflicts_Event");
	}
	
	public final void logAllProductsDeleteItemClickedAction() {
		tracker.logEvent("AllProductsDeleteItemClicked_Action");
	}
	
	/**
	 * Same from-only shape as the other edit-term tag events.
	 */
	public final void logEditTermTagsSelectDialogOpenedEvent(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("EditTermTagsSelectDialogOpened_Event", bundle);
	}
	
	public final void logAddTermQtyMinusButtonClickAction() {
		tracker.logEvent("AddTermQtyMinusButtonClick_Action");
	}
	
	/**
	 * The menu click reports the same from and items_count pair as the confirm and success events
	 * that can follow it.
	 */
	public final void logEditModeMoveToSectionMenuClickAction(String from,
			String itemsCountBucket) {
		o.f(from, "from");
		o.f(itemsCountBucket, "itemsCountBucket");
		Bundle bundle = b_2.b(
				u_2.a("from", from),
				u_2.a("items_count", itemsCountBucket)
		);
		tracker.logEventWithParams("EditMode_MoveToSectionMenuClick_Action", bundle);
	}
	
	/**
	 * The action string goes out as given under action; the take-off clarify-dialog event uses the
	 * same key.
	 */
	public final void logMarkdownTermClickClarifyDialogAction(String action) {
		o.f(action, "action");
		Bundle bundle = b_2.b(u_2.a("action", action));
		tracker.logEventWithParams("MarkdownTermClick_ClarifyDialog_Action", bundle);
	}
	
	public final void logOptionsTagsClickedAction() {
		tracker.logEvent("Options_TagsClicked_Action");
	}
	
	public final void logChainStoreRegChainStoreNameIsFreeEvent() {
		tracker.logEvent("ChainStoreReg_ChainStoreNameIsFree_Event");
	}
	
	public final void logSignInLoginFieldContainWhitespaceError() {
		tracker.logEvent("SignIn_LoginFieldContainWhitespace_Error");
	}
	
	/**
	 * The logged name is TakeOffTerm_Error, carrying only the checked from.
	 */
	public final void logTakeOffTermError(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("TakeOffTerm_Error", bundle);
	}
	
	public final void logAddAccountsDuplicateLoginsError() {
		tracker.logEvent("AddAccounts_DuplicateLogins_Error");
	}
	
	public final void logAllProductsDeleteItemAcceptedAction() {
		tracker.logEvent("AllProductsDeleteItemAccepted_Action");
	}
	
	/**
	 * new_tags_count is an int; zero is sent as 0 and nothing here rejects it.
	 */
	public final void logEditTermTagsSuccessEvent(String from, int newTagsCount) {
		o.f(from, "from");
		Bundle bundle = b_2.b(
				u_2.a("from", from),
				u_2.a("new_tags_count", newTagsCount)
		);
		tracker.logEventWithParams("EditTermTags_Success", bundle);
	}
	
	public final void logAddTermQtyPlusButtonClickAction() {
		tracker.logEvent("AddTermQtyPlusButtonClick_Action");
	}
	
	/**
	 * Only from is sent when a target section is picked.
	 */
	public final void logEditModeSectionToMoveSelectedAction(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("EditMode_SectionToMoveSelected_Action", bundle);
	}
	
	public final void logMarkdownTermClickClarifyDialogView() {
		tracker.logEvent("MarkdownTermClick_ClarifyDialog_View");
	}
	
	public final void logOptionsView() {
		tracker.logEvent("Options_View");
	}
	
	public final void logChainStoreRegChainStoreNameTakenEvent() {
		tracker.logEvent("ChainStoreReg_ChainStoreNameTaken_Event");
	}
	
	public final void logSignInLoginFieldEmptyError() {
		tracker.logEvent("SignIn_LoginFieldEmpty_Error");
	}
	
	/**
	 * The logged name is TakeOffTerm_Success; items_count holds the caller's bucket string.
	 */
	public final void logTakeOffTermSuccessEvent(String from, String itemsCountBucket) {
		o.f(from, "from");
		o.f(itemsCountBucket, "itemsCountBucket");
		Bundle bundle = b_2.b(
				u_2.a("from", from),
				u_2.a("items_count", itemsCountBucket)
		);
		tracker.logEventWithParams("TakeOffTerm_Success", bundle);
	}
	
	public final void logActualTermsFabClickedAction() {
		tracker.logEvent("ActualTermsFabClicked_Action");
	}
	
	public final void logAllProductsDeleteItemConfirmDialogView() {
		tracker.logEvent("AllProductsDeleteItemConfirmDialog_View");
	}
	
	public final void logExportAllTermsClickAction() {
		tracker.logEvent("ExportAllTermsClick_Action");
	}
	
	public final void logAddTermTimeFormVisibleEvent() {
		tracker.logEvent("AddTermTimeFormVisible_Event");
	}
	
	/**
	 * A single checked from value is the whole payload.
	 */
	public final void logEditModeSectionsToMoveListView(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("EditMode_SectionsToMoveList_View", bundle);
	}
	
	public final void logSignInNotDemoSuccessEvent() {
		tracker.logEvent("SignInNotDemo_Success");
	}
	
	public final void logPushShownContinualTermHasExpiredEvent() {
		tracker.logEvent("PushShown_ContinualTermHasExpired_Event");
	}
	
	public final void logChainStoreRegView() {
		tracker.logEvent("ChainStoreReg_View");
	}
	
	public final void logSignInLoginInvalidError() {
		tracker.logEvent("SignIn_LoginInvalid_Error");
	}
	
	/**
	 * The string sent is TermTakenOff_Action, not a name built from the method, and quantityState
	 * goes under the short key state; renaming the method changes neither.
	 */
	public final void logTakeOffTermTakenOffAction(String quantityState) {
		o.f(quantityState, "quantityState");
		Bundle bundle = b_2.b(u_2.a("state", quantityState));
		tracker.logEventWithParams("TermTakenOff_Action", bundle);
	}
	
	public final void logActualTermsView() {
		tracker.logEvent("ActualTerms_View");
	}
	
	public final void logAllProductsEditItemClickedAction() {
		tracker.logEvent("AllProductsEditItemClicked_Action");
	}
	
	public final void logExportAllTermsStartedEvent() {
		tracker.logEvent("ExportAllTermsStarted_Event");
	}
	
	public final void logAddTermShelfLifeInputFirstFocusEvent() {
		tracker.logEvent("AddTermShelfLifeInputFirstFocus_Event");
	}
	
	/**
	 * Three checked Strings: the bucket before and the bucket after select-all go under
	 * prev_items_count and new_items_count, so one event carries both sides of the change.
	 */
	public final void logEditModeSelectAllMenuClickAction(
			String from,
			String itemsPreviousCountBucket,
			String itemsNewCountBucket
	) {
		o.f(from, "from");
		o.f(itemsPreviousCountBucket, "itemsPreviousCountBucket");
		o.f(itemsNewCountBucket, "itemsNewCountBucket");
		Bundle bundle = b_2.b(
				u_2.a("from", from),
				u_2.a("prev_items_count", itemsPreviousCountBucket),
				u_2.a("new_items_count", itemsNewCountBucket)
		);
		tracker.logEventWithParams("EditMode_SelectAllMenuClick_Action", bundle);
	}
	
	/**
	 * is_granted is a primitive boolean, so the result is always reported as true or false.
	 */
	public final void logPostNotificationsPermissionResult(boolean isGranted) {
		Bundle bundle = b_2.b(u_2.a("is_granted", isGranted));
		tracker.logEventWithParams("PostNotificationsPermission_Result", bundle);
	}
	
	/**
	 * Only analyticsLabel is checked; eventId may be null and then lands in the bundle as a null
	 * event_id entry, as in logPushReceivedEvent.
	 */
	public final void logPushDeclinedUserNotAuthorizedEvent(
			String eventId, String analyticsLabel) {
		o.f(analyticsLabel, "analyticsLabel");
		Bundle bundle = b_2.b(
				u_2.a("event_id", eventId),
				u_2.a("analytics_label", analyticsLabel)
		);
		tracker.logEventWithParams("PushDeclinedUserNotAuthorized_Event", bundle);
	}
	
	public final void logChainStoreRegRegSuccessEvent() {
		tracker.logEvent("ChainStoreReg_RegSuccess_Event");
	}
	
	public final void logSignInLoginOrPasswordIncorrectEvent() {
		tracker.logEvent("SignIn_LoginOrPasswordIncorrect_Event");
	}
	
	/**
	 * Both from and click must be non-null; click is sent as text under click.
	 */
	public final void logTermItemAddPhotoIconClickedAction(String from, String click) {
		o.f(from, "from");
		o.f(click, "click");
		Bundle bundle = b_2.b(
				u_2.a("from", from),
				u_2.a("click", click)
		);
		tracker.logEventWithParams("TermItemAddPhotoIconClicked_Action", bundle);
	}
	
	public final void logAddAccountsMoreAccountClickedAction() {
		tracker.logEvent("AddAccountsMoreAccountClicked_Action");
	}
	
	public final void logAllProductsEditItemHintView() {
		tracker.logEvent("AllProductsEditItemHint_View");
	}
	
	public final void logExportAllTermsSuccessfulEvent() {
		tracker.logEvent("ExportAllTermsSuccessful_Event");
	}
	
	public final void logAddTermValidForFormVisibleEvent() {
		tracker.logEvent("AddTermValidForFormVisible_Event");
	}
	
	/**
	 * Same from and items_count pair as the other EditMode take-off events.
	 */
	public final void logEditModeTakeOffConfirmedAction(String from, String itemsCountBucket) {
		o.f(from, "from");
		o.f(itemsCountBucket, "itemsCountBucket");
		Bundle bundle = b_2.b(
				u_2.a("from", from),
				u_2.a("items_count", itemsCountBucket)
		);
		tracker.logEventWithParams("EditMode_TakeOffConfirmed_Action", bundle);
	}
	
	/**
	 * current and max are both ints and are not compared here: current=6, max=5 sends current=6
	 * and max=5 as they are. The accepted and skipped variants use the same two keys.
	 */
	public final void logPurchaseAccountsOverLimitEvent(int current, int max) {
		Bundle bundle = b_2.b(
				u_2.a("current", current),
				u_2.a("max", max)
		);
		tracker.logEventWithParams("PurchaseAccountsOverLimit_Event", bundle);
	}
	
	public final void logPushShownExpiredTermsDetectedEvent() {
		tracker.logEvent("PushShown_ExpiredTermsDetected_Event");
	}
	
	/**
	 * way is checked and is the only entry.
	 */
	public final void logRegValidateEmailDialogAcceptedEvent(String way) {
		o.f(way, "way");
		Bundle bundle = b_2.b(u_2.a("way", way));
		tracker.logEventWithParams("Reg_ValidateEmailDialogAccepted_Event", bundle);
	}
	
	public final void logSignInLoginTooShortError() {
		tracker.logEvent("SignIn_LoginTooShort_Error");
	}
	
	/**
	 * A null from throws before the photo event is packed.
	 */
	public final void logTermItemFullscreenPhotoOpenedEvent(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("TermItemFullscreenPhotoOpened_Event", bundle);
	}
	
	public final void logAddAccountsRemoveClickedAction() {
		tracker.logEvent("AddAccountsRemoveClicked_Action");
	}
	
	public final void logAllProductsItemClickedAction() {
		tracker.logEvent("AllProductsItemClicked_Action");
	}
	
	/**
	 * tags_count comes first as an int, then the checked from; zero tags is sent as 0.
	 */
	public final void logTermsListFilterTermsByTagsAppliedAction(int tagsCount, String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(
				u_2.a("tags_count", tagsCount),
				u_2.a("from", from)
		);
		tracker.logEventWithParams("TermsListFilterTermsByTagsApplied_Action", bundle);
	}
	
	public final void logAddTermValidUntilFormVisibleEvent() {
		tracker.logEvent("AddTermValidUntilFormVisible_Event");
	}
	
	/**
	 * Same from and items_count pair, checked the same way, as the other take-off dialog events.
	 */
	public final void logEditModeTakeOffConfirmDlgCancelAction(
			String from,
			String itemsCountBucket
	) {
		o.f(from, "from");
		o.f(itemsCountBucket, "itemsCountBucket");
		Bundle bundle = b_2.b(
				u_2.a("from", from),
				u_2.a("items_count", itemsCountBucket)
		);
		tracker.logEventWithParams("EditMode_TakeOffConfirmDlgCancel_Action", bundle);
	}
	
	/**
	 * Same current and max int pair as the over-limit event, so the accept can be matched to the
	 * warning that came before it.
	 */
	public final void logPurchaseAccountsOverLimitAcceptedEvent(int current, int max) {
		Bundle bundle = b_2.b(
				u_2.a("current", current),
				u_2.a("max", max)
		);
		tracker.logEventWithParams("PurchaseAccountsOverLimitAccepted_Event", bundle);
	}
	
	/**
	 * The label is the only entry and must be non-null.
	 */
	public final void logPushShownEvent(String analyticsLabel) {
		o.f(analyticsLabel, "analyticsLabel");
		Bundle bundle = b_2.b(u_2.a("analytics_label", analyticsLabel));
		tracker.logEventWithParams("PushShown_Event", bundle);
	}
	
	/**
	 * way is checked, as in the accepted variant.
	 */
	public final void logRegValidateEmailDialogCancelledEvent(String way) {
		o.f(way, "way");
		Bundle bundle = b_2.b(u_2.a("way", way));
		tracker.logEventWithParams("Reg_ValidateEmailDialogCancelled_Event", bundle);
	}
	
	public final void logSignInNeedHelpClickedAction() {
		tracker.logEvent("SignIn_NeedHelpClicked_Action");
	}
	
	/**
	 * from is checked and sent alone.
	 */
	public final void logListAllTermsOfItemClickedAction(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("ListAllTermsOfItemClicked_Action", bundle);
	}
	
	public final void logAddAccountsView() {
		tracker.logEvent("AddAccounts_View");
	}
	
	public final void logAllProductsItemDeletedEvent() {
		tracker.logEvent("AllProductsItemDeleted_Event");
	}
	
	/**
	 * Same from-only shape as the other terms-list events.
	 */
	public final void logTermsListSelectTagsDialogOpenedEvent(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("TermsListSelectTagsDialogOpened_Event", bundle);
	}
	
	public final void logAppUpdateRequiredAppMarketOpeningError() {
		tracker.logEvent("AppUpdateRequired_AppMarketOpening_Error");
	}
	
	/**
	 * Same from and items_count pair as the other take-off dialog events.
	 */
	public final void logEditModeTakeOffConfirmDialogView(String from, String itemsCountBucket) {
		o.f(from, "from");
		o.f(itemsCountBucket, "itemsCountBucket");
		Bundle bundle = b_2.b(
				u_2.a("from", from),
				u_2.a("items_count", itemsCountBucket)
		);
		tracker.logEventWithParams("EditMode_TakeOffConfirmDialog_View", bundle);
	}
	
	/**
	 * Same current and max pair as the accepted variant; only the event name tells the outcomes
	 * apart.
	 */
	public final void logPurchaseAccountsOverLimitSkippedEvent(int current, int max) {
		Bundle bundle = b_2.b(
				u_2.a("current", current),
				u_2.a("max", max)
		);
		tracker.logEventWithParams("PurchaseAccountsOverLimitSkipped_Event", bundle);
	}
	
	public final void logPushShownQualityHourFinishedEvent() {
		tracker.logEvent("PushShown_QualityHourFinished_Event");
	}
	
	/**
	 * Only way is checked; blockedDomain may be null and then lands in the bundle as a null
	 * blocked_domain entry.
	 */
	public final void logRegValidateEmailDialogView(String way, String blockedDomain) {
		o.f(way, "way");
		Bundle bundle = b_2.b(
				u_2.a("way", way),
				u_2.a("blocked_domain", blockedDomain)
		);
		tracker.logEventWithParams("Reg_ValidateEmailDialog_View", bundle);
	}
	
	public final void logSignInPasswordFieldEmptyError() {
		tracker.logEvent("SignIn_PasswordFieldEmpty_Error");
	}
	
	/**
	 * from is checked and is the only entry.
	 */
	public final void logTermItemPhotoLoadingFailedError(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("TermItemPhotoLoadingFailed_Error", bundle);
	}
	
	public final void logAddProductAppendBarcodeAcceptedAction() {
		tracker.logEvent("AddProductAppendBarcodeAccepted_Action");
	}
	
	public final void logAllProductsFabClickedAction() {
		tracker.logEvent("AllProductsFabClicked_Action");
	}
	
	/**
	 * A null from throws before anything is packed.
	 */
	public final void logFilterByTagsClickedAction(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("FilterByTagsClicked_Action", bundle);
	}
	
	/**
	 * Builds one snapshot of launch-time settings: seven entries always, plus standby only when it
	 * is non-null, so the bundle holds seven or eight keys. Every reference parameter except
	 * standby is checked first, so a null in any of them throws before the bundle exists and
	 * nothing is logged.
	 */
	public final void logAppLaunchState(
			String launchesCountBucket,
			AppTheme currentTheme,
			boolean areNotificationsEnabled,
			String expiryAlertChannelState,
			String readyForDiscountChannelState,
			String qualityHoursChannelState,
			String otherChannelState,
			String standby
	) {
		o.f(launchesCountBucket, "launchesCountBucket");
		o.f(currentTheme, "currentTheme");
		o.f(expiryAlertChannelState, "expiryAlertChannelState");
		o.f(readyForDiscountChannelState, "readyForDiscountChannelState");
		o.f(qualityHoursChannelState, "qualityHoursChannelState");
		o.f(otherChannelState, "otherChannelState");
		Bundle bundle = b_2.b(
				u_2.a("launches", launchesCountBucket),
				u_2.a("theme", currentTheme.name().toLowerCase(Locale.ROOT)),
				u_2.a("are_notifications_enabled", areNotificationsEnabled),
				u_2.a("expiry_alert_channel_state", expiryAlertChannelState),
				u_2.a("ready_for_discount_channel_state", readyForDiscountChannelState),
				u_2.a("quality_hours_channel_state", qualityHoursChannelState),
				u_2.a("other_channel_state", otherChannelState)
		);
		// The standby value is only reported when it is known
		if (standby != null) {
			// bundleOf returned a fresh Bundle for this call, so adding to it changes only this
			// event's data. A null standby leaves the key out, rather than storing a null entry as
			// bundleOf would.
			bundle.putString("standby", standby);
		}
		// Sent only after the optional key has been added, so the tracker receives the finished
		// bundle.
		tracker.logEventWithParams("AppLaunch_State", bundle);
	}
	
	/**
	 * Same from and items_count pair as the other take-off events.
	 */
	public final void logEditModeTakeOffMenuClickAction(String from, String itemsCountBucket) {
		o.f(from, "from");
		o.f(itemsCountBucket, "itemsCountBucket");
		Bundle bundle = b_2.b(
				u_2.a("from", from),
				u_2.a("items_count", itemsCountBucket)
		);
		tracker.logEventWithParams("EditMode_TakeOffMenuClick_Action", bundle);
	}
	
	public final void logOptionsSendLogsClickedAction() {
		tracker.logEvent("Options_SendLogsClicked_Action");
	}
	
	public final void logPushShownQualityHourSoonEvent() {
		tracker.logEvent("PushShown_QualityHourSoon_Event");
	}
	
	public final void logRegistrationFormRegSuccessEvent() {
		tracker.logEvent("RegistrationFormRegSuccess_Event");
	}
	
	public final void logSignInProceedClickedAction() {
		tracker.logEvent("SignIn_ProceedClicked_Action");
	}
	
	/**
	 * from is the only entry of the options-menu event.
	 */
	public final void logTermItemOptionsMenuOpenedEvent(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("TermItemOptionsMenuOpened_Event", bundle);
	}
	
	public final void logAddProductAppendBarcodeDialogView() {
		tracker.logEvent("AddProductAppendBarcodeDialog_View");
	}
	
	public final void logAllProductsView() {
		tracker.logEvent("AllProducts_View");
	}
	
	/**
	 * Same from-only shape as the filter-by-tags click event.
	 */
	public final void logFilterByTagsFailedNoTagsEvent(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("FilterByTagsFailedNoTags_Event", bundle);
	}
	
	/**
	 * The parameters arrive as required, current but are packed current first; only the keys tie
	 * each value to its meaning. For example required=42, current=40 sends current=40 and
	 * required=42, so swapped arguments at a call site would swap the reported values.
	 */
	public final void logAppUpdateRequiredUpdateClickAction(int required, int current) {
		Bundle bundle = b_2.b(
				u_2.a("current", current),
				u_2.a("required", required)
		);
		tracker.logEventWithParams("AppUpdateRequired_UpdateClick_Action", bundle);
	}
	
	/**
	 * The tutorial dialog view carries only the checked from.
	 */
	public final void logEditModeTutorialDialogView(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("EditMode_TutorialDialog_View", bundle);
	}
	
	public final void logOptionsSendLogsNoMailboxFoundError() {
		tracker.logEvent("Options_SendLogsNoMailboxFound_Error");
	}
	
	public final void logPushShownQualityHourStartedEvent() {
		tracker.logEvent("PushShown_QualityHourStarted_Event");
	}
	
	public final void logRenameSectionByDialogSuccessfulEvent() {
		tracker.logEvent("RenameSectionByDialogSuccessful_Event");
	}
	
	public final void logSignInRegisterStoreClickedAction() {
		tracker.logEvent("SignIn_RegisterStoreClicked_Action");
	}
	
	/**
	 * from is checked and sent alone.
	 */
	public final void logTermItemSetPhotoOptionClickedAction(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("TermItemSetPhotoOptionClicked_Action", bundle);
	}
	
	public final void logAddProductAppendBarcodeSuccessfulEvent() {
		tracker.logEvent("AddProductAppendBarcodeSuccessful_Event");
	}
	
	/**
	 * new_value is a boolean here, while the home-tabs and add-photo settings events send
	 * new_value as a String.
	 */
	public final void logAppSettingsCheckDigitChangedAction(boolean newValue) {
		Bundle bundle = b_2.b(u_2.a("new_value", newValue));
		tracker.logEventWithParams("AppSettingsCheckDigitChanged_Action", bundle);
	}
	
	public final void logTakingOffTabAllTermsTabVisibleEvent() {
		tracker.logEvent("TakingOffTab_AllTermsTabVisible_Event");
	}
	
	public final void logAppUpdateRequiredWriteToSupportAction() {
		tracker.logEvent("AppUpdateRequired_WriteToSupport_Action");
	}
	
	public final void logEditProductAddBarcodeClickAction() {
		tracker.logEvent("EditProduct_AddBarcodeClick_Action");
	}
	
	/**
	 * All three strings are checked before packing, so this event never carries only some of them.
	 */
	public final void logSetPhotoAction(String from, String savedMode, String action) {
		o.f(from, "from");
		o.f(savedMode, "savedMode");
		o.f(action, "action");
		Bundle bundle = b_2.b(
				u_2.a("from", from),
				u_2.a("saved_mode", savedMode),
				u_2.a("action", action)
		);
		tracker.logEventWithParams("SetPhoto_Action", bundle);
	}
	
	/**
	 * Only analyticsLabel is checked; a null eventId is packed as a null event_id entry.
	 */
	public final void logPushReceivedEvent(String eventId, String analyticsLabel) {
		o.f(analyticsLabel, "analyticsLabel");
		Bundle bundle = b_2.b(
				u_2.a("event_id", eventId),
				u_2.a("analytics_label", analyticsLabel)
		);
		tracker.logEventWithParams("PushReceived_Event", bundle);
	}
	
	public final void logRenameSectionDialogAcceptedAction() {
		tracker.logEvent("RenameSectionDialogAccepted_Action");
	}
	
	public final void logSignInRegisterStoreWarnAcceptedAction() {
		tracker.logEvent("SignIn_RegisterStoreWarnAccepted_Action");
	}
	
	/**
	 * Same from-only shape as the other terms-list events.
	 */
	public final void logTermsListShowBarcodeAction(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("TermsList_ShowBarcode_Action", bundle);
	}
	
	/**
	 * append_barcode is a boolean; the name-conflict event uses the same key.
	 */
	public final void logAddProductArticleConflictEvent(boolean appendBarcode) {
		Bundle bundle = b_2.b(u_2.a("append_barcode", appendBarcode));
		tracker.logEventWithParams("AddProductArticleConflict_Event", bundle);
	}
	
	/**
	 * new_value is a String here, unlike the boolean new_value of the check-digit setting.
	 */
	public final void logAppSettingsHomeTabsChangedAction(String newValue) {
		o.f(newValue, "newValue");
		Bundle bundle = b_2.b(u_2.a("new_value", newValue));
		tracker.logEventWithParams("AppSettingsHomeTabsChanged_Action", bundle);
	}
	
	public final void logTakingOffTabSectionsTabVisibleEvent() {
		tracker.logEvent("TakingOffTab_SectionsTabVisible_Event");
	}
	
	public final void logBarcodeViewBarcodeCopyToClipboardEvent() {
		tracker.logEvent("BarcodeViewBarcodeCopyToClipboard_Event");
	}
	
	/**
	 * total_barcodes is an int, the same key and type as in the delete-barcode click event.
	 */
	public final void logEditProductBarcodeAddedEvent(int totalBarcodes) {
		Bundle bundle = b_2.b(u_2.a("total_barcodes", totalBarcodes));
		tracker.logEventWithParams("EditProduct_BarcodeAdded_Event", bundle);
	}
	
	/**
	 * from is checked and sent alone.
	 */
	public final void logSetPhotoChooserCameraClickedAction(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("SetPhotoChooserCameraClicked_Action", bundle);
	}
	
	public final void logPushShownTermsForMarkdownDetectedEvent() {
		tracker.logEvent("PushShown_TermsForMarkdownDetected_Event");
	}
	
	public final void logRenameSectionDialogView() {
		tracker.logEvent("RenameSectionDialog_View");
	}
	
	public final void logSignInRegisterStoreWarnDeclinedAction() {
		tracker.logEvent("SignIn_RegisterStoreWarnDeclined_Action");
	}
	
	/**
	 * Same from-only shape as the show-barcode event.
	 */
	public final void logTermsListShowMovementHistoryAction(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("TermsList_ShowMovementHistory_Action", bundle);
	}
	
	/**
	 * field is a String and is sent as given.
	 */
	public final void logAddProductLastStepCalendarWidgetAction(String field) {
		o.f(field, "field");
		Bundle bundle = b_2.b(u_2.a("field", field));
		tracker.logEventWithParams("AddProductLastStepCalendarWidget_Action", bundle);
	}
	
	/**
	 * new_value is a String, as in the home-tabs event.
	 */
	public final void logAppSettingsHowToAddPhotoChangedAction(String newValue) {
		o.f(newValue, "newValue");
		Bundle bundle = b_2.b(u_2.a("new_value", newValue));
		tracker.logEventWithParams("AppSettingsHowToAddPhotoChanged_Action", bundle);
	}
	
	public final void logRemovalSectionsListView() {
		tracker.logEvent("RemovalSectionsList_View");
	}
	
	public final void logBillingAppBlockedSnackbarClickAction() {
		tracker.logEvent("BillingAppBlockedSnackbarClick_Action");
	}
	
	public final void logEditProductBestBeforeSelectedAction() {
		tracker.logEvent("EditProduct_BestBeforeSelected_Action");
	}
	
	/**
	 * Same from-only shape as the camera-chooser event.
	 */
	public final void logSetPhotoChooserGalleryClickedAction(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("SetPhotoChooserGalleryClicked_Action", bundle);
	}
	
	public final void logQualityHoursNewQualityHourAddedEvent() {
		tracker.logEvent("QualityHoursNewQualityHourAdded_Event");
	}
	
	public final void logGeneratingReportDateOutOfBorderError() {
		tracker.logEvent("GeneratingReportDateOutOfBorder_Error");
	}
	
	public final void logSignInView() {
		tracker.logEvent("SignIn_View");
	}
	
	public final void logTermsForProductAddTermClickedAction() {
		tracker.logEvent("TermsForProduct_AddTermClicked_Action");
	}
	
	public final void logAddProductLastStepRadioValidForAction() {
		tracker.logEvent("AddProductLastStepRadioValidFor_Action");
	}
	
	public final void logAppSettingsLanguageAction() {
		tracker.logEvent("AppSettingsLanguage_Action");
	}
	
	public final void logRemovalTermsListView() {
		tracker.logEvent("RemovalTermsList_View");
	}
	
	public final void logBillingAppBlockedSnackbarShownEvent() {
		tracker.logEvent("BillingAppBlockedSnackbarShown_Event");
	}
	
	/**
	 * One String sits between two ints: conflicting_products and conflicting_barcodes go through
	 * putInt, while conflicts is text and must be non-null.
	 */
	public final void logEditProductConflictsDetectedEvent(
			int conflictingProducts,
			String conflicts,
			int conflictingBarcodes
	) {
		o.f(conflicts, "conflicts");
		Bundle bundle = b_2.b(
				u_2.a("conflicting_products", conflictingProducts),
				u_2.a("conflicts", conflicts),
				u_2.a("conflicting_barcodes", conflictingBarcodes)
		);
		tracker.logEventWithParams("EditProduct_ConflictsDetected_Event", bundle);
	}
	
	/**
	 * The string sent is SetPhotoChooser_View, which differs from the method name; from is the
	 * only entry.
	 */
	public final void logSetPhotoChooserViewOpened(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("SetPhotoChooser_View", bundle);
	}
	
	public final void logQualityHoursAddClickedAction() {
		tracker.logEvent("QualityHoursAddClicked_Action");
	}
	
	public final void logGeneratingReportEndDateBeforeBeginError() {
		tracker.logEvent("GeneratingReportEndDateBeforeBegin_Error");
	}
	
	public final void logSignInSignInFailedUnknownErrorError() {
		tracker.logEvent("SignIn_SignInFailedUnknownError_Error");
	}
	
	public final void logTermsForProductScanClickedAction() {
		tracker.logEvent("TermsForProduct_ScanClicked_Action");
	}
	
	public final void logAddProductLastStepRadioValidUntilAction() {
		tracker.logEvent("AddProductLastStepRadioValidUntil_Action");
	}
	
	public final void logAppSettingsNotificationCategoriesAction() {
		tracker.logEvent("AppSettingsNotificationCategories_Action");
	}
	
	public final void logGeneratingPerformanceReportEvent() {
		tracker.logEvent("GeneratingPerformanceReport_Event");
	}
	
	/**
	 * error is checked and sent under error, like the other billing failures.
	 */
	public final void logBillingChangePlanFailedError(String error) {
		o.f(error, "error");
		Bundle bundle = b_2.b(u_2.a("error", error));
		tracker.logEventWithParams("BillingChangePlanFailed_Error", bundle);
	}
	
	/**
	 * list_size is an int here, while the investigation product click sends list_size as a String.
	 */
	public final void logEditProductConflictsListView(int listSize) {
		Bundle bundle = b_2.b(u_2.a("list_size", listSize));
		tracker.logEventWithParams("EditProduct_ConflictsList_View", bundle);
	}
	
	/**
	 * from is checked and sent alone.
	 */
	public final void logRememberCameraChoiceView(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("RememberCameraChoice_View", bundle);
	}
	
	public final void logQualityHoursView() {
		tracker.logEvent("QualityHours_View");
	}
	
	public final void logExcelReportGenerateButtonClickAction() {
		tracker.logEvent("ExcelReportGenerateButtonClick_Action");
	}
	
	public final void logOptionsSignOutCancelledEvent() {
		tracker.logEvent("Options_SignOutCancelled_Event");
	}
	
	public final void logTermsForProductView() {
		tracker.logEvent("TermsForProduct_View");
	}
	
	/**
	 * Both strings are checked; shelf_life_period carries the caller's text as given.
	 */
	public final void logAddProductLastStepSaveClickAction(String shelfLifeType,
			String shelfLifePeriod) {
		o.f(shelfLifeType, "shelfLifeType");
		o.f(shelfLifePeriod, "shelfLifePeriod");
		Bundle bundle = b_2.b(
				u_2.a("shelf_life_type", shelfLifeType),
				u_2.a("shelf_life_period", shelfLifePeriod)
		);
		tracker.logEventWithParams("AddProductLastStepSaveClick_Action", bundle);
	}
	
	/**
	 * new_value is a boolean, as in the check-digit and tabs-swipe events.
	 */
	public final void logAppSettingsOpenScannerChangedAction(boolean newValue) {
		Bundle bundle = b_2.b(u_2.a("new_value", newValue));
		tracker.logEventWithParams("AppSettingsOpenScannerChanged_Action", bundle);
	}
	
	public final void logGeneratingPerformanceReportSuccessEvent() {
		tracker.logEvent("GeneratingPerformanceReportSuccess_Event");
	}
	
	public final void logBillingQuasaViaEmailInvalidError() {
		tracker.logEvent("BillingQuasaViaEmailInvalid_Error");
	}
	
	/**
	 * total_barcodes is an int, the same key and type as the barcode-added event.
	 */
	public final void logEditProductDeleteBarcodeClickAction(int totalBarcodes) {
		Bundle bundle = b_2.b(u_2.a("total_barcodes", totalBarcodes));
		tracker.logEventWithParams("EditProduct_DeleteBarcodeClick_Action", bundle);
	}
	
	/**
	 * Same from-only shape as the camera-choice view.
	 */
	public final void logRememberCameraChoiceAgreeAction(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("RememberCameraChoiceAgree_Action", bundle);
	}
	
	public final void logChainStoreRegRegRequestStartedEvent() {
		tracker.logEvent("ChainStoreReg_RegRequestStarted_Event");
	}
	
	/**
	 * This class keeps no queue of its own, so a flush here is exactly a flush of the tracker.
	 */
	public final void flush() {
		tracker.flush();
	}
	
	public final void logSignOutChooserDeleteAccClickedAction() {
		tracker.logEvent("SignOutChooser_DeleteAccClicked_Action");
	}
	
	/**
	 * from is checked and sent alone.
	 */
	public final void logTermItemEditProductClickedAction(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("TermItem_EditProductClicked_Action", bundle);
	}
	
	public final void logAddProductLastStepShownEvent() {
		tracker.logEvent("AddProductLastStepShown_Event");
	}
	
	public final void logAppSettingsView() {
		tracker.logEvent("AppSettings_View");
	}
	
	/**
	 * mode is checked and sent under mode, as in the daily-summary event.
	 */
	public final void logGeneratingExpDatesReportEvent(String mode) {
		o.f(mode, "mode");
		Bundle bundle = b_2.b(u_2.a("mode", mode));
		tracker.logEventWithParams("GeneratingExpDatesReport_Event", bundle);
	}
	
	public final void logBillingQuasaViaEmailEmptyError() {
		tracker.logEvent("BillingQuasaViaEmailEmpty_Error");
	}
	
	public final void logEditProductDeleteBarcodeConfirmAction() {
		tracker.logEvent("EditProduct_DeleteBarcodeConfirm_Action");
	}
	
	/**
	 * Same from-only shape as the agree action.
	 */
	public final void logRememberCameraChoiceDoNotRememberAction(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("RememberCameraChoiceDoNotRemember_Action", bundle);
	}
	
	/**
	 * way is checked and is the only entry.
	 */
	public final void logRegistrationFormView(String way) {
		o.f(way, "way");
		Bundle bundle = b_2.b(u_2.a("way", way));
		tracker.logEventWithParams("RegistrationForm_View", bundle);
	}
	
	public final void logScannerEnterBarcodeManuallyClickAction() {
		tracker.logEvent("ScannerEnterBarcodeManuallyClick_Action");
	}
	
	public final void logSignOutChooserSignOutClickedAction() {
		tracker.logEvent("SignOutChooser_SignOutClicked_Action");
	}
	
	/**
	 * The fetch error carries only the checked from, with no error text.
	 */
	public final void logTermsListFetchingTagsError(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("TermsListFetchingTags_Error", bundle);
	}
	
	/**
	 * Same append_barcode boolean key as the article-conflict event.
	 */
	public final void logAddProductNameConflictEvent(boolean appendBarcode) {
		Bundle bundle = b_2.b(u_2.a("append_barcode", appendBarcode));
		tracker.logEventWithParams("AddProductNameConflict_Event", bundle);
	}
	
	/**
	 * new_value is a boolean entry.
	 */
	public final void logAppSettingsTabsSwipeChangedAction(boolean newValue) {
		Bundle bundle = b_2.b(u_2.a("new_value", newValue));
		tracker.logEventWithParams("AppSettingsTabsSwipeChanged_Action", bundle);
	}
	
	public final void logGeneratingExpDatesReportSuccessEvent() {
		tracker.logEvent("GeneratingExpDatesReportSuccess_Event");
	}
	
	/**
	 * Both tariffs must be non-null; the opened action uses the same tariff and previous_tariff
	 * keys.
	 */
	public final void logBillingQuasaViaEnterEmailView(String tariff, String previousTariff) {
		o.f(tariff, "tariff");
		o.f(previousTariff, "previousTariff");
		Bundle bundle = b_2.b(
				u_2.a("tariff", tariff),
				u_2.a("previous_tariff", previousTariff)
		);
		tracker.logEventWithParams("BillingQuasaViaEnterEmail_View", bundle);
	}
	
	public final void logEditProductExitDialogCancelledAction() {
		tracker.logEvent("EditProduct_ExitDialogCancelled_Action");
	}
	
	public final void logStoreSettingsChangeNameClickAction() {
		tracker.logEvent("StoreSettings_ChangeNameClick_Action");
	}
	
	/**
	 * Same way-only shape as the registration form view.
	 */
	public final void logRegistrationFormContinueClickAction(String way) {
		o.f(way, "way");
		Bundle bundle = b_2.b(u_2.a("way", way));
		tracker.logEventWithParams("RegistrationFormContinueClick_Action", bundle);
	}
	
	public final void logScannerEnterBarcodeManuallyCancelEvent() {
		tracker.logEvent("ScannerEnterBarcodeManuallyCancel_Event");
	}
	
	public final void logOptionsSignOutPerformedEvent() {
		tracker.logEvent("Options_SignOutPerformed_Event");
	}
	
	/**
	 * from is checked and sent alone.
	 */
	public final void logTermsListAllTermsActivityOpenedAction(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("TermsListAllTermsActivityOpened_Action", bundle);
	}
	
	public final void logAddProductScanButtonClickedAction() {
		tracker.logEvent("AddProductScanButtonClicked_Action");
	}
	
	/**
	 * The theme is lowercased with Locale.ROOT exactly as in logAppLaunchState, so the same theme
	 * gives the same text in both events.
	 */
	public final void logAppSettingsThemeChangedAction(AppTheme newValue) {
		o.f(newValue, "newValue");
		Bundle bundle = b_2.b(
				u_2.a("new_value", newValue.name().toLowerCase(Locale.ROOT))
		);
		tracker.logEventWithParams("AppSettingsThemeChanged_Action", bundle);
	}
	
	public final void logGeneratingStoresActivityReportEvent() {
		tracker.logEvent("GeneratingStoresActivityReport_Event");
	}
	
	/**
	 * tariff and status are both checked and sent as text.
	 */
	public final void logBillingQuasaViaNotSuccessEvent(String tariff, String status) {
		o.f(tariff, "tariff");
		o.f(status, "status");
		Bundle bundle = b_2.b(
				u_2.a("tariff", tariff),
				u_2.a("status", status)
		);
		tracker.logEventWithParams("BillingQuasaViaNotSuccess_Event", bundle);
	}
	
	public final void logEditProductExitDialogConfirmedAction() {
		tracker.logEvent("EditProduct_ExitDialogConfirmed_Action");
	}
	
	/**
	 * renaming_allowed is a primitive boolean, always present.
	 */
	public final void logStoreSettingsScreenView(boolean renamingAllowed) {
		Bundle bundle = b_2.b(u_2.a("renaming_allowed", renamingAllowed));
		tracker.logEventWithParams("StoreSettingsScreen_View", bundle);
	}
	
	public final void logIndependentRegCheckingIsLoginFreeEvent() {
		tracker.logEvent("IndependentReg_CheckingIsLoginFree_Event");
	}
	
	public final void logScannerEnterBarcodeInputEmptyError() {
		tracker.logEvent("ScannerEnterBarcodeInputEmpty_Error");
	}
	
	public final void logChooseStoreTypeHelpClickedAction() {
		tracker.logEvent("ChooseStoreType_HelpClicked_Action");
	}
	
	/**
	 * Same from-only shape as the search-submitted event.
	 */
	public final void logTermsListSearchStartedAction(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("TermsListSearchStarted_Action", bundle);
	}
	
	public final void logAddProductSetPhotoClickedAction() {
		tracker.logEvent("AddProductSetPhotoClicked_Action");
	}
	
	public final void logAppTutorialAcceptedAction() {
		tracker.logEvent("AppTutorialAccepted_Action");
	}
	
	public final void logGeneratingStoresActivitySuccessEvent() {
		tracker.logEvent("GeneratingStoresActivitySuccess_Event");
	}
	
	/**
	 * Same tariff and previous_tariff keys as the enter-email view, both checked.
	 */
	public final void logBillingQuasaViaOpenedAction(String tariff, String previousTariff) {
		o.f(tariff, "tariff");
		o.f(previousTariff, "previousTariff");
		Bundle bundle = b_2.b(
				u_2.a("tariff", tariff),
				u_2.a("previous_tariff", previousTariff)
		);
		tracker.logEventWithParams("BillingQuasaViaOpened_Action", bundle);
	}
	
	public final void logEditProductExitDialogView() {
		tracker.logEvent("EditProduct_ExitDialog_View");
	}
	
	public final void logStoreSettingsSaveClickAction() {
		tracker.logEvent("StoreSettings_SaveClick_Action");
	}
	
	public final void logIndependentRegCheckingIsLoginFreeError() {
		tracker.logEvent("IndependentReg_CheckingIsLoginFree_Error");
	}
	
	public final void logScannerFlashButtonClickAction() {
		tracker.logEvent("ScannerFlashButtonClick_Action");
	}
	
	public final void logChooseStoreTypeView() {
		tracker.logEvent("ChooseStoreType_View");
	}
	
	/**
	 * from is checked and sent alone.
	 */
	public final void logTermsListSearchSubmittedAction(String from) {
		o.f(from, "from");
		Bundle bundle = b_2.b(u_2.a("from", from));
		tracker.logEventWithParams("TermsListSearchSubmitted_Action", bundle);
	}
	
	public final void logAddProductView() {
		tracker.logEvent("AddProduct_View");
	}
	
	public final void logAppTutorialCancelledAction() {
		tracker.logEvent("AppTutorialCancelled_Action");
	}
	
	public final void logAllTermsTabTutorialShownEvent() {
		tracker.logEvent("AllTermsTabTutorialShown_Event");
	}
	
	/**
	 * Only the tariff is sent on success, with no previous_tariff.
	 */
	public final void logBillingQuasaViaSuccessEvent(String tariff) {
		o.f(tariff, "tariff");
		Bundle bundle = b_2.b(u_2.a("tariff", tariff));
		tracker.logEventWithParams("BillingQuasaViaSuccess_Event", bundle);
	}
	
	public final void logEditProductNetworkErrorError() {
		tracker.logEvent("EditProduct_NetworkError_Error");
	}
	
	public final void logStoreSettingsSaveWithEmptyTitleAction() {
		tracker.logEvent("StoreSettings_SaveWithEmptyTitle_Action");
	}
	
	public final void logIndependentRegEmailEmptyError() {
		tracker.logEvent("IndependentReg_EmailEmpty_Error");
	}
	
	/**
	 * Two booleans, so no checks; both keys are always present.
	 */
	public final void logScannerView(boolean checkDigitCalculating, boolean cameraAvailable) {
		Bundle bundle = b_2.b(
				u_2.a("check_digit_calculating", checkDigitCalculating),
				u_2.a("camera_available", cameraAvailable)
		);
		tracker.logEventWithParams("Scanner_View", bundle);
	}
	
	public final void logStaffCreatingAccountsLimitExceededEvent() {
		tracker.logEvent("StaffCreatingAccountsLimitExceeded_Event");
	}
	
	/**
	 * sortType goes under the short key type, and from under from; both must be non-null.
	 */
	public final void logTermsSortChangedAction(String sortType, String from) {
		o.f(sortType, "sortType");
		o.f(from, "from");
		Bundle bundle = b_2.b(
				u_2.a("type", sortType),
				u_2.a("from", from)
		);
		tracker.logEventWithParams("TermsSortChanged_Action", bundle);
	}
	
	public final void logAddProductTutorialView() {
		tracker.logEvent("AddProductTutorial_View");
	}
	
	public final void logAppTutorialCompletedEvent() {
		tracker.logEvent("AppTutorialCompleted_Event");
	}
	
	public final void logHomeTabAllTermsTabVisibleEvent() {
		tracker.logEvent("HomeTab_AllTermsTabVisible_Event");
	}
	
	public final void logBillingRestorePurchaseContactUsAction() {
		tracker.logEvent("BillingRestorePurchaseContactUs_Action");
	}
	
	public final void logEditProductNoSectionsToMoveItemEvent() {
		tracker.logEvent("EditProduct_NoSectionsToMoveItem_Event");
	}
	
	public final void logStoreSettingsSavedSuccessfullyEvent() {
		tracker.logEvent("StoreSettings_SavedSuccessfully_Event");
	}
	
	public final void logIndependentRegEmailInvalidError() {
		tracker.logEvent("IndependentReg_EmailInvalid_Error");
	}
	
	public final void logScannerError() {
		tracker.logEvent("Scanner_Error");
	}
	
	public final void logStaffCreatingAccountsUnknownErrorEvent() {
		tracker.logEvent("StaffCreatingAccountsUnknownError_Event");
	}
	
	public final void logAddProductSuccessfulEvent() {
		tracker.logEvent("AddProductSuccessful_Event");
	}
	
	public final void logAppTutorialSkippedAction() {
		tracker.logEvent("AppTutorialSkipped_Action");
	}
	
	public final void logHomeTabFabClickedAction() {
		tracker.logEvent("HomeTab_FabClicked_Action");
	}
	
	/**
	 * tariff is checked and is the only entry.
	 */
	public final void logBillingContinueClickedAction(String tariff) {
		o.f(tariff, "tariff");
		Bundle bundle = b_2.b(u_2.a("tariff", tariff));
		tracker.logEventWithParams("BillingContinueClicked_Action", bundle);
	}
	
	public final void logEditProductProductNotFoundError() {
		tracker.logEvent("EditProduct_ProductNotFound_Error");
	}
	
	/**
	 * The keys are name_changed and is_empty; the EditProduct entered events use is_changed
	 * instead, so the change flag has a different key here.
	 */
	public final void logStoreSettingsShopNameEnteredEvent(boolean nameChanged, boolean isEmpty) {
		Bundle bundle = b_2.b(
				u_2.a("name_changed", nameChanged),
				u_2.a("is_empty", isEmpty)
		);
		tracker.logEventWithParams("StoreSettings_ShopNameEntered_Event", bundle);
	}
	
	public final void logIndependentRegRegFailedError() {
		tracker.logEvent("IndependentReg_RegFailed_Error");
	}
	
	public final void logScannerCheckDigitFailedError() {
		tracker.logEvent("ScannerCheckDigitFailed_Error");
	}
	
	public final void logStaffDeleteAccountOptionClickedAction() {
		tracker.logEvent("StaffDeleteAccountOptionClicked_Action");
	}
	
	public final void logAddSectionDialogView() {
		tracker.logEvent("AddSectionDialog_View");
	}
	
	public final void logAppTutorialStartedEvent() {
		tracker.logEvent("AppTutorialStarted_Event");
	}
	
	public final void logHomeTabTermForProductOpenedAction() {
		tracker.logEvent("HomeTab_TermForProductOpened_Action");
	}
	
	public final void logBillingInfoClickedAction() {
		tracker.logEvent("BillingInfoClicked_Action");
	}
	
	public final void logEditProductResetShelfLifeTypeAction() {
		tracker.logEvent("EditProduct_ResetShelfLifeType_Action");
	}
	
	public final void logSettingsTakeOffTabDoOnTermClickAction(boolean newValue) {
		Bundle bundle = b_2.b(u_2.a("new_value", newValue));
		tracker.logEventWithParams("Settings_TakeOffTabDoOnTermClick_Action", bundle);
	}
	
	public final void logIndependentRegLoginEmptyError() {
		tracker.logEvent("IndependentReg_LoginEmpty_Error");
	}
	
	/**
	 * barcodeFormat is a boxed Integer and may be null: a non-null value goes through putInt,
	 * while a null one becomes a null entry under barcode_format. flash_enabled is always present,
	 * and source must be non-null.
	 */
	public final void logScannerSuccessEvent(
			Integer barcodeFormat, boolean flashEnabled, String source) {
		o.f(source, "source");
		Bundle bundle = b_2.b(
				u_2.a("barcode_format", barcodeFormat),
				u_2.a("flash_enabled", flashEnabled),
				u_2.a("source", source)
		);
		tracker.logEventWithParams("Scanner_Success_Event", bundle);
	}
	
	public final void logStaffFabClickedAction() {
		tracker.logEvent("StaffFabClicked_Action");
	}
	
	public final void logAddSectionFragmentRadioClickedAction() {
		tracker.logEvent("AddSectionFragmentRadioClicked_Action");
	}
	
	/**
	 * Same parameter and key handling as logAppUpdateRequiredUpdateClickAction: required comes in
	 * first but current is packed first, and each value is tied to its meaning by key alone.
	 */
	public final void logAppUpdateRequiredView(int required, int current) {
		Bundle bundle = b_2.b(
				u_2.a("current", current),
				u_2.a("required", required)
		);
		tracker.logEventWithParams("AppUpdateRequired_View", bundle);
	}
	
	/**
	 * The tabs string is sent as given under tabs.
	 */
	public final void logHomeTabView(String tabs) {
		o.f(tabs, "tabs");
		Bundle bundle = b_2.b(u_2.a("tabs", tabs));
		tracker.logEventWithParams("HomeTab_View", bundle);
	}
	
	/**
	 * tariff is checked and is the only entry.
	 */
	public final void logBillingNewSubscriptionRegisteredEvent(String tariff) {
		o.f(tariff, "tariff");
		Bundle bundle = b_2.b(u_2.a("tariff", tariff));
		tracker.logEventWithParams("BillingNewSubscriptionRegistered_Event", bundle);
	}
	
	public final void logEditProductSaveClickAction() {
		tracker.logEvent("EditProduct_SaveClick_Action");
	}
	
	public final void logTakeoffTermClickClarifyDialogAction(String action) {
		o.f(action, "action");
		Bundle bundle = b_2.b(u_2.a("action", action));
		tracker.logEventWithParams("TakeoffTermClick_ClarifyDialog_Action", bundle);
	}
	
	public final void logIndependentRegLoginInvalidError() {
		tracker.logEvent("IndependentReg_LoginInvalid_Error");
	}
	
	public final void logSectionsNewSectionAddedEvent() {
		tracker.logEvent("SectionsNewSectionAdded_Event");
	}
	
	public final void logStaffCreatingAccountsBlockedEvent() {
		tracker.logEvent("StaffCreatingAccountsBlocked_Event");
	}
	
	public final void logAddSectionFragmentSavingEvent() {
		tracker.logEvent("AddSectionFragmentSaving_Event");
	}
	
	/**
	 * barcodesCount is a String here too, matching the max-page event's barcodes_count type.
	 */
	public final void logBarcodeViewOpenedEvent(String barcodesCount) {
		o.f(barcodesCount, "barcodesCount");
		Bundle bundle = b_2.b(u_2.a("barcodes_count", barcodesCount));
		tracker.logEventWithParams("BarcodeViewOpened_Event", bundle);
	}
	
	public final void logHomeTabSectionsTabVisibleEvent() {
		tracker.logEvent("HomeTab_SectionsTabVisible_Event");
	}
	
	/**
	 * Same google_services_available boolean key as the contact action.
	 */
	public final void logBillingPaymentUnavailableEvent(boolean googleServicesAvailable) {
		Bundle bundle = b_2.b(u_2.a("google_services_available", googleServicesAvailable));
		tracker.logEventWithParams("BillingPaymentUnavailable_Event", bundle);
	}
	
	/**
	 * depth is an int, the same key and type as in logEditProductView.
	 */
	public final void logEditProductSavedWithConflictsEvent(int depth) {
		Bundle bundle = b_2.b(u_2.a("depth", depth));
		tracker.logEventWithParams("EditProduct_SavedWithConflicts_Event", bundle);
	}
	
	public final void logTakeoffTermClickClarifyDialogView() {
		tracker.logEvent("TakeoffTermClick_ClarifyDialog_View");
	}
	
	public final void logIndependentRegLoginIsFreeEvent() {
		tracker.logEvent("IndependentReg_LoginIsFree_Event");
	}
	
	public final void logSectionsDeleteItemClickedAction() {
		tracker.logEvent("SectionsDeleteItemClicked_Action");
	}
	
	public final void logStaffResetPasswordDialogAcceptAction() {
		tracker.logEvent("StaffResetPasswordDialogAccept_Action");
	}

	/*
	 * The event methods above reach Kotlin's and androidx's helpers through these three short
	 * names: o.f is Intrinsics.checkNotNullParameter, b_2.b is bundleOf and u_2.a is to.
	 */
	private static final class o {
		/**
		 * Every event method with reference parameters calls this before building pairs, so a null
		 * argument throws with the given name in the message and the tracker is never reached.
		 */
		static void f(Object value, String name) {
			Intrinsics.checkNotNullParameter(value, name);
		}
	}
	
	/**
	 * Each call builds a new Bundle, so events never share one; this is what lets
	 * logAppLaunchState add a key afterwards without touching any other event.
	 */
	private static final class b_2 {
		/**
		 * The generic varargs array is only handed to bundleOf and is neither stored nor written
		 * here, which is the condition for suppressing the generic-array warning at every call
		 * site.
		 */
		@SafeVarargs
		static Bundle b(Pair<String, ?>... pairs) {
			// bundleOf throws IllegalArgumentException for value types it does not support; the
			// values passed in this class are Strings, Integers, Booleans or null, and it stores a
			// null value as a null entry.
			return BundleKt.bundleOf(pairs);
		}
	}
	
	private static final class u_2 {
		/**
		 * Generic so each pair keeps a String key and the value's own type; int and boolean
		 * arguments are autoboxed to Integer and Boolean at the call, and bundleOf then picks
		 * putInt or putBoolean from that type.
		 */
		static <A, B> Pair<A, B> a(A first, B second) {
			return TuplesKt.to(first, second);
		}
	}
}
