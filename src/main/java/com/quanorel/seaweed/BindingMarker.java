/*
 * Empty class whose only content is the data binding build-info annotation.
 */
package com.quanorel.seaweed;

@androidx.databinding.BindingBuildInfo
public class BindingMarker {
}
