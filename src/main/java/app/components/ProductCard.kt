/*
 * Draws one product entry of a list. The divider is emitted as a sibling after the column, not
 * inside it, so the caller's layout must stack the two, as a Column or a lazy list item does, and
 * taps on the divider do nothing.
 */
package app.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.selvarel.android.R

/**
 * One product row: its name, then the vendor code and the first barcode when there are any, and
 * a divider below. A tap calls [onClick].
 */
@Composable
fun ProductCard(title: String, vendorCode: String?, code: String?, onClick: () -> Unit) {
    // clickable comes before padding, so the whole padded area answers taps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 15.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(text = title, color = colorResource(id = R.color.text_primary), fontSize = 17.sp)
        vendorCode?.takeIf { it.isNotBlank() }?.let {
            Text(text = it, color = colorResource(id = R.color.color_gray), fontSize = 14.sp)
        }
        // code is only checked for null, so an empty string still takes a row of spacing.
        code?.let {
            Text(text = it, color = colorResource(id = R.color.color_gray), fontSize = 14.sp)
        }
    }
    Divider(color = colorResource(id = R.color.divider))
}
