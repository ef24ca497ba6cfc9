/*
 * Fetches one investigation by its id, turns each recorded action into a display row and publishes
 * the product name, article label, rows and hint flag through state flows. `loadInvestigation`
 * drives everything: it moves the inherited `loadState` from LOADING to EMPTY, READY or ERROR. It
 * then calls `maybeShowHint`, which reads that state. `ActionType` maps numeric action codes to
 * the wording and quantity rules for each row. Rows with an unknown code are dropped.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.preferences.AppPreferences
import app.preferences.AppSettings
import app.preferences.DateFormats.INSTANCE as DateFormats
import app.preferences.AppPreferencesHolder.toPlainNumberString
import app.preferences.RangeLabeler
import app.terms.InvestigationItemModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.selvarel.android.R
import ru.selvarel.android.repository.Api
import java.math.BigDecimal

class InvestigationViewModel(
    application: Application,
    private val investigationId: Long
) : BaseInvestigationViewModel(application) {

    companion object

    private val _productSrc = MutableStateFlow("")
    val productName: MutableStateFlow<String> get() = _productSrc

    private val _articleSrc = MutableStateFlow<String?>(null)
    val articleState: MutableStateFlow<String?> get() = _articleSrc

    private val _itemsSrc = MutableStateFlow<List<InvestigationItemModel>>(emptyList())
    val items: MutableStateFlow<List<InvestigationItemModel>> get() = _itemsSrc

    private val _hintSrc = MutableStateFlow(false)
    val hintVisible: MutableStateFlow<Boolean> get() = _hintSrc

    private val prefs by lazy { AppPreferences(application) }

    private val database by lazy {
        AppSettings(application)
    }

    private val formatter by lazy {
        RangeLabeler()
    }



    /**
     * Runs only after `loadState` holds its final value, so the hint appears just for an empty
     * result. It is capped by a stored counter: with counts 0, 1 and 2 it shows and increments,
     * and from 3 onward it stays hidden.
     */
    private fun maybeShowHint() {
        if (loadState.value != LoadState.EMPTY) return
        if (prefs.getInvestigationEmptyListTutorialShowCount() < 3) {
            _hintSrc.value = true
            prefs.incrementInvestigationEmptyListTutorialShowCount()
        }
    }

    fun loadInvestigation() {
        // Set before the coroutine starts, so observers see LOADING at once, even while the
        // request is still pending.
        loadState.value = LoadState.LOADING
        viewModelScope.launch {
            try {
                // Any exception from this request or from the mapping below goes to the catch.
                // Flows already set by an earlier load keep their values.
                val res = Api.ApiClient
                    .investigate2(investigationId)
                    .dataOrThrow()

                // The analytics label is built from the raw action count, before unknown codes are
                // filtered out.
                analytics.logInvestigationResultsView(formatter.longRangeLabel(res.actions.size))

                _productSrc.value = res.product.name

                // With no article the flow is left unchanged, so it stays null unless an earlier
                // load set it.
                res.product.article?.let {
                    val prefix = prefs.getArticleNaming(false)
                    _articleSrc.value =
                        getString(R.string.investigation_label_article, prefix, it)
                }

                // The user label is "Name (login)" when the full name is non-blank; otherwise it
                // is the login alone. For example, a null or "  " name with login "ivan" gives
                // "ivan".
                val list = res.actions.mapNotNull { action ->
                    val user = action.worker.fullName
                        ?.takeIf { it.isNotBlank() }
                        ?.let { "$it (${action.worker.login})" }
                        ?: action.worker.login

                    val dateStr =
                        action.createdAt.format(DateFormats.fullDateTimeFormat)

                    // Each branch yields an operation text and an optional quantity text. An
                    // unrecognised code gives null to null, which the null check below turns into
                    // a dropped row.
                    val (opText, qtyText) = when (ActionType.fromCode(action.action)) {
                        ActionType.ADDED     -> getString(R.string.investigation_added, dateStr) to
                                action.quantity?.let { getString(R.string.investigation_qty_dec, it.toPlainNumberString()) }
                        ActionType.TAKEN_OFF -> getString(R.string.investigation_taken_off, dateStr) to
                                action.quantity?.let {
                                    // `BigDecimal` equality also compares scale, so a value such
                                    // as 0.000 is stripped first to compare equal to ZERO and get
                                    // the dedicated zero wording.
                                    if (it.stripTrailingZeros() == BigDecimal.ZERO)
                                        getString(R.string.investigation_qty_zero)
                                    else
                                        getString(R.string.investigation_qty_dec, it.toPlainNumberString())
                                }
                        // Deleted and edited actions never carry a quantity text.
                        ActionType.DELETED   -> getString(R.string.investigation_deleted, dateStr) to null
                        ActionType.EDITED    -> getString(R.string.investigation_changed, dateStr) to null
                        ActionType.MARKED_DOWN -> getString(R.string.investigation_marked_down, dateStr) to
                                action.quantity?.let { getString(R.string.investigation_qty_dec, it.toPlainNumberString()) }
                        else -> null to null
                    }

                    // The quantity setting is read for every action, and when it is off the
                    // quantity text is discarded even if one was built.
                    if (opText.isNullOrBlank()) null else InvestigationItemModel(
                        getString(
                            R.string.expiration_date_format,
                            action.expiredAt.format(DateFormats.fullDateFormat)
                        ),
                        user,
                        opText,
                        if (database.isQuantityEnabled()) qtyText else null
                    )
                }

                _itemsSrc.value = list
                // The decision uses the filtered list, so a response whose actions all had unknown
                // codes ends as EMPTY.
                loadState.value =
                    if (_itemsSrc.value.isEmpty()) LoadState.EMPTY else LoadState.READY

                maybeShowHint()
            } catch (e: Exception) {
                loadState.value = LoadState.ERROR
            }
        }
    }

    /* Вспомогательные типы ------------------------------------------ */

    private enum class ActionType(val code: Int) {
        ADDED(0), TAKEN_OFF(1), DELETED(2), EDITED(3), MARKED_DOWN(4);

        companion object {
            /**
             * Returns null for any code not listed above, rather than throwing.
             */
            fun fromCode(code: Int) = entries.firstOrNull { it.code == code }
        }
    }
}
