/*
 * Shows the countries from the view model in a divided vertical list and, on a tap, stores the
 * chosen country's code and opens the home screen of the hosting activity. onViewCreated attaches
 * the adapter before observing, so every emitted list lands in a list that is already set up.
 */
package ru.selvarel.android.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import app.itemlist.ItemAdapter.ItemClickListener
import app.itemlist.ItemAdapter2
import ru.selvarel.android.R
import app.binding.ListBinding
import app.terms.CountryUi
import app.viewmodel.CountryViewModel

class CountriesFragment : BaseFormFragment(R.layout.fragment_list), ItemClickListener<Any> {
    private val binding by viewBinding(ListBinding::bind)
    private val viewModel by viewModels<CountryViewModel>()

    /**
     * Built once per fragment instance; passing this routes item clicks back to onItemClick.
     */
    private val adapter = ItemAdapter2<CountryUi>(this)

    private fun setupRecyclerView() = binding.recyclerView.run {
        setHasFixedSize(true)
        adapter = this@CountriesFragment.adapter
        layoutManager = LinearLayoutManager(activity)
        val itemDecoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        addItemDecoration(itemDecoration)
    }

    /**
     * Tied to viewLifecycleOwner so updates stop when the view is destroyed; the cast expects each
     * emitted list to hold CountryUi items.
     */
    private fun observeCountries() = viewModel.countries.observe(viewLifecycleOwner) { @Suppress("UNCHECKED_CAST") onCountriesChanged(it as List<CountryUi>) }

    private fun onCountriesChanged(items: List<CountryUi>) {
        adapter.setItems(items)
    }

    override fun onItemClick(item: Any, position: Int) = selectCountry(item as CountryUi, position)

    override fun getScreenTitle(): String = getString(R.string.title_countries)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeCountries()
        analytics.logCountriesListView()
    }

    // Click on item
    fun selectCountry(item: CountryUi, position: Int) {
        // The code is saved before the view model and analytics hear of the choice; the host must
        // be a SignInActivity.
        preferenceHelper.setCountryCode(item.code)
        viewModel.selectCountry(item)
        analytics.logCountriesListCountrySelectedAction(item.code)
        (activity as SignInActivity).showHome()
    }
}
