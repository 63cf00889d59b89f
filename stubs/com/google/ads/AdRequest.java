/*
 * Stand-in for the legacy ad SDK's ad request: a generic request that carries nothing.
 */
package com.google.ads;

public class AdRequest {
}
