package welcome

/** A welcome page's title and the number of lines it may take. */
class WelcomeText(val title: String, val tvSlogan: Int)
