/*
 * The order in which an issue's pages run.
 */
package com.evdarix.onereader.data.product

enum class PageDirection { LEFT_TO_RIGHT, RIGHT_TO_LEFT }
