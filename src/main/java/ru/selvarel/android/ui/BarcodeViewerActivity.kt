/*
 * Shows a swipeable pager of barcode images built from a list of strings passed in the launching
 * intent. onCreate attaches the adapter, starts collecting the view model's state, then asks the
 * view model to render images at screen width by one third of that width. A successful result
 * fills the pager and, depending on how many items arrived, adds either tabs or a page counter
 * header; any status other than loading or success shows a toast and closes the screen. The
 * furthest page reached and a size label are kept in fields and logged when the activity is
 * destroyed.
 */
package ru.selvarel.android.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.itemlist.CopyableAdapter
import kotlinx.coroutines.launch
import app.preferences.RangeLabeler
import app.preferences.AppPreferencesHolder
import app.resource.ResourceStatus
import ru.selvarel.android.R
import app.binding.TabbedPagerBinding3
import app.viewmodel.BarcodeViewModel
import kotlin.math.max

class BarcodeViewerActivity : BaseActivity(R.layout.activity_barcode_viewer) {
    private val binding by viewBinding(TabbedPagerBinding3::bind)
    private val viewModel: BarcodeViewModel by viewModels()
    private val pagerAdapter: CopyableAdapter by lazy { CopyableAdapter(analytics) }
    /**
     * Highest zero-based page index the user selected; it stays 0 if only the first page was seen.
     */
    private var maxPage: Int = 0
    /**
     * Size label from the last successful load, sent with both analytics events; it keeps its
     * initial value if no load succeeded.
     */
    private var resultKey: String = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViewPager()
        observeState()
        loadBarcodes()
    }

    override fun onDestroy() {
        // Logged before super.onDestroy, so the page and label gathered during the session are
        // reported on each destroy.
        analytics.logBarcodeViewMaxPageEvent(maxPage, resultKey)
        super.onDestroy()
    }

    private fun observeState() {
            lifecycleScope.launch {
                viewModel.barcodeState.collect { resource ->
                    when (resource.status) {
                        ResourceStatus.LOADING -> {
                            binding.loadingBar.visibility = View.VISIBLE
                        }

                        ResourceStatus.SUCCESS -> {
                            binding.loadingBar.visibility = View.GONE
                            // SUCCESS is expected to carry data; a null list here throws.
                            val size = resource.data!!.size
                            resultKey = RangeLabeler().longRangeLabel(size)
                            analytics.logBarcodeViewOpenedEvent(resultKey)
                            pagerAdapter.setItems(resource.data!!)
                            // The indicator depends on the count: 1 item gets none, 2 to 5 get
                            // tabs, and 6 or more get a "current of total" header, so 7 barcodes
                            // start with the header at 1 of 7.
                            if (size in 2..5) {
                                attachTabMediator()
                            } else if (size > 5) {
                                showPageCount(size)
                            }
                        }

                        else -> {
                            binding.loadingBar.visibility = View.GONE
                            AppPreferencesHolder.showToast(this@BarcodeViewerActivity, R.string.message_barcode_image_error)
                            finish()
                        }
                    }
                }
            }
    }

    private fun setupViewPager() {
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (position > 0) {
                    // Keeps the maximum, so visiting page 3 and then going back to page 1 still
                    // leaves 3.
                    maxPage = max(maxPage, position)
                }
            }
        })
    }

    private fun loadBarcodes() {
        // Image height is one third of the screen width, so a 1080 px wide screen asks for 1080 x
        // 360 images.
        val width = resources.displayMetrics.widthPixels
        val height = width / 3
        val barcodeList = intent.getStringArrayListExtra("barcodes_extra")
                ?: throw IllegalArgumentException("Barcode extra is missing")
        viewModel.loadBarcodes(barcodeList, width, height)
    }

    private fun showPageCount(pageCount: Int) {
        binding.headerText.visibility = View.VISIBLE
        binding.headerText.text = getString(R.string.label_page_number, 1, pageCount)
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // The position passed is the zero-based page at the left edge of the scroll, so
                // adding one gives the page number shown while dragging.
                binding.headerText.text = getString(R.string.label_page_number, position + 1, pageCount)
            }
        })
    }

    private fun attachTabMediator() {
        TabLayoutMediator(binding.tabLayout, binding.viewPager) {
            tab: TabLayout.Tab, _: Int ->
                tab.view.isClickable = false
        }.attach()
    }

    companion object {
        fun createIntent(context: Context, barcodeList: ArrayList<String>): Intent {
            val intent = Intent(context, BarcodeViewerActivity::class.java)
            // The key must match the one read in loadBarcodes.
            intent.putExtra("barcodes_extra", barcodeList)
            return intent
        }
    }
}
