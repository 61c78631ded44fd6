package member

/** Shows whether the chosen item is for members only. */
interface MemberBar {
    fun setUseOnlyMember(onlyMember: Boolean)
}
