/*
 * Marker interface for views; it declares no members, only a type parameter.
 */
package com.ralreza.prototype

interface BaseView<T>
