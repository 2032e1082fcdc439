package models

/** Model options of another version: only the builder calls app.support.ExecutorHooks makes. Nothing creates it. */
abstract class ModelOptions {
    abstract class Builder {
        abstract fun setOption(option: Any): Builder
        abstract fun build(): ModelOptions
    }
}
