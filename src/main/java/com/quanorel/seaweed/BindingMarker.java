package com.quanorel.seaweed;

/**
 * Has no members; only its annotation is carried.
 */
@androidx.databinding.e_2
public class BindingMarker {
}
