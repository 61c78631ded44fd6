package paywall

/** The first-week discount page: the plans page with the week plan chosen. */
class FirstWeekDiscountFragment : DescriptionFragment() {
    override val defaultPlan = 1
}
