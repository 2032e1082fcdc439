package components

/** A list component; its models are what a row binds. */
interface Component {
    interface Model
}
