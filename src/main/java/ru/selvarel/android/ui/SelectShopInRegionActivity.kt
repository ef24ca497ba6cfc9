/*
 * Shows the shops fetched from the API in a vertical list with dividers, and lets the user switch
 * to one of them. Loading starts in onCreate, and the result replaces the adapter's items. A tap
 * calls syncShop only when the activity was started through newIntent. syncShop switches the shop
 * on the server, saves the mapped sync, flushes analytics and finishes with RESULT_OK. Both
 * coroutines run on the main dispatcher and show the progress dialog while they work. On any
 * exception they log it, show a no_data toast and close the screen.
 */
package ru.selvarel.android.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.internal.findRootView
import by.kirich1409.viewbindingdelegate.viewBinding
import app.itemlist.ItemAdapter
import app.itemlist.ItemAdapter2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.logging.AppLogger
import app.mapper.SyncMapper.INSTANCE as SyncMapper
import app.model.ModelMapper
import app.model.Shop
import app.preferences.AppPreferencesHolder
import app.preferences.AppPreferencesHolder.toggleDialog
import ru.selvarel.android.R
import app.binding.RecyclerBinding
import ru.selvarel.android.repository.Api

class SelectShopInRegionActivity : BaseActivity(R.layout.recycler), ItemAdapter.ItemClickListener<Shop> {

    private val binding by viewBinding { RecyclerBinding.bind(findRootView(it)) }
    private val adapter = ItemAdapter2(this)
    /**
     * This is read from the intent on every access. It is -1 when the extra is missing, so
     * onItemClick ignores taps unless the activity was opened through newIntent.
     */
    private val requestCode: Int
        get() = intent.getIntExtra(INTENT_REQUEST_CODE, -1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(binding.recyclerView) {
            adapter = this@SelectShopInRegionActivity.adapter
            layoutManager = LinearLayoutManager(this@SelectShopInRegionActivity)
            addItemDecoration(
                DividerItemDecoration(
                    this@SelectShopInRegionActivity,
                    DividerItemDecoration.VERTICAL
                )
            )
        }
        loadShops()
    }

    private fun loadShops() {
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                this@SelectShopInRegionActivity.toggleDialog(true)
                // The adapter's items are replaced only if the fetch and the mapping both succeed.
                // A failure skips this and goes to the catch branch, which finishes the activity.
                Api.ApiClient.fetchShopsInRegion().shops.map { ModelMapper.shop(it) }
                    .also { adapter.items = it }
            } catch (e: Exception) {
                AppLogger.logError(e)
                AppPreferencesHolder.showToast(this@SelectShopInRegionActivity, R.string.no_data)
                finish()
            } finally {
                // The dialog is hidden in finally, so it is dismissed on success, on failure and
                // on coroutine cancellation.
                this@SelectShopInRegionActivity.toggleDialog(false)
            }
        }
    }

    override fun onItemClick(item: Shop, position: Int) {
        // The literal 0 matches SHOP_MODE, the value that newIntent puts into the extra.
        if (requestCode == 0) {
            syncShop(item.serverId)
        }
    }

    private fun syncShop(id: Long) {
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                this@SelectShopInRegionActivity.toggleDialog(true)
                Api.ApiClient.switchShop(id).let {
                    val sync = SyncMapper.mapSync(it)
                    countlyHelper.saveSync(sync)
                    AppPreferencesHolder.showToast(this@SelectShopInRegionActivity, R.string.settings_saved)
                    analytics.flush()
                    // The result is set before finish so the caller receives RESULT_OK. The
                    // failure path sets no result, so the caller gets the default canceled result.
                    setResult(Activity.RESULT_OK)
                    finish()
                }

            } catch (e: Exception) {
                AppLogger.logError(e)
                AppPreferencesHolder.showToast(this@SelectShopInRegionActivity, R.string.no_data)
                finish()
            } finally {
                this@SelectShopInRegionActivity.toggleDialog(false)
            }
        }
    }

    companion object {

        private const val INTENT_REQUEST_CODE = "request_code"
        private const val SHOP_MODE = 0

        fun newIntent(context: Context): Intent {
            return Intent(context, SelectShopInRegionActivity::class.java).apply {
                putExtra(INTENT_REQUEST_CODE, SHOP_MODE)
            }
        }
    }
}
