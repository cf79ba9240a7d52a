/*
 * Declares an empty final class with no members or behavior.
 */
package com.go.livewallpaper.nexuspro;

public final class EmptyHolder {

}
