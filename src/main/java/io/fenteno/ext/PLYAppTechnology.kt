package io.fenteno.ext

import io.fenteno.common.ExcludeGenerated

@ExcludeGenerated
enum class PLYAppTechnology {
    NATIVE,
    FLUTTER,
    REACT_NATIVE,
    CORDOVA,
    UNITY
}
