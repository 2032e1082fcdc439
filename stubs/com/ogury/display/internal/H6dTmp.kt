package com.ogury.display.internal

abstract class l6_2 { companion object { @JvmStatic external fun a(target: l6_2) } }
