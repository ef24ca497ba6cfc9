/*
 * Shows a product's investigation history screen with Compose. It starts a load through the view
 * model and observes the view model's load state and item list as Compose state. It then picks a
 * layout for each of the LOADING, ERROR, EMPTY and READY states. Only in READY does it also
 * collect the product name and optional article text. It then draws a header and a lazy list of
 * history rows, each showing a date, author, action and optional quantity, with a divider after
 * each row.
 */
package app.products

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.components.EmptyState
import app.components.ErrorState
import app.components.LoadingIndicator
import app.viewmodel.InvestigationViewModel
import app.viewmodel.LoadState
import ru.selvarel.android.R

@Composable
fun ItemListScreen(viewModel: InvestigationViewModel) {
    // collectAsState keeps a subscription while the screen is composed, and each new value
    // recomposes the screen, so the view model is the only driver of what is shown.
    val loadState by viewModel.loadState.collectAsState()
    val items by viewModel.items.collectAsState()

    // Load data when the screen enters composition
    LaunchedEffect(Unit) {
        // The Unit key means recompositions do not restart this load. It runs again only if the
        // screen leaves composition and comes back.
        viewModel.loadInvestigation()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.app_background))
    ) {
        when (loadState) {
            LoadState.LOADING -> LoadingIndicator()
            // Retry calls the loader straight from the click handler, outside the effect, so it
            // neither cancels nor restarts the LaunchedEffect above.
            LoadState.ERROR -> ErrorState(onRetry = { viewModel.loadInvestigation() })
            LoadState.EMPTY -> EmptyState(R.string.empty_state)
            LoadState.READY -> {
                // These two flows are collected only inside the READY branch. Their subscriptions
                // exist only while the state is READY and are dropped when it changes.
                val productName by viewModel.productName.collectAsState()
                val article2 by viewModel.articleState.collectAsState()

                Text(
                    text = productName,
                    color = colorResource(id = R.color.text_primary),
                    fontSize = 19.sp,
                    modifier = Modifier.padding(horizontal = 15.dp)
                        .padding(top = 20.dp, bottom = 15.dp)
                )

                // When the article is null, nothing is emitted and no space is kept, so the
                // history label moves up directly under the product name.
                article2?.let { art ->
                    Text(
                        text = art,
                        color = colorResource(id = R.color.text_primary),
                        fontSize = 15.sp,
                        modifier = Modifier.padding(horizontal = 15.dp)
                            .padding(bottom = 15.dp)
                    )
                }

                Text(
                    text = stringResource(R.string.history_label),
                    color = colorResource(id = R.color.section_header),
                    fontSize = 14.sp,
                    modifier = Modifier.padding(horizontal = 15.dp)
                        .padding(bottom = 15.dp)
                )

                MaterialTheme {
                    LazyColumn {
                        // No key lambda is passed, so Compose identifies rows by their position in
                        // the list rather than by item identity.
                        items(items = items) { item ->
                            val rowModifier = Modifier.fillMaxWidth()

                            Column(
                                // Rows react to taps but perform no action
                                modifier = Modifier
                                    .clickable {}
                                    .align(Alignment.Start)
                                    .padding(horizontal = 15.dp, vertical = 16.dp),
                                verticalArrangement = Arrangement.spacedBy(7.dp)
                            ) {
                                Text(
                                    text = item.expirationDate,
                                    modifier = rowModifier,
                                    color = colorResource(id = R.color.text_primary),
                                    fontSize = 17.sp
                                )
                                Text(
                                    text = item.author,
                                    modifier = rowModifier,
                                    color = colorResource(id = R.color.text_primary),
                                    fontSize = 16.sp
                                )
                                Text(
                                    text = item.action,
                                    modifier = rowModifier,
                                    color = colorResource(id = R.color.text_primary),
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                // When quantity is null, the row has three lines instead of four.
                                // spacedBy adds gaps only between children that are present, so no
                                // empty 7dp gap is left at the bottom.
                                item.quantity?.let { qty ->
                                    Text(
                                        text = qty,
                                        modifier = rowModifier,
                                        color = colorResource(id = R.color.text_primary),
                                        fontSize = 15.sp
                                    )
                                }
                            }
                            // The divider sits outside the row's Column but inside the item block,
                            // so it follows every row, the last one included.
                            Divider(color = colorResource(id = R.color.divider))
                        }
                    }
                }
            }
        }
    }
}
