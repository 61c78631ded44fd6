package paywall

/** The rights-and-interests page: the plans page with the year plan chosen. */
class RightsAndInterestsFragment : DescriptionFragment()
