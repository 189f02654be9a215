package com.pellevia.photoalbum.pelleviaUser.utils.menu

/**
 * A screen with the side drawer's menu: an option, the header or the footer of the menu was tapped.
 */
interface DrawerMenuListener {
    fun onOptionClicked(position: Int, objectClicked: Any?)

    fun onHeaderClicked()

    fun onFooterClicked()
}
