/*
 * A controlled text field: the shown text always comes from the query flow, so the caller's
 * onQueryChange must write each edit back into that flow, or typing leaves the field unchanged.
 */
package app.components

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.padding
import kotlinx.coroutines.flow.StateFlow

/**
 * A one-line search field over [query]: each edit goes to [onQueryChange], and the keyboard's
 * search action to [onSearch]. [hint] shows while the field is empty.
 */
@Composable
fun SearchBar(query: StateFlow<String>, onQueryChange: (String) -> Unit, onSearch: () -> Unit, hint: String) {
    // Recomposes whenever the flow emits, including changes made outside the field.
    val text by query.collectAsState()
    // singleLine keeps Enter from adding a line break, so the keyboard's search key fires onSearch
    // instead.
    OutlinedTextField(
        value = text,
        onValueChange = onQueryChange,
        modifier = Modifier.padding(horizontal = 15.dp),
        placeholder = { Text(text = hint) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSearch() })
    )
}
