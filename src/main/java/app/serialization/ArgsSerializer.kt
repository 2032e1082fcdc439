package app.serialization

import kotlinx.serialization.descriptors.SerialDescriptor

/** The serializer of a call's arguments, of another version (DtoMapper's last kind); nothing reads it. */
abstract class ArgsSerializer {
    companion object {
        val descriptor: SerialDescriptor external get
    }
}
