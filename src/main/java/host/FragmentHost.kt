package host

/** A screen whose content is one fragment at a time. */
interface FragmentHost
