/*
 * Renders a product search screen driven entirely by a view model: three state flows are collected
 * as Compose state, so any emission recomposes the screen. A search row writes the query back into
 * the view model and starts a search or refresh, and a label shows the product count. A when over
 * loadState then picks an error view, an empty view, or the pull-to-refresh list. The list asks
 * the view model for the next page when its last item is composed, and a loading indicator is
 * drawn over the list only while loadState is LOADING.
 */
package app.products

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.selvarel.android.R
import app.components.EmptyState
import app.components.ErrorState
import app.components.LoadingIndicator
import app.components.ProductCard
import app.components.SearchBar

/**
 * Product list screen with LazyColumn and search functionality
 * Displays paginated products with pull-to-refresh
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ProductListScreen(
    viewModel: app.viewmodel.ProductSearchViewModel
) {
    val loadState by viewModel.loadState.collectAsState()
    // The loading flow, not loadState, drives the pull-to-refresh spinner; both the refresh state
    // and the indicator read this same value, so they stay in step.
    val isRefreshing by viewModel.loadingState.collectAsState()
    val products by viewModel.products.collectAsState()

    // Pulling down calls viewModel.reset, while the search button calls triggerRefresh, so the two
    // gestures reach the view model through different methods.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = viewModel::reset
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.background_primary)),
        verticalArrangement = Arrangement.Top
    ) {
        // Search Header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Typing writes straight into viewModel.query, and only onSearch asks the view model
            // to search, so editing the text alone starts no query.
            SearchBar(
                query = viewModel.query,
                onQueryChange = {
                    viewModel.query.value = it
                },
                onSearch = {
                    viewModel.search()
                },
                hint = viewModel.locationLabel
            )

            Button(
                onClick = {
                    viewModel.triggerRefresh()
                },
                elevation = null,
                colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent)
            ) {
                // With contentDescription set to null, accessibility services get no label for
                // this button.
                Icon(imageVector = Icons.Default.Search, contentDescription = null)
            }
        }

        // Products Found Label
        Text(
            text = stringResource(id = R.string.products_found, viewModel.productCountLabel),
            modifier = Modifier
                .align(Alignment.Start)
                .padding(15.dp)
                .padding(bottom = 20.dp),
            color = colorResource(id = R.color.color_gray),
            fontSize = 16.sp
        )

        // Product List
        when {
            // Error and empty states replace the list entirely, so the pull-to-refresh gesture is
            // not available in them; ErrorState's retry callback is the route back.
            loadState == app.viewmodel.LoadState.ERROR -> {
                ErrorState(
                    onRetry = {
                        viewModel.retry()
                    }
                )
            }
            loadState == app.viewmodel.LoadState.EMPTY -> {
                EmptyState()
            }
            else -> {
                Box(
                    modifier = Modifier
                        .pullRefresh(pullRefreshState)
                ) {
                    MaterialTheme {
                        LazyColumn(
                            modifier = Modifier
                        ) {
                            // Each card shows the first barcode's code, or null when a product has
                            // no barcodes.
                            items(
                                items = products
                            ) { product ->
                                ProductCard(
                                    title = product.name,
                                    vendorCode = product.vendorCode,
                                    code = product.barcodes.firstOrNull()?.code,
                                    onClick = {
                                        viewModel.selectProduct(product)
                                    }
                                )

                                // Load more when reaching last item
                                LaunchedEffect(Unit) {
                                    // Keyed on Unit, this effect runs once when the item first
                                    // enters composition and compares against the products value
                                    // read in that composition. With 20 products, composing the
                                    // 20th item calls loadNextPage and earlier items do nothing.
                                    // The match uses the product's equals.
                                    if (product == products.lastOrNull()) {
                                        viewModel.loadNextPage()
                                    }
                                }
                            }
                        }
                    }

                    // Declared after the list inside the Box, so it is drawn on top of it, pinned
                    // to the top centre.
                    PullRefreshIndicator(
                        refreshing = isRefreshing,
                        state = pullRefreshState,
                        modifier = Modifier.align(Alignment.TopCenter)
                    )

                    // LOADING falls into the else branch, so the current list stays on screen and
                    // this indicator is drawn over it.
                    if (loadState == app.viewmodel.LoadState.LOADING) {
                        LoadingIndicator()
                    }
                }
            }
        }
    }
}
