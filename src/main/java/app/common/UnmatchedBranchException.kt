package app.common

/** Thrown where no branch of a when matches. */
class UnmatchedBranchException : RuntimeException()
