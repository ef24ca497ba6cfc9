package fabmenu

import ru.selvarel.android.R

/** Sizes of the expandable FAB menu. */
object DimenRes {
    /** Padding around the whole menu, so button shadows are not clipped. */
    val menuPadding = R.dimen.fab_menu_padding

    /** Height of the spacer between two action buttons. */
    val actionSpacing = R.dimen.fab_menu_action_spacing
}

/** Icons of the expandable FAB menu. */
object DrawableRes {
    /** The main button's icon; the button turns it as the menu opens and closes. */
    val mainButtonIcon = R.drawable.ic_add
}
