/*
 * Links itself to its item when constructed. It finds its root by recursing through parents until
 * a plain MenuModel answers.
 */
package app.menu

/**
 * A menu opened from item of parentMenu; it becomes the item's submenu.
 */
class SubMenuModel(val parentMenu: MenuModel, val item: MenuItemModel) : MenuModel() {
    init {
        item.subMenu = this
    }

    override fun rootMenu(): MenuModel = parentMenu.rootMenu()
}
