package fabmenu

/**
 * One entry of the expandable FAB menu: an optional icon and an optional click action. A click
 * also collapses the menu.
 */
class FabAction(
    @androidx.annotation.DrawableRes val icon: Int?,
    val onClick: (() -> Unit)?,
)
