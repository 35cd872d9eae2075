package unnamed

/**
 * A Job type that adds no members of its own.
 */
interface ParentJob : Job
