package providers

/** A result source of another version: only the read app.tasks.TaskRunnable makes. Nothing creates it. */
interface ResultSource { fun get(): Any? }
