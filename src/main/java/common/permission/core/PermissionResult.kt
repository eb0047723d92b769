package common.permission.core

/** The answer for one requested permission. */
class PermissionResult(val name: String, val granted: Boolean)
