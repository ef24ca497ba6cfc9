/*
 * Provides the three states a list screen shows in place of its rows: a spinner, an error text
 * with a retry button, and an empty-list text. All fill the width with 24 dp padding so they line
 * up, and none holds state; the caller picks which to show.
 */
package app.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.selvarel.android.R

/** A spinner centred across the width, shown while a list loads. */
@Composable
fun LoadingIndicator() {
    // The Box centres the spinner, and the padding keeps it off the list's edges.
    Box(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator()
    }
}

/** The general error text with a retry button, which calls [onRetry]. */
@Composable
fun ErrorState(onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = stringResource(R.string.error_general),
            color = colorResource(id = R.color.text_primary),
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
        // Nothing disables the button between taps, so each tap calls onRetry again, even while an
        // earlier retry runs.
        Button(onClick = onRetry) {
            Text(text = stringResource(R.string.action_retry))
        }
    }
}

/** A centred text telling that the list is empty. */
@Composable
fun EmptyState(@StringRes textId: Int = R.string.empty_state) {
    // Gray, unlike the error text's primary colour; pass another string resource for a
    // list-specific message.
    Text(
        text = stringResource(textId),
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        color = colorResource(id = R.color.color_gray),
        fontSize = 16.sp,
        textAlign = TextAlign.Center
    )
}
