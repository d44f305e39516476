package app.menu

interface ItemListener {
    fun onItemChanged(find: MenuModel, use: Boolean)

    fun shouldDispatch(ref: MenuModel): Boolean
}
