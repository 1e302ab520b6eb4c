package com.quanorel.seaweed.common.location.event;

import com.quanorel.android.init.identity.TypeIdentity;

/**
 * Posted by LocationHelper when a location request has ended, with or without an upload.
 */
public class LocationEvent extends TypeIdentity {
}
