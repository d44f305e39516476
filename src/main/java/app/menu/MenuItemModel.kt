/*
 * Holds an item's enabled flag and the submenu it opens, which stays null until a SubMenuModel
 * claims the item.
 */
package app.menu

class MenuItemModel(var isEnabled: Boolean = true) {
    var subMenu: SubMenuModel? = null
}
