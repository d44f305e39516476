package app.menu

/** One menu that a popup shows. */
class MenuInfo(val menu: MenuModel)
