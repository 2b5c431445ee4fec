/*
 * Empty holder class for attribute resource ids; it declares no members.
 */
package com.renvabex.bigtruck;

public final class ResourceAttrs 
 {
}
