// Stand-in for the ironSource SDK (a placement): no ad service here.
package com.ironsource.mediationsdk.model;

public class Placement {
}
