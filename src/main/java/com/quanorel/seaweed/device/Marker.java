/*
 * Declares no members; it serves only as a type to implement.
 */
package com.quanorel.seaweed.device;

public interface Marker {

}
