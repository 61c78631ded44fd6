package permission

/** A screen that hosts [PermissionFragment] as its content. */
interface ContentViewProvider
