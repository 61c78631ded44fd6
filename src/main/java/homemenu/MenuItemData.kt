package homemenu

/** What the home menu reports of one tool. */
class MenuItemData {
    var isNew = false
    var isHot = false
    var type: String? = null
    var subType: String? = null
}
