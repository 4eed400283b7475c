package result

/**
 * The outcome of a piece of work: a Success, or a Failure with its error.
 */
sealed class Outcome

class Success : Outcome()

class Failure(val error: Throwable) : Outcome()
