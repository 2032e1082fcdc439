package fr.torrolix.midezo.clone.ui.chat

/** The chat's rows of another version (MultiClickListener kind 1); nothing creates one. */
abstract class ChatItem {
    abstract class Message(@JvmField val data: Any?)
}
