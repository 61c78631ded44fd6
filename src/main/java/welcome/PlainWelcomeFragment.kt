package welcome

import androidx.fragment.app.Fragment

/** The full-native-ad onboarding (its pages are the holders of this package). */
class PlainWelcomeFragment : Fragment()
